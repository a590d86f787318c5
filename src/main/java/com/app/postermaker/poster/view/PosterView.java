/*
 * Lays out a poster as a ratio-constrained frame of sticker views built from a list of poster
 * elements, and routes editing commands to whichever sticker is currently active.
 * createPosterElements builds image and text stickers on its first call, placing each by a center
 * given as fractions of this view's current width and height; later calls only restack and show or
 * hide them. Stickers call back into showTextEditor or showImageEditor, which set the active
 * element, refresh the highlights and pass property objects to the click listener, and the setters
 * then act on that element. Resource changes and removals go out through the element-changed
 * listener, and save renders the whole view into a bitmap file.
 */
package com.app.postermaker.poster.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.postermaker.editor.imageeditor.core.ImageProperty;
import com.app.postermaker.editor.imageeditor.core.ImageType;
import com.app.postermaker.editor.texteditor.TextProperty;
import com.app.postermaker.editor.texteditor.background.view.TextBackgroundEditorItem;
import com.app.postermaker.editor.texteditor.font.model.FontInfo;
import com.app.postermaker.extra.FileConvertor;
import com.app.postermaker.extra.SizeFromImage;
import com.app.postermaker.extra.TextManipulation;
import com.app.postermaker.poster.model.ImageElement;
import com.app.postermaker.poster.model.PosterElement;
import com.app.postermaker.poster.model.TextElement;
import com.app.postermaker.stickerview.StickerImageView;
import com.app.postermaker.stickerview.StickerTextView;
import com.app.postermaker.stickerview.StickerView;
import com.app.postermaker.widget.RatioFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Children are the sticker views; their child order is their drawing order, so later children
 * paint over earlier ones.
 */
public class PosterView extends RatioFrameLayout {
    /**
     * Receives the requests to show or hide the editors; onTextEdit, showTextEditor,
     * showImageEditor and removeElement call it without a null check, so it must be set before any
     * sticker is tapped.
     */
    private OnItemPosterClickListener mOnItemPosterClickListener;
    /**
     * Maps image and font names from the poster data to file paths; while it is null,
     * createImageElement and createTextElement return without adding anything.
     */
    private HashMap<String, String> mapOfResourcesPath;
    /**
     * Static, so every PosterView shares it; createTextElement overwrites it with this view's
     * height each time a text element is built.
     */
    public static float mainHeight;
    public static float width;
    /**
     * The sticker most recently passed to showTextEditor or showImageEditor; most setters do
     * nothing while it is null, and removeElement clears it.
     */
    private StickerView activeView;
    private PosterElementChangedListener posterElementChangedListener;
    /**
     * Pixel size of the background image file, recorded when the background element is built;
     * smaller images are sized relative to it, so the background must come before them in the
     * element list.
     */
    private SizeFromImage sizeOfBackgroundImage = null;
    /**
     * Every sticker created here, in creation order; its emptiness decides whether
     * createPosterElements builds or restacks, and removeElement does not take entries out of it.
     */
    private final List<StickerView> lstOfPosterElement = new ArrayList<>();
    /**
     * Makes sure only the first text element built gets selectTextElement.
     */
    private Boolean isDefaultTextViewSelected = false;

    public PosterView(@NonNull Context context) {
        super(context);
    }

