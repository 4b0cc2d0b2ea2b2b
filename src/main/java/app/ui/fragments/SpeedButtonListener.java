/*
 * Click handler for a speed button of the meditation player. It applies speed 1.5 through the
 * player with the given PlaybackParams, clears the backgrounds of the player's speed buttons, and
 * gives the tapped view the speed_button_shape drawable.
 */
package app.ui.fragments;

import android.media.PlaybackParams;
import android.view.View;

import com.cyvolia.infinityapp.R;

/**
 * Sets playback to 1.5x and highlights only the tapped button.
 */
public final class SpeedButtonListener implements View.OnClickListener {
    public final MeditationPlayerFragment player;
    public final PlaybackParams params;

    public SpeedButtonListener(MeditationPlayerFragment player, PlaybackParams params) {
        this.player = player;
        this.params = params;
    }

    @Override
    public final void onClick(View v) {
        // The 1.5 is fixed, whatever view this listener is set on.
        player.setPlaybackSpeed(params, 1.5F);
        player.speedOneButton.setBackground(null);
        player.speedTwoButton.setBackground(null);
        player.defaultSpeedButton.setBackground(null);
        v.setBackground(player.activity.getDrawable(R.drawable.speed_button_shape));
        player.speedFourButton.setBackground(null);
    }
}
