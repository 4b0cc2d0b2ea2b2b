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

/**
 * Handles the response to a remove-from-playlist call. The progress dialog is dismissed on every
 * path, both here and in b.
 */
public class PlaylistRemoveCallback implements o.d_2<l.j0> {
    public final PlaylistAdapter2 adapter;
    public final RelativeLayout container;
    public final ArrayList items;
    public final int position;
    public final e.m.b.d_2 activity;
    public final ProgressDialog progressDialog;

    public PlaylistRemoveCallback(PlaylistAdapter2 adapter, RelativeLayout container, ArrayList items, int position, e.m.b.d_2 activity, ProgressDialog progressDialog) {
        this.adapter = adapter;
        this.container = container;
        this.items = items;
        this.position = position;
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void a(o.b_2<l.j0> call, o.b0<l.j0> response) {
        // On success, a status of "true", compared case-insensitively, hides the heart container
        // and marks the item as "no".
        if (response.a()) {
            try {
                JSONObject jsonObject = new JSONObject(response.b.p());
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                if (status.equalsIgnoreCase("true")) {
                    container.setVisibility(View.GONE);
                    ((FavoriteItem) items.get(position)).favouriteStatus = "no";
                    adapter.notifyDataSetChanged();
                    Toast.makeText(activity, "Removed from playlist.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                // This flag is set whenever the body parses, even when the status is not "true".
                AppUtils.needsRefresh = true;
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(activity, "Somthing going wrong,Please try again.", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(activity, "Somthing going wrong,Please try again.", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Error bodies carry the status under "data". A missing "data" or "status" key falls
            // to the generic toast.
            l.j0 errorResponse = response.c;
            try {
                JSONObject jsonObjectError = new JSONObject(errorResponse.p());
                JSONObject dataObject = jsonObjectError.getJSONObject("data");
                String message = "";
                String status = dataObject.getString("status");
                if (jsonObjectError.has("message")) {
                    message = jsonObjectError.getString("message");
                }
                // Only a non-empty status equal to the session-expired status routes to session
                // handling. All other statuses show the message, which may be empty.
                if (!AppUtils.isNotEmpty(status) || !status.equalsIgnoreCase(AppUtils.SESSION_EXPIRED_STATUS)) {
                    Toast.makeText(activity, Html.fromHtml(message, 0), Toast.LENGTH_LONG).show();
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
    public void b(o.b_2<l.j0> call, Throwable t) {
        progressDialog.dismiss();
        Toast.makeText(activity, "Somthing going wrong,Please try again.", Toast.LENGTH_SHORT).show();
    }
}
