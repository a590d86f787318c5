/*
 * Makes a frame whose height follows its measured width by a set ratio. Until setRatio is called
 * with DATUM_WIDTH and a positive width ratio, it measures like a plain FrameLayout. setRatio
 * stores the mode and both ratios and asks for a new layout. onMeasure then turns the incoming
 * width into exact width and height specs for the frame and its children.
 */
package com.app.postermaker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A FrameLayout that keeps a width-to-height ratio once setRatio is called. With DATUM_WIDTH the
 * measured width decides the height, e.g. width 1000 and ratio 1 : 1.5 give height 1500.
 */
public class RatioFrameLayout extends FrameLayout {

    public enum RatioDatumMode {
        DATUM_WIDTH
    }

    /**
     * Null means no ratio has been set, so onMeasure passes the parent's specs through unchanged.
     */
    private RatioDatumMode datumMode = null;
    private float widthRatio;
    private float heightRatio;

    public RatioFrameLayout(@NonNull Context context) {
        super(context);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRatio(RatioDatumMode mode, float widthRatio, float heightRatio) {
        this.datumMode = mode;
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The widthRatio check avoids dividing by zero. heightRatio is not checked, so a
        // heightRatio of 0 gives a height of 0.
        if (datumMode == RatioDatumMode.DATUM_WIDTH && widthRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height is truncated, not rounded. For example, width 1001 with ratio 2 : 3 gives
            // 1001 * 3 / 2 = 1501.5, which becomes 1501.
            int height = (int) (width * heightRatio / widthRatio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
