/*
 * RecyclerView adapter that binds a list of HomeMenuItem objects to rows and passes clicks to a
 * HomeMenuListener. The theme string is parsed into a HomeDisplayType to pick the row layout, and
 * both cases currently inflate the same layout. The adapter keeps the caller's list itself, so
 * later changes to that list need a notify call to show.
 */
package com.galterix.smallapp.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galterix.smallapp.R;

import java.util.List;

public class HomeMenuAdapter extends RecyclerView.Adapter<HomeMenuAdapter.HomeMenuHolder> {

    Context context;
    List<HomeMenuItem> menuList;
    String theme;
    HomeMenuListener listener;

    public HomeMenuAdapter(Context context, List<HomeMenuItem> menuList, String theme, HomeMenuListener listener) {
        this.context = context;
        this.menuList = menuList;
        this.listener = listener;
        this.theme = theme;
    }

    @Override
    public int getItemCount() {
        return menuList.size();
    }

    @Override
    public void onBindViewHolder(HomeMenuHolder viewHolder, final int position) {
        HomeMenuItem item = menuList.get(position);
        // Both views are null-checked because findViewById returns null when the inflated layout
        // lacks that ID.
        if (viewHolder.menuName != null)
            viewHolder.menuName.setText(item.getDisplayName());
        if (viewHolder.menuImage != null) {
            viewHolder.menuImage.setImageDrawable(item.getMenuImage());
            // tint is a color resource ID, resolved through ContextCompat before it is applied as
            // a color filter.
            if (item.getTint() != null)
                viewHolder.menuImage.setColorFilter(ContextCompat.getColor(context, item.getTint()));
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is looked up again by the position captured at bind time when the row
                // is clicked.
                listener.onMenuSelected(menuList.get(position));
            }
        });
    }

    @Override
    public HomeMenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The preset default stays in place for any display type that no case below matches.
        int layoutId = R.layout.home_menu_item;
        HomeDisplayType type = HomeDisplayType.fromString(theme);
        switch (type) {
            case LIST:
                layoutId = R.layout.home_menu_item;
                break;
            case GRID:
                layoutId = R.layout.home_menu_item;
                break;
        }

        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row gets the right layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);

        return new HomeMenuHolder(view);
    }

    public interface HomeMenuListener {
        void onMenuSelected(HomeMenuItem item);
    }

    public class HomeMenuHolder extends RecyclerView.ViewHolder {
        ImageView menuImage;
        TextView menuName;

        /**
         * The views are looked up once per created holder, so binding does not search the view
         * tree again.
         */
        public HomeMenuHolder(View itemView) {
            super(itemView);

            menuImage = itemView.findViewById(R.id.menuIcon);
            menuName = itemView.findViewById(R.id.menuName);
        }
    }
}
