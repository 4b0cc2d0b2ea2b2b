/*
 * Handles the server reply to removing a meditation from the playlist on the list screen. When the
 * JSON status is "true", it hides the row's playlist layout, marks the list entry at the captured
 * position as not added, refreshes the adapter and sets AppUtils.playlistChanged. Other replies
 * show the server message, go to the expired-session handler or show a generic toast. The progress
 * dialog is closed once the call ends, in either callback.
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

public class RemoveFromPlaylistCallback implements Callback<ResponseBody> {
    public final FragmentActivity context;
    public final MeditationListAdapter adapter;
    public final ProgressDialog progressDialog;
    public final RelativeLayout layout;
    public final int position;
    /**
     * Raw list whose elements are cast to FavoriteItem. Position is the index at request time.
     */
    public final ArrayList list;

    public RemoveFromPlaylistCallback(MeditationListAdapter adapter, RelativeLayout layout, ArrayList list, int position, FragmentActivity activity, ProgressDialog progressDialog) {
        this.adapter = adapter;
        this.layout = layout;
        this.list = list;
        this.position = position;
        this.context = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            try {
                // The body is read once into a JSONObject. A missing status or message key throws
                // and falls to the generic toast.
                JSONObject jsonObject = new JSONObject(response.body().string());
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                if (status.equalsIgnoreCase("true")) {
                    this.layout.setVisibility(View.GONE);
                    ((FavoriteItem) this.list.get(this.position)).addedToPlaylist = "no";
                    this.adapter.notifyDataSetChanged();
                    // Unlike GridAddToPlaylistCallback, this callback sets the changed flag only
                    // when the removal succeeded.
                    AppUtils.playlistChanged = true;
                    Toast.makeText(this.context, "Removed from playlist.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this.context, "Somthing going wrong,Please try again.", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this.context, "Somthing going wrong,Please try again.", Toast.LENGTH_SHORT).show();
            }
        } else {
            ResponseBody errorResponse = response.errorBody();
            try {
                JSONObject jsonObject = new JSONObject(errorResponse.string());
                // Error bodies carry the status inside "data". A missing key or a non-JSON body
                // lands in the catch below.
                JSONObject dataJson = jsonObject.getJSONObject("data");
                String status = dataJson.getString("status");
                String msg = "";
                if (jsonObject.has("message")) {
                    msg = jsonObject.getString("message");
                }
                // A status equal to AppUtils.SESSION_EXPIRED, in any case, goes to the session
                // handler instead of a toast. Any other status shows the optional message as HTML.
                if (AppUtils.isNotEmpty(status) && status.equalsIgnoreCase(AppUtils.SESSION_EXPIRED)) {
                    AppUtils.handleSessionExpired(this.context);
                } else {
                    Toast.makeText(this.context, Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(this.context, "Somthing going wrong,Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
        // Dismissed on every reply path; the failure path in onFailure() dismisses it too.
        this.progressDialog.dismiss();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        this.progressDialog.dismiss();
        Toast.makeText(this.context, "Somthing going wrong,Please try again.", Toast.LENGTH_SHORT).show();
    }
}
