/*
 * Draws the reaction bar itself and turns touches into at most one pick. Touches come from the
 * bar's own onTouchEvent and, after bindAnchor, from a listener on the anchor that maps raw screen
 * coordinates into the bar's space. Both feed track, which keeps hovered up to date. On lift,
 * track picks an icon, closes the bar or lets go of the anchor. pick builds a ReactionItem from
 * the parallel tables, finish unbinds the anchor and tells the ReactionCallback, and onDraw paints
 * the hovered icon raised and labelled.
 */
package com.rensatro.bestfacebookapp.core.reaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.callback.ClickCallback;
import com.rensatro.bestfacebookapp.model.ReactionItem;

/**
 * The reaction bar: one icon per reaction in a rounded bar whose top sits offsetY below the
 * view's top. A tap on an icon picks it; so does lifting, over an icon, the finger that
 * long-pressed the bound anchor. The pick goes to the ClickCallback, then the ReactionCallback is
 * told the bar is done.
 */
public class ReactionView extends View {
    // The reaction codes that ReActionLayout shows and sends; a comment's viewer_reaction takes
    // the same values.
    private static final String[] CODES = {"1", "2", "4", "3", "7", "8"};
    /**
     * CODES, ICONS and LABELS are read by the same index, so all three must keep the same length
     * and order.
     */
    private static final int[] ICONS = {R.mipmap.stacked_ufi_like_highlight, R.mipmap.reactions_love_sutro_1,
            R.mipmap.reactions_haha_sutro_1, R.mipmap.reactions_wow_sutro_1, R.mipmap.reactions_sorry_sutro_1,
            R.mipmap.reactions_anger_sutro_1};
    private static final int[] LABELS = {R.string.like, R.string.love, R.string.haha, R.string.wow, R.string.sad,
            R.string.angry};

    /**
     * offsetY is the space above the bar where the hovered label is drawn; measuring, hit tests
     * and drawing all use it, so set it before layout.
     */
    public int offsetY;
    private ClickCallback mListener;
    private ReactionCallback reactionCallback;
    private View anchor;
    private Drawable[] icons;
    private Paint barPaint;
    private Paint borderPaint;
    private Paint labelPaint;
    private Paint textPaint;
    /**
     * barHeight is both the bar's height and the width of each square icon cell.
     */
    private int barHeight;
    private int padding;
    private int hovered = -1;

    public ReactionView(Context context) {
        super(context);
        init();
    }

