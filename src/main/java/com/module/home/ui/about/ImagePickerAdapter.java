/*
 * Shows picked images in a RecyclerView and, while fewer than maxCount are held, an extra add tile
 * at the end. setItems copies the given list, appends an empty ImageItem as that tile and records
 * this in addButtonShown, so getItemCount counts the tile. Each holder binds either the add
 * drawable or a Glide load of the item's path. It reports clicks to the listener with its row
 * index, or -1 for the add tile.
 */
package com.module.home.ui.about;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.module.home.R;
import com.module.home.model.entity.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ImageViewHolder> {

    public List<ImageItem> items;
    public LayoutInflater inflater;
    /**
     * True when the last element of items is the placeholder tile rather than a real image.
     */
    public boolean addButtonShown;
    public int maxCount;
    public OnItemClickListener listener;
    public Context context;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ImagePickerAdapter(Context context, List<ImageItem> items, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
        this.inflater = LayoutInflater.from(context);
        setItems(items);
    }

    /**
     * Returns the images without the placeholder: a new list when the tile is present, otherwise
     * the internal list itself.
     */
    public List<ImageItem> getDisplayItems() {
        if (addButtonShown) {
            return new ArrayList<>(items.subList(0, items.size() - 1));
        } else {
            return items;
        }
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.H, parent, false);
        return new ImageViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<ImageItem> items) {
        this.items = new ArrayList<>(items);
        // Example: two items with maxCount 3 gives 2 < 3, so a placeholder is appended and the
        // count becomes 3; three items get no tile.
        if (getItemCount() < maxCount) {
            this.items.add(new ImageItem());
            addButtonShown = true;
        } else {
            addButtonShown = false;
        }
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;
        /**
         * Row index as bound, or -1 for the add tile; onClick reports this value.
         */
        public int position;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.r2);
        }

        public void bind(int position) {
            itemView.setOnClickListener(this);
            ImageItem item = items.get(position);
            // While the tile is shown it is always the last row.
            if (addButtonShown && position == getItemCount() - 1) {
                imageView.setImageResource(R.drawable.K);
                this.position = -1;
            } else {
                Glide.with(context)
                        .load(item.path)
                        .into(imageView);
                this.position = position;
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        }
    }
}
