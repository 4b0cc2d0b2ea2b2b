/*
 * Takes the name entered in the playlist name dialog and sends it to the API on behalf of the
 * given PlaylistFragment. When create is set, a non-blank name is posted as a new playlist and the
 * reply goes to the fragment under the "addplaylist" key. Otherwise the fragment's progress dialog
 * is shown, the name is sent as an edit, and PlaylistRenameCallback handles the reply.
 */
package app.ui.fragments;

import android.app.ProgressDialog;

import app.api.ApiClient;
import app.api.ResponseCallback;
import com.cyvolia.infinityapp.responsesBody.AddPlaylistBody;
import com.cyvolia.infinityapp.util.AddPlaylistDialog;

public final class AddPlaylistCallback implements AddPlaylistDialog.PlaylistNameListener {

    public final PlaylistFragment playlistFragment;

    public final boolean create;

    public final long playlistId;

    public final long contentId;

    public AddPlaylistCallback(PlaylistFragment playlistFragment, boolean create, long playlistId, long contentId) {
        this.playlistFragment = playlistFragment;
        this.create = create;
        this.playlistId = playlistId;
        this.contentId = contentId;
    }

    @Override
    public final void onNameSaved(String name) {
        PlaylistFragment fragment = this.playlistFragment;
        // The create path never touches the progress dialog; only the rename path shows it.
        if (this.create) {
            AddPlaylistBody body = new AddPlaylistBody();
            body.setName(name);
            // Blank names are ignored
            if (!name.trim().equals("")) {
                ApiClient.enqueue(ApiClient.getService().addPlaylist(fragment.token, body), "addplaylist", fragment);
            }
        } else {
            ProgressDialog progressDialog = fragment.progressDialog;
            if (progressDialog != null) {
                progressDialog.show();
            }
            AddPlaylistBody body = new AddPlaylistBody();
            body.setName(name);
            // The edit request is addressed by contentId, while playlistId and the new name go
            // only to PlaylistRenameCallback.
            String id = String.valueOf(this.contentId);
            PlaylistRenameCallback callback = new PlaylistRenameCallback(fragment, this.playlistId, name);
            ApiClient.getService().editPlaylist(fragment.token, id, body).enqueue(new ResponseCallback(callback));
        }
    }
}
