/*
 * Draws a fixed-size teardrop bubble with centered text. The constructor sizes the bubble from its
 * text argument and builds the outline once. onMeasure reports that size, and onDraw fills the
 * path and draws the text stored by setProgress, using one shared Paint.
 */
package app.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import app.session.NetworkUtils;

public class BubbleIndicatorView extends View{
    public Context context;
    public String progressText;
    public int bubbleColor;
    public int textColor;
    public float bubbleWidth;
    public float bubbleHeight;
    public float textSize;
    public float textHeight;
    public Paint paint;
    public Path bubblePath;

    public BubbleIndicatorView(Context context, float textSize, int textColor, int bubbleColor, String progressText) {
        super(context, null, 0);
        this.context = context;
        this.textSize = textSize;
        this.textColor = textColor;
        this.bubbleColor = bubbleColor;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(1.0f);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setTextSize(this.textSize);
        Rect rect = new Rect();
        // The constructor's text is measured only to size the bubble and is not kept; the drawn
        // text comes from setProgress.
        this.paint.getTextBounds(progressText, 0, progressText.length(), rect);
        // Width is the text width plus 4 dp, never less than 36 dp; e.g. text 100 px wide, with 4
        // dp at 8 px, gives 108 px.
        this.bubbleWidth = (float) (rect.width() + NetworkUtils.dpToPx(this.context, 4.0f));
        if (this.bubbleWidth < ((float) NetworkUtils.dpToPx(this.context, 36.0f))) {
            this.bubbleWidth = (float) NetworkUtils.dpToPx(this.context, 36.0f);
        }
        this.textHeight = (float) rect.height();
        // A 108 px wide bubble is 129.6 px tall; the depth below the circle holds the point.
        this.bubbleHeight = this.bubbleWidth * 1.2f;
        this.bubblePath = new Path();
        RectF rectF = new RectF(0.0f, 0.0f, this.bubbleWidth, this.bubbleWidth);
        // The arc starts at 135 degrees (lower left) and sweeps 270 degrees clockwise on screen to
        // 45 degrees, covering the top and sides of the circle.
        this.bubblePath.arcTo(rectF, 135.0f, 270.0f);
        // The line to the bottom centre and close() join both arc ends at the tip.
        this.bubblePath.lineTo(this.bubbleWidth / 2.0f, this.bubbleHeight);
        this.bubblePath.close();
    }

    @Override
    public void onDraw(Canvas canvas) {
        this.paint.setColor(this.bubbleColor);
        canvas.drawPath(this.bubblePath, this.paint);
        this.paint.setColor(this.textColor);
        // The baseline is a quarter of the text height below the middle of the whole bubble; e.g.
        // 64.8 + 7 for 28 px tall text.
        canvas.drawText(this.progressText, this.bubbleWidth / 2.0f, (this.bubbleHeight / 2.0f) + (this.textHeight / 4.0f), this.paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored, and the casts truncate, so 129.6 becomes 129.
        setMeasuredDimension((int) this.bubbleWidth, (int) this.bubbleHeight);
    }

    /**
     * The bubble is not remeasured, so it keeps its constructor size whatever the new text.
     */
    public void setProgress(String progressText) {
        this.progressText = progressText;
        invalidate();
    }
}