    public PosterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PosterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The first call builds the elements. Later calls only reorder and show or hide the existing
     * children by id, so the children follow the list order and later entries draw on top. An
     * element type other than Image or Text throws.
     */
    public void createPosterElements(List<PosterElement> lst) {
        // An empty list means nothing has been built yet, so this branch runs once per view.
        if (lstOfPosterElement.isEmpty()) {
            for (int index = 0; index < lst.size(); index++) {
                PosterElement posterEl = lst.get(index);
                if (posterEl instanceof PosterElement.Image) {
                    PosterElement.Image imageElement = (PosterElement.Image) posterEl;
                    createImageElement(imageElement.getId(), imageElement.getBody(), imageElement.isBackground());
                } else if (posterEl instanceof PosterElement.Text) {
                    PosterElement.Text textElement = (PosterElement.Text) posterEl;
                    createTextElement(textElement.getId(), textElement.getBody());
                } else throw new RuntimeException("invalid element type ");
            }
        } else {
            int childIndex = 0;
            for (int index = 0; index < lst.size(); index++) {
                PosterElement posterEl = lst.get(index);
                // Elements that were skipped during creation have no child with their id and are
                // passed over here.
                StickerView view = findViewById(posterEl.getId());
                if (view == null) continue;
                if (posterEl.isVisible()) {
                    view.setVisibility(VISIBLE);
                } else {
                    view.setVisibility(INVISIBLE);
                }
                // Removing and re-adding after the children already placed puts this child at the
                // z-position the list gives it.
                removeView(view);
                // childIndex only advances for children found, so slots stay packed: for the list
                // [background, missing text, image] the background goes to 0 and the image to 1.
                addView(view, childIndex++);
            }
        }
    }

    /**
     * Builds one image sticker, centered on the element's fractional center and sized by one of
     * three rules, then adds it on top of the existing children.
     */
    private void createImageElement(int id, ImageElement imageElement, boolean isBackgroundImage) {
        // An empty array means the center could not be read, and the element is skipped.
        float[] lst = TextManipulation.INSTANCE.getAxisXY(imageElement.getCenter());
        if (lst.length == 0) return;
        float XAxis = lst[0];
        float YAxis = lst[1];
        String assetPathOfImage;
        if (mapOfResourcesPath == null) return;
        assetPathOfImage = mapOfResourcesPath.get(imageElement.getPosterImage());
        if (assetPathOfImage == null) return;
        // A non-numeric side throws NumberFormatException; a side of zero skips the element.
        float scaleImage = Float.parseFloat(imageElement.getSide());
        if (scaleImage == 0.0f) return;
        int childWidth = 0;
        int childHeight = 0;

        StickerImageView imageView = new StickerImageView(getContext());
        imageView.setGrandParentView(PosterView.this);
        imageView.setAxisX(XAxis);
        imageView.setAxisY(YAxis);
        imageView.setId(id);
        SizeFromImage sizeFromImage = new SizeFromImage(assetPathOfImage);
        // The background fills the whole view and can be neither dragged nor scaled.
        if (isBackgroundImage) {
            imageView.isDraggable(false);
            imageView.isScalable(false);
            imageView.isBackground(true);
            childWidth = getWidth();
            childHeight = getHeight();
            sizeOfBackgroundImage = sizeFromImage;
        } else if (scaleImage > 1) {
            imageView.isDraggable(false);
            childWidth = getWidth();
            childHeight = (int) (childWidth * scaleImage);
            imageView.isScalable(true);
        } else {
            // Other images keep their share of the background image, e.g. a 1080x1080 view, a
            // 2160x2160 background and a 400x300 image give a 200x150 frame.
            childWidth = (int) ((float) (getWidth() * sizeFromImage.width()) / sizeOfBackgroundImage.width());
            childHeight = (int) ((float) (getHeight() * sizeFromImage.height()) / sizeOfBackgroundImage.height());
            imageView.isScalable(true);
        }
        imageView.setHeight(childHeight);
        imageView.setWidth(childWidth);
        // Converts the fractional center to a top-left corner, e.g. x 0.5, view width 1080 and
        // frame width 200 give 540 - 100 = 440.
        float actualXAxis = XAxis * getWidth() - childWidth / 2.0f;
        float actualYAxis = YAxis * getHeight() - childHeight / 2.0f;
        imageView.setXAxis(actualXAxis);
        imageView.setYAxis(actualYAxis);
        imageView.setImage(assetPathOfImage);
        // mask images stay fixed in place and have no border
        if (imageElement.getMaskImage() != null) {
            imageView.setMaskView(true);
            imageView.isDraggable(false);
            imageView.isScalable(false);
            imageView.setBorderEnabled(false);
        }
        // Called after every property is set and before the sticker is added to this view.
        imageView.beginOnDraw();
        addView(imageView);
        lstOfPosterElement.add(imageView);
    }

