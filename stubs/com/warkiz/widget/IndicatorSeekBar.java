// Stand-in for the unserved library com.warkiz.widget.IndicatorSeekBar (warkiz IndicatorSeekBar 2.1.x):
// a SeekBar that seeks and reports to the OnSeekBarChangeListener set on it; while the user holds the
// thumb, app.indicator's bubble shows the progress in a popup above the thumb.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import app.indicator.BubbleIndicatorView;
import app.indicator.IndicatorStyle;
import app.indicator.ShowIndicatorRunnable;

/**
 * This stub extends SeekBar; the library's IndicatorSeekBar extends View with its own
 * OnSeekChangeListener.
 */
public class IndicatorSeekBar extends SeekBar {
    // The progress before and after the latest change.
    public float lastProgress;
    public float mProgress;
    // The progress of each tick mark; this bar draws none.
    public float[] mProgressArr = new float[0];
    // The bubble showing the progress, and the popup that holds it above the thumb.
    public BubbleIndicatorView mIndicatorContentView;
    public PopupWindow mIndicatorPopup;
    // Keeps the bubble shown after the touch ends.
    public boolean mIndicatorStayAlways;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        IndicatorStyle style = new IndicatorStyle(context);
        // "100" sizes the bubble for three digits.
        mIndicatorContentView = new BubbleIndicatorView(context, style.textSize, style.textColor, style.indicatorColor, "100");
        mIndicatorPopup = new PopupWindow(mIndicatorContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        // A disabled bar takes no touch and shows no bubble.
        if (!handled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIndicatorContentView.setVisibility(View.INVISIBLE);
                new ShowIndicatorRunnable(this).run();
                break;
            case MotionEvent.ACTION_MOVE:
                lastProgress = mProgress;
                mProgress = getProgress();
                setSeekListener(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mIndicatorStayAlways) {
                    mIndicatorPopup.dismiss();
                }
                break;
        }
        return true;
    }

    // Moves the thumb to the given progress.
    public void refreshThumbCenterXByProgress(float progress) {
        setProgress(Math.round(progress));
    }

    // Follows a change from lastProgress to mProgress with the bubble, whether the user made it
    // (formUser) or the bar moved itself.
    public void setSeekListener(boolean formUser) {
        // This stub ignores formUser and calls no listener; the library's method passes the change
        // to its seek listener.
        if (lastProgress != mProgress && mIndicatorPopup.isShowing()) {
            updateStayIndicator();
        }
    }

    // Writes the progress into the bubble and places the bubble above the thumb.
    public void updateStayIndicator() {
        mIndicatorContentView.setProgress(String.valueOf(getProgress()));
        int x = getPaddingLeft() - getThumbOffset() + getThumb().getBounds().centerX() - (int) (mIndicatorContentView.bubbleWidth / 2);
        int y = -getHeight() - (int) mIndicatorContentView.bubbleHeight;
        if (mIndicatorPopup.isShowing()) {
            mIndicatorPopup.update(this, x, y, -1, -1);
        } else {
            mIndicatorPopup.showAsDropDown(this, x, y);
        }
    }
}
