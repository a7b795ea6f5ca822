/*
 * Sets a bitmap shader's local matrix so the bitmap fills a bounds rectangle. The vertical scale
 * comes from the stored angle and the horizontal scale is widened when the scaled bitmap would be
 * narrower than the bounds. Nothing happens while the shader is null.
 */
package com.rensatro.bestfacebookapp.ui.view.a;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public class CropShader {
    private BitmapShader shader;
    private Paint paint;
    private Bitmap bitmap;
    private int size;
    private int angle;

    public void updateShaderMatrix(Rect bounds) {
        if (shader != null) {
            Matrix matrix = new Matrix();

            double scale = 1d;
            // The target height is the depth of a circular segment with central angle angle % 360
            // in a circle whose diameter is the bounds height. Example: height 200 and angle 270
            // give 100 + 70.7 ≈ 170.7, while angle 90 gives 100 − 70.7 ≈ 29.3. Halving uses
            // integer division, and a negative angle keeps its sign under % and so takes the else
            // branch.
            if (angle % 360 > 180) {
                int angleForNewCalc = (angle % 360 - 180) / 2;
                final double radAngle = Math.toRadians(90 - angleForNewCalc);
                final double height = ((bounds.height() / 2) + (bounds.height() * Math.sin(radAngle)) / 2);
                scale = height / bitmap.getHeight();
            } else {
                int angleForNewCalc = (angle % 360) / 2;
                final double radAngle = Math.toRadians(90 - angleForNewCalc);
                final double height = ((bounds.height() / 2) - (bounds.height() * Math.sin(radAngle)) / 2);
                scale = height / bitmap.getHeight();
            }

            // Only the horizontal scale is widened so the bitmap covers the full width.
            double scaleX = scale;
            if (bitmap.getWidth() * scale < bounds.width()) {
                scaleX = bounds.width() / (double) bitmap.getWidth();
            }
            matrix.setScale((float) scaleX, (float) scale);
            // setScale replaces the whole matrix, so the move to the bounds origin has to come
            // after it.
            matrix.postTranslate(bounds.left, bounds.top);
            System.out.println(matrix.toShortString());
            shader.setLocalMatrix(matrix);
        }
    }

    public Paint getPaint() {
        return paint;
    }

    public int getSize() {
        return size;
    }

    public int getAngle() {
        return angle;
    }

}
