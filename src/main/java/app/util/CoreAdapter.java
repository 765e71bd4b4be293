/*
 * Feeds a RecyclerView with CPU core rows from its own copy of the given list, and updateItems
 * swaps the whole copy and rebinds every row. Each bind prints both frequencies in MHz and hands
 * the raw values to the bar.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.module.cpubench.widget.VerticalLineProgress;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per CPU core: its name, current and maximum frequency, and a bar of current / maximum.
 */
public class CoreAdapter extends RecyclerView.Adapter<CoreAdapter.Holder> {
    /**
     * A private copy, so later changes to the caller's list reach the rows only through
     * updateItems.
     */
    private final List<CPUUtil.CPUCoreInfo> items = new ArrayList<>();

    public CoreAdapter(List<CPUUtil.CPUCoreInfo> items) {
        updateItems(items);
    }

    /**
     * A null list empties the adapter; since nothing is diffed, every visible row is rebound.
     */
    public void updateItems(List<CPUUtil.CPUCoreInfo> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cpu_core, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CPUUtil.CPUCoreInfo core = items.get(position);
        // frequencies are in Hz
        holder.text.setText(core.getName() + "  " + core.getCurFrequency() / 1000000 + " / " + core.getMaxFrequency() / 1000000 + " MHz");
        // The bar receives Hz directly, so 900000000 of 1800000000 fills it halfway.
        holder.progress.setProgressAndMax(core.getCurFrequency(), core.getMaxFrequency());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView text;
        final VerticalLineProgress progress;

        Holder(View view) {
            super(view);
            text = view.findViewById(R.id.coreText);
            progress = view.findViewById(R.id.coreProgress);
        }
    }
}