    /**
     * Builds one text sticker from the element's text, color, font and transform, measures it,
     * then centers it on its fractional center.
     */
    private void createTextElement(int id, TextElement textElement) {
        mainHeight = this.getHeight();
        width = this.getWidth();
        float[] lst = TextManipulation.INSTANCE.getAxisXY(textElement.getCenter());
        if (lst.length == 0) return;
        float XAxis = lst[0];
        float YAxis = lst[1];
        String text = TextManipulation.INSTANCE.getTextType(textElement.getString(), textElement.getTexttype());
        // Color components are cast to int, so fractional values are truncated.
        int textColor = Color.rgb((int) textElement.getTextColor().getRed(), (int) textElement.getTextColor().getGreen(), (int) textElement.getTextColor().getBlue());
        // Font size and line spacing are fractions of the view width, e.g. 0.05 at width 1080
        // gives 54.
        float textSize = this.getWidth() * Float.parseFloat(textElement.getFontSize());
        float lineSpacingPx = this.getWidth() * Float.parseFloat(textElement.getSpacing());


        int gravity = TextManipulation.INSTANCE.getTextAlignment(textElement.getTextAlign());
        StickerTextView textView = new StickerTextView(getContext());
        textView.setGrandParentView(PosterView.this);
        textView.setId(id);
        textView.setAxisX(XAxis);
        textView.setAxisY(YAxis);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        textView.setGravity(gravity);
        textView.setLineSpacing(lineSpacingPx);

        String typeFacePath;
        if (mapOfResourcesPath == null) return;
        // A font name missing from the map gives a null path to setTypeface.
        typeFacePath = mapOfResourcesPath.get(textElement.getFontName());
        textView.setTypeface(typeFacePath);

        // The transform string is read as a bracketed list whose first two numbers give the
        // rotation through atan2.
        if (textElement.isTransform().equals("YES")) {
            String[] str = textElement.getTexttransform().trim().replace("[", "").replace("]", "").split(",");
            float r = 0;
            if (str.length > 1) {
                // atan2(second, first) gives the angle, e.g. [0.866, 0.5] gives 30 degrees, stored
                // as abs(30 + 360) = 390, and -30 degrees becomes 330.
                r = (float) Math.atan2(Float.parseFloat(str[1]), Float.parseFloat(str[0]));
                r = (float) (r * (180 / Math.PI));// for degree
                textView.setRotation(Math.abs(r + 360));
            }
        }
        // Measured only after text, size, gravity, spacing and typeface are set, since each of
        // them changes the measured size.
        int[] layout = TextManipulation.INSTANCE.getTextDimens((TextView) textView.getMainView());
        int textWidth = layout[0];
        int textHeight = layout[1];

        // The frame gets 40 extra pixels of width, but the centering below uses the unpadded
        // width, so the extra space falls on the right.
        textView.setWidth(textWidth + 40);
        textView.setHeight(textHeight);
        float actualXAxis = XAxis * getWidth() - textWidth / 2f;
        float absoluteChildYAxis = YAxis * getHeight() - textHeight / 2f;
        textView.setXAxis(actualXAxis);
        textView.setYAxis(absoluteChildYAxis);
        textView.isScalable(false);
        // initialize view selected state
        textView.setSelected(true);
        textView.beginOnDraw();
        addView(textView);
        lstOfPosterElement.add(textView);
        // Only the first text element built gets the selected-text treatment.
        if (!isDefaultTextViewSelected) {
            isDefaultTextViewSelected = true;
            textView.selectTextElement();
        }
    }

    // setter method

    public void setResourcePath(HashMap<String, String> map) {
        this.mapOfResourcesPath = map;
    }

    public void setOnItemClickListener(OnItemPosterClickListener listener) {
        mOnItemPosterClickListener = listener;
    }

    public void setPosterItemChangedListener(PosterElementChangedListener listener) {
        this.posterElementChangedListener = listener;
    }

