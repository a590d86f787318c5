/*
 * Shows editable text in a TextView as a sticker and keeps bold, italic, underline and case toggle
 * state, which showEditor passes to the PosterView text editor in a TextProperty. Solid colour,
 * gradient and pattern fills share the TextPaint shader slot, so the fill setters clear the shader
 * before applying their own. Setters that can change the text's measured size call applyResize. It
 * sizes this sticker to the measured TextView and, until the user has dragged it, moves the parent
 * view so it stays centred on its relative axis point in the poster. setGrandParentView must be
 * called before setText, showEditor, onTextEditation or any resizing setter, because those can
 * read mGrandParentView.
 */
package com.app.postermaker.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.app.postermaker.editor.texteditor.TextProperty;
import com.app.postermaker.editor.texteditor.font.model.FontInfo;
import com.app.postermaker.extra.TextManipulation;
import com.app.postermaker.poster.view.PosterView;

public class StickerTextView extends StickerView {

    /**
     * Created only by the Context constructor. Only setText and getText check it for null.
     */
    private TextView tv_main;

    public StickerTextView(Context context) {
        super(context);
        tv_main = new TextView(getContext());
        // Font padding is turned off and a fixed 20 by 5 px inset is added, so the size measured
        // in applyResize is the glyphs plus that margin.
        tv_main.setIncludeFontPadding(false);
        tv_main.setPadding(20, 5, 20, 5);
    }

    /**
     * Each flag is flipped by its isText... toggle method. The bold, italic and underline flags
     * are sent in the TextProperty from showEditor, while the camel case flag only chooses the
     * getTextType mode.
     */
    private boolean isTextBold;
    private boolean isTextItalics;
    private boolean isTextUnderline;
    private boolean isTextCamelCase;

    /**
     * Recomputed from the view's rotation on every showEditor call.
     */
    private Boolean isxAxis;
    private Boolean isyAxis;

    private PosterView mGrandParentView;
    private int width;
    private int height;
    private float xAxis;
    private float yAxis;

    public static final float TRANSFORM_ANGLE = 360;
    private String owner_id;

    public void setOwnerId(String owner_id) {
        this.owner_id = owner_id;
    }

    public String getOwnerId() {
        return owner_id;
    }

    @Override
    public View getMainView() {
        return tv_main;
    }

    @Override
    protected void onTextEditation() {

        String content = tv_main.getText().toString();

        mGrandParentView.onTextEdit(content);
    }

    public void setText(String content) {

        if (tv_main != null) {

            tv_main.setText(content);
            applyResize();
        }
    }

