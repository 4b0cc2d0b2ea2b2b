/*
 * Handles the result of a remove-from-playlist request made for one row of a
 * MeditationGridAdapter. On success it hides the heart container, marks the item as no longer in
 * the playlist and rebinds the grid. Server errors are read from the error body, where a
 * session-expired status hands control to AppUtils.handleSessionExpired instead of showing a
 * message. A parsed success response also sets the shared AppUtils.playlistChanged flag.
 */
package app.adapters;

import android.app.ProgressDialog;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.models.FavoriteItem;
import app.session.AppUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import androidx.fragment.app.FragmentActivity;

/**
 * Handles the response to a remove-from-playlist call. The progress dialog is dismissed on every
 * path, both here and in onFailure.
 */
public class PlaylistRemoveCallback implements Callback<ResponseBody> {
    public final MeditationGridAdapter adapter;
    public final RelativeLayout container;
    /**
     * Raw list shared with the adapter; the entry at position must be a FavoriteItem or the cast
     * in onResponse fails.
     */
    public final ArrayList items;
    public final int position;
    public final FragmentActivity activity;
    public final ProgressDialog progressDialog;

    public PlaylistRemoveCallback(MeditationGridAdapter adapter, RelativeLayout container, ArrayList items, int position, FragmentActivity activity, ProgressDialog progressDialog) {
        this.adapter = adapter;
        this.container = container;
        this.items = items;
        this.position = position;
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            try {
                // The body is read once and parsed at once; a missing "status" or "message" key
                // throws JSONException and shows the generic message.
                JSONObject jsonObject = new JSONObject(response.body().string());
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                // Status is compared to "true" ignoring case; a body such as
                // {"status":"false","message":"X"} only shows X and changes nothing in the list.
                if (status.equalsIgnoreCase("true")) {
                    container.setVisibility(View.GONE);
                    ((FavoriteItem) items.get(position)).addedToPlaylist = "no";
                    adapter.notifyDataSetChanged();
                    Toast.makeText(activity, "Removed from playlist.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                // Set whenever a successful body parses, whether or not the server removed the
                // item; a parse or read error skips it.
                AppUtils.playlistChanged = true;
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(activity, "Somthing going wrong,Please try again.", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(activity, "Somthing going wrong,Please try again.", Toast.LENGTH_SHORT).show();
            }
        } else {
            ResponseBody errorResponse = response.errorBody();
            try {
                JSONObject jsonObjectError = new JSONObject(errorResponse.string());
                // In error bodies the status sits under "data" while the message is top-level and
                // optional, so its absence gives an empty toast; a missing "data" object throws
                // and ends in the generic message.
                JSONObject dataObject = jsonObjectError.getJSONObject("data");
                String message = "";
                String status = dataObject.getString("status");
                if (jsonObjectError.has("message")) {
                    message = jsonObjectError.getString("message");
                }
                // Only a status equal to AppUtils.SESSION_EXPIRED, in any case, triggers session
                // handling; an empty status or any other value shows the message rendered as HTML.
                if (!AppUtils.isNotEmpty(status) || !status.equalsIgnoreCase(AppUtils.SESSION_EXPIRED)) {
                    Toast.makeText(activity, Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY), Toast.LENGTH_LONG).show();
                } else {
                    AppUtils.handleSessionExpired(activity);
                }
            } catch (Exception ex) {
                Toast.makeText(activity, "Somthing going wrong,Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
        progressDialog.dismiss();

    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // A transport failure leaves the item and the playlistChanged flag unchanged.
        progressDialog.dismiss();
        Toast.makeText(activity, "Somthing going wrong,Please try again.", Toast.LENGTH_SHORT).show();
    }
}
