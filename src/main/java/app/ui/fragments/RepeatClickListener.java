/*
 * Cycles the repeat button of a MeditationPlayerFragment through three taps counted by
 * fragment.playCount. The first tap toggles looping on the shared static media player. The second
 * turns looping off and toggles fragment.isRepeat, showing the plain repeat icon. The third clears
 * isRepeat, resets the count to 0 and restores the repeat-one icon.
 */
package app.ui.fragments;

import android.view.View;
import android.widget.ImageView;

import com.cyvolia.infinityapp.R;

public final class RepeatClickListener implements View.OnClickListener {
    public final MeditationPlayerFragment fragment;
    public final ImageView repeatButton;

    @Override
    public final void onClick(View view) {
        fragment.playCount++;
        if (fragment.playCount == 1) {
            // If no player exists yet, the first tap only advances the count and leaves the
            // background unchanged.
            if (MeditationPlayerFragment.mediaPlayer != null) {
                MeditationPlayerFragment.mediaPlayer.setLooping(!MeditationPlayerFragment.mediaPlayer.isLooping());

                view.setBackground(MeditationPlayerFragment.mediaPlayer.isLooping() ? fragment.activity.getDrawable(R.drawable.speed_button_shape) : null);
            }
        } else if (fragment.playCount == 2) {
            if(MeditationPlayerFragment.mediaPlayer!=null) {
                MeditationPlayerFragment.mediaPlayer.setLooping(false);
            }
            fragment.isRepeat = !fragment.isRepeat;
            repeatButton.setImageResource(R.drawable.ic_repeat);
            view.setBackground(fragment.isRepeat ? fragment.activity.getDrawable(R.drawable.speed_button_shape) : null);

        } else {

            fragment.isRepeat = false;
            fragment.playCount = 0;
            repeatButton.setImageResource(R.drawable.ic_repeat_one);
            view.setBackground(null);
        }
    }

    public RepeatClickListener(MeditationPlayerFragment fragment, ImageView repeatButton) {
        this.fragment = fragment;
        this.repeatButton = repeatButton;
    }
}
