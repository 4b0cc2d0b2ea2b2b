/*
 * Toggles a list item's playlist membership when its heart is tapped. With network and a non-empty
 * token, it shows a non-cancelable progress dialog and sends removeFromPlaylist if the item's
 * addedToPlaylist is "yes" (any case), or addToPlaylist otherwise. The dialog is handed to the
 * callback, which closes it. With no token it shows a login toast; with no network it shows the
 * no-internet dialog.
 */
package app.adapters;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.cyvolia.infinityapp.R;
import app.api.ApiClient;
import app.session.AppUtils;
import app.session.NetworkUtils;

public class FavouriteClickListener implements View.OnClickListener {
    public final MeditationListAdapter adapter;
    public final int position;
    public final MeditationListAdapter.PlaylistItemHolder holder;

    public FavouriteClickListener(MeditationListAdapter browseAdapter, int position, MeditationListAdapter.PlaylistItemHolder holder) {
        this.adapter = browseAdapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The item id is read before the network and login checks, from the adapter's current list
        // at this position.
        final String id = adapter.items.get(position).id;

        if (NetworkUtils.isNetworkAvailable(adapter.context)) {
            if (AppUtils.isNotEmpty(adapter.token)) {
                if (adapter.items.get(position).addedToPlaylist.equalsIgnoreCase("yes")) {
                    ProgressDialog progressDialog = new ProgressDialog(adapter.context, R.style.AppCompatAlertDialogStyle);
                    // The dialog can't be cancelled, so it stays up until the callback closes it
                    // and blocks repeat taps.
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Please Wait...");
                    progressDialog.setIndeterminate(true);
                    progressDialog.show();
                    // The remove callback gets the row's playlist layout to update.
                    ApiClient.getService().removeFromPlaylist(adapter.token, id)
                            .enqueue(new RemoveFromPlaylistCallback(adapter, holder.playlistLayout, adapter.items, position, adapter.context, progressDialog));
                } else {
                    ProgressDialog progressDialog = new ProgressDialog(adapter.context, R.style.AppCompatAlertDialogStyle);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Please Wait...");
                    progressDialog.setIndeterminate(true);
                    progressDialog.show();
                    // The add callback gets the heart icon, which it paints pink on success.
                    ApiClient.getService().addToPlaylist(adapter.token, id)
                            .enqueue(new AddToPlaylistCallback(adapter, holder.heartIcon, adapter.context, adapter.items, position, progressDialog));
                }
            } else {
                Toast.makeText(adapter.context, "Without login you cannot add to favourite.", Toast.LENGTH_SHORT).show();
            }
        } else {
            AppUtils.showNoInternetDialog(adapter.context);

        }
    }
}
