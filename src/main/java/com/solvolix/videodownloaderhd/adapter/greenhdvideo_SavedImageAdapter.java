/*
 * Fills a RecyclerView from a list of saved-file models, showing each entry's name and a thumbnail
 * taken from the video at its path. The adapter keeps the caller's list itself, so the row count
 * always follows that list's current size, and changes appear once the owner notifies the adapter.
 */
package com.solvolix.videodownloaderhd.adapter;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvolix.videodownloaderhd.R;
import com.solvolix.videodownloaderhd.model.greenhdvideo_SavedImageModel;

import java.util.ArrayList;

public class greenhdvideo_SavedImageAdapter extends RecyclerView.Adapter<greenhdvideo_SavedImageAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<greenhdvideo_SavedImageModel> items;

    public greenhdvideo_SavedImageAdapter(Context context, ArrayList<greenhdvideo_SavedImageModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates greenhdvideo_saved_item with attach set to false, because RecyclerView adds
        // each row to the parent itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.greenhdvideo_saved_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        greenhdvideo_SavedImageModel item = items.get(position);
        holder.name.setText(item.getName());
        // createVideoThumbnail decodes a frame synchronously during binding and returns null for a
        // file it can't read, which leaves the image empty; MINI_KIND asks for the small size.
        holder.thumbnail.setImageBitmap(ThumbnailUtils.createVideoThumbnail(item.getPath(), MediaStore.Images.Thumbnails.MINI_KIND));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView thumbnail;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            thumbnail = view.findViewById(R.id.thumbnail);
        }
    }
}
