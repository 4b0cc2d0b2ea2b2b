/*
 * Click handler for the half-speed button: it sets speed 0.5 through the player and highlights the
 * clicked view while clearing four speed buttons.
 */
package app.ui.fragments;

import android.media.PlaybackParams;
import android.view.View;

import com.cyvolia.infinityapp.R;

public final class SpeedHalfClickListener implements View.OnClickListener {
    public final MeditationPlayerFragment player;
    public final PlaybackParams params;

    public SpeedHalfClickListener(MeditationPlayerFragment player, PlaybackParams params) {
        this.player = player;
        this.params = params;
    }

    @Override
    public final void onClick(View v) {
        player.setPlaybackSpeed(params, 0.5F);
        player.speedOneButton.setBackground(null);
        // v is highlighted between the clears, so it keeps the highlight only if it is not one of
        // the buttons cleared after it.
        v.setBackground(player.activity.getDrawable(R.drawable.speed_button_shape));
        player.defaultSpeedButton.setBackground(null);
        player.speedThreeButton.setBackground(null);
        player.speedFourButton.setBackground(null);
    }
}
