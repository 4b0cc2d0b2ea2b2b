/*
 * Grid version of the heart-tap toggle, driven by MeditationGridAdapter's items, token and
 * activity. If the network is up and a token is present, a blocking "Please Wait..." dialog is
 * shown. It then sends removeFromPlaylist when addedToPlaylist equals "yes" ignoring case, and
 * addToPlaylist otherwise. The matching callback receives the dialog, the items list and the
 * position. A missing token gives a toast, and no network gives AppUtils.showNoInternetDialog.
 */
package app.adapters;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.cyvolia.infinityapp.R;
import app.api.ApiClient;
import app.session.AppUtils;
import app.session.NetworkUtils;

public class GridFavouriteClickListener implements View.OnClickListener {
    public final MeditationGridAdapter adapter;
    public final int position;
    public final MeditationGridAdapter.PlaylistViewHolder holder;

    public GridFavouriteClickListener(MeditationGridAdapter gridAdapter, int pos, MeditationGridAdapter.PlaylistViewHolder viewHolder) {
        adapter = gridAdapter;
        position = pos;
        holder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        // The id comes from the item at the position captured when the listener was built.
        final String id = adapter.items.get(position).id;
        if (NetworkUtils.isNetworkAvailable(adapter.activity)) {
            if (AppUtils.isNotEmpty(adapter.token)) {
                if (adapter.items.get(position).addedToPlaylist.equalsIgnoreCase("yes")) {
                    ProgressDialog progressDialog = new ProgressDialog(adapter.activity, R.style.AppCompatAlertDialogStyle);
                    // A non-cancelable dialog keeps the screen blocked until
                    // PlaylistRemoveCallback or GridAddToPlaylistCallback closes it.
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Please Wait...");
                    progressDialog.setIndeterminate(true);
                    progressDialog.show();
                    // The remove path passes holder.playlistContainer, the view its callback
                    // updates.
                    ApiClient.getService().removeFromPlaylist(adapter.token, id)
                            .enqueue(new PlaylistRemoveCallback(adapter, holder.playlistContainer, adapter.items, position, adapter.activity, progressDialog));
                } else {
                    ProgressDialog progressDialog = new ProgressDialog(adapter.activity, R.style.AppCompatAlertDialogStyle);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Please Wait...");
                    progressDialog.setIndeterminate(true);
                    progressDialog.show();
                    // The add path passes holder.playlistIcon, the icon its callback updates.
                    ApiClient.getService().addToPlaylist(adapter.token, id)
                            .enqueue(new GridAddToPlaylistCallback(adapter, holder.playlistIcon, adapter.activity, adapter.items, position, progressDialog));
                }
            } else {
                // Shown only when the network is up but the adapter's token is empty.
                Toast.makeText(adapter.activity, "Without login you cannot add to favourite.", Toast.LENGTH_SHORT).show();
            }
        } else {
            AppUtils.showNoInternetDialog(adapter.activity);

        }
    }
}
