/*
 * Gives every poster element a frame that a subclass fills. The subclass supplies the main view,
 * its size and position, and what a tap or double tap does. beginOnDraw adds the main view and the
 * optional add icon and scale handle. showSelection and hideSelection switch the border and the
 * handle. The fields written on a touch-down are read by the later move and up events of the same
 * gesture. The scale handle keeps its own start values in ScaleHandleListener.
 */
package com.app.postermaker.stickerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.postermaker.R;
import com.app.postermaker.extra.Painter;

/**
 * One poster element: a frame around getMainView, placed by beginOnDraw. A drag moves a draggable
 * sticker, the corner handle scales a scalable one, a tap calls showEditor and a second tap within
 * the double-tap timeout calls onTextEditation. The selection border and handle show only after
 * showSelection, the border never where it is disabled.
 */
public abstract class StickerView extends FrameLayout {

    private boolean draggable = true;
    private boolean scalable = true;
    private boolean borderEnabled = true;
    private boolean maskView;
    /**
     * Set on the first real drag and never cleared in this class.
     */
    private boolean viewDragged;
    /**
     * Read by dispatchDraw, and by beginOnDraw so that a handle created after showSelection starts
     * out visible.
     */
    private boolean selectionShown;
    /**
     * Only stored and returned; beginOnDraw places the view from getMainAxisX and getMainAxisY,
     * not from these.
     */
    private float axisX;
    private float axisY;
    /**
     * Written only by beginOnDraw, so after a resize with the handle they still hold the size from
     * the last beginOnDraw.
     */
    private int frameWidth;
    private int frameHeight;

    private final Paint borderPaint = new Paint();
    /**
     * Distance in px a finger must travel before a press counts as a drag.
     */
    private final int touchSlop;
    private ImageView ivScale;
    private ImageView ivAdd;

    /**
     * Raw screen coordinates are used because the view itself moves during a drag; coordinates
     * relative to the view would shift with it.
     */
    private float downRawX;
    private float downRawY;
    /**
     * Position of the view at the press; each move adds the finger's total offset to this.
     */
    private float downX;
    private float downY;
    private boolean moved;
    /**
     * Zero means no first tap is waiting for a second one.
     */
    private long lastTapTime;

