/*
 * Binds a list of files to grid cells that show a preview image and the file's name, and reports a
 * tapped file to a listener. The preview is looked up as a PNG with the same base name inside the
 * preview subfolder of the download folder. The adapter keeps its own list, which setFiles
 * replaces.
 */
package com.galterix.smallapp;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class DownloadsRecyclerAdapter extends RecyclerView.Adapter<DownloadsRecyclerAdapter.DownloadsHolder>{
    /**
     * The adapter's own list; the constructor and setFiles copy the given elements into it.
     */
    private List<File> files=new ArrayList<>();
    private Context context;
    private DownloadRecyclerAdapterListener listener;
    /**
     * Storage root, then downloadDirectory, then previewDirectory, all taken from string
     * resources.
     */
    File previewDirectory;

    public DownloadsRecyclerAdapter(Collection<File> files, Context context, DownloadRecyclerAdapterListener listener){
        this.files.addAll(files);
        this.context=context;
        this.previewDirectory= FileUtils.getFile(
                Environment.getExternalStorageDirectory(),
                context.getString(R.string.downloadDirectory),
                context.getString(R.string.previewDirectory));
        this.listener=listener;
    }

    public interface DownloadRecyclerAdapterListener{
        void onFileChoosen(File file);
    }

    @Override
    public DownloadsRecyclerAdapter.DownloadsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloads,parent,false);
        return new DownloadsHolder(view);
    }

    @Override
    public void onBindViewHolder(DownloadsHolder holder, final int position) {
        final File file=files.get(position);
        String fileName=file.getName();
        // Removes the last extension: "letter.pdf" becomes "letter", "a.b.pdf" becomes "a.b", and
        // a name without a dot stays as it is; ".png" is then appended.
        fileName=fileName.replaceFirst("[.][^.]+$", "");
        fileName=fileName+".png";

        File previewFile=new File(previewDirectory,fileName);
        // Glide loads the image off the main thread and center-crops it to fill the cell.
        Glide.with(context).load(previewFile)
                .apply(RequestOptions.centerCropTransform())
                .into(holder.previewImage);
        holder.fileName.setText(file.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the file at the position captured when the row was bound.
                listener.onFileChoosen(files.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Does not notify the RecyclerView; the caller must call notifyDataSetChanged, as
     * DownloadsActivity does.
     */
    public void setFiles(Collection<File> files){
        this.files.clear();
        this.files.addAll(files);
    }

    public class DownloadsHolder extends RecyclerView.ViewHolder{
        TextView fileName;
        ImageView previewImage;

        public DownloadsHolder(View itemView) {
            super(itemView);
            fileName=itemView.findViewById(R.id.menuName);
            previewImage=itemView.findViewById(R.id.menuIcon);
        }
    }
}
