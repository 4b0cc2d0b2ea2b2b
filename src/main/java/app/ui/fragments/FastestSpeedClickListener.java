/*
 * Click handler for the 1.8x speed button: it sets speed 1.8 through the player, clears four speed
 * buttons' backgrounds and highlights the clicked view.
 */
package app.ui.fragments;

import android.media.PlaybackParams;
import android.view.View;

import com.cyvolia.infinityapp.R;

public final class FastestSpeedClickListener implements View.OnClickListener {
    public final MeditationPlayerFragment player;
    public final PlaybackParams params;

    public FastestSpeedClickListener(MeditationPlayerFragment player, PlaybackParams params) {
        this.player = player;
        this.params = params;
    }

    @Override
    public final void onClick(View v) {
        player.setPlaybackSpeed(params, 1.8F);
        player.speedOneButton.setBackground(null);
        player.speedTwoButton.setBackground(null);
        player.defaultSpeedButton.setBackground(null);
        player.speedThreeButton.setBackground(null);
        // The highlight is applied last, so it holds even if v is one of the buttons cleared
        // above.
        v.setBackground(player.activity.getDrawable(R.drawable.speed_button_shape));
    }
}
