/*
 * Builds a horizontally scrolling toolbar of seven image-editing options: replace, filter, blur,
 * shadow, brush, rotate and resize. Each option is a ConstraintLayout holding a label and an icon,
 * all inflated from one layout. Construction caches those views, clears every selected state and
 * makes this view the click handler of all seven containers. A tap highlights only the tapped
 * option's label and icon, then forwards the tap to the registered ImageEditorOnClickListener, if
 * there is one. Callers can also hide or show the shadow option on its own.
 */
package com.app.postermaker.editor.imageeditor.core;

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

public class ImageEditorView extends HorizontalScrollView implements View.OnClickListener {

    private TextView tvReplace;
    private TextView tvFilter;
    private TextView tvBlur;
    private TextView tvShadow;
    private TextView tvBrush;
    private TextView tvResize;
    private TextView tvRotate;
    private ConstraintLayout clReplace;
    private ConstraintLayout clFilter;
    private ConstraintLayout clBlur;
    private ConstraintLayout clShadow;
    private ConstraintLayout clBrush;
    private ConstraintLayout clResize;
    private ConstraintLayout clRotate;
    private ImageView ivReplace;
    private ImageView ivFilter;
    private ImageView ivBlur;
    private ImageView ivShadow;
    private ImageView ivBrush;
    private ImageView ivResize;
    private ImageView ivRotate;
    /**
     * Stays null until setOnImageEditorOnClickListener is called; while it is null, taps still
     * move the highlight but no callback runs.
     */
    private ImageEditorOnClickListener mOnClickListener;

    public ImageEditorView(Context context) {
        super(context);
        init(context);
    }

    public ImageEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Passes a View visibility constant, such as View.VISIBLE or View.GONE, to the shadow
     * container; the Integer is unboxed on the call, so a null argument throws.
     */
    public void hideShadowView(Integer visibility) {
        clShadow.setVisibility(visibility);
    }

    private void init(Context context) {
        // Inflates with attachToRoot false, so the row joins this view only through the explicit
        // addView below, after its children are wired.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.view_editor_image, this, false);
        // The child lookups, listeners and addView run only when inflation returned a layout; the
        // background and scroll settings after this block apply either way.
        if (linearLayout != null) {
            clReplace = linearLayout.findViewById(R.id.cl_replace);
            clFilter = linearLayout.findViewById(R.id.cl_filter);
            clBlur = linearLayout.findViewById(R.id.cl_blur);
            clShadow = linearLayout.findViewById(R.id.cl_shadow);
            clBrush = linearLayout.findViewById(R.id.cl_brush);
            clRotate = linearLayout.findViewById(R.id.cl_rotate);
            clResize = linearLayout.findViewById(R.id.cl_resize);

            tvReplace = clReplace.findViewById(R.id.tv_replace);
            tvFilter = clFilter.findViewById(R.id.tv_filter);
            tvBlur = clBlur.findViewById(R.id.tv_blur);
            tvShadow = clShadow.findViewById(R.id.tv_shadow);
            tvBrush = clBrush.findViewById(R.id.tv_brush);
            tvRotate = clRotate.findViewById(R.id.tv_rotate);
            tvResize = clResize.findViewById(R.id.tv_resize);

            ivReplace = clReplace.findViewById(R.id.iv_replace);
            ivFilter = clFilter.findViewById(R.id.iv_filter);
            ivBlur = clBlur.findViewById(R.id.iv_blur);
            ivShadow = clShadow.findViewById(R.id.iv_shadow);
            ivBrush = clBrush.findViewById(R.id.iv_brush);
            ivRotate = clRotate.findViewById(R.id.iv_rotate);
            ivResize = clResize.findViewById(R.id.iv_resize);

            // Starts with nothing highlighted; this must run after all fourteen fields above are
            // set, because setSelectedView dereferences each of them.
            setSelectedView(false, false, false, false, false, false, false);

            clReplace.setOnClickListener(this);
            clFilter.setOnClickListener(this);
            clBlur.setOnClickListener(this);
            clShadow.setOnClickListener(this);
            clBrush.setOnClickListener(this);
            clRotate.setOnClickListener(this);
            clResize.setOnClickListener(this);
            addView(linearLayout);
        }

        setBackgroundColor(ContextCompat.getColor(context, R.color.black_200));
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the row to at least this view's width when the seven options are
        // narrower than it; a wider row scrolls.
        setFillViewport(true);
    }

    /**
     * Sets the same flag on an option's label and icon, so selector colours and drawables change
     * together; onClick passes exactly one true flag and init passes none.
     */
    private void setSelectedView(boolean isReplaceSelected, boolean isFilterSelected, boolean isBlurSelected,
                                 boolean isShadowSelected, boolean isBrushSelected, boolean isRotateSelected, boolean isResizeSelected) {
        tvReplace.setSelected(isReplaceSelected);
        tvFilter.setSelected(isFilterSelected);
        tvBlur.setSelected(isBlurSelected);
        tvShadow.setSelected(isShadowSelected);
        tvBrush.setSelected(isBrushSelected);
        tvRotate.setSelected(isRotateSelected);
        tvResize.setSelected(isResizeSelected);

        ivReplace.setSelected(isReplaceSelected);
        ivFilter.setSelected(isFilterSelected);
        ivBlur.setSelected(isBlurSelected);
        ivShadow.setSelected(isShadowSelected);
        ivBrush.setSelected(isBrushSelected);
        ivRotate.setSelected(isRotateSelected);
        ivResize.setSelected(isResizeSelected);
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked container's id against each option's id; at most one branch runs.
        // For example, a tap on cl_blur clears the other six options and then calls
        // onClickBlurView.
        if (v.getId() == R.id.cl_replace) {
            setSelectedView(true, false, false, false, false, false, false);
            if (mOnClickListener != null)
                mOnClickListener.onClickReplaceView();
        } else if (v.getId() == R.id.cl_filter) {
            setSelectedView(false, true, false, false, false, false, false);
            if (mOnClickListener != null)
                mOnClickListener.onClickFilterView();
        } else if (v.getId() == R.id.cl_blur) {
            setSelectedView(false, false, true, false, false, false, false);
            if (mOnClickListener != null)
                mOnClickListener.onClickBlurView();
        } else if (v.getId() == R.id.cl_shadow) {
            setSelectedView(false, false, false, true, false, false, false);
            if (mOnClickListener != null)
                mOnClickListener.onClickShadowView();
        } else if (v.getId() == R.id.cl_brush) {
            setSelectedView(false, false, false, false, true, false, false);
            if (mOnClickListener != null)
                mOnClickListener.onClickBrush();
        } if (v.getId() == R.id.cl_rotate) {
            setSelectedView(false, false, false, false, false, true, false);
            if (mOnClickListener != null)
                mOnClickListener.onClickRotate();
        }
        // Rotate and resize use separate if statements rather than else-if; the result is the same
        // because a view has one id.
        if (v.getId() == R.id.cl_resize) {
            setSelectedView(false, false, false, false, false, false, true);
            if (mOnClickListener != null)
                mOnClickListener.onClickResize();
        }
    }

    public void setOnImageEditorOnClickListener(ImageEditorOnClickListener listener) {
        mOnClickListener = listener;
    }


    /**
     * One callback per option, each called from onClick after that option has been marked
     * selected.
     */
    public interface ImageEditorOnClickListener {

        void onClickResize();

        void onClickRotate();

        void onClickReplaceView();

        void onClickFilterView();

        void onClickBlurView();

        void onClickShadowView();

        void onClickBrush();
    }
}
