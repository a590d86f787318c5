/*
 * Shows poster elements as rows in a RecyclerView: text elements get a title and image elements
 * get a thumbnail read from a file. Rows come from addAll. Each holder keeps the element it shows
 * so the eye button can flip isVisible on that object and rebind the row. Because the adapter
 * stores the caller's element objects, visibility changes are also seen by any other list that
 * holds the same elements.
 */
package com.app.postermaker.poster.view.layers

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.app.postermaker.R
import com.app.postermaker.poster.model.PosterElement
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.io.File

/**
 * Maps an image element's posterImage key to a file path. It is only consulted when the element
 * has no newResource; if the map is null, such rows get no thumbnail.
 */
class LayersAdapter(val resourcePath : HashMap<String, String>? = null ) :
    RecyclerView.Adapter<LayersAdapter.LayerItemViewHolder>() {

    /**
     * Public so the screen can swap entries during a drag; anyone changing it must send the
     * matching notify call.
     */
    val items = ArrayList<PosterElement>()

    private var itemTapListener: OnAdapterItemTapListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LayerItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.list_item_poster_layer, parent, false)
        return LayerItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: LayerItemViewHolder, pos: Int) {
        holder.bindView(items[pos])
    }

    override fun getItemCount() = items.size

    fun setOnItemTappedListener(itemTapListener: OnAdapterItemTapListener) {
        this.itemTapListener = itemTapListener
    }

    private fun add(item: PosterElement) {
        items.add(item)
        // Notified after adding, so itemCount - 1 is the new row's index. With 3 rows present, the
        // new one is at 3.
        notifyItemInserted(itemCount - 1)
    }

    fun addAll(items: List<PosterElement>) {
        items.forEach { add(it) }
    }

    inner class LayerItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val ivEyeVisibility = itemView.findViewById<AppCompatImageView>(R.id.iv_eye)
        private val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
        private val ivElement = itemView.findViewById<AppCompatImageView>(R.id.iv_element)
        /**
         * Set in bindView; the eye click handler reads it, so it depends on the holder having been
         * bound.
         */
        private lateinit var element: PosterElement

        init {
            ivEyeVisibility?.setOnClickListener {
                // This changes the shared PosterElement itself, not a copy held by the row.
                element.isVisible = !element.isVisible
                // Rebinding redraws the eye icon from the new flag.
                notifyItemChanged(adapterPosition)
            }
        }

        fun bindView(element: PosterElement) {
            this.element = element
            ivEyeVisibility?.setImageResource(if (element.isVisible) R.drawable.ic_eye else R.drawable.ic_eye_)
            // A recycled holder drops the title and image of the row it showed before.
            tvTitle?.text = null
            // Clearing also cancels a load still in flight for the previous row, so it cannot land
            // in this view later.
            Glide.with(itemView.context).clear(ivElement!!)
            if (element is PosterElement.Text)
                bindTextView(element)
            else if (element is PosterElement.Image)
                bindImageView(element)
        }

        private fun bindTextView(textElement: PosterElement.Text) {
            // An edited value in newResource takes priority over the element's original body text.
            if (textElement.newResource != null) tvTitle?.text = textElement.newResource
            else tvTitle?.text = textElement.body.string
        }

        private fun bindImageView(imageElement: PosterElement.Image) {

            // newResource wins. Otherwise the path is looked up by key; for example, posterImage
            // "bg" uses resourcePath["bg"], and a missing key leaves the thumbnail empty.
            val uri = if(imageElement.newResource == null) resourcePath?.get(imageElement.body.posterImage) else imageElement.newResource

            if (uri != null) {
                // Memory and disk caching are off, so the file is read again on every bind and a
                // file replaced at the same path shows its new content.
                Glide.with(itemView.context)
                    .load(Uri.fromFile(File(uri)))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(ivElement!!)
            }
        }
    }

    interface OnAdapterItemTapListener {
        fun onAdapterItemTapped(element: PosterElement)
    }
}