    public ReactionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        barHeight = getResources().getDimensionPixelSize(R.dimen.reaction_dialog_height);
        padding = DimenUtils.dpToPx(6, getContext());
        icons = new Drawable[ICONS.length];
        for (int i = 0; i < ICONS.length; i++) {
            icons[i] = getResources().getDrawable(ICONS[i]);
        }
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setColor(Color.WHITE);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.LTGRAY);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(0xcc000000);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DimenUtils.dpToPx(12, getContext()));
    }

    public void setReactionCallback(ReactionCallback reactionCallback) {
        this.reactionCallback = reactionCallback;
    }

    public void setmListener(ClickCallback listener) {
        this.mListener = listener;
    }

    /**
     * Follows the touches that still go to the long-pressed anchor, so the finger can slide onto
     * the bar. The anchor keeps handling its own touches.
     */
    public void bindAnchor(View anchorView) {
        // Only one anchor is followed at a time; a previous anchor loses its listener first.
        unbindAnchor();
        anchor = anchorView;
        hovered = -1;
        anchor.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int[] location = new int[2];
                // The bar's screen position is read on every event, so the mapping still holds if
                // the bar moves while the finger is down.
                getLocationOnScreen(location);
                track(event.getActionMasked(), event.getRawX() - location[0], event.getRawY() - location[1], false);
                return false;
            }
        });
        if (reactionCallback != null) {
            reactionCallback.onStart();
        }
    }

    private void unbindAnchor() {
        if (anchor != null) {
            anchor.setOnTouchListener(null);
            anchor = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event.getActionMasked(), event.getX(), event.getY(), true);
        // Claiming every touch keeps the rest of the gesture coming to the bar.
        return true;
    }

    /**
     * Lifting over an icon picks it. Lifting the anchor's finger elsewhere leaves the bar open for
     * a tap; a tap on the bar beside the icons closes it.
     */
    private void track(int action, float x, float y, boolean onBar) {
        // hovered is recomputed on every event, including moves, so invalidate redraws the raised
        // icon and its label as the finger slides.
        hovered = indexAt(x, y);
        if (action == MotionEvent.ACTION_UP) {
            if (hovered >= 0) {
                pick(hovered);
            } else if (onBar) {
                finish();
            } else {
                unbindAnchor();
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture on the bar clears the hover and leaves the bar open; a cancel
            // from the anchor also lets the anchor go.
            hovered = -1;
            if (!onBar) {
                unbindAnchor();
            }
        }
        invalidate();
    }

    private void pick(int index) {
        ReactionItem item = new ReactionItem();
        item.type = CODES[index];
        item.value = CODES[index];
        item.label = getResources().getString(LABELS[index]);
        hovered = -1;
        // The listener is read before finish, and it hears of the pick only after the
        // ReactionCallback's onFinish has run.
        ClickCallback listener = mListener;
        finish();
        if (listener != null) {
            listener.onSelected(item);
        }
    }

    private void finish() {
        unbindAnchor();
        if (reactionCallback != null) {
            reactionCallback.onFinish();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unbindAnchor();
    }

    private float barLeft() {
        // Centers the row of icons: a width of 600 px with 80 px cells gives 480 px of icons and a
        // left edge of 60.
        return (getWidth() - barHeight * ICONS.length) / 2f;
    }

    // The icon under the point, counting the whole height above the bar's bottom; -1 for none.
    private int indexAt(float x, float y) {
        float left = barLeft();
        // The hit area runs from the top of the view, so a finger over the label space above the
        // bar still hovers the icon below.
        if (y < 0 || y > offsetY + barHeight || x < left || x >= left + barHeight * ICONS.length) {
            return -1;
        }
        // Example with left 60 and 80 px cells: x 200 gives 140 / 80 = 1.75, which is cell 1, the
        // second reaction.
        return (int) ((x - left) / barHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width fits the icons plus padding on each side, and the height fits the label space,
        // the bar and padding below; resolveSize lets the parent's limits override both.
        setMeasuredDimension(resolveSize(barHeight * ICONS.length + 2 * padding, widthMeasureSpec),
                resolveSize(offsetY + barHeight + padding, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = barLeft();
        RectF bar = new RectF(left, offsetY, left + barHeight * ICONS.length, offsetY + barHeight);
        // A corner radius of half the height rounds the ends into a pill, and the border is
        // stroked over the fill.
        canvas.drawRoundRect(bar, barHeight / 2f, barHeight / 2f, barPaint);
        canvas.drawRoundRect(bar, barHeight / 2f, barHeight / 2f, borderPaint);
        for (int i = 0; i < icons.length; i++) {
            int cell = (int) (left + i * barHeight);
            // The icon under the finger is raised and drawn bigger.
            int grow = i == hovered ? padding : 0;
            // Icons sit padding inside their cell. With padding 12 in an 80 px cell, a normal icon
            // spans 12 to 68. The hovered one spans 0 to 80 and its top rises 24 px while its
            // bottom stays fixed.
            icons[i].setBounds(cell + padding - grow, offsetY + padding - 2 * grow,
                    cell + barHeight - padding + grow, offsetY + barHeight - padding);
            icons[i].draw(canvas);
        }
        if (hovered >= 0) {
            String label = getResources().getString(LABELS[hovered]);
            float center = left + hovered * barHeight + barHeight / 2f;
            float half = textPaint.measureText(label) / 2f + padding;
            // The label bubble sits padding above the bar, is one text size plus padding tall, and
            // is padding wider than the text on each side.
            float bottom = offsetY - padding;
            float top = bottom - textPaint.getTextSize() - padding;
            canvas.drawRoundRect(new RectF(center - half, top, center + half, bottom), padding, padding, labelPaint);
            canvas.drawText(label, center, bottom - padding / 2f - textPaint.descent(), textPaint);
        }
    }
}
