/*
 * Rebuilds the font list from disk each time the view is created. It reads the fonts folder under
 * the app's files directory, keeps plain files, sorts them by name and shows each one under its
 * name without the extension.
 */
package com.app.postermaker.editor.texteditor.font.view

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.postermaker.R
import com.app.postermaker.downloader.OutputTarget
import com.app.postermaker.editor.texteditor.TextEditorFragment
import com.app.postermaker.editor.texteditor.font.model.FontInfo
import java.io.File

/**
 * Lists the fonts downloaded into the app's fonts folder; a tap sets that font on the text.
 */
class FontFragment : Fragment() {

    companion object {
        const val TAG = "TAG_FONT_FRAGMENT"

        fun newInstance() = FontFragment()
    }

    private val fontAdapter = FontAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_font, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        val rvFont: RecyclerView? = v.findViewById(R.id.rv_font)
        rvFont?.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        rvFont?.adapter = fontAdapter

        // listFiles gives null when the folder does not exist yet, and orEmpty turns that into an
        // empty list. For example, Roboto.ttf and Arial.otf are listed as Arial, then Roboto.
        val fonts = File(requireContext().filesDir, OutputTarget.FOLDER_FONTS).listFiles()
            ?.filter { it.isFile }
            ?.sortedBy { it.name }
            ?.map { FontInfo(it.nameWithoutExtension, it.absolutePath) }
            .orEmpty()
        // The adapter is a field that outlives the view, so without this clear a recreated view
        // would list every font twice.
        fontAdapter.clearItems()
        fontAdapter.addItems(fonts)

        fontAdapter.setOnItemClickListener(object : FontAdapter.OnItemClickListener {
            override fun onItemClick(typeface: Typeface, adapterPosition: Int) {
                (parentFragment as? TextEditorFragment)?.setFont(typeface)
            }
        })
    }
}
