/*
 * Handles the reply to an add-to-playlist request from the meditation player. On success it swaps
 * the add and added layouts, sets the shared playlistChanged flag, records a playlist id and shows
 * the server's message. On failure it only dismisses the progress dialog.
 */
package app.ui.fragments;

import android.view.View;
import android.widget.Toast;

import app.api.ApiCallback;
import app.session.AppUtils;

import com.cyvolia.infinityapp.responsesBody.AddedSoundResult;

import java.util.List;

public class AddSoundCallback implements ApiCallback {

    public final MeditationPlayerFragment fragment;
    /**
     * This is a raw list. When it has a first element, that element must be a Long, or the cast in
     * onSuccess throws ClassCastException.
     */
    public final List sounds;

    public AddSoundCallback(MeditationPlayerFragment fragment, List sounds) {
        this.fragment = fragment;
        this.sounds = sounds;
    }


    @Override
    public void onFailure(Throwable t) {
        fragment.dismissProgress();
    }


    @Override
    public void onSuccess(Object obj) {
        AddedSoundResult result = (AddedSoundResult) obj;
        fragment.addToPlaylistLayout.setVisibility(View.GONE);
        fragment.addedToPlaylistLayout.setVisibility(View.VISIBLE);
        AppUtils.playlistChanged = true;
        fragment.dismissProgress();
        if (sounds != null && sounds.size() > 0) {
            fragment.playlistId = (Long) sounds.get(0);
        }

        Toast.makeText(fragment.activity, result.getMessage(), Toast.LENGTH_SHORT).show();

    }

}
