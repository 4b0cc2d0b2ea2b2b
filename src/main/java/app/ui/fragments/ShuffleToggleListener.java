/*
 * Click listener that toggles shuffle on a MeditationPlayerFragment. Turning shuffle on highlights
 * the button and wraps the player's shuffleMediaIds in a new ObservableValue. Turning it off
 * removes the highlight and resets the next track.
 */
package app.ui.fragments;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.cyvolia.infinityapp.R;

import app.ui.list.ObservableValue;

public final class ShuffleToggleListener implements View.OnClickListener {
    public final MeditationPlayerFragment player;

    @Override
    public final void onClick(View view) {
        Drawable mDrawable;
        // The flag is flipped first, so both checks below see the new state.
        player.isShuffle = !player.isShuffle;
        if (player.isShuffle) {
            mDrawable = player.activity.getDrawable(R.drawable.speed_button_shape);
        } else {
            mDrawable = null;
        }

        view.setBackground(mDrawable);
        if (!player.isShuffle) {
            // fall back when there is no next post id
            String postId = player.nextPostId;
            // null and "" both count as having no next post id.
            player.nextMeditationId = postId != null && !postId.equals("")
                    ? player.nextPostId : player.nextMeditationIdCopy;
        } else {
            Log.i("Dafghsdf", "shuffleAndRepeat: " + player.shuffleMediaIds);
            player.shuffleSelector = new ObservableValue<>(player.shuffleMediaIds);
        }

    }

    public ShuffleToggleListener(MeditationPlayerFragment player) {
        this.player = player;
    }
}
