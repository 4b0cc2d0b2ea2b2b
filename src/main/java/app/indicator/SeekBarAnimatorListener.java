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
        seekBar.g_3 = seekBar.f2;
        // The sign of the target minus l2[sectionIndex] decides whether the animated value is
        // subtracted from or added to the target.
        if ((targetProgress - seekBar.l2[sectionIndex]) > 0) {
            seekBar.f2 = targetProgress - (Float) animation.getAnimatedValue();
        } else {
            seekBar.f2 = (Float) animation.getAnimatedValue() + targetProgress;
        }
        seekBar.u(seekBar.f2);
        IndicatorSeekBar.a(seekBar, false);
        if (seekBar.z2 != null && seekBar.C2) {
            seekBar.z2.c();
            seekBar.v();
        }
        seekBar.invalidate();
    }
}
