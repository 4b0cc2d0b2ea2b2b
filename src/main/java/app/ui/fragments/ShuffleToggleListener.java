package app.ui.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.cyvolia.infinityapp.R;

import app.ui.list.ObservableValue;

public final class ShuffleToggleListener implements View.OnClickListener {
    public final MeditationPlayerFragment player;

    @Override
    public final void onClick(View view) {
        MeditationPlayerFragment playerFragment = player;
        Drawable mDrawable;
        playerFragment.isShuffle = !playerFragment.isShuffle;
        if (playerFragment.isShuffle) {
            Context context = playerFragment.activity;
            mDrawable = context.getDrawable(R.drawable.speed_button_shape);
        } else {
            mDrawable = null;
        }

        view.setBackground(mDrawable);
        if (!playerFragment.isShuffle) {
            // fall back when there is no next post id
            String postId = playerFragment.nextPostId;
            playerFragment.nextMeditationId = postId != null && !postId.equals("")
                    ? playerFragment.nextPostId : playerFragment.nextMeditationIdCopy;
        } else {
            Log.i("Dafghsdf", "shuffleAndRepeat: " + playerFragment.shuffleMediaIds);
            playerFragment.shuffleSelector = new ObservableValue<>(playerFragment.shuffleMediaIds);
        }

    }

    public ShuffleToggleListener(MeditationPlayerFragment player) {
        this.player = player;
    }
}
