/*
 * Applies style changes to the text that is selected in the parent TextEditorFragment. The panel
 * keeps its own TextProperty so it can show the bold, italic and underline state. That property
 * comes first from the arguments and is then replaced whenever the shared view model posts a newly
 * selected text. A toggle click flips the local flag, repaints, and then tells the editor. The
 * editor calls carry no value, so the editor keeps its own state. Alignment, spacing and camel
 * case are forwarded without any local state.
 */
package com.app.postermaker.editor.texteditor.touchup.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.app.postermaker.R
import com.app.postermaker.editor.texteditor.TextEditorFragment
import com.app.postermaker.editor.texteditor.TextEditorSharedViewModel
import com.app.postermaker.editor.texteditor.TextProperty
import com.google.android.material.slider.Slider

/**
 * Bold, italic and underline toggles (shown from the selected text's TextProperty), camel case,
 * alignment and both spacings, each handed to the parent TextEditorFragment.
 */
class TouchUpFragment : Fragment() {

    companion object {
        const val TAG = "TAG_TOUCH_UP_FRAGMENT"
        private const val TEXT_PROPERTIES_KEY = "textstyle"

        /**
         * The property is serialized into the arguments, so a fragment that the system re-creates
         * can read it again in onViewCreated.
         */
        fun newInstance(textProperty: TextProperty): TouchUpFragment {
            val fragment = TouchUpFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(TEXT_PROPERTIES_KEY, textProperty)
            }
            return fragment
        }
    }

    /**
     * Set in onViewCreated before updateView first reads it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var textProperty: TextProperty

    private var tvBold: TextView? = null
    private var tvItalic: TextView? = null
    private var tvUnderline: TextView? = null

    /**
     * Cast on every use, so the panel works only when it is nested in a TextEditorFragment; under
     * any other parent the first click throws ClassCastException.
     */
    private val textEditor get() = parentFragment as TextEditorFragment

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_touch_up, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // Without newInstance, arguments is null, and the cast of null to the non-null
        // TextProperty type throws.
        textProperty = arguments?.getSerializable(TEXT_PROPERTIES_KEY) as TextProperty

        tvBold = v.findViewById(R.id.tv_bold)
        tvItalic = v.findViewById(R.id.tv_italic)
        tvUnderline = v.findViewById(R.id.tv_underline)
        // Paints the toggles once the three views are found and before any click can change a
        // flag.
        updateView()

        tvBold?.setOnClickListener {
            // The local flag flips first so the highlight changes at once. isTextBold passes no
            // value, so the editor is only told that bold was toggled.
            textProperty.isBold = !textProperty.isBold
            updateView()
            textEditor.isTextBold()
        }
        tvItalic?.setOnClickListener {
            textProperty.isItalic = !textProperty.isItalic
            updateView()
            textEditor.isTextItalics()
        }
        tvUnderline?.setOnClickListener {
            textProperty.isUnderline = !textProperty.isUnderline
            updateView()
            textEditor.isTextUnderline()
        }
        // Camel case has no on/off state in this panel, so nothing is repainted.
        v.findViewById<View>(R.id.tv_camel_case)?.setOnClickListener { textEditor.isTextCamelCase() }

        v.findViewById<View>(R.id.btn_align_start)?.setOnClickListener { textEditor.setTextAlignment(Gravity.START) }
        v.findViewById<View>(R.id.btn_align_center)?.setOnClickListener { textEditor.setTextAlignment(Gravity.CENTER) }
        v.findViewById<View>(R.id.btn_align_end)?.setOnClickListener { textEditor.setTextAlignment(Gravity.END) }

        // The fromUser flag is ignored, so every change reaches the editor, including each step of
        // a drag and any value set from code.
        v.findViewById<Slider>(R.id.slider_line_spacing)?.addOnChangeListener { _, value, _ ->
            textEditor.setLineSpacing(value)
        }
        v.findViewById<Slider>(R.id.slider_letter_spacing)?.addOnChangeListener { _, value, _ ->
            textEditor.setLetterSpacing(value)
        }

        // The activity posts the selected text's property here; a newly selected text updates
        // the toggles.
        ViewModelProvider(requireActivity()).get(TextEditorSharedViewModel::class.java)
            .onTextPropertyChange().observe(viewLifecycleOwner) {
                // The posted object replaces the old one, and later toggle clicks flip flags on
                // this new instance.
                textProperty = it
                updateView()
            }
    }

    /**
     * purple_600 marks a style that is on, and black_200 one that is off.
     */
    private fun updateView() {
        // Pairs each view with its flag so the three toggles share one paint rule. isSelected also
        // drives any state selector in the layout.
        listOf(
            tvBold to textProperty.isBold,
            tvItalic to textProperty.isItalic,
            tvUnderline to textProperty.isUnderline
        ).forEach { (view, isOn) ->
            view?.isSelected = isOn
            // Looked up through requireActivity, so this must run while the fragment is attached.
            view?.setBackgroundColor(
                ContextCompat.getColor(requireActivity(), if (isOn) R.color.purple_600 else R.color.black_200)
            )
        }
    }
}
