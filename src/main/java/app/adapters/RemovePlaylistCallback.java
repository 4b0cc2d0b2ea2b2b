/*
 * Handles the server's reply to removing a favorite from the playlist. When the status is "true",
 * it hides the row's overlay, marks the item "no", redraws the FavoriteAdapter and raises
 * AppUtils.playlistChanged. Other outcomes show the server message, run the session-expired
 * handling or show a generic toast. The progress dialog is then dismissed.
 */
package app.adapters;

import android.app.ProgressDialog;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.models.FavoriteItem;
import app.session.AppUtils;

public class RemovePlaylistCallback implements Callback<ResponseBody> {
    public final FavoriteAdapter adapter;
    public final RelativeLayout layout;
    /**
     * Raw list: the element at position must be a FavoriteItem, since the success path casts it.
     */
    public final ArrayList items;
    public final int position;
    public final ProgressDialog dialog;

    public RemovePlaylistCallback(FavoriteAdapter adapter, RelativeLayout layout, ArrayList items, int position, ProgressDialog dialog) {
        this.adapter = adapter;
        this.layout = layout;
        this.items = items;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            try {
                // The body must be a JSON object whose status is compared as the string "true"; a
                // missing "status" or "message" throws JSONException and gives the generic toast.
                JSONObject object = new JSONObject(response.body().string());
                String status = object.getString("status");
                String message = object.getString("message");
                if (status.equalsIgnoreCase("true")) {
                    layout.setVisibility(View.GONE);
                    ((FavoriteItem) items.get(position)).addedToPlaylist = "no";
                    // notifyDataSetChanged rebinds every row, so this card's heart turns white and
                    // its overlay stays hidden.
                    adapter.notifyDataSetChanged();
                    AppUtils.playlistChanged = true;
                    Toast.makeText(adapter.activity, "Removed from playlist.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(adapter.activity, message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(adapter.activity, "Somthing going wrong,Please try again.", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(adapter.activity, "Somthing going wrong,Please try again.", Toast.LENGTH_SHORT).show();
            }
        } else {
            ResponseBody body = response.errorBody();
            try {
                // Error bodies must hold a "data" object with "status"; the message is read from
                // the top level only when present, otherwise an empty string is shown.
                JSONObject object = new JSONObject(body.string());
                JSONObject data = object.getJSONObject("data");
                String status = data.getString("status");
                String message = "";
                if (object.has("message")) {
                    message = object.getString("message");
                }
                if (AppUtils.isNotEmpty(status) && status.equalsIgnoreCase(AppUtils.SESSION_EXPIRED)) {
                    AppUtils.handleSessionExpired(adapter.activity);
                } else {
                    Toast.makeText(adapter.activity, Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // This one catch covers a null error body, missing keys and bad JSON with the
                // generic toast.
                Toast.makeText(adapter.activity, "Somthing going wrong,Please try again.", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs after both branches; the catches above keep it reachable when parsing fails.
        dialog.dismiss();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // On network or conversion failures the dialog is closed before the toast.
        dialog.dismiss();
        Toast.makeText(adapter.activity, "Somthing going wrong,Please try again.", Toast.LENGTH_SHORT).show();
    }
}
