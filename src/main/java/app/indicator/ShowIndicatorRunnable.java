package app.indicator;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.warkiz.widget.IndicatorSeekBar;

public class ShowIndicatorRunnable implements Runnable {
    public final IndicatorSeekBar seekBar;

    public ShowIndicatorRunnable(final IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public void run() {
        // Fades from 10% to full opacity over 180 ms.
        Animation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(180L);
        seekBar.mIndicatorContentView.setAnimation(alphaAnimation);
        seekBar.updateStayIndicator();
        // The animation is attached before the view is shown, so the fade plays as it appears.
        seekBar.mIndicatorContentView.setVisibility(View.VISIBLE);
    }
}
