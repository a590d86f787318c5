/*
 * Shows a picture from a local file in an OroraImageView as a movable sticker, keeping its own
 * width, height and axis values for the base StickerView to read through the overrides. Glide
 * loads the pictures, and file loads turn off both the memory and disk caches, so a file rewritten
 * at the same path is read again. Two paths are kept: filePath, which the editor opens and the
 * placeholder methods replace, and maskedfilePath, which only setImage sets. For mask views,
 * Painter builds the shown bitmap from both paths. setGrandParentView must be called before
 * showEditor, which hands this view and its path to the PosterView image editor.
 */
package com.app.postermaker.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.app.postermaker.editor.imageeditor.core.ImageType;
import com.app.postermaker.editor.texteditor.TextProperty;
import com.app.postermaker.extra.Painter;
import com.app.postermaker.poster.view.PosterView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import happy.mjstudio.ororaimageview.OroraImageView;

import java.io.File;
import java.util.Objects;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class StickerImageView extends StickerView {

    /**
     * Assigned only in the Context-only constructor, and returned by getMainView.
     */
    private OroraImageView iv_main;

    private boolean isBackground;

    /**
     * These size and axis values are only stored here from the setters and handed back through the
     * getMainView overrides; nothing in this class computes them.
     */
    private int width;
    private int height;
    private float xAxis;
    private float yAxis;
    private String filePath;
    private String maskedfilePath;
    private String owner_id;

    public StickerImageView(Context context) {
        super(context);
        iv_main = new OroraImageView(getContext());
    }

    public StickerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private PosterView mGrandParentView;

    public void setOwnerId(String owner_id) {
        this.owner_id = owner_id;
    }

    public String getOwnerId() {
        return owner_id;
    }

    @Override
    public View getMainView() {
        return iv_main;
    }

    @Override
    protected void onTextEditation() {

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

        Log.i("rotation", "x= " + iv_main.getRotationX() + "y= " + iv_main.getRotationY());

        // Fails at once with a named NullPointerException if setGrandParentView was never called.
        Objects.requireNonNull(mGrandParentView, "mGrandParentView is null");

        // The mask check comes first, so a mask view that is also marked as background still opens
        // the MASK editor.
        if (isMaskView()) {
            mGrandParentView.showImageEditor(this, this.filePath, ImageType.MASK, new TextProperty(false, false, false, false, false));
            Log.i("filepath ", this.filePath);
        } else if (isBackground) {
            Log.i("filepath ", this.filePath);
            mGrandParentView.showImageEditor(this, this.filePath, ImageType.BG, new TextProperty(false, false, false, false, false));
        } else {
            Log.i("filepath ", this.filePath);
            mGrandParentView.showImageEditor(this, this.filePath, ImageType.SIMPLE, new TextProperty(false, false, false, false, false));
        }
    }


    @Override
    public boolean isBackground() {
        return isBackground;
    }

    /**
     * This setter has the same name as the getter. It applies FIT_XY whatever value is passed, so
     * the picture is stretched to the view's bounds without keeping its aspect ratio.
     */
    public void isBackground(boolean bg) {

        isBackground = bg;
        iv_main.setScaleType(ImageView.ScaleType.FIT_XY);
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


    public void setImage(String filePath) {

        // Both paths are set to the same file, so any earlier placeholder pairing is reset.
        this.maskedfilePath = filePath;
        this.filePath = filePath;
        Glide.with(getContext()).load(Uri.fromFile(new File(filePath))).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_main);
    }

    //  setImage blurness
    public void setImageBlurness(int value) {

        // For mask views, the combined bitmap is rebuilt from both paths on every call. A value of
        // 0 shows it sharp, and any other value is used as the BlurTransformation radius. The
        // current drawable serves as the placeholder so the view does not go blank while Glide
        // loads.
        if (isMaskView()) {
            if (value == 0) {
                Bitmap bitmap = Painter.INSTANCE.getMaskImageBitmap(this.filePath, this.maskedfilePath);
                Glide.with(getContext()).load(bitmap).placeholder(iv_main.getDrawable()).into(iv_main);
            } else {

                Bitmap bitmap = Painter.INSTANCE.getMaskImageBitmap(this.filePath, this.maskedfilePath);
                Glide.with(getContext()).load(bitmap).placeholder(iv_main.getDrawable()).transform(new BlurTransformation(value)).into(iv_main);
            }
        } else {
            // The source file is reloaded on every call, so blur never stacks: calling with 5 and
            // then with 10 gives a radius of 10, not a blur on top of a blur.
            if (value == 0) {
                Glide.with(getContext()).load(Uri.fromFile(new File(filePath))).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_main);
            } else {
                Glide.with(getContext()).load(Uri.fromFile(new File(filePath))).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).transform(new BlurTransformation(value)).into(iv_main);
            }
        }
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {

        iv_main.setShadowColor(color);
        iv_main.setBlurRadius(radius);
        iv_main.setShadowOffsetX(dx);
        iv_main.setShadowOffsetY(dy);
    }

    /**
     * Replaces only filePath and keeps maskedfilePath, so the new picture is shown through the
     * earlier mask by way of Painter.
     */
    public void setPlaceholderImage(String filePath) {

        this.filePath = filePath;
        Bitmap bitmap = Painter.INSTANCE.getMaskImageBitmap(this.filePath, this.maskedfilePath);
        Glide.with(getContext()).load(bitmap).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_main);
    }


    public void setRgbPlaceholderImage(String filePath) {

        this.filePath = filePath;
        Bitmap bitmap = Painter.INSTANCE.getMaskImageBitmap(this.filePath, this.maskedfilePath);
        // The same as setPlaceholderImage, except that the current drawable stays on screen as the
        // Glide placeholder until the new bitmap is ready.
        Glide.with(getContext()).load(bitmap).skipMemoryCache(true).placeholder(iv_main.getDrawable()).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_main);

    }


    public void setGrandParentView(PosterView mGrandParentView) {
        this.mGrandParentView = mGrandParentView;
    }

}
