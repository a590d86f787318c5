/*
 * Keeps an adapter's rows in one mutable list. Adding appends, clearing empties it, and each
 * change redraws the whole list with notifyDataSetChanged.
 */
package com.app.postermaker.base

import androidx.recyclerview.widget.RecyclerView

abstract class RecyclerViewBaseAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    val items = mutableListOf<T>()

    override fun getItemCount(): Int = items.size

    fun addItems(list: List<T>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }
}
