/*
 * The drawable keeps a shader matrix and the badge's layout that both depend on the bounds. Any
 * setter that changes an input recomputes them for the current bounds, and onBoundsChange
 * recomputes both when the size changes. Until bounds are set, they are empty and both steps are
 * skipped. draw then paints in a fixed order: the picture, then the ring over its edge, then the
 * badge on top.
 */
package com.rensatro.bestfacebookapp.ui.view.a;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.rensatro.bestfacebookapp.ui.view.a.a.AbstractBadge;

/**
 * A round avatar: the bitmap cropped to the largest circle in the bounds, an optional ring around
 * it and an optional badge on top. It has no size of its own and fills the bounds it is given.
 */
public class AvatarDrawable extends Drawable {
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private BitmapShader shader;
    private AbstractBadge badge;
    private float borderWidth;

    public AvatarDrawable() {
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // CLAMP repeats the edge pixels instead of tiling; a null bitmap drops the shader, so draw
        // paints no picture.
        shader = bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setShader(shader);
        // A new shader starts with no local matrix, so it is fitted to the current bounds at once.
        updateShader(getBounds());
        invalidateSelf();
    }

    /**
     * The badge's text must be set before, as laying it out measures the text.
     */
    public void setBadge(AbstractBadge badge) {
        this.badge = badge;
        layoutBadge(getBounds());
        invalidateSelf();
    }

    public void setBorder(int color, float width) {
        borderPaint.setColor(color);
        borderPaint.setStrokeWidth(width);
        borderWidth = width;
        // The badge is laid out again because its layout takes the ring width.
        layoutBadge(getBounds());
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        updateShader(bounds);
        layoutBadge(bounds);
    }

    private void updateShader(Rect bounds) {
        if (shader != null && !bounds.isEmpty()) {
            // The matrix from ImageMatrixBuilder scales the bitmap in the CENTER_CROP way to cover
            // the bounds, so the circle is filled without stretching.
            shader.setLocalMatrix(new ImageMatrixBuilder(new RectF(bounds), 0)
                    .createMatrix(ImageView.ScaleType.CENTER_CROP, bitmap, ArcLayout.ArcPosition.FULL_CIRCLE));
        }
    }

    private void layoutBadge(Rect bounds) {
        if (badge != null && !bounds.isEmpty()) {
            badge.layout(new Rect(bounds), borderWidth);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Half the smaller side: bounds of 120 by 100 give a radius of 50, centred at the exact
        // middle.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        if (shader != null) {
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, bitmapPaint);
        }
        if (borderWidth > 0) {
            // The stroke is centred on its path, so pulling the path in by half the width keeps
            // the ring inside the picture's circle: radius 50 and width 4 give a path at 48,
            // painted from 46 to 50.
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius - borderWidth / 2f, borderPaint);
        }
        if (badge != null) {
            badge.render(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // The alpha reaches the picture and the ring only; it is not passed to the badge.
        bitmapPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the picture is filtered; the ring keeps its colour.
        bitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The corners outside the circle are never painted, so the drawable can never be opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
