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

/**
 * Handles the add-to-playlist reply for a grid item and marks it "yes" on success.
 */
public class AddToPlaylistCallback2 implements o.d_2<l.j0> {
    public final e.m.b.d_2 context;
    public final ImageView imageView;
    public final GridAdapter adapterOwner;
    public final ProgressDialog progressDialog;
    public final ArrayList list;
    public final int position;

    public AddToPlaylistCallback2(GridAdapter gridAdapter, ImageView imageView, e.m.b.d_2 activity, ArrayList arrayList, int i, ProgressDialog progressDialog) {
        this.adapterOwner = gridAdapter;
        this.imageView = imageView;
        this.context = activity;
        this.list = arrayList;
        this.position = i;
        this.progressDialog = progressDialog;
    }

    @Override
    public void a(o.b_2<l.j0> call, o.b0<l.j0> response) {
        if (response.a()) {
            try {
                // keeps the IOException handler valid for the compiler
                if (false) {
                    throw (IOException) null;
                }
                JSONObject jsonObject = new JSONObject(response.b.p());
                String string = jsonObject.getString("status");
                String string2 = jsonObject.getString("message");
                if (string.equalsIgnoreCase("true")) {
                    // Pink heart marks the item as in the playlist.
                    this.imageView.setBackground(this.context.getResources().getDrawable(R.drawable.icon_heart_pink));
                    ((FavoriteItem) this.list.get(this.position)).addedToPlaylist = "yes";
                    this.adapterOwner.notifyDataSetChanged();
                    Toast.makeText(this.context, "Added to playlist.", 0).show();
                } else {
                    Toast.makeText(this.context, string2, 0).show();
                }
                // Set even when status is not "true", so listeners reload after any parsed reply.
                AppUtils.playlistChanged = true;
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this.context, "Somthing going wrong,Please try again.", 0).show();
            } catch (IOException e2) {
                e2.printStackTrace();
                Toast.makeText(this.context, "Somthing going wrong,Please try again.", 0).show();
            }
        } else {
            l.j0 errorResponse = response.c;
            try {
                JSONObject jsonObject = new JSONObject(errorResponse.p());
                // Error bodies are expected to hold data.status; an expired session is handled
                // before any message is shown.
                JSONObject dataJson = jsonObject.getJSONObject("data");
                String status = dataJson.getString("status");
                String msg = "";
                if (jsonObject.has("message")) {
                    msg = jsonObject.getString("message");
                }
                if (AppUtils.isNotEmpty(status) && status.equalsIgnoreCase(AppUtils.expiredStatus)) {
                    AppUtils.handleExpiredSession(this.context);
                } else {
                    Toast.makeText(this.context, Html.fromHtml(msg, 0), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e3) {
                Toast.makeText(this.context, "Somthing going wrong,Please try again.", 0).show();
            }
        }
        // Dismissed on every reply path; the failure path in b() dismisses it too.
        this.progressDialog.dismiss();
    }

    @Override
    public void b(o.b_2<l.j0> call, Throwable th) {
        this.progressDialog.dismiss();
        Toast.makeText(this.context, "Somthing going wrong,Please try again.", 0).show();
    }
}
