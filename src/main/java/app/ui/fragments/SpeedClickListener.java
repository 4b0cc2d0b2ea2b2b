/*
 * Handles a tap on one speed button of a MeditationPlayerFragment. It applies a rate of 0.3
 * through setPlaybackSpeed with the given PlaybackParams. It then highlights the tapped view and
 * clears the highlight on the speedTwo, default, speedThree and speedFour buttons.
 */
package app.ui.fragments;

import android.media.PlaybackParams;
import android.view.View;

import com.cyvolia.infinityapp.R;

public final class SpeedClickListener implements View.OnClickListener {
    public final MeditationPlayerFragment fragment;
    public final PlaybackParams speedParams;

    @Override
    public final void onClick(View view) {
        fragment.setPlaybackSpeed(speedParams, 0.3f);
        view.setBackground(fragment.activity.getDrawable(R.drawable.speed_button_shape));
        fragment.speedTwoButton.setBackground(null);
        fragment.defaultSpeedButton.setBackground(null);
        fragment.speedThreeButton.setBackground(null);
        fragment.speedFourButton.setBackground(null);
    }

    public SpeedClickListener(MeditationPlayerFragment fragment, PlaybackParams speedParams) {
        this.fragment = fragment;
        this.speedParams = speedParams;
    }
}
