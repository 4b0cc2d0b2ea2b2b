/*
 * Sets the player fragment's speed to 1.0 through its setPlaybackSpeed method, using the
 * PlaybackParams object given at construction. It then clears the backgrounds of speed buttons one
 * to four on that fragment and gives the clicked view the speed_button_shape drawable.
 */
package app.ui.fragments;

import android.media.PlaybackParams;
import android.view.View;

import com.cyvolia.infinityapp.R;

/** Sets normal (1.0x) playback speed and highlights the clicked button. */
public final class NormalSpeedClickListener implements View.OnClickListener {
    public final MeditationPlayerFragment player;
    public final PlaybackParams playbackParams;

    public NormalSpeedClickListener(MeditationPlayerFragment player, PlaybackParams params) {
        this.player = player;
        this.playbackParams = params;
    }

    @Override
    public void onClick(View view) {
        player.setPlaybackSpeed(playbackParams, 1.0f);

        player.speedOneButton.setBackground(null);
        player.speedTwoButton.setBackground(null);
        view.setBackground(player.activity.getDrawable(R.drawable.speed_button_shape));
        player.speedThreeButton.setBackground(null);
        player.speedFourButton.setBackground(null);
    }
}
