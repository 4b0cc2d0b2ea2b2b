package app.ui.fragments;

import android.widget.Toast;

import com.cyvolia.infinityapp.responsesBody.AddedSoundResult;

import app.api.ApiCallback;
import app.session.AppUtils;

import java.util.List;

/**
 * Handles a successful add-to-playlist: switches the layout to the added state and flags lists for
 * refresh.
 */
public class AddSoundCallback2 implements ApiCallback {
    public final MeditationDetailFragment owner;
    public final List soundIds;

    public AddSoundCallback2(MeditationDetailFragment owner, List soundIds) {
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
        // 8 is View.GONE and 0 is View.VISIBLE.
        this.owner.addToPlaylistLayout.setVisibility(8);
        this.owner.addedToPlaylistLayout.setVisibility(0);
        // Makes list screens reload on their next resume.
        AppUtils.playlistChanged = true;
        List list = this.soundIds;
        // Only the first playlist id is kept, and only when the list is non-empty.
        if (list != null && list.size() > 0) {
            this.owner.playlistId = (Long) this.soundIds.get(0);
        }
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.owner.hostActivity, addedSoundResult.getMessage(), 0).show();
    }
}
