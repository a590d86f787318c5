/*
 * Lets the user pick how text is colored from four panels: solid colors, gradients, patterns, and
 * a "platter" of hue, saturation and brightness seek bars. A button click only asks the view model
 * to show a panel. The observer on shownView then points the single RecyclerView at the matching
 * adapter, or swaps it for the seek bar layout, and restyles the four buttons. Item picks and seek
 * bar moves go straight to the parent fragment, cast to TextEditorFragment, through setColor,
 * setGradientColor, setPattern or setPlatter. The adapters are built once in onCreate and outlive
 * the view, while the view fields are looked up again on every onViewCreated.
 */
package com.app.postermaker.editor.texteditor.color.view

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
import com.app.postermaker.editor.texteditor.color.viewmodel.ColorViewModel

/**
 * Must be hosted as a child of a TextEditorFragment, because every pick casts parentFragment to
 * that type and the cast throws for any other parent.
 */
class ColorFragment : Fragment() {

    companion object {
        const val TAG = "TAG_COLOR_FRAGMENT"

        fun newInstance() = ColorFragment()
    }

    /**
     * Created in onCreate rather than with the view, so they keep their items when the view is
     * destroyed and rebuilt; one RecyclerView shows whichever adapter matches the chosen panel.
     */
    private var colorAdapter: ColorAdapter? = null
    private var gradientAdapter: GradientAdapter? = null
    private var patternAdapter: PatternAdapter? = null

    /**
     * Set in initView on each onViewCreated and null before that; the ?. calls elsewhere just skip
     * a view that is still null.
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
     * Last HSV values sent to the parent: hue in degrees (0..360), saturation and brightness as
     * 0..100 percentages. Every progress change rewrites all three from the bars before use, so
     * the starting values of full saturation and brightness are never sent as they are.
     */
    private var progressHue: Float = 0F
    private var progressSat: Float = 100F
    private var progressVal: Float = 100F

    /**
     * Scoped to this fragment through ViewModelProvider(this), and built on first use with a
     * factory that casts the application to PosterMakerApplication; the first use is in
     * onViewCreated.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory {
            ColorViewModel(requireActivity().application as PosterMakerApplication)
        }).get(ColorViewModel::class.java)
    }

    /**
     * Runs once per fragment instance, so the adapters are built here and not per view.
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
        // initView must run first, because initListener attaches listeners to the views it finds
        // and does nothing for views that are still null.
        initView(v)
        initListener()

        rvColor?.layoutManager =
            LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        // The kept adapters are filled once; a recreated view reuses their items.
        if (colorAdapter?.itemCount == 0) {
            // Only colorAdapter's count is checked; the three adapters are always filled together,
            // so one empty adapter means all three are empty.
            colorAdapter?.addAll(viewModel.fetchColors())
            gradientAdapter?.addAll(viewModel.fetchGradients())
            patternAdapter?.addAll(viewModel.fetchPatterns())
        }

        // Requests the color panel on every view creation, so a rebuilt view opens on colors
        // rather than on the last panel shown.
        viewModel.showView(SubView.COLOR)

        // Registered after showView and bound to viewLifecycleOwner, so each rebuilt view gets one
        // new observer that goes away with that view, and the current panel state still reaches
        // it.
        initObserver()
    }

    private fun initObserver() {
        // Every panel uses the same RecyclerView; only its adapter and visibility change, and the
        // seek bar layout is shown only for PLATTER.
        viewModel.shownView.observe(viewLifecycleOwner) {
            when (it) {
                SubView.COLOR -> {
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
                // The RecyclerView keeps its last adapter while hidden; only visibility changes
                // here.
                SubView.PLATTER -> {
                    rvColor?.visibility = View.GONE
                    llSeekBar?.visibility = View.VISIBLE
                    setSelectedView(SubView.PLATTER)
                }
            }
        }
    }

    /**
     * Must be given the root inflated from fragment_color; an id missing from that layout leaves
     * its field null.
     */
    private fun initView(v: View) {
        rvColor = v.findViewById(R.id.rv_color)
        llSeekBar = v.findViewById(R.id.ll_seek_bar)

        btnColor = v.findViewById(R.id.btn_color)
        btnGradient = v.findViewById(R.id.btn_gradient)
        btnPattern = v.findViewById(R.id.btn_pattern)
        btnPlatter = v.findViewById(R.id.btn_platter)

        sbHue = v.findViewById(R.id.sb_hue)
        sbSaturation = v.findViewById(R.id.sb_saturation)
        sbBrightness = v.findViewById(R.id.sb_brightness)
    }

