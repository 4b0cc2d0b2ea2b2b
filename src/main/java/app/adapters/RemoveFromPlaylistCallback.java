package app.adapters;

import android.app.ProgressDialog;
import android.text.Html;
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
 * Handles the remove-from-playlist reply, updates the item in place and hides its playlist mark.
 */
public class RemoveFromPlaylistCallback implements Callback<ResponseBody> {
    public final FragmentActivity context;
    public final PlaylistAdapter adapTer;
    public final ProgressDialog progressDialog;
    public final RelativeLayout layout;
    public final int position;
    public final ArrayList list;

    public RemoveFromPlaylistCallback(PlaylistAdapter gridAdapter, RelativeLayout relativeLayout, ArrayList arrayList, int i, FragmentActivity activity, ProgressDialog progressDialog) {
        this.adapTer = gridAdapter;
        this.layout = relativeLayout;
        this.list = arrayList;
        this.position = i;
        this.context = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // A successful reply can still carry status "false"; its message is then shown instead.
        if (response.isSuccessful()) {
            try {
                // keeps the IOException handler valid for the compiler
                if (false) {
                    throw (IOException) null;
                }
                JSONObject jsonObject = new JSONObject(response.body().string());
                String string = jsonObject.getString("status");
                String string2 = jsonObject.getString("message");
                if (string.equalsIgnoreCase("true")) {
                    this.layout.setVisibility(8);
                    ((FavoriteItem) this.list.get(this.position)).addedToPlaylist = "no";
                    this.adapTer.notifyDataSetChanged();
                    // Global flag so other screens know to reload the playlist.
                    AppUtils.playlistChanged = true;
                    Toast.makeText(this.context, "Removed from playlist.", 0).show();
                } else {
                    Toast.makeText(this.context, string2, 0).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this.context, "Somthing going wrong,Please try again.", 0).show();
            } catch (IOException e2) {
                e2.printStackTrace();
                Toast.makeText(this.context, "Somthing going wrong,Please try again.", 0).show();
            }
        } else {
            // Error bodies are expected to hold data.status; an expired session sends the user
            // through the expiry flow and not to a toast.
            ResponseBody errorResponse = response.errorBody();
            try {
                JSONObject jsonObject = null;
                jsonObject = new JSONObject(errorResponse.string());
                JSONObject dataJson = jsonObject.getJSONObject("data");
                String status = dataJson.getString("status");
                String msg = "";
                if (jsonObject.has("message")) {
                    msg = jsonObject.getString("message");
                }
                if (AppUtils.isNotEmpty(status) && status.equalsIgnoreCase(AppUtils.SESSION_EXPIRED)) {
                    AppUtils.handleSessionExpired(this.context);
                } else {
                    Toast.makeText(this.context, Html.fromHtml(msg, 0), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e3) {
                Toast.makeText(this.context, "Somthing going wrong,Please try again.", 0).show();
            }
        }
        // Dismissed on every reply path; the failure path in onFailure() dismisses it too.
        this.progressDialog.dismiss();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable th) {
        this.progressDialog.dismiss();
        Toast.makeText(this.context, "Somthing going wrong,Please try again.", 0).show();
    }
}
