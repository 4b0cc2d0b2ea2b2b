package app.ui.fragments;

import android.view.View;
import android.widget.ImageView;

import com.cyvolia.infinityapp.R;

public final class RepeatClickListener implements View.OnClickListener {
    public final AudioPlayerFragment fragment;
    public final ImageView repeatButton;

    @Override
    public final void onClick(View view) {
        AudioPlayerFragment fragment = this.fragment;
        ImageView repeatButton = this.repeatButton;

        fragment.repeatCount++;
        if (fragment.repeatCount == 1) {
            if (AudioPlayerFragment.mediaPlayer != null) {
                AudioPlayerFragment.mediaPlayer.setLooping(!AudioPlayerFragment.mediaPlayer.isLooping());

                view.setBackground(AudioPlayerFragment.mediaPlayer.isLooping() ? fragment.activity.getDrawable(R.drawable.speed_button_shape) : null);
            }
        } else if (fragment.repeatCount == 2) {
            if(AudioPlayerFragment.mediaPlayer!=null) {
                AudioPlayerFragment.mediaPlayer.setLooping(false);
            }
            fragment.isRepeat = !fragment.isRepeat;
            repeatButton.setImageResource(R.drawable.ic_repeat);
            view.setBackground(fragment.isRepeat ? fragment.activity.getDrawable(R.drawable.speed_button_shape) : null);

        } else {

            fragment.isRepeat = false;
            fragment.repeatCount = 0;
            repeatButton.setImageResource(R.drawable.ic_repeat_one);
            view.setBackground(null);
        }
    }

    public RepeatClickListener(AudioPlayerFragment fragment, ImageView repeatButton) {
        this.fragment = fragment;
        this.repeatButton = repeatButton;
    }
}
