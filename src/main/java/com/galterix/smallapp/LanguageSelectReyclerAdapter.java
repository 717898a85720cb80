/*
 * Binds each entry of the languageArray resource, written as "Name/code", to a row with a name and
 * a radio button. The button is checked on the row whose code matches the stored language. Tapping
 * a row switches the resources' locale, stores the code, and rebinds every row so the check moves
 * to the new row.
 */
package com.galterix.smallapp;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galterix.smallapp.utils.PreferenceManager;

import java.util.Locale;

public class LanguageSelectReyclerAdapter extends RecyclerView.Adapter<LanguageSelectReyclerAdapter.BoardSelectHolder> {

    Context context;
    PreferenceManager preferenceManager;
    public LanguageSelectReyclerAdapter(Context context){
        this.context=context;
        this.preferenceManager=new PreferenceManager(context);
        // An empty preference is seeded with the device's two-letter language code, for example
        // "en" for English, the form the rows' codes take. This keeps getLanguage non-null when
        // rows bind.
        if(preferenceManager.getLanguage()==null || preferenceManager.getLanguage().equalsIgnoreCase("")){
            String defaultLanguage = Locale.getDefault().getLanguage();
            preferenceManager.setLanguage(defaultLanguage);
        }
    }
    @Override
    public LanguageSelectReyclerAdapter.BoardSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.board_select_item, parent, false);
        return new BoardSelectHolder(view);
    }

    @Override
    public void onBindViewHolder(LanguageSelectReyclerAdapter.BoardSelectHolder holder, int position) {

        // The array is read on every bind; getItemCount reads the same array, so positions and
        // entries stay aligned.
        String[] languageArray=context.getResources().getStringArray(R.array.languageArray);


        // For example, "English/en" gives the name "English" and the code "en"; each entry must
        // contain a slash, or index 1 below is out of bounds.
        final String languageName=languageArray[position].split("/")[0];
        final String languageCode=languageArray[position].split("/")[1];
        holder.languageName.setText(languageName);
        // The check is skipped when the row layout has no radioButton.
        if(holder.languageSelected!=null) {
            // Case is ignored, so a stored "EN" matches the code "en".
            if (preferenceManager.getLanguage().equalsIgnoreCase(languageCode)) {
                holder.languageSelected.setClickable(true);
                holder.languageSelected.setChecked(true);
            } else {
                holder.languageSelected.setClickable(false);
                holder.languageSelected.setChecked(false);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Updates this context's resources right away so later lookups use the new locale;
                // HomeActivity also reapplies it from the stored preference.
                Locale myLocale = new Locale(languageCode);
                Resources res = context.getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                conf.locale = myLocale;
                res.updateConfiguration(conf, dm);

                preferenceManager.setLanguage(languageCode);
                // Rebinds every row, so the old selection is unchecked and the new one is checked.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return context.getResources().getStringArray(R.array.languageArray).length;
    }

    class BoardSelectHolder extends RecyclerView.ViewHolder {
        TextView languageName;
        RadioButton languageSelected;


        public BoardSelectHolder(View view) {
            super(view);
            languageName = view.findViewById(R.id.board_name);
            languageSelected=view.findViewById(R.id.radioButton);
        }




    }

}