    /**
     * Highlights the chosen button with a purple_600 background and white text and gives the other
     * three black_200 and light_grey. For example, GRADIENT (2) makes btnGradient purple and white
     * and leaves the other three dark with grey text. A value outside 1..4 matches no branch and
     * changes nothing.
     */
    private fun setSelectedView(view: Int) {
        when (view) {
            SubView.COLOR -> {
                btnColor?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.purple_600
                    )
                )
                btnGradient?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.black_200
                    )
                )
                btnPattern?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.black_200
                    )
                )
                btnPlatter?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.black_200
                    )
                )

                btnColor?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
                btnGradient?.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.light_grey
                    )
                )
                btnPattern?.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.light_grey
                    )
                )
                btnPlatter?.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.light_grey
                    )
                )
            }
            SubView.GRADIENT -> {
                btnColor?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.black_200
                    )
                )
                btnGradient?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.purple_600
                    )
                )
                btnPattern?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.black_200
                    )
                )
                btnPlatter?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.black_200
                    )
                )

                btnColor?.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.light_grey
                    )
                )
                btnGradient?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
                btnPattern?.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.light_grey
                    )
                )
                btnPlatter?.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.light_grey
                    )
                )
            }
            SubView.PATTERN -> {
                btnColor?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.black_200
                    )
                )
                btnGradient?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.black_200
                    )
                )
                btnPattern?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.purple_600
                    )
                )
                btnPlatter?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.black_200
                    )
                )

                btnColor?.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.light_grey
                    )
                )
                btnGradient?.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.light_grey
                    )
                )
                btnPattern?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
                btnPlatter?.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.light_grey
                    )
                )
            }
            SubView.PLATTER -> {
                btnColor?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.black_200
                    )
                )
                btnGradient?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.black_200
                    )
                )
                btnPattern?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.black_200
                    )
                )
                btnPlatter?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.purple_600
                    )
                )

                btnColor?.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.light_grey
                    )
                )
                btnGradient?.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.light_grey
                    )
                )
                btnPattern?.setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.light_grey
                    )
                )
                btnPlatter?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
            }
        }
    }

    /**
     * Button clicks only request a panel; the panel actually changes when the shownView observer
     * reacts.
     */
    private fun initListener() {
        btnColor?.setOnClickListener {
            viewModel.showView(SubView.COLOR)
        }
        btnGradient?.setOnClickListener {
            viewModel.showView(SubView.GRADIENT)
        }
        btnPattern?.setOnClickListener {
            viewModel.showView(SubView.PATTERN)
        }
        btnPlatter?.setOnClickListener {
            viewModel.showView(SubView.PLATTER)
        }

        // All three bars share one listener, which tells them apart by view id.
        sbHue?.setOnSeekBarChangeListener(seekBarChangeListener)
        sbSaturation?.setOnSeekBarChangeListener(seekBarChangeListener)
        sbBrightness?.setOnSeekBarChangeListener(seekBarChangeListener)

        // parentFragment is checked for null, but a parent of any type other than
        // TextEditorFragment still makes the cast throw.
        colorAdapter?.setOnItemClickListener(object : ColorAdapter.OnItemClickListener {
            override fun onItemClick(colorCode: String, adapterPosition: Int) {
                if (parentFragment != null) {
                    (parentFragment as TextEditorFragment).setColor(colorCode)
                }
            }
        })

        // Passes the two end colors of the tapped gradient as color ints.
        gradientAdapter?.setOnItemClickListener(object : GradientAdapter.OnItemClickListener {
            override fun onItemClick(startColor: Int, endColor: Int, adapterPosition: Int) {
                if (parentFragment != null) {
                    (parentFragment as TextEditorFragment).setGradientColor(startColor, endColor)
                }
            }
        })

        // Passes the tapped item's Drawable itself rather than an id.
        patternAdapter?.setOnItemClickListener(object : PatternAdapter.OnItemClickListener {
            override fun onItemClick(drawable: Drawable, adapterPosition: Int) {
                if (parentFragment != null) {
                    (parentFragment as TextEditorFragment).setPattern(drawable)
                }
            }
        })
    }

    /**
     * A property initialized with the fragment, so it already exists when initListener attaches it
     * to the three bars.
     */
    private val seekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        // fromUser is not checked, so changes made by code also reach the parent. Saturation and
        // brightness are divided by 100 before sending, so 75 becomes 0.75. Unlike the item
        // clicks, parentFragment is not null-checked here, so the cast throws if there is no
        // TextEditorFragment parent.
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Hue progress (0..100) is scaled to degrees (0..360)
            when (seekBar.id) {
                R.id.sb_hue -> {
                    // The integer multiply comes before the single integer division: progress 50
                    // gives 18000 / 100 = 180, while 33 gives 11880 / 100 = 118, truncated from
                    // 118.8 before toFloat.
                    progressHue = ((seekBar.progress * 360) / 100).toFloat()
                    // The other two bars are read through !!, which throws if initView did not
                    // find them.
                    progressSat = sbSaturation?.progress!!.toFloat()
                    progressVal = sbBrightness?.progress!!.toFloat()
                }
                R.id.sb_saturation -> {
                    // The hue bar is rescaled the same way whichever bar moved, so every call
                    // sends a complete HSV triple.
                    progressHue = ((sbHue?.progress!! * 360) / 100).toFloat()
                    progressSat = seekBar.progress.toFloat()
                    progressVal = sbBrightness?.progress!!.toFloat()
                }
                R.id.sb_brightness -> {
                    // Only brightness comes from the moved bar; hue and saturation are read again
                    // from their own bars.
                    progressHue = ((sbHue?.progress!! * 360) / 100).toFloat()
                    progressSat = sbSaturation?.progress!!.toFloat()
                    progressVal = seekBar.progress.toFloat()
                }
            }

            (parentFragment as TextEditorFragment).setPlatter(
                progressHue,
                progressSat / 100,
                progressVal / 100
            )
        }

        // Only progress changes matter, so the start and end of a drag need no handling.
        override fun onStartTrackingTouch(p0: SeekBar) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {

        }
    }

    /**
     * Plain Int codes passed to showView and matched by value in the observer and in
     * setSelectedView, so an unknown code is silently ignored.
     */
    object SubView {
        const val COLOR = 1
        const val GRADIENT = 2
        const val PATTERN = 3
        const val PLATTER = 4
    }

}
