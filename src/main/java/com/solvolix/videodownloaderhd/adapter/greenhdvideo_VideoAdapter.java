/*
 * Lists the formats of a video in a RecyclerView, one row per model showing its quality, type and
 * size strings. The adapter keeps the caller's list, so the row count follows its current size
 * after the owner notifies changes.
 */
package com.solvolix.videodownloaderhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvolix.videodownloaderhd.R;
import com.solvolix.videodownloaderhd.model.greenhdvideo_VideoModel;

import java.util.ArrayList;

public class greenhdvideo_VideoAdapter extends RecyclerView.Adapter<greenhdvideo_VideoAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<greenhdvideo_VideoModel> items;

    public greenhdvideo_VideoAdapter(Context context, ArrayList<greenhdvideo_VideoModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.greenhdvideo_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        greenhdvideo_VideoModel item = items.get(position);
        // Values are shown exactly as stored. A model with quality "720p", type "mp4" and size
        // "1.5 MB" shows those three texts, and a null field shows as empty text.
        holder.quality.setText(item.getQuality());
        holder.type.setText(item.getType());
        holder.size.setText(item.getSize());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView quality;
        final TextView type;
        final TextView size;

        ViewHolder(View view) {
            super(view);
            quality = view.findViewById(R.id.quality);
            type = view.findViewById(R.id.type);
            size = view.findViewById(R.id.size);
        }
    }
}
