/*
 * Shows a strip of text-editing tools and swaps a single tool panel beneath it, passing each edit
 * up to the hosting activity. Taps on TextEditorView are routed through textEditorListener to
 * showFragment, which replaces whatever child panel is in fl_container. The public setters convert
 * values where needed (a color string, or HSV to a packed color) and forward them to the activity
 * through TextEditorFragmentListener. The TextProperty read from the arguments is handed to the
 * touch-up and rotation panels, and updateProperty can replace it later.
 */
package com.app.postermaker.editor.texteditor

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.app.postermaker.R
import com.app.postermaker.editor.texteditor.background.view.BackgroundFragment
import com.app.postermaker.editor.texteditor.background.view.TextBackgroundEditorItem
import com.app.postermaker.editor.texteditor.color.view.ColorFragment
import com.app.postermaker.editor.texteditor.font.model.FontInfo
import com.app.postermaker.editor.texteditor.font.view.FontFragment
import com.app.postermaker.editor.imageeditor.resize.view.ResizeFragment
import com.app.postermaker.editor.imageeditor.rotate.view.RotationFragment
import com.app.postermaker.editor.texteditor.shadow.view.ShadowFragment
import com.app.postermaker.editor.texteditor.touchup.view.TouchUpFragment

class TextEditorFragment : Fragment() {
    /**
     * Set in onAttach; until then it is null, and every setter uses a safe call, so an edit made
     * while detached is silently dropped.
     */
    private var textEditorFragmentListener: TextEditorFragmentListener? = null
    private var hsvTextEditor: TextEditorView? = null
    /**
     * Assigned in onViewCreated or updateProperty; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var textProperty: TextProperty
    companion object {
        const val TAG = "TAG_TEXT_EDITOR_FRAGMENT"
        const val TEXT_PROPERTIES_KEY = "textstyle"
        /**
         * Puts the property in the arguments Bundle rather than a field, so the framework restores
         * it when it recreates the fragment.
         */
        fun newInstance(textProperty: TextProperty): TextEditorFragment {
            val args = Bundle()
            args.putSerializable(TEXT_PROPERTIES_KEY, textProperty)
            val fragment = TextEditorFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting activity must implement TextEditorFragmentListener, otherwise this cast
        // throws ClassCastException during attach.
        textEditorFragmentListener = context as TextEditorFragmentListener?
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_text_editor, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        Log.e("check","called created")
        // Requires creation through newInstance: with no arguments the null result fails the cast
        // to the non-null TextProperty.
        textProperty = arguments?.getSerializable(TEXT_PROPERTIES_KEY) as TextProperty
        hsvTextEditor = v.findViewById(R.id.hsv_editor_text)
        // Registered only after textProperty is assigned, because the touch-up and rotation clicks
        // read it.
        hsvTextEditor?.setOnTextEditorOnClickListener(textEditorListener)
        // The color panel is the panel shown when the editor opens.
        showFragment(ColorFragment.newInstance())
    }

    /**
     * Every click builds a new panel instance and replaces the current one. Tapping the same tool
     * twice therefore resets that panel's state. Touch-up and rotation get the textProperty value
     * as it stands at the moment of the click.
     */
    private val textEditorListener = object : TextEditorView.TextEditorOnClickListener {
        override fun onClickColorView() {
            showFragment(ColorFragment.newInstance())
        }

        override fun onClickFontView() {
            showFragment(FontFragment.newInstance())
        }

        override fun onClickShadowView() {
            showFragment(ShadowFragment.newInstance())
        }

        override fun onClickTouchUp() {
            showFragment(TouchUpFragment.newInstance(textProperty))
        }

        override fun onClickRotate() {
            showFragment(RotationFragment.newInstance(textProperty))
        }

        override fun onClickResize() {
            showFragment(ResizeFragment.newInstance())
        }

        override fun onClickBackground() {
            showFragment(BackgroundFragment.newInstance())
        }
    }

    /**
     * Stores the new property and reopens the touch-up panel with it, so that panel shows the
     * updated flags.
     */
    fun updateProperty(textProperty: TextProperty){
        this.textProperty = textProperty
        showFragment(TouchUpFragment.newInstance(textProperty))
    }

