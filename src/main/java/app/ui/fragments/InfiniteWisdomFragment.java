/*
 * Shows a vertical list of category links fetched from the server. onCreateView reads the stored
 * token, builds the views and a non-cancelable progress dialog, and, when the network is up, posts
 * a zero-delay Runnable that enqueues the category request with this fragment as its listener. The
 * result comes back through onApiSuccess or onApiFailure. Both callbacks match the tag
 * "GetInfiniteWisdomCategoryList" and switch between the list, the empty text and the loading bar.
 * onResume fills the static header views of MainActivity, and onDestroy clears the header text.
 */
package app.ui.fragments;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;
import app.adapters.InfiniteWisdomCategoryAdapter;
import app.api.ApiClient;
import app.api.ApiResponseListener;
import app.models.Link;
import app.session.AppUtils;
import app.session.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are public and are assigned in onCreateView, so the API callbacks rely on
 * onCreateView having run before any response arrives.
 */
public class InfiniteWisdomFragment extends Fragment implements ApiResponseListener {

    public FragmentActivity activity;
    public SharedPreferences prefs;
    /**
     * Replaced in onCreateView by the stored "token" preference, or by "" when none is stored, and
     * sent unchanged with the request.
     */
    public String token = "";

    public ProgressBar loadingBar;
    public TextView emptyText;
    public ProgressDialog progressDialog;

    public RecyclerView categoryList;
    /**
     * Created once per onCreateView and shared with the adapter, so each successful response
     * refills this same list instead of handing over a new one.
     */
    public ArrayList<Link> categories;
    public InfiniteWisdomCategoryAdapter categoryAdapter;

    public static final int INITIAL_INDEX = 0;

    public InfiniteWisdomFragment() {

    }

    /**
     * An unauthorized result goes to AppUtils.handleSessionExpired and leaves the progress dialog
     * alone. Any other failure of the category request switches the screen to the empty state.
     */
    @Override
    public void onApiFailure(String api, String message, String from) {
        // The code is compared with AppUtils.SESSION_EXPIRED ignoring case, and a null code would
        // throw NullPointerException here.
        if (from.equalsIgnoreCase(AppUtils.SESSION_EXPIRED)) {
            AppUtils.handleSessionExpired(activity);
        } else {
            if (api.equalsIgnoreCase("GetInfiniteWisdomCategoryList")) {
                loadingBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                categoryList.setVisibility(View.GONE);

                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                    e.getLocalizedMessage();
                }
            }
        }

        // Runs after every failure, including session expiry and other tags, so the loading bar is
        // hidden whichever request failed.
        if (loadingBar.getVisibility() == View.VISIBLE) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onApiSuccess(String api, JSONObject response) {
        if (api.equalsIgnoreCase("GetInfiniteWisdomCategoryList")) {
            try {
                // The status is read as a string and matched against "true" ignoring case. A
                // missing "status", "data" or "play_list" key throws JSONException and ends in the
                // catch below, which shows the empty text.
                String status = response.getString("status");
                if (status.equalsIgnoreCase("true")) {
                    // Cleared before parsing so that a repeated response replaces the previous
                    // entries rather than appending to them.
                    categories.clear();
                    JSONObject records = response.getJSONObject("data");
                    JSONArray category_records = records.getJSONArray("play_list");
                    ArrayList<Link> recordsInfo = new ArrayList<>();
                    // An empty "play_list" shows the empty text.
                    if (category_records.length() != 0) {
                        // Each record needs "id", "name", "image" and "role_id". One missing key
                        // aborts the loop through JSONException, and since records are first
                        // collected in recordsInfo, none of them reach categories. For example,
                        // three records give three Link entries in server order.
                        for (int i = 0; i < category_records.length(); i++) {
                            String id = category_records.getJSONObject(i).getString("id");
                            String name = category_records.getJSONObject(i).getString("name");
                            String image = category_records.getJSONObject(i).getString("image");
                            String role_id = category_records.getJSONObject(i).getString("role_id");
                            recordsInfo.add(new Link(id, name, image,role_id));
                        }

                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        categories.addAll(recordsInfo);
                        // A new adapter is bound on each success. It wraps the shared categories
                        // list, so the list shown is always the latest parsed set.
                        categoryAdapter = new InfiniteWisdomCategoryAdapter(activity, categories);
                        categoryList.setAdapter(categoryAdapter);
                        categoryAdapter.notifyDataSetChanged();

                        emptyText.setVisibility(View.GONE);
                        categoryList.setVisibility(View.VISIBLE);
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                        categoryList.setVisibility(View.GONE);
                    }
                }else{
                    // Any status other than "true", for example "false", takes this branch and
                    // shows the empty state instead of the list.
                    loadingBar.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    categoryList.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                emptyText.setVisibility(View.VISIBLE);
                categoryList.setVisibility(View.GONE);
            }
        }

        // Runs for every tag, so the loading bar and the dialog are closed even for a response
        // this method does not parse.
        if (loadingBar.getVisibility() == View.VISIBLE) {
            loadingBar.setVisibility(View.GONE);
        }

        // The dialog is not cancelable, so it has to be closed on every outcome
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_infinite_wisdom, container, false);
        activity = getActivity();

        categories = new ArrayList<>();
        // Not cancelable, so the user cannot close it, and only the response callbacks dismiss it.
        progressDialog = new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setIndeterminate(true);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        token = prefs.getString("token", "");

        loadingBar = view.findViewById(R.id.progressbarLazy);
        emptyText = view.findViewById(R.id.txt_Data_Not_Found);

        categoryList = view.findViewById(R.id.recyclerInfiniteWisdomCategoryList);
        categoryList.setHasFixedSize(true);
        categoryList.setNestedScrollingEnabled(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        categoryList.setLayoutManager(linearLayoutManager);

        // Without a network no request is made and the dialog is never shown, so only the empty
        // text with the offline message appears.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            progressDialog.show();
            // A Handler created here posts to the main thread, and the zero delay still runs the
            // request on a later pass of the message queue, after onCreateView has returned its
            // view.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GetInfiniteWisdomCategoryList(INITIAL_INDEX);
                }
            }, 0);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("No Internet Connection");
        }

        return view;
    }

    private void GetInfiniteWisdomCategoryList(int index) {
        // The tag must match the string the callbacks check; otherwise a response skips parsing
        // and only goes through the shared cleanup. The index argument is not part of the request
        // path.
        ApiClient.enqueue(
                ApiClient.getService().fetchAuthorizedUrl(
                        token,
                        "api/getselectplaylist?app_playlist_detail=yes"
                ),
                "GetInfiniteWisdomCategoryList", this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the text of MainActivity's static header, which onResume set.
        MainActivity.headerText.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again here because the header string below is resolved through the activity's
        // resources.
        activity = getActivity();
        MainActivity.leftImage.setBackgroundResource(R.drawable.icon_menu);
        MainActivity.headerText.setText(activity.getResources().getString(R.string.menu_InfinityWisdom));

        MainActivity.homeLayout.setVisibility(View.VISIBLE);
        MainActivity.addButton.setVisibility(View.GONE);
    }
}
