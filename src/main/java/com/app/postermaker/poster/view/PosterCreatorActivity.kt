/*
 * Edits one poster. PosterView holds the elements, PosterCreatorViewModel holds the data, and the
 * editor fragments are swapped in fl_editor_container. onCreate seeds the view model only when it
 * holds no elements. The view model then posts the downloaded resource paths, and showPoster sizes
 * the view and builds the elements once layout has given it real dimensions. The toolbar menu
 * appears only after that step. Tapping an element opens a text or image editor. The editor
 * listener methods all forward to PosterView. Saving writes a plain copy and a watermarked copy
 * and hands both paths to SharePosterViewModel.
 */
package com.app.postermaker.poster.view

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.app.postermaker.R
import com.app.postermaker.base.BaseViewModelFactory
import com.app.postermaker.dialog.AlertDialogFragment
import com.app.postermaker.dialog.ExitScreenDialogFragment
import com.app.postermaker.downloader.OutputTarget
import com.app.postermaker.downloader.OutputTargetGenerator
import com.app.postermaker.editor.imageeditor.core.ImageEditorFragment
import com.app.postermaker.editor.imageeditor.core.ImageProperty
import com.app.postermaker.editor.texteditor.TextEditorFragment
import com.app.postermaker.editor.texteditor.TextEditorSharedViewModel
import com.app.postermaker.editor.texteditor.TextProperty
import com.app.postermaker.editor.texteditor.background.view.TextBackgroundEditorItem
import com.app.postermaker.editor.texteditor.font.model.FontInfo
import com.app.postermaker.extension.context.showToast
import com.app.postermaker.extra.FileConvertor
import com.app.postermaker.extra.MediaScannerUtility
import com.app.postermaker.poster.model.PosterElement
import com.app.postermaker.poster.model.PosterMetaInfo
import com.app.postermaker.poster.view.layers.PosterLayerActivity
import com.app.postermaker.poster.viewmodel.PosterCreatorViewModel
import com.app.postermaker.share.SharePosterViewModel
import com.app.postermaker.widget.RatioFrameLayout

