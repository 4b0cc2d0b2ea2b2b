/*
 * Handles the answer to an add-sound request on the detail screen. Either way it dismisses the
 * owner's progress. On success it swaps the add layout for the added layout, flags playlists as
 * changed and shows the server's message.
 */
package app.ui.fragments;

import android.view.View;
import android.widget.Toast;

import com.cyvolia.infinityapp.responsesBody.AddedSoundResult;

import app.api.ApiCallback;
import app.session.AppUtils;

import java.util.List;

public class DetailAddSoundCallback implements ApiCallback {
    public final MeditationDetailFragment owner;
    /**
     * Raw list of the playlist ids that were sent; only its first entry is read, cast to Long.
     */
    public final List soundIds;

    public DetailAddSoundCallback(MeditationDetailFragment owner, List soundIds) {
        this.owner = owner;
        this.soundIds = soundIds;
    }

    @Override
    public void onFailure(Throwable t) {
        MeditationDetailFragment.dismissProgress(this.owner);
    }

    @Override
    public void onSuccess(Object response) {
        AddedSoundResult addedSoundResult = (AddedSoundResult) response;
        MeditationDetailFragment.dismissProgress(this.owner);
        this.owner.addToPlaylistLayout.setVisibility(View.GONE);
        this.owner.addedToPlaylistLayout.setVisibility(View.VISIBLE);
        // Makes DisplayFullListFragment reload page 1 on its next onResume.
        AppUtils.playlistChanged = true;
        if (this.soundIds != null && this.soundIds.size() > 0) {
            // A null or empty list leaves playlistId unchanged; a first element that is not a Long
            // throws ClassCastException.
            this.owner.playlistId = (Long) this.soundIds.get(0);
        }
        Toast.makeText(this.owner.hostActivity, addedSoundResult.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
