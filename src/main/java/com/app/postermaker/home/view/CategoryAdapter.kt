/*
 * Shows CategoryInfo entries, each with a title and a remote icon, and tracks selection through
 * each entry's isSelected flag. The holder draws a ring around the icon of a selected entry. A tap
 * first marks only the tapped entry as selected across the shared items list, then requests a full
 * rebind, and then reports the tap to the listener.
 */
package com.app.postermaker.home.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.postermaker.R
import com.app.postermaker.base.RecyclerViewBaseAdapter
import com.app.postermaker.extension.context.getColorRes
import com.app.postermaker.extension.general.getPx
import com.app.postermaker.extra.Painter
import com.app.postermaker.home.model.CategoryInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import android.graphics.drawable.ColorDrawable

class CategoryAdapter : RecyclerViewBaseAdapter<CategoryInfo, CategoryAdapter.CategoryViewHolder>() {
    private var mItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(model: CategoryInfo, adapterPosition: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_category, parent, false)

        return CategoryViewHolder(itemView)
    }

    fun setOnItemClickListener(mItemClickListener: OnItemClickListener) {
        this.mItemClickListener = mItemClickListener
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, pos: Int) {
        holder.bindView(items[pos])
    }

    inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * This is read once per holder and used as the fill of the selection circle, so only the
         * ring shows.
         */
        private val backgroundColor = itemView.context.getColor(android.R.color.transparent)
        private var tvCategoryTitle: TextView? = null
        private var flCategoryIcon: FrameLayout? = null
        private var ivCategoryIcon: ImageView? = null

        init {
            tvCategoryTitle = view.findViewById(R.id.tv_category_title)
            flCategoryIcon = view.findViewById(R.id.fl_category_icon)
            ivCategoryIcon = view.findViewById(R.id.iv_category_icon)
        }

        fun bindView(model: CategoryInfo) {
            tvCategoryTitle?.text = model.categoryName.capitalizeName
            // Setting isSelected on the TextView lets any selected-state resources on the title
            // follow the model's flag.
            tvCategoryTitle?.isSelected = model.isSelected

            ivCategoryIcon?.let { imageView ->
                Glide.with(itemView.context)
                    .load(model.categoryUrl)
                    .placeholder(ColorDrawable(itemView.context.getColorRes(R.color.lighter_grey)))
                    .apply(
                        RequestOptions()
                            .format(DecodeFormat.PREFER_ARGB_8888)
                            .override(Target.SIZE_ORIGINAL)
                    )
                    .into(imageView)
            }

            if (model.isSelected) {
                // A selected entry with no selection color gets no new background here.
                if (model.categorySelectionColor != null) {
                    // The border width is whatever getPx returns for 2.
                    val borderWidth: Int = getPx(2)

                    flCategoryIcon?.background =
                        Painter.drawCircle(
                            backgroundColor,
                            model.categorySelectionColor,
                            borderWidth
                        )
                }
            } else {
                // Resource 0 clears the background, removing any ring left by an earlier bind of
                // this recycled view.
                flCategoryIcon?.setBackgroundResource(0)
            }

            itemView.setOnClickListener {
                // Clearing every flag before setting the tapped one leaves a single selected
                // entry. notifyDataSetChanged then rebinds all rows so the old ring goes and the
                // new one appears. The listener is called after that request, using the position
                // read at click time.
                items.forEach { it.isSelected = false }
                model.isSelected = true
                notifyDataSetChanged()

                mItemClickListener?.onItemClick(model, adapterPosition)
            }
        }
    }
}
