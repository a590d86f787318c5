/*
 * Hosts the image tools for one poster element and relays their results to the activity. It reads
 * the image and text properties from its arguments and wires the ImageEditorView toolbar so that
 * each tool opens its panel in a child container. The panels call back the public setters, which
 * forward to the ImageEditorFragmentListener captured in onAttach. Replacing the image copies the
 * picked content into a new local file and updates the stored path that later filter and brush
 * panels start from.
 */
package com.app.postermaker.editor.imageeditor.core

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.app.postermaker.R
import com.app.postermaker.downloader.OutputTarget
import com.app.postermaker.downloader.OutputTargetGenerator
import com.app.postermaker.editor.imageeditor.blur.view.BlurFragment
import com.app.postermaker.editor.imageeditor.brush.view.BrushFragment
import com.app.postermaker.editor.imageeditor.filter.FilterFragment
import com.app.postermaker.editor.imageeditor.resize.view.ResizeFragment
import com.app.postermaker.editor.imageeditor.rotate.view.RotationFragment
import com.app.postermaker.editor.texteditor.TextProperty
import com.app.postermaker.editor.texteditor.shadow.view.ShadowFragment
import java.io.File

class ImageEditorFragment : Fragment() {
    /**
     * This is null until onAttach, and the safe calls drop any setter call made before then.
     */
    private var imageEditorFragmentListener: ImageEditorFragmentListener? = null
    private var hsvImageEditor: ImageEditorView? = null
    /**
     * Both are filled from the arguments in onViewCreated, and reading either one earlier throws
     * because they are lateinit.
     */
    private lateinit var imageProperty: ImageProperty
    private lateinit var textProperty: TextProperty

    // Registered before the fragment is created, as the result API requires.
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            // This is reached only when something was picked, since a cancel gives null. The
            // content is copied to a local file first, so the host receives a file path rather
            // than a content URI.
            setReplace(copyToImages(uri).absolutePath)
        }
    }

    companion object {
        const val TAG = "TAG_IMAGE_EDITOR_FRAGMENT"
        const val IMAGE_PROPERTIES_KEY = "imagestyle"
        const val TEXT_PROPERTIES_KEY = "textstyle"

        fun newInstance(imageProperty: ImageProperty, textProperty: TextProperty): ImageEditorFragment {
            val args = Bundle()
            args.putSerializable(IMAGE_PROPERTIES_KEY, imageProperty)
            args.putSerializable(TEXT_PROPERTIES_KEY, textProperty)
            val fragment = ImageEditorFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * A new file in the app's Images folder; the name carries the time so no earlier edit is
         * overwritten.
         */
        fun newImageFile(context: Context, prefix: String): File =
            OutputTargetGenerator.fromAppDirectory(context)
                .setDefaultOutputDestination(OutputTarget.FOLDER_IMAGES, "${prefix}_${System.currentTimeMillis()}")
                .outputFile
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement ImageEditorFragmentListener, or this cast throws when
        // the fragment attaches.
        imageEditorFragmentListener = context as ImageEditorFragmentListener?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_image_editor, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // Both arguments must be present, because casting a missing one (null) to the non-null
        // type throws.
        imageProperty = arguments?.getSerializable(IMAGE_PROPERTIES_KEY) as ImageProperty
        textProperty = arguments?.getSerializable(TEXT_PROPERTIES_KEY) as TextProperty
        hsvImageEditor = v.findViewById(R.id.hsv_editor_image)
        // A background takes no shadow.
        if (imageProperty.imageType == ImageType.BG) {
            hsvImageEditor?.hideShadowView(View.GONE)
        }
        hsvImageEditor?.setOnImageEditorOnClickListener(imageEditorListener)
    }

    /**
     * Each tool replaces whatever panel is currently in the container, while Replace opens the
     * system content picker instead.
     */
    private val imageEditorListener = object : ImageEditorView.ImageEditorOnClickListener {
        override fun onClickResize() {
            showFragment(ResizeFragment.newInstance())
        }

        override fun onClickRotate() {
            showFragment(RotationFragment.newInstance(textProperty))
        }

        override fun onClickReplaceView() {
            pickImage.launch("image/*")
        }

        override fun onClickFilterView() {
            // The filter and brush panels take the path at the moment they open, so they work on
            // the latest replaced image.
            showFragment(FilterFragment.newInstance(imageProperty.path))
        }

        override fun onClickBlurView() {
            showFragment(BlurFragment.newInstance())
        }

        override fun onClickShadowView() {
            showFragment(ShadowFragment.newInstance())
        }

        override fun onClickBrush() {
            showFragment(BrushFragment.newInstance(imageProperty.path))
        }
    }

    private fun copyToImages(uri: Uri): File {
        val file = newImageFile(requireContext(), "replace")
        // The !! throws if the resolver gives no stream. By then newImageFile has already created
        // the target file, which stays empty.
        requireContext().contentResolver.openInputStream(uri)!!.use { input ->
            file.outputStream().use { output -> input.copyTo(output) }
        }
        return file
    }

    /**
     * The panels use these setters to report back up the chain; each one forwards its values
     * unchanged to the host.
     */
    fun setImageSize(size: Float) {
        imageEditorFragmentListener?.setImageSize(size)
    }

    fun setRotationAngle(angle: Int) {
        imageEditorFragmentListener?.setRotationAngle(angle)
    }

    fun flipView(axis: String, x: Boolean, y: Boolean) {
        imageEditorFragmentListener?.flipView(axis, x, y)
    }

    fun setBlurness(size: Int) {
        imageEditorFragmentListener?.setBlurness(size)
    }

    fun setShadow(radius: Float, dx: Float, dy: Float, shadowColor: Int) {
        imageEditorFragmentListener?.setShadow(radius, dx, dy, shadowColor)
    }

    fun setFilter(path: String) {
        imageEditorFragmentListener?.setFilter(path)
    }

    fun setRgbFilter(path: String) {
        imageEditorFragmentListener?.setRgbFilter(path)
    }

    /**
     * The replaced image is the one the filter and brush panels start from afterwards.
     */
    fun setReplace(path: String) {
        // The path is updated before the host is told, so any panel opened afterwards reads the
        // new image.
        imageProperty.path = path
        imageEditorFragmentListener?.setReplace(path)
    }

    /**
     * Implemented by the host context, which is captured in onAttach.
     */
    interface ImageEditorFragmentListener {
        fun setImageSize(size: Float)
        fun setRotationAngle(angle: Int)
        fun flipView(axis: String?, x: Boolean, y: Boolean)
        fun setBlurness(size: Int)
        fun setShadow(radius: Float, dx: Float, dy: Float, shadowColor: Int)
        fun setFilter(path: String)
        fun setRgbFilter(path: String)
        fun setReplace(path: String)
    }

    /**
     * Because of replace, the container holds at most one panel. commit is asynchronous, so the
     * new panel appears after the current call returns.
     */
    private fun showFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_up,
            R.anim.slide_out_down)
            .replace(R.id.fl_image_editor_container, fragment)
            .commit()
    }
}
