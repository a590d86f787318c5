/*
 * Builds a scrolling strip of seven text tools, each a container holding a label and an icon. init
 * inflates the layout and gathers the containers into one array in a fixed order. It stores each
 * container's label and icon in parallel arrays at the same index and registers this view as the
 * click listener of every container. A click first moves the selected state to the tapped tool,
 * then calls the matching listener method if a listener is set.
 */
package com.app.postermaker.editor.texteditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.app.postermaker.R;

/**
 * Horizontal toolbar of seven text tools. After init none is highlighted; after a click only the
 * tapped tool is, and the tap is forwarded to the listener.
 */
public class TextEditorView extends HorizontalScrollView implements View.OnClickListener {

    private ConstraintLayout clColor;
    private ConstraintLayout clFont;
    private ConstraintLayout clShadow;
    private ConstraintLayout clTouchUp;
    private ConstraintLayout clRotate;
    private ConstraintLayout clResize;
    private ConstraintLayout clBackground;
    /**
     * tools, tvTools and ivTools are parallel arrays: index i in each belongs to the same tool.
     */
    private ConstraintLayout[] tools;
    private TextView[] tvTools;
    private ImageView[] ivTools;
    private TextEditorOnClickListener mOnClickListener;

    public TextEditorView(Context context) {
        super(context);
        init(context);
    }

    public TextEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated without attaching and is added by hand at the end, because a
        // HorizontalScrollView accepts only one direct child.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.view_editor_text, this, false);
        clColor = linearLayout.findViewById(R.id.cl_color);
        clFont = linearLayout.findViewById(R.id.cl_font);
        clShadow = linearLayout.findViewById(R.id.cl_shadow);
        clTouchUp = linearLayout.findViewById(R.id.cl_touch_up);
        clRotate = linearLayout.findViewById(R.id.cl_rotate);
        clResize = linearLayout.findViewById(R.id.cl_resize);
        clBackground = linearLayout.findViewById(R.id.cl_background);

        tools = new ConstraintLayout[]{clColor, clFont, clShadow, clTouchUp, clRotate, clResize, clBackground};
        tvTools = new TextView[tools.length];
        ivTools = new ImageView[tools.length];
        for (int i = 0; i < tools.length; i++) {
            // Every tool container must hold tv_tool and iv_tool; a missing one leaves null here,
            // and setSelectedView then throws.
            tvTools[i] = tools[i].findViewById(R.id.tv_tool);
            ivTools[i] = tools[i].findViewById(R.id.iv_tool);
            tools[i].setOnClickListener(this);
        }
        // This has to follow the loop, since setSelectedView walks the filled arrays.
        setSelectedView(null);
        addView(linearLayout);

        setBackgroundColor(ContextCompat.getColor(context, R.color.black_200));
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the full width when the tools together are narrower than the
        // visible area.
        setFillViewport(true);
    }

    /**
     * Highlights the tool whose container is given (none for null); text and icon share the state.
     */
    private void setSelectedView(View selected) {
        for (int i = 0; i < tools.length; i++) {
            // The comparison is by reference, so at most one tool matches. Null or any other view
            // clears all seven.
            tvTools[i].setSelected(tools[i] == selected);
            ivTools[i].setSelected(tools[i] == selected);
        }
    }

    @Override
    public void onClick(View v) {
        // The selection moves even when no listener is set.
        setSelectedView(v);
        if (mOnClickListener == null)
            return;
        // Reference checks against the stored containers pick the callback, so a view that is none
        // of them gets no callback.
        if (v == clColor) {
            mOnClickListener.onClickColorView();
        } else if (v == clFont) {
            mOnClickListener.onClickFontView();
        } else if (v == clShadow) {
            mOnClickListener.onClickShadowView();
        } else if (v == clTouchUp) {
            mOnClickListener.onClickTouchUp();
        } else if (v == clRotate) {
            mOnClickListener.onClickRotate();
        } else if (v == clResize) {
            mOnClickListener.onClickResize();
        } else if (v == clBackground) {
            mOnClickListener.onClickBackground();
        }
    }

    public void setOnTextEditorOnClickListener(TextEditorOnClickListener listener) {
        mOnClickListener = listener;
    }

    public interface TextEditorOnClickListener {

        void onClickColorView();

        void onClickFontView();

        void onClickShadowView();

        void onClickTouchUp();

        void onClickRotate();

        void onClickResize();

        void onClickBackground();
    }
}
