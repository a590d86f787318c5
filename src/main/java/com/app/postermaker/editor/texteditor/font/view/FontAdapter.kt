/*
 * Fills rows from the base adapter's items list and inflates list_item_font for each row. Every
 * bind reads the font file again to build the typeface that the row shows and hands back on tap.
 */
package com.app.postermaker.editor.texteditor.font.view

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.postermaker.R
import com.app.postermaker.base.RecyclerViewBaseAdapter
import com.app.postermaker.editor.texteditor.font.model.FontInfo

/**
 * Shows each font's name in its own face and hands back the tapped font's typeface.
 */
class FontAdapter : RecyclerViewBaseAdapter<FontInfo, FontAdapter.FontViewHolder>() {
    /**
     * One listener serves every row. Rows bound before it is set still reach it, because the click
     * lambda reads this field at tap time.
     */
    private var mItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(typeface: Typeface, adapterPosition: Int)
    }

    fun setOnItemClickListener(mItemClickListener: OnItemClickListener) {
        this.mItemClickListener = mItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_font, parent, false)
        return FontViewHolder(view)
    }

    override fun onBindViewHolder(holder: FontViewHolder, pos: Int) {
        holder.bindView(items[pos])
    }

    inner class FontViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvFont: TextView? = view.findViewById(R.id.tv_font)

        fun bindView(model: FontInfo) {
            // The file is read again on every bind, including rebinds while scrolling.
            val typeface = Typeface.createFromFile(model.path)
            tvFont?.text = model.name
            tvFont?.typeface = typeface
            itemView.setOnClickListener {
                // adapterPosition is read at tap time, so it is the row's current position, or
                // NO_POSITION (-1) while the row is being removed.
                mItemClickListener?.onItemClick(typeface, adapterPosition)
            }
        }
    }
}
