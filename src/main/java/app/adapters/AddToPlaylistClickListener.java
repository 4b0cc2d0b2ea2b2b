/*
 * Removes a favourite card's item from the user's playlist on the server when its heart is tapped.
 * It checks the network first and the login token second, then shows a blocking progress dialog
 * and enqueues the removal. RemovePlaylistCallback receives the adapter, the card's favourite
 * layout, the item list, the position and the dialog, so the reply is handled there.
 */
package app.adapters;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.cyvolia.infinityapp.R;
import app.api.ApiClient;
import app.session.AppUtils;
import app.session.NetworkUtils;

/**
 * Pink heart of a favourite card: the heart only shows for items already in the playlist, so a
 * tap removes the item from it.
 */
public class AddToPlaylistClickListener implements View.OnClickListener {
    public final FavoriteAdapter adapter;
    public final int position;
    public final FavoriteAdapter.ViewHolder holder;

    public AddToPlaylistClickListener(FavoriteAdapter adapter, int position, FavoriteAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The network is checked before the token, so an offline user who is not logged in sees
        // the no-internet dialog, not the toast.
        if (!NetworkUtils.isNetworkAvailable(adapter.activity)) {
            AppUtils.showNoInternetDialog(adapter.activity);
            return;
        }
        if (!AppUtils.isNotEmpty(adapter.token)) {
            Toast.makeText(adapter.activity, "Without login you cannot add to favourite.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog cannot be cancelled, so the user cannot tap again while the request runs. It
        // is passed on to RemovePlaylistCallback, and nothing in this class closes it.
        ProgressDialog progressDialog = new ProgressDialog(adapter.activity, R.style.AppCompatAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        // The item id is read now from the position fixed when the listener was built, and the
        // callback gets that same position and list.
        ApiClient.getService().removeFromPlaylist(adapter.token, adapter.items.get(position).id)
                .enqueue(new RemovePlaylistCallback(adapter, holder.favoriteLayout, adapter.items, position, progressDialog));
    }
}
