/*
 * Builds a background picker for the text editor with four sub views: a color list, a gradient
 * list, a pattern list and hue, saturation and brightness sliders. The four buttons pass a SubView
 * constant to the view model's showView. An observer on shownView then swaps the shared
 * RecyclerView's adapter, toggles the list and slider area, and highlights the chosen button. Each
 * tap or slider move builds a TextBackgroundEditorItem and hands it to the parent
 * TextEditorFragment through setTextBackground. The three adapters are created in onCreate rather
 * than with the view, so their items outlive view recreation.
 */
package com.app.postermaker.editor.texteditor.background.view

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.postermaker.PosterMakerApplication
import com.app.postermaker.R
import com.app.postermaker.base.BaseViewModelFactory
import com.app.postermaker.editor.texteditor.TextEditorFragment
import com.app.postermaker.editor.texteditor.color.view.ColorAdapter
import com.app.postermaker.editor.texteditor.color.view.GradientAdapter
import com.app.postermaker.editor.texteditor.color.view.PatternAdapter
import com.app.postermaker.editor.texteditor.color.viewmodel.ColorViewModel

class BackgroundFragment : Fragment() {
    /**
     * The view references stay null until initView runs, which is why every use goes through a
     * safe call.
     */
    private var rvColor: RecyclerView? = null
    private var llSeekBar: ConstraintLayout? = null
    private var btnColor: Button? = null
    private var btnGradient: Button? = null
    private var btnPattern: Button? = null
    private var btnPlatter: Button? = null
    private var sbHue: SeekBar? = null
    private var sbSaturation: SeekBar? = null
    private var sbBrightness: SeekBar? = null

    /**
     * These adapters are created in onCreate and kept across view recreation. One RecyclerView
     * shows whichever adapter the current sub view selects.
     */
    private var colorAdapter: ColorAdapter? = null
    private var gradientAdapter: GradientAdapter? = null
    private var patternAdapter: PatternAdapter? = null

    /**
     * The view model is built on first access, here in onViewCreated. It is scoped to this
     * fragment, and the factory needs the activity's application to be a PosterMakerApplication,
     * or the cast throws.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory {
            ColorViewModel(requireActivity().application as PosterMakerApplication)
        })[ColorViewModel::class.java]
    }

    /**
     * The values are the ones passed to showView and matched in the observer and setSelectedView.
     * Any other value is ignored by both when blocks.
     */
    object SubView {
        const val COLOR = 1
        const val GRADIENT = 2
        const val PATTERN = 3
        const val PLATTER = 4
    }

    /**
     * newInstance takes no arguments, so the fragment carries no Bundle state.
     */
    companion object {
        const val TAG = "TAG_BACKGROUND_FRAGMENT"
        fun newInstance(): BackgroundFragment = BackgroundFragment()
    }

    /**
     * One listener serves all three sliders. Each change re-reads all three bars, so the color
     * always matches the current positions whichever bar moved.
     */
    private val seekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        // These start at hue 0 with full saturation and value. They are overwritten on the first
        // matched change, since every branch sets all three.
        var progressHue: Float = 0f
        var progressSat: Float = 100f
        var progressVal: Float = 100f

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            when (seekBar.id) {
                R.id.sb_hue -> {
                    // Hue scales the 0 to 100 progress onto degrees with integer arithmetic before
                    // the float conversion. For example, 50 gives 18000 / 100 = 180, and 33 gives
                    // 11880 / 100 = 118, with the fraction dropped.
                    progressHue = ((seekBar.progress * 360) / 100).toFloat()
                    progressSat = sbSaturation?.progress!!.toFloat()
                    // The `!!` requires initView to have found the other bars before any change
                    // arrives.
                    progressVal = sbBrightness?.progress!!.toFloat()
                }
                R.id.sb_brightness -> {
                    progressHue = ((sbHue?.progress!! * 360) / 100).toFloat()
                    progressSat = sbSaturation?.progress!!.toFloat()
                    progressVal = seekBar.progress.toFloat()
                }
                R.id.sb_saturation -> {
                    progressHue = ((sbHue?.progress!! * 360) / 100).toFloat()
                    progressSat = seekBar.progress.toFloat()
                    progressVal = sbBrightness?.progress!!.toFloat()
                }
            }