    public String getText() {

        if (tv_main != null) {

            return tv_main.getText().toString();
        }

        return null;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setXAxis(float xAxis) {
        this.xAxis = xAxis;
    }

    public void setYAxis(float yAxis) {
        this.yAxis = yAxis;
    }


    @Override
    protected float getMainAxisX() {
        return xAxis;
    }

    @Override
    protected float getMainAxisY() {
        return yAxis;
    }

    @Override
    protected int getMainViewWidth() {
        return width;
    }

    @Override
    protected int getMainViewHeight() {
        return height;
    }


    @Override
    protected void showEditor() {
        Log.i("rotation ", "x  " + tv_main.getRotationX() + "y " + tv_main.getRotationY());

        // The axes cross over here: rotation about X sets isyAxis and rotation about Y sets
        // isxAxis. So a rotationX of 180 with a rotationY of 0 gives isyAxis true and isxAxis
        // false.
        if (tv_main.getRotationX() != 0)
            isyAxis = true;
        else isyAxis = false;
        if (tv_main.getRotationY() != 0)
            isxAxis = true;
        else isxAxis = false;

        mGrandParentView.showTextEditor(this, new TextProperty(isTextBold, isTextItalics, isTextUnderline, isxAxis, isyAxis));
    }


    @Override
    public boolean isBackground() {
        return false;
    }

    @Override
    protected void onScaling(boolean scaleUp) {
        super.onScaling(scaleUp);
    }

    public void setTextColor(@ColorInt int color) {
        clearShader();
        tv_main.setTextColor(color);
    }

    public void setGradientColor(@ColorInt int startColor, @ColorInt int endColor) {
        // The gradient runs vertically in paint coordinates from y = 0 to y = textSize, and CLAMP
        // paints everything past that height in the end colour. At a text size of 48 px, for
        // example, rows below 48 px are solid endColor.
        Shader textShader = new LinearGradient(0, 0, 0, tv_main.getTextSize(),
                startColor, endColor, Shader.TileMode.CLAMP);
        clearShader();
        tv_main.getPaint().setShader(textShader);
        tv_main.invalidate();
    }

    public void setPattern(Drawable drawable) {
        // The cast means only a BitmapDrawable is accepted; any other drawable type throws
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // REPEAT on both axes tiles the bitmap across the glyphs at its own pixel size.
        Shader textShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        clearShader();
        tv_main.getPaint().setShader(textShader);
        tv_main.invalidate();
    }

    public void setPlatter(@ColorInt int color) {
        clearShader();
        tv_main.setTextColor(color);
    }

    /**
     * This has to run before a solid colour is set, because a shader on the paint takes precedence
     * over the text colour.
     */
    public void clearShader() {
        TextPaint textPaint = tv_main.getPaint();
        if (textPaint.getShader() != null) {
            textPaint.setShader(null);
        }

    }

    public void setTypeface(FontInfo fontInfo) {
        // Changing the font drops any gradient or pattern.
        Typeface newFont = Typeface.createFromFile(fontInfo.getPath());
        clearShader();
        tv_main.setTypeface(newFont);
        applyResize();
    }

    /**
     * Does the same as the FontInfo overload, using a Typeface that is already built.
     */
    public void setTypeface(Typeface typeface) {
        clearShader();
        tv_main.setTypeface(typeface);
        applyResize();
    }

    /**
     * Unlike the other overloads, this one leaves any gradient or pattern shader in place. Setting
     * the text again makes the TextView lay out with the new font before applyResize measures it.
     */
    public void setTypeface(String path) {
        Typeface font = Typeface.createFromFile(path);
        tv_main.setTypeface(font);
        tv_main.setText(tv_main.getText());
        applyResize();
    }

    public void setShadowLayer(float radius, float dx, float dy, @ColorInt int color) {
        TextPaint textPaint = tv_main.getPaint();
        // The shader is dropped before the shadow is added, so a gradient or pattern fill does not
        // survive a shadow change.
        if (textPaint.getShader() != null) {
            textPaint.setShader(null);
        }
        textPaint.setShadowLayer(radius, dx, dy, color);
        tv_main.invalidate();
    }

    /**
     * A multiplier of 1 makes setLineSpacing purely additive; a spacing of 10 adds 10 px to every
     * line.
     */
    private final float LINE_SPACING_MULTIPLIER = 1.0f;

    public void setLineSpacing(float spacing) {
        tv_main.setLineSpacing(spacing, LINE_SPACING_MULTIPLIER);
        applyResize();
    }

    /**
     * Letter spacing is given in ems, so 0.1 adds a tenth of the text size between characters.
     */
    public void setLetterSpacing(float spacing) {
        tv_main.setLetterSpacing(spacing);
        applyResize();
    }

    /**
     * Flips the flag and then rebuilds the style from the current typeface. If italics is also on,
     * a second create applies BOLD_ITALIC so both styles stay combined. Turning bold on also sets
     * 5 px padding on every side, replacing the constructor's 20 by 5 inset, and turning it off
     * leaves that padding as it is.
     */
    public void isTextBold() {
        Log.e("istextBold", "" + isTextBold);
        isTextBold = !isTextBold;
        if (isTextBold) {
            Typeface tf = Typeface.create(tv_main.getTypeface(), Typeface.BOLD);
            tv_main.setTypeface(tf);
            tv_main.setPadding(5, 5, 5, 5);
            if (isTextItalics) {
                Typeface tf1 = Typeface.create(tv_main.getTypeface(), Typeface.BOLD_ITALIC);
                tv_main.setTypeface(tf1);
            }
        } else {
            Typeface tf = Typeface.create(tv_main.getTypeface(), Typeface.NORMAL);
            tv_main.setTypeface(tf);
            if (isTextItalics) {
                Typeface tf1 = Typeface.create(tv_main.getTypeface(), Typeface.ITALIC);
                tv_main.setTypeface(tf1);
            }
        }
    }

    /**
     * Works like isTextBold with the roles of bold and italic swapped, and it does not change the
     * padding.
     */
    public void isTextItalics() {

        isTextItalics = !isTextItalics;
        if (isTextItalics) {
            Typeface tf = Typeface.create(tv_main.getTypeface(), Typeface.ITALIC);
            tv_main.setTypeface(tf);
            if (isTextBold) {
                Typeface tf1 = Typeface.create(tv_main.getTypeface(), Typeface.BOLD_ITALIC);
                tv_main.setTypeface(tf1);
            }

        } else {
            Typeface tf = Typeface.create(tv_main.getTypeface(), Typeface.NORMAL);
            tv_main.setTypeface(tf);
            if (isTextBold) {
                Typeface tf1 = Typeface.create(tv_main.getTypeface(), Typeface.BOLD);
                tv_main.setTypeface(tf1);
            }
        }
    }

    /**
     * The underline is a paint flag, so invalidate is enough to redraw it.
     */
    public void isTextUnderline() {

        isTextUnderline = !isTextUnderline;
        if (isTextUnderline) {
            tv_main.getPaint().setUnderlineText(true);
        } else {
            tv_main.getPaint().setUnderlineText(false);
        }
        tv_main.invalidate();
    }

    public void isTextCamelCase() {

        String name = "";
        isTextCamelCase = !isTextCamelCase;
        // Mode "0" is passed when the toggle turns on and "3" when it turns off, and the returned
        // string replaces the text.
        if (isTextCamelCase) {
            // The text itself is rewritten, so the casing before the toggle is not kept.
            name = TextManipulation.INSTANCE.getTextType(tv_main.getText().toString(), "0");
        } else {
            name = TextManipulation.INSTANCE.getTextType(tv_main.getText().toString(), "3");
        }
        tv_main.setText(name);
        applyResize();
    }

    public void setTextSize(float textSize) {
        Log.e("change_size: ", String.valueOf(textSize));
        // COMPLEX_UNIT_PX treats the value as raw pixels, not sp, so the user's font scale setting
        // does not change it.
        tv_main.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        applyResize();
    }

    public void setGravity(int gravity) {
        // applyResize sets CENTER again, so the next resize overrides any gravity set here.
        tv_main.setGravity(gravity);
    }

    public void setBackgroundGradientColor(int startColor, int endColor) {
        // A two-stop gradient from top to bottom behind the text, with square corners.
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
        gd.setCornerRadius(0f);
        tv_main.setBackground(gd);
    }

    /**
     * This override and the setBackground one send the background to the inner TextView, not to
     * this sticker container.
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        tv_main.setBackgroundColor(color);
    }

    @Override
    public void setBackground(Drawable drawable) {
        tv_main.setBackground(drawable);
    }

    public void setPatternBg(Drawable drawable) {
        // Makes the inner TextView's background transparent and puts the drawable on the sticker
        // container through super, so the pattern shows behind the text across the whole sticker.
        setBackgroundColor(Color.TRANSPARENT);
        super.setBackground(drawable);
    }

    public void applyResize() {
        // The x and y values from getTextDimens are used only for centring, while the container
        // takes the TextView's measured width and height.
        int[] sizeAr = TextManipulation.INSTANCE.getTextDimens(tv_main);
        int x = sizeAr[0];
        int y = sizeAr[1];
        Log.e("text size: ", x + " " + y);
        setLayoutParams(new FrameLayout.LayoutParams(tv_main.getMeasuredWidth(), tv_main.getMeasuredHeight()));
        // The TextView fills the newly sized container and is centred inside it.
        tv_main.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv_main.setGravity(Gravity.CENTER);
        tv_main.invalidate();

        // Once the sticker has been dragged, resizing leaves its position alone. Before that, with
        // a parent 1080 px wide, getAxisX 0.5 and x = 300, newX is 540 − 150 = 390.
        if (!isViewDragged()) {
            int parentWidth = mGrandParentView.getWidth();
            int parentHeight = mGrandParentView.getHeight();

            // Center the sticker on its relative axis position within the poster
            float newX = (parentWidth * getAxisX()) - (x / 2f);
            float newY = (parentHeight * getAxisY()) - (y / 2f);

            getParentView().setX(newX);
            getParentView().setY(newY);
        }
    }

    /**
     * Must be set before any call that can reach applyResize, showEditor or onTextEditation.
     */
    public void setGrandParentView(PosterView mGrandParentView) {
        this.mGrandParentView = mGrandParentView;
    }
}