    // update text of the active element
    public void updateText(String text) {
        // Only text stickers change here, and only their new text is reported to the
        // element-changed listener.
        if (activeView == null)
            return;
        if (activeView instanceof StickerTextView) {
            StickerTextView temp = (StickerTextView) activeView;
            temp.setText(text);
            posterElementChangedListener.onElementResourceChange(temp.getId(), text);
        }
    }

    public void setColor(int color) {
        if (activeView == null)
            return;
        if (activeView instanceof StickerTextView) {
            StickerTextView temp = (StickerTextView) activeView;
            temp.setTextColor(color);
        }
    }

    public void setGradientColor(int startColor, int endColor) {
        if (activeView == null)
            return;
        if (activeView instanceof StickerTextView) {
            StickerTextView temp = (StickerTextView) activeView;
            temp.setGradientColor(startColor, endColor);
        }
    }

    public void setPattern(Drawable drawable) {
        if (activeView == null)
            return;

        // Applied to the active sticker as text; callers are expected to use this only while a
        // text sticker is active.
        StickerTextView temp = (StickerTextView) activeView;
        temp.setPattern(drawable);
    }

    public void setPlatter(int color) {
        if (activeView == null)
            return;

        StickerTextView temp = (StickerTextView) activeView;
        temp.setPlatter(color);
    }

    public void setTypeface(FontInfo fontInfo) {
        if (activeView == null)
            return;

        StickerTextView temp = (StickerTextView) activeView;
        temp.setTypeface(fontInfo);
    }

    public void setTypeface(Typeface tf) {
        if (activeView == null)
            return;
        if (activeView instanceof StickerTextView) {
            StickerTextView temp = (StickerTextView) activeView;
            temp.setTypeface(tf);
        }

    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        if (activeView == null)
            return;

        // Shadows are the one style that applies to both text and image stickers.
        if (activeView instanceof StickerTextView) {
            StickerTextView temp = (StickerTextView) activeView;
            temp.setShadowLayer(radius, dx, dy, color);
        }
        if (activeView instanceof StickerImageView) {
            StickerImageView tempImage = (StickerImageView) activeView;
            tempImage.setShadowLayer(radius, dx, dy, color);
        }
    }

    public void setLineSpacing(float space) {
        if (activeView == null)
            return;

        StickerTextView temp = (StickerTextView) activeView;
        temp.setLineSpacing(space);
    }

    public void setLetterSpacing(float space) {
        if (activeView == null)
            return;

        StickerTextView temp = (StickerTextView) activeView;
        temp.setLetterSpacing(space);

    }

    public void isTextBold() {
        if (activeView == null)
            return;

        StickerTextView temp = (StickerTextView) activeView;
        temp.isTextBold();

    }

    public void isTextItalics() {
        if (activeView == null)
            return;
        StickerTextView temp = (StickerTextView) activeView;
        temp.isTextItalics();
    }

    public void isTextUnderline() {
        if (activeView == null)
            return;

        StickerTextView temp = (StickerTextView) activeView;
        temp.isTextUnderline();
    }

    public void isTextCamelCase() {
        if (activeView == null)
            return;

        StickerTextView temp = (StickerTextView) activeView;
        temp.isTextCamelCase();

    }

    public void setRotationAngle(int angle) {
        if (activeView == null)
            return;

        // View.setRotation takes degrees and turns the sticker about its pivot.
        activeView.setRotation(angle);
    }

    public void flipView(String axis, Boolean isFlipX, Boolean isFlipY) {
        if (activeView == null)
            return;

        activeView.flipView(axis, isFlipX, isFlipY);
    }

    public void setTextSize(int size) {
        if (activeView == null)
            return;

        StickerTextView temp = (StickerTextView) activeView;
        temp.setTextSize(size);
    }

    public void setMargin(int left, int top, int right, int bottom) {
        // The parent must be a ConstraintLayout, since its layout params are cast to that type
        // before the margins are set.
        ConstraintLayout.LayoutParams layoutParam = (ConstraintLayout.LayoutParams) getLayoutParams();
        layoutParam.setMargins(left, top, right, bottom);
        PosterView.this.setLayoutParams(layoutParam);
    }