            (parentFragment as TextEditorFragment)
                .setTextBackground(
                    TextBackgroundEditorItem(
                        null,
                        null,
                        null,
                        Color.HSVToColor(
                            floatArrayOf(
                                progressHue,
                                (progressSat) / (100),
                                (progressVal) / (100),
                            )
                        )
                    )
                )
        }

        override fun onStartTrackingTouch(p0: SeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }
    }

    /**
     * The adapters are made here, not in onViewCreated, so a view rebuilt after a back-stack
     * return keeps the same instances and their items.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        colorAdapter = ColorAdapter()
        gradientAdapter = GradientAdapter()
        patternAdapter = PatternAdapter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_color, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        // initView must run before initListener, because the listeners are set through the view
        // fields it fills.
        initView(v)
        initListener()

        rvColor?.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        // The kept adapters are filled once; a recreated view reuses their items.
        if (colorAdapter?.itemCount == 0) {
            colorAdapter?.addAll(viewModel.fetchColors())
            gradientAdapter?.addAll(viewModel.fetchGradients())
            patternAdapter?.addAll(viewModel.fetchPatterns())
        }

        // COLOR is requested on every view creation, so a rebuilt view opens on the color list.
        viewModel.showView(SubView.COLOR)

        // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed. It
        // picks up the latest shownView value once the view is started.
        initObserver()
    }

    private fun initObserver() {
        viewModel.shownView.observe(viewLifecycleOwner) {
            when(it) {
                SubView.COLOR -> {
                    // Only the list sub views assign an adapter. PLATTER hides the list and leaves
                    // the previous adapter in place.
                    rvColor?.adapter = colorAdapter
                    rvColor?.visibility = View.VISIBLE
                    llSeekBar?.visibility = View.GONE
                    setSelectedView(SubView.COLOR)
                }
                SubView.GRADIENT -> {
                    rvColor?.adapter = gradientAdapter
                    rvColor?.visibility = View.VISIBLE
                    llSeekBar?.visibility = View.GONE
                    setSelectedView(SubView.GRADIENT)
                }
                SubView.PATTERN -> {
                    rvColor?.adapter = patternAdapter
                    rvColor?.visibility = View.VISIBLE
                    llSeekBar?.visibility = View.GONE
                    setSelectedView(SubView.PATTERN)
                }
                SubView.PLATTER -> {
                    rvColor?.visibility = View.GONE
                    llSeekBar?.visibility = View.VISIBLE
                    setSelectedView(SubView.PLATTER)
                }
            }
        }
    }

    /**
     * The ids come from fragment_color. An id missing from that layout leaves its field null, and
     * the matching setup calls are then skipped.
     */
    private fun initView(view: View) {
        view.apply {
            rvColor = findViewById(R.id.rv_color)
            llSeekBar = findViewById(R.id.ll_seek_bar)
            btnColor = findViewById(R.id.btn_color)
            btnGradient = findViewById(R.id.btn_gradient)
            btnPattern = findViewById(R.id.btn_pattern)
            btnPlatter = findViewById(R.id.btn_platter)

            sbHue = findViewById(R.id.sb_hue)
            sbSaturation = findViewById(R.id.sb_saturation)
            sbBrightness = findViewById(R.id.sb_brightness)
        }
    }

    /**
     * The chosen button gets a purple_600 background with white text, and the other three get
     * black_200 with light_grey text. An unknown value changes nothing.
     */
    private fun setSelectedView(selectedView: Int) {
        when (selectedView) {
            SubView.COLOR -> {
                btnColor?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.purple_600))
                btnGradient?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.black_200))
                btnPattern?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.black_200))
                btnPlatter?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.black_200))
                btnColor?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
                btnGradient?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.light_grey))
                btnPattern?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.light_grey))
                btnPlatter?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.light_grey))
            }
            SubView.GRADIENT -> {
                btnColor?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.black_200))
                btnGradient?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.purple_600))
                btnPattern?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.black_200))
                btnPlatter?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.black_200))
                btnColor?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.light_grey))
                btnGradient?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
                btnPattern?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.light_grey))
                btnPlatter?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.light_grey))
            }
            SubView.PATTERN -> {
                btnColor?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.black_200))
                btnGradient?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.black_200))
                btnPattern?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.purple_600))
                btnPlatter?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.black_200))
                btnColor?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.light_grey))
                btnGradient?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.light_grey))
                btnPattern?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
                btnPlatter?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.light_grey))
            }
            SubView.PLATTER -> {
                btnColor?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.black_200))
                btnGradient?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.black_200))
                btnPattern?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.black_200))
                btnPlatter?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.purple_600))
                btnColor?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.light_grey))
                btnGradient?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.light_grey))
                btnPattern?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.light_grey))
                btnPlatter?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
            }
        }
    }

    private fun initListener() {
        btnColor?.setOnClickListener { viewModel.showView(SubView.COLOR) }
        btnGradient?.setOnClickListener { viewModel.showView(SubView.GRADIENT) }
        btnPattern?.setOnClickListener { viewModel.showView(SubView.PATTERN) }
        btnPlatter?.setOnClickListener { viewModel.showView(SubView.PLATTER) }

        sbHue?.setOnSeekBarChangeListener(seekBarChangeListener)
        sbSaturation?.setOnSeekBarChangeListener(seekBarChangeListener)
        sbBrightness?.setOnSeekBarChangeListener(seekBarChangeListener)

        colorAdapter?.setOnItemClickListener(object : ColorAdapter.OnItemClickListener {
            override fun onItemClick(colorCode: String, adapterPosition: Int) {
                // The item is sent only when the fragment has a parent. That parent must still be
                // a TextEditorFragment, or the cast throws.
                if (parentFragment != null) {
                    (parentFragment as TextEditorFragment)
                        .setTextBackground(TextBackgroundEditorItem(color = Color.parseColor(colorCode)))
                }
            }
        })
        gradientAdapter?.setOnItemClickListener(object : GradientAdapter.OnItemClickListener {
            override fun onItemClick(startColor: Int, endColor: Int, adapterPosition: Int) {
                if (parentFragment != null) {
                    (parentFragment as TextEditorFragment)
                        .setTextBackground(TextBackgroundEditorItem(gradient = BackgroundGradient(startColor, endColor)))
                }
            }
        })
        patternAdapter?.setOnItemClickListener(object : PatternAdapter.OnItemClickListener {
            override fun onItemClick(drawable: Drawable, adapterPosition: Int) {
                if (parentFragment != null) {
                    (parentFragment as TextEditorFragment)
                        .setTextBackground(TextBackgroundEditorItem(pattern = drawable))
                }
            }
        })
    }
}
