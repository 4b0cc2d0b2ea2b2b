// Stand-in for the unserved library com.vaibhavlakhera.circularprogressview.CircularProgressView
// (vaibhavlakhera CircularProgressView): a view that draws a grey ring and, over it, an arc from the
// top, clockwise, for progress out of a total of 100; setProgress(progress, animate) moves it.
package com.vaibhavlakhera.circularprogressview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressView extends View {
    public int total = 100;
    public float progress;
    public final float strokeWidth;
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF ring = new RectF();
    public ValueAnimator animator;

    /**
     * This stub reads no XML attributes, so total, colours and width stay fixed; the library takes
     * them from layout attributes.
     */
    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 4 * getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(0xFFD7D7D7);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFFF4081);
    }

    public void setProgress(int progress, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        if (animate) {
            animator = ValueAnimator.ofFloat(this.progress, progress);
            animator.setDuration(300L);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    CircularProgressView.this.progress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            this.progress = progress;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = strokeWidth / 2;
        ring.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(ring, 0, 360, false, backgroundPaint);
        canvas.drawArc(ring, -90, 360 * progress / total, false, progressPaint);
    }
}