    public void setTextBackground(TextBackgroundEditorItem textBackgroundEditor) {
        if (activeView == null) return;
        StickerTextView stickerTextView = (StickerTextView) activeView;
        // Checked in a fixed order (color, gradient, pattern, then platter) and only the first one
        // set is applied; an item with none of them throws.
        if (textBackgroundEditor.getColor() != null) {
            stickerTextView.setBackgroundColor(textBackgroundEditor.getColor());
        } else if (textBackgroundEditor.getGradient() != null) {
            stickerTextView.setBackgroundGradientColor(textBackgroundEditor.getGradient().getStartColor(), textBackgroundEditor.getGradient().getEndColor());
        } else if (textBackgroundEditor.getPattern() != null) {
            stickerTextView.setPatternBg(textBackgroundEditor.getPattern());
        } else if (textBackgroundEditor.getPlatter() != null) {
            stickerTextView.setBackgroundColor(textBackgroundEditor.getPlatter());
        } else {
            throw new RuntimeException("invalid textBackgroundEditor");
        }
    }

    public void setReplace(String assetPath) {
        StickerImageView imageView = (StickerImageView) activeView;
        // The change is reported before it is applied. A mask keeps its shape and only swaps its
        // placeholder, and its add icon is removed once an image has been chosen.
        posterElementChangedListener.onElementResourceChange(imageView.getId(), assetPath);
        if (imageView.isMaskView()) {
            imageView.setPlaceholderImage(assetPath);
            imageView.removeAddIcon();
        } else {
            imageView.setImage(assetPath);
        }

    }

    public void setFilter(String assetPath) {
        if (activeView == null)
            return;
        StickerImageView imageView = (StickerImageView) activeView;
        // Same reporting and mask handling as setReplace, but the add icon is left as it is.
        posterElementChangedListener.onElementResourceChange(imageView.getId(), assetPath);
        if (imageView.isMaskView()) {
            imageView.setPlaceholderImage(assetPath);
        } else {
            imageView.setImage(assetPath);
        }

    }

    public void setBlurness(int size) {
        if (activeView == null)
            return;
        StickerImageView imageView = (StickerImageView) activeView;
        imageView.setImageBlurness(size);
    }

    public void setRgbFilter(String assetPath) {
        if (activeView == null)
            return;
        // Unlike setFilter, this change is not reported to the element-changed listener.
        if (((StickerImageView) activeView).isMaskView()) {
            ((StickerImageView) activeView).setRgbPlaceholderImage(assetPath);
        } else {
            ((StickerImageView) activeView).setImage(assetPath);
        }

    }

    public void removeElementSelection() {
        // Hides both the selection frame and the add-element control on every sticker built here.
        for (int index = 0; index < lstOfPosterElement.size(); index++) {
            StickerView sv = lstOfPosterElement.get(index);
            sv.hideSelection();
            sv.hideAddElement();
        }
    }

    public void setSelection() {
        activeView.showSelection();
    }

    private void setElementSelectedState() {
        // Hides every highlight first, then shows the active one; the comparison is by reference,
        // so at most one sticker stays highlighted.
        for (int index = 0; index < lstOfPosterElement.size(); index++) {
            StickerView sv = lstOfPosterElement.get(index);
            sv.hideSelection();
            if (sv == activeView) {
                sv.showSelection();
            }
        }
    }

    public void setTextAlignMent(int gravity) {
        if (activeView instanceof StickerTextView) {
            StickerTextView temp = (StickerTextView) activeView;
            temp.setGravity(gravity);
        }
    }

    public void removeElement() {
        if (activeView == null)
            return;

        if (activeView instanceof StickerTextView) {
            // The listener is told about the removal first, while the id can still be read from
            // the active view.
            posterElementChangedListener.onElementRemove(activeView.getId());
            activeView.removeElement();
            // Clearing activeView here means the image branch below cannot also run for the same
            // call.
            activeView = null;
            mOnItemPosterClickListener.hideTextEditor();
        }
        if (activeView instanceof StickerImageView) {
            // The background cannot be removed; the call returns while it stays active.
            if (activeView.isBackground()) {
                return;
            }
            posterElementChangedListener.onElementRemove(activeView.getId());
            activeView.removeElement();
            activeView = null;
            mOnItemPosterClickListener.hideImageEditor();
        }
    }

