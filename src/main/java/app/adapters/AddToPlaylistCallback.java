/*
 * Handles the server reply to an add-to-playlist request started from a list row. When the reply
 * is successful and its status is "true", it paints the heart pink, marks the item as added,
 * refreshes the adapter and shows a toast; any other status shows the server's message. Error
 * bodies are read for a nested data.status so that an expired session goes to
 * AppUtils.handleSessionExpired and not to a toast. The progress dialog the caller shows is closed
 * at the end of onResponse and also in onFailure.
 */
package app.adapters;

import android.app.ProgressDialog;
import android.text.Html;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvolia.infinityapp.R;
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

public class AddToPlaylistCallback implements Callback<ResponseBody> {

    public final MeditationListAdapter adapter;
    public final FragmentActivity activity;
    /**
     * Raw list whose element at position is cast to FavoriteItem when the add succeeds.
     */
    public final ArrayList items;
    /**
     * Index captured when the row was clicked; this index picks the item that gets updated.
     */
    public final int position;
    public final ProgressDialog progressDialog;
    public final ImageView image;

    public AddToPlaylistCallback(MeditationListAdapter playlistAdapter, ImageView holderHeartIcon, FragmentActivity context, ArrayList items, int position, ProgressDialog progressDialog) {
        this.adapter = playlistAdapter;
        image = holderHeartIcon;
        this.activity = context;
        this.items = items;
        this.position = position;
        this.progressDialog = progressDialog;

    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            try {
                // The OkHttp response body can be read as a string only once, so it is parsed a
                // single time here.
                JSONObject jsonObject = new JSONObject(response.body().string());
                String statusString = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                // The status is compared as text, ignoring case, so both "true" and "TRUE" count
                // as success.
                if (statusString.equalsIgnoreCase("true")) {

                    image.setBackground(activity.getResources().getDrawable(R.drawable.icon_heart_pink));
                    ((FavoriteItem) items.get(position)).addedToPlaylist = "yes";
                    adapter.notifyDataSetChanged();
                    Toast.makeText(activity, "Added to playlist.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                // Set once the body parses, in both the success and the message branch.
                AppUtils.playlistChanged = true;
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(activity, AppUtils.errorMessage, Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(activity, AppUtils.errorMessage, Toast.LENGTH_SHORT).show();
            }
        } else {
            ResponseBody responseBody = response.errorBody();
            try {
                JSONObject jObjError = new JSONObject(responseBody.string());
                // The error body must hold a "data" object with a "status" string; if either is
                // missing, the catch below shows AppUtils.errorMessage.
                JSONObject data = jObjError.getJSONObject("data");
                String status = data.getString("status");

                String message = "";
                // The top-level message is optional and stays empty when absent.
                if (jObjError.has("message")) {
                    message = jObjError.getString("message");
                }
                if (AppUtils.isNotEmpty(status) && status.equalsIgnoreCase(AppUtils.SESSION_EXPIRED)) {
                    AppUtils.handleSessionExpired(activity);

                } else {
                    // The server message may contain HTML, so it is rendered with legacy
                    // Html.fromHtml before it is shown.
                    Toast.makeText(activity, Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY), Toast.LENGTH_LONG).show();

                }
            } catch (Exception e) {
                Toast.makeText(activity, AppUtils.errorMessage, Toast.LENGTH_SHORT).show();
            }

        }
        // Runs after both the success and the error branch, so the dialog closes whichever way the
        // reply went.
        progressDialog.dismiss();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        progressDialog.dismiss();
        Toast.makeText(activity, AppUtils.errorMessage, Toast.LENGTH_SHORT).show();

    }
}
