/*
 * Feeds a RecyclerView with PosterBox entries. Each poster entry becomes a thumbnail cell, and the
 * request-more entry becomes a tile that spans the full width of a staggered grid. getItemViewType
 * maps each entry to one of two view types, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder passes the entry to that holder's bindView. Thumbnail addresses are built from
 * three companion strings shared by every instance, so their setters must run before cells are
 * bound. Clicks go to the listener given to setOnItemClickListener, and are ignored while none is
 * set.
 */
package com.app.postermaker.home.view

import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.app.postermaker.R
import com.app.postermaker.base.RecyclerViewBaseAdapter
import com.app.postermaker.extension.context.getColorRes
import com.app.postermaker.home.model.PosterBox
import com.app.postermaker.poster.model.ImageElement
import com.app.postermaker.poster.model.PosterMetaInfo
import com.app.postermaker.widget.RatioFrameLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class ArtAndGraphicsAdapter : RecyclerViewBaseAdapter<PosterBox, RecyclerView.ViewHolder>() {

    private var mItemClickListener: OnItemClickListener? = null

    companion object {
        /**
         * These are arbitrary but distinct codes, and onCreateViewHolder throws a RuntimeException
         * for any other value.
         */
        private const val TYPE_POSTER = 1233
        private const val TYPE_REQUEST_MORE = 1234

        /**
         * Companion state is global to the process, so a change here affects every adapter
         * instance, but only on rows bound after the change.
         */
        var CATEGORY_ID = ""
        var INIT_THUMBNAIL_URL = ""
        var MID_THUMBNAIL_URL = ""

        fun setId(id: String) {
            CATEGORY_ID = id
        }

        fun setInitThumbnailUrl(url: String) {
            INIT_THUMBNAIL_URL = url
        }

        fun setMidThumbnailUrl(url: String) {
            MID_THUMBNAIL_URL = url
        }
    }

    /**
     * onItemClick receives the poster and its position at click time, while onItemRequestMoreClick
     * takes no arguments because the request-more entry carries no data.
     */
    interface OnItemClickListener {
        fun onItemClick(model: PosterMetaInfo, adapterPosition: Int)
        fun onItemRequestMoreClick()
    }

    fun setOnItemClickListener(mItemClickListener: OnItemClickListener) {
        this.mItemClickListener = mItemClickListener
    }

    override fun getItemViewType(position: Int): Int {
        // The when needs no else because PosterItem and RequestMoreItem are the only cases, and
        // RequestMoreItem is matched by equality as a single object.
        return when (items[position]) {
            is PosterBox.PosterItem -> TYPE_POSTER
            PosterBox.RequestMoreItem -> TYPE_REQUEST_MORE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        when (holder) {
            is PosterViewHolder -> {
                // The cast holds because a PosterViewHolder is only created for TYPE_POSTER, which
                // getItemViewType returns only for PosterItem entries.
                val posterInfo = items[pos] as PosterBox.PosterItem
                holder.bindView(posterInfo.postInfo)
            }
            is RequestMoreViewHolder -> {
                holder.bindView()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            TYPE_POSTER -> {
                val itemView =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_art_and_graphics, parent, false)

                viewHolder = PosterViewHolder(itemView)
            }
            TYPE_REQUEST_MORE -> {
                val itemView =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_request_more, parent, false)
                viewHolder = RequestMoreViewHolder(itemView)
            }
            else -> throw RuntimeException("Unknown view-type: $viewType")
        }

        return viewHolder
    }

    inner class PosterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var ivThumbnail: ImageView? = null

        private var flMain: RatioFrameLayout? = null

        init {
            ivThumbnail = view.findViewById(R.id.iv_thumbnail)
            flMain = view.findViewById(R.id.fl_main)

            // This only applies when the list uses a StaggeredGridLayoutManager, where each poster
            // cell then takes one column.
            itemView.layoutParams.let {
                if (it is StaggeredGridLayoutManager.LayoutParams) {
                    it.isFullSpan = false
                }
            }
        }

        fun bindView(model: PosterMetaInfo) {
            // Binding needs a non-empty poster list whose first element is an ImageElement, or the
            // indexing or the cast throws. The side value sets the cell's ratio against its width.
            val side: Float = (model.poster[0] as ImageElement).side.toFloat()
            flMain?.setRatio(RatioFrameLayout.RatioDatumMode.DATUM_WIDTH, 1f, side)

            // The address uses the binding position rather than anything in the model. After the
            // three prefixes, position 3 ends in templates3_thumb, so the entry order must match
            // the numbering at that address.
            val thumbnailUrl = "$INIT_THUMBNAIL_URL$MID_THUMBNAIL_URL$CATEGORY_ID" +
                    "templates${adapterPosition}_thumb"

            Log.e("url ", thumbnailUrl)

            ivThumbnail?.let { imageView ->
                Glide.with(itemView.context)
                    .load(thumbnailUrl)
                    .placeholder(ColorDrawable(itemView.context.getColorRes(R.color.lighter_grey)))
                    .apply(RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                    .into(imageView)
            }

            // adapterPosition is read when the click happens, so it reflects moves made since
            // binding and is -1 (NO_POSITION) if the row was removed.
            itemView.setOnClickListener {
                mItemClickListener?.onItemClick(model, adapterPosition)
            }
        }
    }

    inner class RequestMoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var ivRequestMore: ImageView? = null

        init {
            ivRequestMore = view.findViewById(R.id.iv_request_more)

            itemView.layoutParams.let {
                if (it is StaggeredGridLayoutManager.LayoutParams) {
                    // Spanning every column makes the request-more tile fill a whole row of the
                    // grid.
                    it.isFullSpan = true
                }
            }
        }

        fun bindView() {
            ivRequestMore?.let { imageView ->
                Glide.with(itemView.context)
                    .load(R.drawable.request_more_template)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(ColorDrawable(itemView.context.getColorRes(R.color.lighter_grey)))
                    .into(imageView)
            }

            itemView.setOnClickListener {
                mItemClickListener?.onItemRequestMoreClick()
            }
        }
    }

    /**
     * Only the size of the given list decides the result, and it is not compared with the
     * adapter's items. For example, 9 posters give false and 10 give true.
     */
    fun hasEnoughItems(lstOfPoster: List<PosterMetaInfo>): Boolean {
        return when {
            lstOfPoster.isEmpty() -> false
            lstOfPoster.size < 10 -> false
            else -> true
        }
    }
}
