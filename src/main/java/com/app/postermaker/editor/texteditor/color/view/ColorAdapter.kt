/*
 * Shows hex color strings as a grid of swatches and reports the tapped code and row position to
 * one listener. Strings go in through add or addAll, which append to items and notify one insert
 * per entry; onBindViewHolder hands each string to the holder, which parses it, paints the swatch
 * and wires the row's click. Taps made while no listener is set are ignored, and a later
 * setOnItemClickListener replaces the earlier one.
 */
package com.app.postermaker.editor.texteditor.color.view

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.app.postermaker.R

class ColorAdapter() :
    RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

    /**
     * Public and mutable; changing it directly skips the insert notifications that add sends.
     */
    val items : ArrayList<String> = ArrayList()
    private var mItemClickListener: OnItemClickListener? = null
    interface OnItemClickListener {
        fun onItemClick(colorCode: String, adapterPosition: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_color, parent, false)
        return ColorViewHolder(view)
    }

    fun setOnItemClickListener(mItemClickListener: OnItemClickListener) {
        this.mItemClickListener = mItemClickListener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun add(item: String) {
       items.add(item)
        notifyItemInserted(items.size - 1)
    }

    fun addAll(items: List<String>) {
        for (item in items) {
            add(item)
        }
    }

    override fun onBindViewHolder(holder: ColorViewHolder, pos: Int) {
        holder.bindView(items[pos])
    }

    inner class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val ivColor: ImageView?

         init {
            ivColor = view.findViewById(R.id.iv_color)
        }

        fun bindView(model: String) {
            // Throws IllegalArgumentException for a string that isn't a valid color, so items must
            // hold codes like those from fetchColors.
            val color = Color.parseColor(model)
            ivColor?.setBackgroundColor(color)
            itemView.setOnClickListener {
                if (mItemClickListener != null) {
                    // adapterPosition can be RecyclerView.NO_POSITION (-1) if the row is tapped
                    // while it is being removed.
                    mItemClickListener?.onItemClick(model, adapterPosition)
                }
            }
        }
    }

}
