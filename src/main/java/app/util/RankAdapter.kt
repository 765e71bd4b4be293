/*
 * Shows a list of RankInfo.Data rows. Each view holder finds its five views once, and
 * onBindViewHolder copies one item's fields into them on every bind. The adapter keeps the
 * caller's list object itself, so a change to that list shows only after the adapter is notified.
 */
package app.util

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kkj.battery.R
import com.module.network.entity.RankInfo

/**
 * The battery rank list: place, brand logo, model, a bar of its share of the first place (bfb, in
 * percent, drawn in the row's colour) and its battery life.
 */
class RankAdapter(private val list: ArrayList<RankInfo.Data>) : RecyclerView.Adapter<RankAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val index: TextView = view.findViewById(R.id.rank_index)
        val logo: ImageView = view.findViewById(R.id.rank_logo)
        val product: TextView = view.findViewById(R.id.rank_product)
        val bar: ProgressBar = view.findViewById(R.id.rank_bar)
        val value: TextView = view.findViewById(R.id.rank_value)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_rank, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        holder.index.text = item.index
        holder.product.text = item.product
        holder.value.text = item.value
        // Any bfb text that is not a whole number, such as "45.5" or "", gives an empty bar (0).
        holder.bar.progress = item.bfb.toIntOrNull() ?: 0
        // color must be in a form Color.parseColor accepts, such as #RRGGBB or #AARRGGBB, or this
        // line throws IllegalArgumentException.
        holder.bar.progressTintList = ColorStateList.valueOf(Color.parseColor(item.color))
        // The logo is requested on every bind, so a recycled row is pointed at the new item's logo
        // instead of keeping the old one.
        ImageLoader.with(holder.itemView.context).load(item.logo).into(holder.logo)
    }

    override fun getItemCount(): Int = list.size
}
