/*
 * Builds Matrix objects that place a bitmap inside a bounds rectangle shrunk by an inset, for use
 * with an ImageView image matrix. createMatrix picks one layout from the scale type and, for
 * CENTER_CROP, from the arc position: whole-bounds fitting for a full circle, left or right half
 * for a half circle, and one of four quadrants for a quarter circle. The section number from the
 * position then picks the half or quadrant. mapToRect sizes the bitmap by a second rectangle and
 * anchors it inside the first.
 */
package com.rensatro.bestfacebookapp.ui.view.a;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.ImageView;

public class ImageMatrixBuilder {
    private RectF bounds;
    private float inset;

    public ImageMatrixBuilder(RectF bounds, float inset) {
        this.bounds = bounds;
        this.inset = inset;
    }

    /**
     * Any scale type or position not matched below leaves the identity matrix, so the bitmap is
     * drawn unscaled at the origin.
     */
    public Matrix createMatrix(ImageView.ScaleType scaleType, Bitmap bitmap, ArcLayout.ArcPosition position) {
        Matrix matrix = new Matrix();

        switch (scaleType) {
            case FIT_CENTER:
                applyScaleType(scaleType, matrix, bitmap);
                break;

            case CENTER_CROP:
                switch (position) {
                    case FULL_CIRCLE:
                        applyScaleType(scaleType, matrix, bitmap);
                        break;

                    case QUARTER_CIRCLE:
                        applyCornerPosition(matrix, bitmap, position);
                        break;
                    case HALF_CIRCLE:
                        applyCropPosition(matrix, bitmap, position);
                        break;
                }
                break;
        }
        return matrix;
    }

    /**
     * The bitmap is centred horizontally on the middle of the left half for section 1 and of the
     * right half for any other section. A tall bitmap is scaled to the full bounds width, and a
     * wide one to the bounds height.
     */
    private void applyCropPosition(Matrix matrix, Bitmap bitmap, ArcLayout.ArcPosition position) {
        if (bitmap.getWidth() < bitmap.getHeight()) {
            float scale = (bounds.width() / (float) bitmap.getWidth());
            float width = bitmap.getWidth() * scale;
            float tx = 0;
            float ty = 0;
            float offset;
            switch (position.getSection()) {
                case 1: {
                    // The scaled width equals the bounds width here, so the offset is ∓W/4.
                    // Example: W = 400 gives −100 for section 1 and +100 otherwise, putting the
                    // image centre at 100 or 300.
                    offset = (width - bounds.width() / 2f) * -1 / 2;
                    break;
                }
                default: {
                    offset = (width - bounds.width() / 2f) / 2;
                    break;
                }
            }
            tx += offset;
            tx += bounds.left + inset;

            ty += bounds.top + inset;
            matrix.setScale(scale, scale);
            matrix.postTranslate(tx, ty);

        } else {
            float scale = (bounds.height() / (float) bitmap.getHeight());
            float width = bitmap.getWidth() * scale;
            float tx = 0;
            float ty = 0;
            float offset;
            switch (position.getSection()) {
                case 1: {
                    // Example: bounds 400×200 and bitmap 800×400 give scale 0.5 and width 400.
                    // Section 1 gets −(400 − 200)/2 = −100, so the centre lands at 100 = W/4. The
                    // default case gets −(400 − 600)/2 = +100, so the centre lands at 300 = 3W/4.
                    offset = (width - bounds.width() / 2f) * -1 / 2;
                    break;
                }
                default: {
                    offset = (width - 3f * bounds.width() / 2f) * -1 / 2;
                    break;
                }
            }
            tx += offset;
            tx += inset;
            ty += inset;
            matrix.setScale(scale, scale);
            matrix.postTranslate(tx + bounds.left, ty + bounds.top);
        }
    }