    /**
     * Color.parseColor accepts forms such as "#FF0000", which gives 0xFFFF0000. An unparseable
     * string throws IllegalArgumentException instead of reaching the listener.
     */
    fun setColor(colorCode: String) {
        textEditorFragmentListener?.setColor(Color.parseColor(colorCode))
    }

    fun setGradientColor(startColor: Int, endColor: Int) {
        textEditorFragmentListener?.setGradientColor(startColor, endColor)
    }

    fun setPattern(drawable: Drawable) {
        textEditorFragmentListener?.setPattern(drawable)
    }

    /**
     * Builds an opaque color from HSV. For example, hue 0, sat 1 and brightness 1 give 0xFFFF0000
     * (red).
     */
    fun setPlatter(hue: Float, sat: Float, brightness: Float) {
        val colorCode = Color.HSVToColor(floatArrayOf(hue, sat, brightness))
        textEditorFragmentListener?.setPlatter(colorCode)
    }

    fun setFont(typeFace: Typeface) {
        textEditorFragmentListener?.setFont(typeFace)
    }

    fun setShadow(radius: Float, dx: Float, dy: Float, shadowColor: Int) {
        textEditorFragmentListener?.setShadow(radius, dx, dy, shadowColor)
    }

    fun setLineSpacing(spacing: Float) {
        textEditorFragmentListener?.setLineSpacing(spacing)
    }

    fun setLetterSpacing(spacing: Float) {
        textEditorFragmentListener?.setLetterSpacing(spacing)
    }

    /**
     * Returns nothing; it only asks the host to handle the bold action. The italic, underline and
     * camel-case methods below follow the same pattern.
     */
    fun isTextBold() {
        textEditorFragmentListener?.isTextBold()
    }

    fun isTextItalics() {
        textEditorFragmentListener?.isTextItalics()
    }

    fun isTextUnderline() {
        textEditorFragmentListener?.isTextUnderline()
    }

    fun setTextAlignment(gravity: Int) {
        textEditorFragmentListener?.setTextAlignment(gravity)
    }

    fun isTextCamelCase() {
        textEditorFragmentListener?.isTextCamelCase()
    }

    /**
     * Passes the axis label and both flip flags through unchanged; the host decides how to apply
     * them.
     */
    fun flipView(axis: String, x: Boolean, y: Boolean) {
        textEditorFragmentListener?.flipView(axis, x, y)
    }

    fun setRotationAngle(axis: Int) {
        textEditorFragmentListener?.setRotationAngle(axis)
    }

    fun setTextSize(size: Int) {
        textEditorFragmentListener?.setTextSize(size)
    }

    fun setTextBackground(textBackground: TextBackgroundEditorItem) {
        textEditorFragmentListener?.setTextBackground(textBackground)
    }

    /**
     * Contract the hosting activity implements. Adding a method here obliges every host to
     * implement it.
     */
    interface TextEditorFragmentListener {
        /**
         * Two setFont overloads exist, and the fragment's own setFont only forwards the Typeface
         * one.
         */
        fun setFont(model: FontInfo?)
        fun setFont(typeFace: Typeface?)

        fun setTextAlignment(gravity: Int)
        fun isTextBold()
        fun isTextCamelCase()
        fun isTextItalics()
        fun isTextUnderline()

        fun setColor(colorCode: Int)
        fun setPlatter(colorCode: Int)
        fun setGradientColor(startColor: Int, endColor: Int)
        fun setPattern(drawable: Drawable?)

        fun setLineSpacing(spacing: Float)
        fun setLetterSpacing(spacing: Float)

        fun setTextSize(size: Int)

        fun flipView(axis: String?, x: Boolean, y: Boolean)
        fun setRotationAngle(angle: Int)

        fun setShadow(radius: Float, dx: Float, dy: Float, shadowColor: Int)

        fun setTextBackground(textBackgroundEditorItem: TextBackgroundEditorItem?)
    }

    /**
     * Uses childFragmentManager, so panels live inside this fragment and share its lifecycle.
     * replace keeps at most one panel in fl_container, and commit applies the change
     * asynchronously.
     */
    private fun showFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_up,
            R.anim.slide_out_down)
            .replace(R.id.fl_container, fragment)
            .commit()
    }
}