    public StickerView(Context context) {
        this(context, null, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        // 2 dp, for example 6 px at density 3.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(context.getColor(R.color.purple_600));
    }

    public abstract View getMainView();

    protected abstract void onTextEditation();

    protected abstract float getMainAxisX();

    protected abstract float getMainAxisY();

    protected abstract int getMainViewWidth();

    protected abstract int getMainViewHeight();

    protected abstract void showEditor();

    public abstract boolean isBackground();

    /**
     * Called while the handle scales the sticker, scaleUp telling whether it grew.
     */
    protected void onScaling(boolean scaleUp) {
    }

    public void isDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void isScalable(boolean scalable) {
        this.scalable = scalable;
    }

    public void setAxisX(float axisX) {
        this.axisX = axisX;
    }

    public void setAxisY(float axisY) {
        this.axisY = axisY;
    }

    public float getAxisX() {
        return axisX;
    }

    public float getAxisY() {
        return axisY;
    }

    public void setMaskView(boolean maskView) {
        this.maskView = maskView;
    }

    public boolean isMaskView() {
        return maskView;
    }

    public void setBorderEnabled(boolean borderEnabled) {
        this.borderEnabled = borderEnabled;
        invalidate();
    }

    public boolean isViewDragged() {
        return viewDragged;
    }

    public View getParentView() {
        return this;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    /**
     * Adds the main view and places the sticker at getMainAxisX/Y, sized getMainViewWidth/Height.
     */
    public void beginOnDraw() {
        View mainView = getMainView();
        // The parent check lets beginOnDraw run again without adding the main view twice.
        if (mainView.getParent() == null) {
            addView(mainView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        frameWidth = getMainViewWidth();
        frameHeight = getMainViewHeight();
        setLayoutParams(new FrameLayout.LayoutParams(frameWidth, frameHeight));
        setX(getMainAxisX());
        setY(getMainAxisY());
        // 24 dp; at density 3 that gives a 144 px add icon with a 12 px ring and a 72 px scale
        // handle with a 9 px ring.
        int iconSize = (int) (24 * getResources().getDisplayMetrics().density);
        int purple = getContext().getColor(R.color.purple_600);
        // Created only once; it starts visible whatever the selection state.
        if (maskView && ivAdd == null) {
            ivAdd = new ImageView(getContext());
            ivAdd.setImageDrawable(Painter.INSTANCE.drawCircle(Color.WHITE, purple, iconSize / 6));
            addView(ivAdd, new LayoutParams(iconSize * 2, iconSize * 2, Gravity.CENTER));
        }
        if (scalable && ivScale == null) {
            ivScale = new ImageView(getContext());
            ivScale.setImageDrawable(Painter.INSTANCE.drawCircle(purple, Color.WHITE, iconSize / 8));
            ivScale.setVisibility(selectionShown ? VISIBLE : GONE);
            ivScale.setOnTouchListener(new ScaleHandleListener());
            addView(ivScale, new LayoutParams(iconSize, iconSize, Gravity.BOTTOM | Gravity.END));
        }
    }

    public void showSelection() {
        selectionShown = true;
        // The handle appears only for a scalable sticker, the add icon whenever it exists.
        if (ivScale != null && scalable) ivScale.setVisibility(VISIBLE);
        if (ivAdd != null) ivAdd.setVisibility(VISIBLE);
        invalidate();
    }

    public void hideSelection() {
        selectionShown = false;
        // The add icon stays visible; only hideAddElement or removeAddIcon takes it away.
        if (ivScale != null) ivScale.setVisibility(GONE);
        invalidate();
    }

    public void hideAddElement() {
        if (ivAdd != null) ivAdd.setVisibility(GONE);
    }

    public void removeAddIcon() {
        if (ivAdd != null) {
            removeView(ivAdd);
            ivAdd = null;
        }
    }

    /**
     * Detaches the view from its parent; no listener is called from here.
     */
    public void removeElement() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * "X" mirrors the main view left to right (rotationY 180) when x is set, "Y" top to bottom
     * (rotationX 180) when y is set; a cleared flag turns that mirror back.
     */
    public void flipView(String axis, boolean x, boolean y) {
        if ("X".equals(axis)) {
            getMainView().setRotationY(x ? 180 : 0);
        } else if ("Y".equals(axis)) {
            getMainView().setRotationX(y ? 180 : 0);
        }
    }

    /**
     * Makes this the poster's active element, as a tap does.
     */
    public void selectTextElement() {
        showEditor();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selectionShown && borderEnabled) {
            // Inset by half the stroke so the whole line falls inside the view's bounds.
            float half = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action returns true, so the sticker keeps the whole gesture once it gets the down
        // event.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Once set, moved stays true until the next down, and smaller jitter still counts
                // as a tap.
                if (!moved && Math.hypot(dx, dy) > touchSlop) moved = true;
                // moved is set even when dragging is off, so a slid finger on a fixed sticker is
                // not taken as a tap.
                if (moved && draggable) {
                    setX(downX + dx);
                    setY(downY + dy);
                    viewDragged = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    long now = event.getEventTime();
                    // If the timeout is 300 ms, taps at 1000 and 1250 ms make the second one run
                    // onTextEditation and reset the time. A third tap at 1400 ms starts a new
                    // pair. The first tap of a pair has already called showEditor.
                    if (lastTapTime > 0 && now - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                        lastTapTime = 0;
                        onTextEditation();
                    } else {
                        lastTapTime = now;
                        showEditor();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Dragging the corner handle resizes the sticker by the larger of the two stretches, keeping
     * its shape and its top-left corner.
     */
    private class ScaleHandleListener implements OnTouchListener {
        private float startRawX;
        private float startRawY;
        private int startWidth;
        private int startHeight;
        private int lastWidth;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                startWidth = getWidth();
                startHeight = getHeight();
                lastWidth = startWidth;
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && startWidth > 0 && startHeight > 0) {
                // Start 200x100 and a finger moved 50 right and 10 down gives max(1.25, 1.1) =
                // 1.25, so the new size is 250x125.
                float scale = Math.max((startWidth + event.getRawX() - startRawX) / startWidth,
                        (startHeight + event.getRawY() - startRawY) / startHeight);
                // Width never drops below twice the handle's width, for example 144 px for a 72 px
                // handle.
                int width = Math.max(v.getWidth() * 2, (int) (startWidth * scale));
                // Height follows the width with the starting ratio, which keeps the sticker's
                // shape.
                int height = (int) ((float) width * startHeight / startWidth);
                // Fresh layout params carry no margins; the position comes from setX and setY, so
                // the top-left corner stays put.
                setLayoutParams(new FrameLayout.LayoutParams(width, height));
                // Compares with the previous move's width, so scaleUp reports the direction of
                // this step and not of the whole gesture.
                onScaling(width > lastWidth);
                lastWidth = width;
            }
            return true;
        }
    }
}
