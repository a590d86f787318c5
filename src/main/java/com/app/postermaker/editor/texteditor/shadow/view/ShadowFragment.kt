/*
 * Sends a text or image shadow built from three sliders and a colour list to the parent editor.
 * onViewCreated wires every slider listener and the colour-click listener into applyShadow.
 * applyShadow rereads all the sliders and the last picked colour, so each call carries a complete
 * shadow rather than only the value that changed. The colour list is filled once from
 * ColorRepository and scrolls horizontally.
 */
package com.app.postermaker.editor.texteditor.shadow.view

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.postermaker.R
import com.app.postermaker.editor.imageeditor.core.ImageEditorFragment
import com.app.postermaker.editor.texteditor.TextEditorFragment
import com.app.postermaker.editor.texteditor.color.repository.ColorRepository
import com.app.postermaker.editor.texteditor.color.view.ColorAdapter
import com.google.android.material.slider.Slider

/**
 * Radius, x and y offset and a colour row; every change sends all four values to whichever
 * editor hosts this panel.
 */
class ShadowFragment : Fragment() {

    companion object {
        const val TAG = "TAG_SHADOW_FRAGMENT"

        fun newInstance() = ShadowFragment()
    }

    private var sliderRadius: Slider? = null
    private var sliderDx: Slider? = null
    private var sliderDy: Slider? = null
    /**
     * Last tapped swatch, which applyShadow also reads on every slider move; it stays black until
     * a swatch is tapped.
     */
    private var shadowColor: Int = Color.BLACK

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_shadow, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        sliderRadius = v.findViewById(R.id.slider_shadow_radius)
        sliderDx = v.findViewById(R.id.slider_shadow_dx)
        sliderDy = v.findViewById(R.id.slider_shadow_dy)
        // The three sliders share one listener. The changed value is ignored and applyShadow
        // rereads every slider, so moving dx alone still sends the current radius and dy.
        listOf(sliderRadius, sliderDx, sliderDy).forEach { slider ->
            slider?.addOnChangeListener { _, _, _ -> applyShadow() }
        }

        val colorAdapter = ColorAdapter()
        colorAdapter.addAll(ColorRepository(requireActivity().application).fetchColors())
        colorAdapter.setOnItemClickListener(object : ColorAdapter.OnItemClickListener {
            override fun onItemClick(colorCode: String, adapterPosition: Int) {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException on anything else, so the repository's codes must use
                // such a form.
                shadowColor = Color.parseColor(colorCode)
                applyShadow()
            }
        })
        val rvShadowColor: RecyclerView? = v.findViewById(R.id.rv_shadow_color)
        rvShadowColor?.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        rvShadowColor?.adapter = colorAdapter
    }

    private fun applyShadow() {
        // A slider that is missing from the layout counts as 0f, so a shadow is still sent, with
        // no radius or offset from that slider.
        val radius = sliderRadius?.value ?: 0f
        val dx = sliderDx?.value ?: 0f
        val dy = sliderDy?.value ?: 0f
        // Only these two hosts are handled. Under any other parent, or with no parent, the change
        // is dropped without notice.
        when (val parent = parentFragment) {
            is TextEditorFragment -> parent.setShadow(radius, dx, dy, shadowColor)
            is ImageEditorFragment -> parent.setShadow(radius, dx, dy, shadowColor)
        }
    }
}
