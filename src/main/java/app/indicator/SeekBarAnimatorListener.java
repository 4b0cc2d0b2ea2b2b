/*
 * Runs an animated progress change on an IndicatorSeekBar. On each animator frame it writes a new
 * progress straight into the seek bar's fields and moves the thumb. It then notifies the seek
 * listener, refreshes a stay-visible indicator and redraws.
 */
package app.indicator;

import android.animation.ValueAnimator;

import com.warkiz.widget.IndicatorSeekBar;

public class SeekBarAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final IndicatorSeekBar seekBar;
    public final float targetProgress;
    public final int sectionIndex;

    public SeekBarAnimatorListener(final IndicatorSeekBar seekBar, float targetProgress, int sectionIndex) {
        this.seekBar = seekBar;
        this.targetProgress = targetProgress;
        this.sectionIndex = sectionIndex;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        seekBar.lastProgress = seekBar.mProgress;
        // The sign of the target minus mProgressArr[sectionIndex] decides whether the animated value is
        // subtracted from or added to the target.
        if ((targetProgress - seekBar.mProgressArr[sectionIndex]) > 0) {
            // For example, a target of 50 and an animated value of 20 gives 30 here, or 70 in the
            // other branch.
            seekBar.mProgress = targetProgress - (Float) animation.getAnimatedValue();
        } else {
            seekBar.mProgress = (Float) animation.getAnimatedValue() + targetProgress;
        }
        // The thumb is moved to the new progress before the listener and indicator see it.
        seekBar.refreshThumbCenterXByProgress(seekBar.mProgress);
        seekBar.setSeekListener(false);
        // Indicator text is refreshed only when an indicator view exists and is set to stay shown.
        if (seekBar.mIndicatorContentView != null && seekBar.mIndicatorStayAlways) {
            seekBar.mIndicatorContentView.setProgress(String.valueOf(seekBar.getProgress()));
            seekBar.updateStayIndicator();
        }
        seekBar.invalidate();
    }
}
