package app.ui.fragments;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;
import com.cyvolia.infinityapp.responsesBody.GetAllPlaylistResponseNew;
import com.cyvolia.infinityapp.util.AddPlaylistDialog;

import app.adapters.PlaylistsAdapter;
import app.api.ApiClient;
import app.api.ApiResponseListener;
import app.session.AppUtils;
import app.session.NetworkUtils;
import common.helpers.EditTextHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "My Playlist": one row per playlist of the user. Loading, creating, renaming, deleting and opening
 * go through the listener and callback classes that hold a reference to this fragment.
 */
public class PlaylistFragment extends Fragment implements ApiResponseListener {

    /**
     * Public so the listener and callback classes can read the activity and dialog, and store the
     * adapter and response they build.
     */
    public FragmentActivity activity;
    public String token;
    public ProgressDialog progressDialog;
    public RecyclerView playlistView;
    public PlaylistsAdapter playlistAdapter;
    public GetAllPlaylistResponseNew playlistResponse;

    public PlaylistFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_list, container, false);
        activity = getActivity();

        // Not cancelable: the dialog closes only through dismissProgress, which the callbacks and
        // onApiFailure call.
        progressDialog = new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setIndeterminate(true);

        // Read once per view creation, so a token saved later is picked up only when the view is
        // created again.
        token = PreferenceManager.getDefaultSharedPreferences(activity).getString("token", "");
        playlistView = view.findViewById(R.id.recyclerPlayList);
        view.findViewById(R.id.shimmer_recycler_view).setVisibility(View.GONE);

        // The add button lives on MainActivity and is shared, so it is pointed back at this
        // fragment each time the view is created.
        MainActivity.addButton.setOnClickListener(new CreatePlaylistClickListener(this));

        // Runs on every view creation, so coming back to this screen reloads the list from the
        // server.
        loadPlaylists();
        return view;
    }

    /**
     * PlaylistsLoadCallback builds the adapter and dismisses the dialog.
     */
    public void loadPlaylists() {
        // Offline there is no dialog and no request, so any rows already shown stay as they are.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            progressDialog.show();
            ApiClient.getPlaylists(token, new PlaylistsLoadCallback(this));
        } else {
            AppUtils.showNoInternetDialog(activity);
        }
    }

    /**
     * With create true the dialog adds a playlist. Otherwise it renames the playlist contentId
     * shown at row position.
     */
    public void showPlaylistNameDialog(boolean create, long position, long contentId) {
        String title = create ? "Add New Playlist" : "Rename Playlist";

        AddPlaylistDialog dialog = new AddPlaylistDialog(activity, title, "Playlist Name");

        // The background is made transparent only when the dialog has a window.
        if (dialog.getWindow() != null) {
            EditTextHelper.setWindowBackground(Color.TRANSPARENT, dialog.getWindow());
        }

        dialog.listener = new AddPlaylistCallback(this, create, position, contentId);
        dialog.show();
    }

    /**
     * Callbacks may call this more than once: a dialog that is already closed is skipped, and an
     * exception from dismiss, such as after the window is gone, is swallowed.
     */
    public void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }

    @Override
    public void onApiSuccess(String tag, JSONObject response) {
        // Only the add reply is handled here; any other tag does nothing.
        if (tag.equalsIgnoreCase("addplaylist")) {
            try {
                // A reply without status or message throws JSONException, which is only logged, so
                // nothing is shown.
                String status = response.getString("status");
                String message = response.getString("message");
                // Compared as text, so "true" in any letter case counts; anything else shows the
                // server's message.
                if (status.equalsIgnoreCase("true")) {
                    // The new playlist comes back with the full list, in the server's order.
                    loadPlaylists();
                } else {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onApiFailure(String tag, String message, String status) {
        // Runs first, so the dialog closes for every tag, including a session expiry.
        dismissProgress();
        // The status argument is checked here, not the message.
        if (status.equalsIgnoreCase(AppUtils.SESSION_EXPIRED)) {
            AppUtils.handleSessionExpired(activity);
        } else if (tag.equalsIgnoreCase("addplaylist")) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Screens opened from here (a playlist's content, the vaults) relabel or hide the shared
     * header and add button, so they are set back on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity.headerText.setText(getResources().getString(R.string.menu_MyPlayList));
        MainActivity.homeLayout.setVisibility(View.GONE);
        MainActivity.addButton.setVisibility(View.VISIBLE);
        MainActivity.addButton.setText("Add Playlist");
    }
}
