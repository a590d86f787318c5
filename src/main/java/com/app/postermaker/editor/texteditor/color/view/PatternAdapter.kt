/*
 * Shows pattern drawables, such as those returned by fetchPatterns, as swatches and passes the
 * tapped Drawable and its position to one listener. Items arrive through add or addAll, each
 * notifying a single insert; binding draws the drawable into the row's image view with Glide and
 * attaches the click handler. The adapter holds the Drawable objects themselves, so they stay in
 * memory for as long as it does.
 */
package com.app.postermaker.editor.texteditor.color.view

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.app.postermaker.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class PatternAdapter() :
    RecyclerView.Adapter<PatternAdapter.PatternViewHolder>() {

    /**
     * Holds the drawables by reference; rebinding a row never reloads anything from assets.
     */
    val items : ArrayList<Drawable> = ArrayList()
    private var mItemClickListener: OnItemClickListener? = null
    interface OnItemClickListener {
        fun onItemClick(drawable: Drawable, adapterPosition: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PatternViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_color, parent, false)
        return PatternViewHolder(view)
    }

    fun setOnItemClickListener(mItemClickListener: OnItemClickListener) {
        this.mItemClickListener = mItemClickListener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun add(item: Drawable) {
       items.add(item)
        notifyItemInserted(items.size - 1)
    }

    fun addAll(items: List<Drawable>) {
        for (item in items) {
            add(item)
        }
    }

    override fun onBindViewHolder(holder: PatternViewHolder, pos: Int) {
        holder.bindView(items[pos])
    }

    inner class PatternViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val ivColor: ImageView?

         init {
            ivColor = view.findViewById(R.id.iv_color)
        }

        fun bindView(drawable: Drawable) {
            // If the inflated layout has no iv_color view, the image step is skipped but the click
            // handler is still set.
            ivColor?.let {
                // centerCrop scales the drawable to fill the view, and both Glide caches are
                // skipped, so each bind draws from the object passed in.
                Glide.with(itemView.context)
                    .load(drawable)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(it)
            }
            itemView.setOnClickListener {
                if (mItemClickListener != null) {
                    // The listener receives the very Drawable instance stored in items, not a
                    // copy.
                    mItemClickListener?.onItemClick(drawable, adapterPosition)
                }
            }
        }
    }

}
