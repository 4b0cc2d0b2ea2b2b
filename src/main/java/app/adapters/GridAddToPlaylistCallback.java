/*
 * Handles the server reply to an add-to-playlist request made from the meditation grid. On a
 * successful reply whose JSON status is "true", it turns the tapped heart pink, marks the list
 * entry at the captured position as added and refreshes the adapter. Other outcomes show a toast
 * or hand an expired session to AppUtils. The progress dialog is shown by the caller and is closed
 * here once the call ends, whichever way it ends.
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

public class GridAddToPlaylistCallback implements Callback<ResponseBody> {
    public final FragmentActivity context;
    public final ImageView imageView;
    public final MeditationGridAdapter adapter;
    public final ProgressDialog progressDialog;
    /**
     * Raw list whose elements are cast to FavoriteItem. Position indexes it as it stood when the
     * request was sent, so the list must not be reordered while the call is pending.
     */
    public final ArrayList list;
    public final int position;

    public GridAddToPlaylistCallback(MeditationGridAdapter adapter, ImageView imageView, FragmentActivity activity, ArrayList list, int position, ProgressDialog progressDialog) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.context = activity;
        this.list = list;
        this.position = position;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            try {
                // The body can be read only once, so it is parsed straight into a JSONObject. A
                // missing status or message key throws JSONException and ends in the generic
                // toast.
                JSONObject jsonObject = new JSONObject(response.body().string());
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                if (status.equalsIgnoreCase("true")) {
                    this.imageView.setBackground(this.context.getResources().getDrawable(R.drawable.icon_heart_pink));
                    ((FavoriteItem) this.list.get(this.position)).addedToPlaylist = "yes";
                    this.adapter.notifyDataSetChanged();
                    Toast.makeText(this.context, "Added to playlist.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
                }
                // Set for any parsed successful reply, including ones whose status is not "true".
                AppUtils.playlistChanged = true;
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
                // Error bodies are expected to nest the status under "data". If that key is
                // missing or the body is not JSON, the catch below shows the generic toast.
                JSONObject dataJson = jsonObject.getJSONObject("data");
                String status = dataJson.getString("status");
                // The message is optional and defaults to empty, which would give an empty toast.
                String msg = "";
                if (jsonObject.has("message")) {
                    msg = jsonObject.getString("message");
                }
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
