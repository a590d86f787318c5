/*
 * Lets the user reorder poster layers by dragging and toggle their visibility, then hands the
 * edited list back to the caller. The caller starts it through startActivityForResult with the
 * element list and resource map as serializable extras. onCreate reads them back, and the adapter
 * is built lazily after the map is set. Each drag step swaps the activity's list and the adapter's
 * items together, and the back action returns the list with RESULT_OK.
 */
package com.app.postermaker.poster.view.layers

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.postermaker.R
import com.app.postermaker.extension.context.getColorRes
import com.app.postermaker.poster.model.PosterElement
import java.util.Collections

class PosterLayerActivity : AppCompatActivity() {

    companion object {
        const val TAG = "PosterLayersActivity"
        const val KEY_ELEMENT_LIST = "poster_elements_list"
        const val KEY_ELEMENT_RES = "element_resource"

        fun startActivityForResult(
            context: AppCompatActivity,
            requestCode: Int,
            posterElementsListItem: ArrayList<PosterElement>,
            elementResourcePath: HashMap<String, String>
        ) {
            val intent = Intent(context, PosterLayerActivity::class.java).apply {
                // ArrayList and HashMap are passed as Serializable extras and read back with
                // getSerializableExtra in onCreate.
                putExtra(KEY_ELEMENT_LIST, posterElementsListItem)
                putExtra(KEY_ELEMENT_RES, elementResourcePath)
            }
            context.startActivityForResult(intent, requestCode)
        }
    }


    private var ibtnBack: ImageButton? = null
    private var rvLayer: RecyclerView? = null
    private var elementResources : HashMap<String, String>? = null
    /**
     * Lazy, so the adapter is first built when onCreate touches it, after elementResources has
     * been read; building it at construction would pass null.
     */
    private val layersAdapter : LayersAdapter by lazy { LayersAdapter(elementResources) }
    /**
     * Holds the same element objects as the adapter's items, but in a separate ArrayList, so
     * reorders must be applied to both.
     */
    private lateinit var lstOfPosterElement: ArrayList<PosterElement>
    private val itemTouchCallback =
        object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val fromPos = viewHolder.adapterPosition
                val toPos = target.adapterPosition
                // Position 0 is pinned: a drag from or onto it changes nothing. Under the reversed
                // layout set in onCreate, that row sits at the bottom.
                if (fromPos == 0 || toPos == 0)
                    return true
                // Both lists are swapped at the same indices, so the order returned on back
                // matches what is shown. For example, moving from 2 to 3 swaps entries 2 and 3 in
                // each.
                Collections.swap(lstOfPosterElement, fromPos, toPos)
                Collections.swap(layersAdapter.items, fromPos, toPos)
                layersAdapter.notifyItemMoved(fromPos, toPos)
                return true
            }
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                // Highlights the row while it is being dragged; clearView restores the normal
                // background after the drop.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) viewHolder?.itemView?.setBackgroundColor(
                    getColorRes(
                        R.color.purple_200
                    )
                )
            }
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                viewHolder.itemView.setBackgroundColor(getColorRes(R.color.black_200))
            }

            // No swipe directions are given to SimpleCallback, so this is never needed for
            // removal.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poster_layer)
        // The casts are unchecked; if either extra is missing, the cast throws instead of yielding
        // an empty list.
        lstOfPosterElement = intent.getSerializableExtra(KEY_ELEMENT_LIST) as ArrayList<PosterElement>
        elementResources = intent.getSerializableExtra(KEY_ELEMENT_RES) as HashMap<String, String>
        ibtnBack = findViewById(R.id.ibtn_back)
        ibtnBack?.setOnClickListener { onBackPressed() }
        rvLayer = findViewById(R.id.rv_layer)
        rvLayer?.apply {
            addItemDecoration(DividerItemDecoration(this@PosterLayerActivity, DividerItemDecoration.VERTICAL))
            val linearLayoutManager = LinearLayoutManager(this@PosterLayerActivity)
            // With reverseLayout and stackFromEnd, index 0 is drawn at the bottom and the last
            // element at the top.
            linearLayoutManager.reverseLayout = true
            linearLayoutManager.stackFromEnd= true
            layoutManager = linearLayoutManager
            adapter = layersAdapter
        }
        // Rows are added after the adapter is attached, so each insertion is notified to the
        // RecyclerView.
        layersAdapter.addAll(lstOfPosterElement)
        ItemTouchHelper(itemTouchCallback).attachToRecyclerView(rvLayer)
    }

    override fun onBackPressed() {
        // The result reuses the launching intent, so it also still carries the KEY_ELEMENT_RES
        // extra. Visibility changes come back too, because the returned list holds the same
        // element objects the adapter changed.
        intent.putExtra(KEY_ELEMENT_LIST, lstOfPosterElement)
        setResult(RESULT_OK, intent)
        super.onBackPressed()
    }
}
