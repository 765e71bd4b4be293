/*
 * Adapts a list of ImageInfo to image cells: each bind opens the item's asset path, decodes the
 * whole file to a bitmap and shows it. Subclasses reuse this binding and only reshape the cell
 * made in onCreateViewHolder.
 */
package app.util;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.module.benchres.ImageInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Image cells of the bench images, each decoded from its asset when bound.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.Holder> {
    /**
     * Held by reference, not copied; a caller that changes it must notify the adapter.
     */
    public final ArrayList<ImageInfo> images;

    public GridImageAdapter(ArrayList<ImageInfo> images) {
        this.images = images;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(AspectRatioImageLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Decoding runs on the calling thread at bind time; try-with-resources closes the stream
        // even when decoding throws.
        try (InputStream in = holder.itemView.getContext().getAssets().open(images.get(position).getPath())) {
            // decodeStream gives null for data it cannot decode, which leaves the view empty.
            holder.binding.ratioImageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            Logger.error("GridImageAdapter", "image " + position, e);
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final AspectRatioImageLayoutBinding binding;

        public Holder(AspectRatioImageLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
