/*
 * Shows a two-tab panel for rotating or flipping the element being edited and sends each change to
 * the parent fragment. That parent is handled as a TextEditorFragment when it is one, and
 * otherwise it is cast to ImageEditorFragment. newInstance stores a TextProperty in the arguments,
 * and onViewCreated reads it back. The flip taps then change its isFlipX and isFlipY in place.
 * updateView colors the two flip cards from those flags, and toggleView chooses whether the
 * rotation slider or the flip group is visible.
 */
package com.app.postermaker.editor.imageeditor.rotate.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.app.postermaker.R
import com.app.postermaker.editor.imageeditor.core.ImageEditorFragment
import com.app.postermaker.editor.texteditor.TextEditorFragment
import com.app.postermaker.editor.texteditor.TextProperty
import com.google.android.material.slider.Slider

class RotationFragment : Fragment() {

    private var btnRotation: Button? = null
    private var btnFlip: Button? = null

    /**
     * The flip handlers change this object's flags in place, and both updateView and the parent's
     * flipView read them from here.
     */
    private lateinit var textProperty: TextProperty

    private var rotationAngleSlider: Slider? = null

    private var groupFlip: Group? = null

    private var flipLeft: CardView? = null
    private var flipRight: CardView? = null

    private var ivFlipX: ImageView? = null
    private var ivFlipY: ImageView? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_rotation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The arguments must hold a TextProperty under "textstyle", as newInstance puts it.
        // Without arguments this gives null, and the cast to the non-null type throws.
        textProperty = arguments?.getSerializable("textstyle") as TextProperty



        // initView must run before initListener and toggleView, because both use the views it
        // looks up. toggleView uses btnRotation!!, which would throw if the view were not found.
        initView(view)
        initListener()
        // The flip cards open showing the flips the property already holds.
        updateView(textProperty)

        // The panel always opens on the rotation tab.
        toggleView(btnRotation!!)


    }

    private fun initView(view: View) {
        btnRotation = view.findViewById(R.id.btn_rotation)
        btnFlip = view.findViewById(R.id.btn_flip)
        rotationAngleSlider = view.findViewById(R.id.slider_rotation)
        ivFlipX = view.findViewById(R.id.iv_flip_x)
        flipLeft = view.findViewById(R.id.cv_flip_x)
        flipRight = view.findViewById(R.id.cv_flip_y)
        ivFlipY = view.findViewById(R.id.iv_flip_y)
        groupFlip = view.findViewById(R.id.group_flip)
    }

    private fun initListener() {
        btnRotation?.setOnClickListener {
            toggleView(btnRotation!!)
        }

        btnFlip?.setOnClickListener {
            toggleView(btnFlip!!)
        }

        // The angle is sent only at touch start and end, cut toward zero to a whole number, to a
        // TextEditorFragment parent, or else to the parent cast to ImageEditorFragment.
        rotationAngleSlider?.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {
                parentFragment?.let { fragment ->
                    if (fragment is TextEditorFragment) fragment.setRotationAngle(slider.value.toInt()) else (fragment as ImageEditorFragment).setRotationAngle(slider.value.toInt())
                }
            }

            override fun onStopTrackingTouch(slider: Slider) {
                parentFragment?.let { fragment ->
                    if (fragment is TextEditorFragment) fragment.setRotationAngle(slider.value.toInt()) else (fragment as ImageEditorFragment).setRotationAngle(slider.value.toInt())
                }
            }

        })

        // Each tap toggles isFlipX, recolors the cards and then sends both flags to the parent.
        // For example, if isFlipX is false and isFlipY is true, a tap calls flipView("X", true,
        // true).
        ivFlipX?.setOnClickListener {

            textProperty.let { property->
                property.isFlipX = !property.isFlipX

                updateView(property)

                //apply the flip on the parent editor
                parentFragment?.let { fragment->
                    if (fragment is TextEditorFragment) fragment.flipView("X",property.isFlipX,property.isFlipY) else (fragment as ImageEditorFragment).flipView("X",property.isFlipX,property.isFlipY)
                }
            }
        }


        // This works like the X handler but toggles isFlipY. For example, if both flags are false,
        // a tap calls flipView("Y", false, true).
        ivFlipY?.setOnClickListener {

            textProperty.let { property->
                property.isFlipY = !property.isFlipY

                updateView(property)

                //apply the flip on the parent editor
                parentFragment?.let { fragment->
                    if (fragment is TextEditorFragment) fragment.flipView("Y",property.isFlipX,property.isFlipY) else (fragment as ImageEditorFragment).flipView("Y",property.isFlipX,property.isFlipY)
                }
            }

        }


    }

    /**
     * A set flag colors its card purple_600 and a cleared flag colors it black_200. flipLeft
     * follows isFlipX and flipRight follows isFlipY. The parameter hides the field of the same
     * name.
     */
    private fun updateView(textProperty: TextProperty){
        if(textProperty.isFlipX){
            flipLeft?.setCardBackgroundColor(resources.getColor(R.color.purple_600,activity?.theme))

        }else{
            flipLeft?.setCardBackgroundColor(resources.getColor(R.color.black_200,activity?.theme))
        }

        if(textProperty.isFlipY){
            flipRight?.setCardBackgroundColor(resources.getColor(R.color.purple_600,activity?.theme))
        }else{
            flipRight?.setCardBackgroundColor(resources.getColor(R.color.black_200,activity?.theme))
        }
    }

    /**
     * The selected tab gets white text on purple_600, and the other tab gets light_grey text on
     * black_200. The checks compare by reference with the stored buttons, so a button that is
     * neither one changes nothing.
     */
    private fun toggleView(whichButton: Button) {
        if (whichButton == btnRotation) {
            rotationAngleSlider?.visibility = View.VISIBLE
            // INVISIBLE, not GONE, so the hidden group still takes its space in the layout.
            groupFlip?.visibility = View.INVISIBLE

            btnRotation?.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.white
                )
            )

            btnRotation?.setBackgroundColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.purple_600
                )
            )

            btnFlip?.setBackgroundColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.black_200
                )
            )

            btnFlip?.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.light_grey
                )
            )
        }

        if (whichButton == btnFlip) {
            // The flip tab hides the slider and shows the flip cards, which is the reverse of the
            // rotation branch.
            rotationAngleSlider?.visibility = View.INVISIBLE
            groupFlip?.visibility = View.VISIBLE
            btnFlip?.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.white
                )
            )
            btnFlip?.setBackgroundColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.purple_600
                )
            )


            btnRotation?.setBackgroundColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.black_200
                )
            )
            btnRotation?.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.light_grey
                )
            )
        }
    }

    companion object {
        /**
         * Creates the fragment with the property bundled under the "textstyle" key that
         * onViewCreated reads. A fragment created through the plain constructor has no arguments
         * and fails in onViewCreated.
         */
        fun newInstance(textProperty: TextProperty): RotationFragment {
            val rotationFragment = RotationFragment()
            val bundle = Bundle().apply {
                putSerializable("textstyle", textProperty)
            }
            rotationFragment.arguments = bundle
            return rotationFragment
        }

    }
}
