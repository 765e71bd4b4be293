/*
 * Reuses GridImageAdapter's binding and stretches every created cell to MATCH_PARENT in both
 * directions.
 */
package app.util;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.module.benchres.ImageInfo;

import java.util.ArrayList;

/**
 * One full page per bench image (ViewPager2 pages must fill the pager).
 */
public class ImagePagerAdapter extends GridImageAdapter {
    public ImagePagerAdapter(ArrayList<ImageInfo> images) {
        super(images);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = super.onCreateViewHolder(parent, viewType);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // ViewPager2 rejects pages whose size is not match_parent with IllegalStateException;
        // setting it here leaves the shared cell layout as the grid uses it.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        return holder;
    }
}
