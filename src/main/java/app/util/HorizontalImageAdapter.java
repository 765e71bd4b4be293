/*
 * Reuses GridImageAdapter's cells and binding, only fixing each new cell's width to half the
 * parent's current width.
 */
package app.util;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.module.benchres.ImageInfo;

import java.util.ArrayList;

/**
 * The image cells of a horizontal row: two to a screen width.
 */
public class HorizontalImageAdapter extends GridImageAdapter {
    public HorizontalImageAdapter(ArrayList<ImageInfo> images) {
        super(images);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = super.onCreateViewHolder(parent, viewType);
        // For example, a 1080 px parent gives 540 px cells; a parent not yet laid out has width 0,
        // so its cells get 0.
        holder.itemView.getLayoutParams().width = parent.getWidth() / 2;
        return holder;
    }
}