class PosterCreatorActivity : AppCompatActivity(), PosterView.OnItemPosterClickListener,
    PosterView.PosterElementChangedListener, TextEditorFragment.TextEditorFragmentListener,
    ImageEditorFragment.ImageEditorFragmentListener {

    companion object {
        const val KEY_POSTER_META_INFO = "key_poster_meta_info"
        private const val REQUEST_CODE_LAYERS = 1001
    }

    /**
     * Scoped to the activity, so fragments that ask ViewModelProvider(requireActivity()) get these
     * same instances. TouchUpFragment uses the text editor model this way.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(PosterCreatorViewModel::class.java) }
    private val textEditorSharedViewModel by lazy {
        ViewModelProvider(this).get(TextEditorSharedViewModel::class.java)
    }
    private val sharePosterViewModel by lazy {
        // A factory is needed because SharePosterViewModel takes a constructor argument.
        ViewModelProvider(this, BaseViewModelFactory { SharePosterViewModel(MediaScannerUtility(applicationContext)) })
            .get(SharePosterViewModel::class.java)
    }
    private lateinit var posterView: PosterView
    private lateinit var pbLoading: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poster_creator)
        // The !! makes a missing view fail at once instead of at first use.
        posterView = findViewById<PosterView>(R.id.poster_view)!!
        pbLoading = findViewById<ProgressBar>(R.id.pb_loading)!!
        posterView.setOnItemClickListener(this)
        posterView.setPosterItemChangedListener(this)

        viewModel.getLoadingStatus().observe(this) {
            pbLoading.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.getDataLoadingError().observe(this) {
            // The pair's first value says whether an error happened and the second is the message
            // shown in the dialog.
            if (it.first) showErrorAlert(it.second)
        }
        // LiveData hands its last value to a new observer, so a re-created activity with a kept
        // view model rebuilds the poster here without fetching again.
        viewModel.getResultantPosterResPaths().observe(this) { showPoster(it) }
        // invalidateOptionsMenu makes the system call onCreateOptionsMenu again, which checks the
        // flag.
        viewModel.getToolbarMenuShown().observe(this) { invalidateOptionsMenu() }
        sharePosterViewModel.toastInfo.observe(this) { showToast(it) }

        // A kept view model already holds the poster; only a fresh one fetches it.
        if (viewModel.getPosterElementsList().isEmpty()) {
            // The cast requires the extra that HomeFragment puts; starting this screen without it
            // throws.
            val posterInfo = intent.getSerializableExtra(KEY_POSTER_META_INFO) as PosterMetaInfo
            viewModel.setPosterInfo1(posterInfo)
            viewModel.setPosterElementOrderedList(posterInfo)
            viewModel.fetchPosterResources(this)
        }
    }

    private fun showPoster(resPaths: HashMap<String, String>) {
        // Width is the fixed side, and the ratio uses the side of the poster's first entry, which
        // must exist.
        posterView.setRatio(
            RatioFrameLayout.RatioDatumMode.DATUM_WIDTH, 1f, viewModel.posterInfo.poster[0].side.toFloat()
        )
        val margin = viewModel.getAppropriateMargin()
        posterView.setMargin(margin, margin, margin, margin)
        posterView.setResourcePath(resPaths)
        // The elements are sized from the poster's laid-out width and height.
        posterView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int
            ) {
                // The listener removes itself, so the elements are built once per showPoster and
                // not on every later layout.
                posterView.removeOnLayoutChangeListener(this)
                // post defers element creation until the current layout pass has finished.
                posterView.post { posterView.createPosterElements(viewModel.getPosterElementsList()) }
            }
        })
        posterView.requestLayout()
        // The observer on this flag invalidates the menu, which now inflates because the flag is
        // true.
        viewModel.setToolbarMenuShown(true)
    }

    private fun showErrorAlert(message: String) {
        val dialog = AlertDialogFragment.newInstance(message)
        dialog.setOnDialogListener(object : AlertDialogFragment.DialogListener {
            override fun onClickYes() = finish()
            override fun onClickNo() {}
        })
        dialog.show(supportFragmentManager, AlertDialogFragment.TAG)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Until the poster is shown, no items are inflated; returning true still lets the menu
        // display.
        if (viewModel.getToolbarMenuShown().value == true) {
            menuInflater.inflate(R.menu.menu_poster_creator, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_delete -> posterView.removeElement()
            // When the paths are not loaded yet, an empty map is passed instead of null.
            R.id.action_layers -> PosterLayerActivity.startActivityForResult(
                this, REQUEST_CODE_LAYERS, viewModel.getPosterElementsList(),
                viewModel.getResultantPosterResPaths().value ?: HashMap()
            )
            R.id.action_save -> savePoster()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result, or one with no data, leaves the poster unchanged.
        if (requestCode == REQUEST_CODE_LAYERS && resultCode == RESULT_OK && data != null) {
            @Suppress("UNCHECKED_CAST")
            val elements = data.getSerializableExtra(PosterLayerActivity.KEY_ELEMENT_LIST) as ArrayList<PosterElement>
            // A copy: unparcelled (as in tests), the extra is the view model's own list, which
            // setPosterElementsList clears first.
            viewModel.setPosterElementsList(ArrayList(elements))
            // The view is rebuilt from the reordered list that the view model now holds.
            posterView.createPosterElements(viewModel.getPosterElementsList())
        }
    }

    /**
     * The plain poster goes to the app's folder, a copy with the app name drawn on it to the
     * watermarks folder; the share view model copies the watermarked one to the pictures folder.
     */
    private fun savePoster() {
        // Runs before both captures below, so both images are taken after the selection is
        // cleared.
        posterView.removeElementSelection()
        val posterInfo = viewModel.posterInfo
        val outputFile = OutputTargetGenerator.fromAppDirectory(this)
            .setDefaultOutputDestination(OutputTarget.FOLDER_OUTPUT).outputFile
        // outputPath is null when save returns no file.
        posterInfo.outputPath = posterView.save(outputFile)?.absolutePath
        val watermarkFile = OutputTargetGenerator.fromAppDirectory(this)
            .setDefaultOutputDestination(OutputTarget.FOLDER_WATERMARKS).outputFile
        // The watermark is drawn on a fresh bitmap of the view's size, not on the view itself.
        val bitmap = drawWatermark(posterView.createBitmap(posterView.width, posterView.height))
        posterInfo.withWatermarkPath = FileConvertor.saveImageToGallery(watermarkFile, bitmap)?.absolutePath
        sharePosterViewModel.setPosterInfo(posterInfo)
        sharePosterViewModel.save()
    }

    /**
     * For a 1080 px wide bitmap: text size 60, padding 36, the text's right end at x 1044 and its
     * baseline 36 px above the bottom, at alpha 180 of 255.
     */
    private fun drawWatermark(bitmap: Bitmap): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            alpha = 180
            textSize = bitmap.width / 18f
            textAlign = Paint.Align.RIGHT
            setShadowLayer(2f, 1f, 1f, Color.BLACK)
        }
        val padding = bitmap.width / 30f
        // With Align.RIGHT, the x coordinate marks where the text ends, so the name sits in the
        // bottom-right corner.
        Canvas(bitmap).drawText(getString(R.string.app_name), bitmap.width - padding, bitmap.height - padding, paint)
        return bitmap
    }

    /**
     * Back always asks first; the screen finishes only on yes.
     */
    override fun onBackPressed() {
        val dialog = ExitScreenDialogFragment.newInstance()
        dialog.setOnActionDialogListener(object : ExitScreenDialogFragment.ActionDialogListener {
            override fun onClickYes() = finish()
            override fun onClickNo() {}
        })
        dialog.show(supportFragmentManager, ExitScreenDialogFragment.TAG)
    }

    // PosterView.OnItemPosterClickListener

    override fun onTextClick(text: String) {
        // The dialog is prefilled with the current text. Cancel leaves the element as it was.
        val editText = EditText(this).apply { setText(text) }
        AlertDialog.Builder(this)
            .setTitle(R.string.label_edit_text)
            .setView(editText)
            .setPositiveButton(R.string.label_ok) { _, _ -> posterView.updateText(editText.text.toString()) }
            .setNegativeButton(R.string.label_cancel, null)
            .show()
    }

    override fun showTextEditor(textProperty: TextProperty) {
        // The property is posted to the shared model first, so an open touch-up panel repaints for
        // the new text.
        textEditorSharedViewModel.updateTextProperty(textProperty)
        val shown = supportFragmentManager.findFragmentById(R.id.fl_editor_container)
        // An editor that is already shown is updated in place, which keeps its open panel.
        // Otherwise a new one replaces whatever fills the container.
        if (shown is TextEditorFragment) {
            shown.updateProperty(textProperty)
        } else {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_editor_container, TextEditorFragment.newInstance(textProperty), TextEditorFragment.TAG)
                .commit()
        }
    }

    override fun hideTextEditor() = removeFragment(TextEditorFragment.TAG)

    override fun showImageEditor(imageProperty: ImageProperty, textProperty: TextProperty) {
        // The image editor is always replaced, even when one is already shown.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fl_editor_container,
                ImageEditorFragment.newInstance(imageProperty, textProperty),
                ImageEditorFragment.TAG
            )
            .commit()
    }

    override fun hideImageEditor() = removeFragment(ImageEditorFragment.TAG)

    private fun removeFragment(tag: String) {
        // Does nothing when no fragment has that tag.
        val fragment = supportFragmentManager.findFragmentByTag(tag) ?: return
        supportFragmentManager.beginTransaction().remove(fragment).commit()
    }

    // PosterView.PosterElementChangedListener

    override fun onElementResourceChange(id: Int, resourcePath: String) =
        viewModel.updatePosterElement(id, resourcePath)

    override fun onElementRemove(id: Int) = viewModel.removePosterElement(id)

    // TextEditorFragment.TextEditorFragmentListener and ImageEditorFragment.ImageEditorFragmentListener

    override fun setFont(model: FontInfo?) {
        // A null font is ignored here, while the Typeface overload passes null on to PosterView.
        if (model != null) posterView.setTypeface(model)
    }

    override fun setFont(typeFace: Typeface?) = posterView.setTypeface(typeFace)

    override fun setTextAlignment(gravity: Int) = posterView.setTextAlignMent(gravity)

    override fun isTextBold() = posterView.isTextBold()

    override fun isTextCamelCase() = posterView.isTextCamelCase()

    override fun isTextItalics() = posterView.isTextItalics()

    override fun isTextUnderline() = posterView.isTextUnderline()

    override fun setColor(colorCode: Int) = posterView.setColor(colorCode)

    override fun setPlatter(colorCode: Int) = posterView.setPlatter(colorCode)

    override fun setGradientColor(startColor: Int, endColor: Int) =
        posterView.setGradientColor(startColor, endColor)

    override fun setPattern(drawable: Drawable?) {
        if (drawable != null) posterView.setPattern(drawable)
    }

    override fun setLineSpacing(spacing: Float) = posterView.setLineSpacing(spacing)

    override fun setLetterSpacing(spacing: Float) = posterView.setLetterSpacing(spacing)

    override fun setTextSize(size: Int) = posterView.setTextSize(size)

    override fun flipView(axis: String?, x: Boolean, y: Boolean) = posterView.flipView(axis, x, y)

    override fun setRotationAngle(angle: Int) = posterView.setRotationAngle(angle)

    /**
     * The editor's setShadow is forwarded to PosterView.setShadowLayer with the same four values.
     */
    override fun setShadow(radius: Float, dx: Float, dy: Float, shadowColor: Int) =
        posterView.setShadowLayer(radius, dx, dy, shadowColor)

    override fun setTextBackground(textBackgroundEditorItem: TextBackgroundEditorItem?) {
        if (textBackgroundEditorItem != null) posterView.setTextBackground(textBackgroundEditorItem)
    }

    override fun setImageSize(size: Float) = posterView.setImageSize(size)

    override fun setBlurness(size: Int) = posterView.setBlurness(size)

    override fun setFilter(path: String) = posterView.setFilter(path)

    override fun setRgbFilter(path: String) = posterView.setRgbFilter(path)

    override fun setReplace(path: String) = posterView.setReplace(path)
}