    private void applyScaleType(ImageView.ScaleType scaleType, Matrix matrix, Bitmap bitmap) {
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            // A tall bitmap fills the width and is pinned to the top, with no vertical centring. A
            // wide one fills the height and is centred horizontally. Its offset is negative when
            // it overflows: bounds 400×200 and bitmap 800×200 give offset −400 and a shift of
            // −200.
            if (bitmap.getHeight() > bitmap.getWidth()) {
                float scale = (bounds.width() / (float) bitmap.getWidth());
                matrix.setScale(scale, scale);
                matrix.setScale(scale, scale);
                matrix.postTranslate(bounds.left, bounds.top);
            } else {
                float scale = (bounds.height() / (float) bitmap.getHeight());
                float offset = (bounds.width() - bitmap.getWidth() * scale);
                matrix.setScale(scale, scale);
                matrix.postTranslate(bounds.left + offset / 2, bounds.top);
            }
        } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
            final RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // 1.414 is about √2, so the square's diagonal equals the longest bounds side: it is
            // the square inscribed in that circle. Example: side 200 gives squareSide ≈ 141.4 and
            // a margin of ≈ 29.3.
            final float squareSide = Math.max(bounds.width(), bounds.height()) / 1.414f;
            float offset = Math.max(bounds.width(), bounds.height()) - squareSide;
            // The margin is taken from the longest side on both axes, so in non-square bounds the
            // square is centred only along that side.
            final RectF dest = new RectF(bounds.left + (offset / 2), bounds.top + (offset / 2),
                    bounds.left + (offset / 2) + squareSide, squareSide + (offset / 2 + bounds.top));
            // ScaleToFit.CENTER keeps the bitmap's aspect ratio and centres it inside the square.
            matrix.setRectToRect(src, dest, Matrix.ScaleToFit.CENTER);
        }
    }

    private void applyCornerPosition(Matrix matrix, Bitmap bitmap, ArcLayout.ArcPosition position) {
        int columnsInSquare;
        columnsInSquare = 2;

        float squareSize;
        if (bitmap.getHeight() > bitmap.getWidth()) {
            // The scale makes the bitmap's width half the bounds width, so the image fits one
            // column of a two-by-two grid. Sections 1–4 put its top-left corner at the top-left,
            // bottom-left, top-right and bottom-right quadrants, and any other section leaves it
            // at the bounds origin. The inset is added to both axes.
            squareSize = bounds.width() / (float) (columnsInSquare * bitmap.getWidth());
            matrix.setScale(squareSize, squareSize);


            float tx = 0;
            float ty = 0;
            switch (position.getSection()) {
                case 1: {
                    tx = inset;
                    ty = inset;
                    break;
                }
                case 2: {
                    tx = inset;

                    ty = bounds.height() / 2f;
                    ty += inset;
                    break;
                }
                case 3: {
                    tx = bounds.width() / 2f;
                    tx += inset * 1f;

                    ty = inset * 1f;
                    break;
                }
                case 4: {
                    tx = bounds.width() / 2f;
                    tx += inset * 1f;

                    ty = bounds.height() / 2f;
                    ty += inset * 1f;
                    break;
                }
                default:
                    break;
            }
            matrix.postTranslate(tx + bounds.left, ty + bounds.top);

        } else {
            // For a wide bitmap the scaled height is half the bounds height. Each image is centred
            // horizontally in its half: the left half for sections 1 and 2, the right half for 3
            // and 4, with both centres moved right by the inset.
            squareSize = bounds.height() / (float) (columnsInSquare * bitmap.getHeight());

            float tx = 0;
            float ty = 0;

            float left = 0;
            switch (position.getSection()) {
                case 1: {
                    // Example: W = 400, a 300×100 bitmap, scale 1 and inset 0 give left = (200 −
                    // 300)/2 = −50. That puts the image centre at 100 = W/4.
                    left = (bounds.width() / 2f + inset*2f - bitmap.getWidth() * squareSize) / 2f;
                    tx = left;
                    ty = inset;
                    break;
                }
                case 2: {
                    left = (bounds.width()  / 2f + inset*2f - bitmap.getWidth() * squareSize) / 2f;
                    tx = left;
                    ty = bounds.height() / 2f ;
                    ty += inset;
                    break;
                }
                case 3: {
                    left = (bounds.width() * 3f / 2f + inset*2f - bitmap.getWidth() * squareSize) / 2f;
                    tx = left;
                    ty = inset;
                    break;
                }
                case 4: {
                    left = (bounds.width() * 3f / 2f + inset*2f - bitmap.getWidth() * squareSize) / 2f;
                    tx = left;
                    ty = bounds.height() / 2f;
                    ty  += inset;
                    break;
                }
                default:
                    break;
            }
            // The scale is set after the switch but before postTranslate, so the translation is
            // kept.
            matrix.setScale(squareSize, squareSize);
            matrix.postTranslate(tx + bounds.left, ty + bounds.top);
        }
    }

    /**
     * The bitmap is scaled to fill end's width if it is tall, or end's height if it is wide. It is
     * then shifted so an end-sized box sits flush with start's right and bottom edges, plus the
     * inset. The wide case also centres it horizontally across end's width widened by twice the
     * inset.
     */
    public Matrix mapToRect(RectF start, RectF end, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        if (bitmap.getHeight() > bitmap.getWidth()) {
            float scale = (end.width() / (float) bitmap.getWidth());
            matrix.setScale(scale, scale);
            matrix.setScale(scale, scale);
            matrix.postTranslate(start.left + inset + start.width() - end.width() , start.top + inset + start.height() - end.height());
        } else {
            float scale = (end.height() / (float) bitmap.getHeight());
            float offset = (end.width() + 2f* inset - bitmap.getWidth() * scale);
            matrix.setScale(scale, scale);
            matrix.postTranslate(start.left + offset / 2 + start.width() - end.width(), start.top + inset + start.height() - end.height());
        }
        return matrix;
    }
}