    public void copyElement() {
        if (activeView == null)
            return;

        if (activeView instanceof StickerTextView) {

        }

    }

    /**
     * Scales the frame size by scale, e.g. a 300x200 frame and scale 1.5 give 450x300. Background
     * images are ignored. Elements the user has dragged keep their position, and the others are
     * re-centered on their stored axis.
     */
    public void setImageSize(Float scale) {
        // Only non-background image stickers are resized.
        if (activeView == null) return;
        StickerImageView imageView = (StickerImageView) activeView;
        if (imageView.isBackground()) return;
        int fixWidth = imageView.getFrameWidth();
        int fixHeight = imageView.getFrameHeight();
        // Scaled sizes are truncated to whole pixels.
        int width = (int) (fixWidth * scale);
        int height = (int) (fixHeight * scale);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        imageView.setLayoutParams(lp);
        // The sticker's parent view is moved rather than the sticker itself, and only while the
        // user has not dragged it.
        if (!imageView.isViewDragged()) {
            float xAxis = (imageView.getAxisX() * getWidth()) - (width / 2.0f);
            float yAxis = (imageView.getAxisY() * getHeight()) - (height / 2.0f);
            View parentView = imageView.getParentView();
            parentView.setX(xAxis);
            parentView.setY(yAxis);
        }
    }

    // text element clicked
    public void onTextEdit(String text) {
        // Passes the tapped text to the listener, then refreshes the highlights for the current
        // activeView.
        mOnItemPosterClickListener.onTextClick(text);
        setElementSelectedState();
    }

    public void showTextEditor(StickerView stickerView, TextProperty textProperty) {
        if (stickerView == null) return;
        activeView = stickerView;
        // highlight only the active element
        setElementSelectedState();
        mOnItemPosterClickListener.showTextEditor(textProperty);
    }

    public void showImageEditor(StickerView stickerView, String path, ImageType imageType, TextProperty textProperty) {
        if (stickerView == null) return;
        activeView = stickerView;
        // highlight only the active element
        setElementSelectedState();
        StickerImageView stickerImageView = (StickerImageView) stickerView;
        // Aspect ratio of the sticker as currently laid out, e.g. 200x150 gives about 1.33.
        float ratio = (float) stickerImageView.getWidth() / stickerImageView.getHeight();
        // Pixel size of the file at path, which is separate from the on-screen ratio above.
        SizeFromImage sizeFromImage = new SizeFromImage(path);
        ImageProperty imageProperty = new ImageProperty(ratio, path, "", sizeFromImage.width(), sizeFromImage.height(), imageType);
        mOnItemPosterClickListener.showImageEditor(imageProperty, textProperty);
    }

    // save poster
    public File save(File file) {
        // Renders at the view's current size, so it must run after layout.
        return FileConvertor.Companion.saveImageToGallery(file, createBitmap(getWidth(), getHeight()));
    }

    /**
     * ARGB_8888 takes 4 bytes per pixel, e.g. 1080x1080 needs about 4.7 MB, which is why
     * OutOfMemoryError is declared.
     */
    public Bitmap createBitmap(int width, int height) throws OutOfMemoryError {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // draw paints this view and all of its visible children onto the canvas in child order.
        draw(c);
        return b;
    }


    /**
     * Implemented by the screen hosting the poster to open, close or fill its text and image
     * editors.
     */
    interface OnItemPosterClickListener {
        void onTextClick(String text);

        void hideTextEditor();

        void showTextEditor(TextProperty textProperty);

        void showImageEditor(ImageProperty imageProperty, TextProperty textProperty);

        void hideImageEditor();
    }

    /**
     * Informs the owner of the element list when an element's resource path changes or an element
     * is removed, keyed by the element id.
     */
    interface PosterElementChangedListener {
        void onElementResourceChange(int id, String resourcePath);

        void onElementRemove(int id);

    }


}
