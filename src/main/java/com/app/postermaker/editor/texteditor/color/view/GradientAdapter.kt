/*
 * Renders gradient strings of the form "#start#end" as swatches, each filled with a top-to-bottom
 * GradientDrawable, and reports taps as two color ints plus the row position. It follows the same
 * flow as ColorAdapter: add and addAll append and notify one insert per item, onBindViewHolder
 * passes the string to the holder, and the holder splits it, parses both codes and wires the click
 * for that row. Only one listener is kept; setting another replaces it.
 */
package com.app.postermaker.editor.texteditor.color.view

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.app.postermaker.R

class GradientAdapter() :
    RecyclerView.Adapter<GradientAdapter.GradientViewHolder>() {

    val items : ArrayList<String> = ArrayList()
    private var mItemClickListener: OnItemClickListener? = null
    interface OnItemClickListener {
        fun onItemClick(startColor: Int,endColor: Int, adapterPosition: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GradientViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_color, parent, false)
        return GradientViewHolder(view)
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

    override fun onBindViewHolder(holder: GradientViewHolder, pos: Int) {
        holder.bindView(items[pos])
    }

    inner class GradientViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val ivColor: ImageView?

         init {
            ivColor = view.findViewById(R.id.iv_color)
        }

        fun bindView(model: String) {

            // "#start#end" splits into an empty first part and the two color codes
            val colors=model.split("#")
            // For "#ff9a9e#fad0c4" the top edge gets ff9a9e and the bottom fad0c4; a string
            // holding only one code fails here with an index error.
            val gradient = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM ,
                intArrayOf(
                    Color.parseColor("#"+colors[1]),
                    Color.parseColor("#"+colors[2])
                )
            )
            // A zero radius keeps the swatch rectangular.
            gradient.cornerRadius = 0f
            ivColor?.background =gradient

            itemView.setOnClickListener {
                if (mItemClickListener != null) {
                    // The same two codes are parsed again so the listener gets color ints, in the
                    // start-then-end order BackgroundGradient stores, rather than the raw string.
                    mItemClickListener?.onItemClick(Color.parseColor("#"+colors[1]),Color.parseColor("#"+colors[2]), adapterPosition)
                }
            }
        }
    }

}
