// Stand-in: the original image-view library is not served by any registry. This small
// replacement keeps only what the app calls: an image view that draws a tinted, blurred and
// offset copy of its image's shape behind the image.
package happy.mjstudio.ororaimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.appcompat.widget.AppCompatImageView;

public class OroraImageView extends AppCompatImageView {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int shadowColor = Color.TRANSPARENT;
    private float blurRadius;
    private float shadowOffsetX;
    private float shadowOffsetY;

    public OroraImageView(Context context) {
        super(context);
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        invalidate();
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
        makeRoomForShadow();
    }

    public void setShadowOffsetX(float shadowOffsetX) {
        this.shadowOffsetX = shadowOffsetX;
        makeRoomForShadow();
    }

    public void setShadowOffsetY(float shadowOffsetY) {
        this.shadowOffsetY = shadowOffsetY;
        makeRoomForShadow();
    }

    /**
     * Pads the image so the blurred, offset shadow still falls inside the view's bounds.
     */
    private void makeRoomForShadow() {
        setPadding(Math.max(0, (int) (blurRadius - shadowOffsetX)), Math.max(0, (int) (blurRadius - shadowOffsetY)),
                Math.max(0, (int) (blurRadius + shadowOffsetX)), Math.max(0, (int) (blurRadius + shadowOffsetY)));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (Color.alpha(shadowColor) != 0 && getDrawable() != null && getWidth() > 0 && getHeight() > 0) {
            Bitmap content = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            super.onDraw(new Canvas(content));
            Bitmap shape = content.extractAlpha();
            content.recycle();
            shadowPaint.setColor(shadowColor);
            shadowPaint.setMaskFilter(blurRadius > 0 ? new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL) : null);
            canvas.drawBitmap(shape, shadowOffsetX, shadowOffsetY, shadowPaint);
        }
        super.onDraw(canvas);
    }
}
