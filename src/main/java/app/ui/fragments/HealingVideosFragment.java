/*
 * Shows a paged list of healing videos for one category, fetched with the "FeeBlogsListing" call
 * using the saved token and the category id. onCreateView asks for page 1 behind a blocking
 * dialog. Each time the outer NestedScrollView reaches its exact bottom, the next page is
 * requested, with a small bar shown. onApiSuccess and onApiFailure append rows or step the page
 * back, then clear the shared loading flag. onResume and onDestroy write this fragment's title
 * into, and clear, the static header views of MainActivity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.adapters.HealingVideoAdapter;
import app.api.ApiClient;
import app.api.ApiResponseListener;
import app.models.HealingVideo;
import app.session.AppUtils;
import app.session.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//HealingVideosFragment
public class HealingVideosFragment extends Fragment implements ApiResponseListener {
    public FragmentActivity activity;
    /**
     * Backing list given to the adapter on page 1; later pages are appended to this same list, so
     * notifyDataSetChanged alone shows them.
     */
    public ArrayList<HealingVideo> videos;
    public RecyclerView recyclerView;
    public ProgressBar loadingBar;
    public TextView emptyText;
    public HealingVideoAdapter healingVideoAdapter;
    public SharedPreferences prefs;
    public String token, categoryId, title;
    /**
     * One-based page number, sent to the API as a string.
     */
    public int page = 1;
    // true while a page request is in flight, so bottom-of-scroll events cannot stack requests
    public boolean loading = false;
    public ProgressDialog loadingDialog;
    public ShimmerRecyclerView shimmerList;

    /**
     * The framework uses this no-argument constructor when it recreates the fragment; title and
     * category then come from the arguments.
     */
    public HealingVideosFragment() {
    }

    public HealingVideosFragment(String title, String categoryId) {
        this.title = title;
        this.categoryId = categoryId;
        // Kept in the arguments too: a fragment the system recreates gets only those back.
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("categoryId", categoryId);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_distance_healing, container, false);
        // Argument values replace whatever the constructor set, so both construction paths read
        // the same source.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            categoryId = getArguments().getString("categoryId");
        }
        activity = getActivity();
        // The dialog cannot be cancelled and is only dismissed by a page-1 reply in onApiSuccess
        // or onApiFailure.
        loadingDialog = new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Please Wait...");
        loadingDialog.setIndeterminate(true);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Token is read from the default preferences and falls back to an empty string when none
        // is saved.
        token = prefs.getString("token", "");
        videos = new ArrayList<>();
        // A view rebuilt from the back stack starts its list again from page 1.
        page = 1;
        NestedScrollView scrollView = rootView.findViewById(R.id.nestedScrollView);
        RelativeLayout relativeHealingVideos = rootView.findViewById(R.id.relativeHealingVideos);
        recyclerView = rootView.findViewById(R.id.recyclerDistanceHealingVideo);
        recyclerView.setHasFixedSize(true);
        // Scrolling is handed to the outer NestedScrollView, whose listener below detects the
        // bottom of the list.
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        loadingBar = rootView.findViewById(R.id.progressbarLazy);
        emptyText = rootView.findViewById(R.id.txt_data_not_Found);
        shimmerList = rootView.findViewById(R.id.shimmer_recycler_view);
        // The shimmer list is hidden here and nothing in this class shows it again.
        shimmerList.setVisibility(View.GONE);

        if (scrollView != null) {
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                                           int oldScrollY) {
                    // on scroll change we are checking when user scroll's
                    if (scrollY > oldScrollY) {
                        String logTag = AppUtils.TAG;
                    }
                    if (scrollY < oldScrollY) {
                        String logTag = AppUtils.TAG;
                    }
                    if (scrollY == 0) {
                        String logTag = AppUtils.TAG;
                    }
                    // Bottom means scrollY equals the content height minus the viewport height.
                    // For example, with 3000 px of content and a 1200 px viewport it fires only at
                    // scrollY 1800. The !loading check stops a second request while one is
                    // pending.
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) && !loading) {
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            // The page advances before the request; a failed or empty page steps it
                            // back, so the next scroll asks for that page again.
                            page = page + 1;
                            loadingBar.setVisibility(View.VISIBLE);
                            loading = true;
                            ApiClient.fetchList("FeeBlogsListing", token, categoryId, String.valueOf(page),
                                    HealingVideosFragment.this);
                        } else {
                            // When offline, the page and the loading flag stay unchanged, so the
                            // next bottom scroll tries again.
                            AppUtils.showNoInternetDialog(activity);
                        }
                    }
                }
            });
        }

        // The first request goes out with the page reset to 1.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            loadingDialog.show();
            Handler handlerTime = new Handler();
            // Posting with zero delay to a Handler on the main looper runs the request after
            // onCreateView has returned its view.
            Runnable runnable = () -> {
                ApiClient.fetchList("FeeBlogsListing", token, categoryId, String.valueOf(page), HealingVideosFragment
                        .this);
            };
            handlerTime.postDelayed(runnable, 0);
        } else {
            // No retry is scheduled here, so the message stays until the view is created again.
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("No Internet Connection");
        }
        return rootView;
    }

    @Override
    public void onApiSuccess(String apiTag, JSONObject response) {
        // Replies for other tags skip all handling but still clear the loading flag at the end.
        if (apiTag.equalsIgnoreCase("FeeBlogsListing")) {
            try {
                String status = response.getString("status");
                // Status is compared as the text "true", ignoring case.
                if (status.equalsIgnoreCase("true")) {
                    JSONArray data = response.getJSONArray("data");
                    ArrayList<HealingVideo> healingVideos = new ArrayList<>();
                    if (data.length() != 0) {
                        // Every item must hold all seven keys. A missing key throws JSONException,
                        // and because rows are added only after the loop, that whole page is
                        // dropped.
                        for (int i = 0; i < data.length(); i++) {
                            String id = data.getJSONObject(i).getString("id");
                            String title = data.getJSONObject(i).getString("title");
                            String content = data.getJSONObject(i).getString("description");
                            String videoUrl = data.getJSONObject(i).getString("video_url");
                            String imageUrl = data.getJSONObject(i).getString("image");
                            String date = data.getJSONObject(i).getString("post_date");
                            String post_excerpt = data.getJSONObject(i).getString("post_excerpt");
                            healingVideos.add(new HealingVideo(id, title, content, imageUrl, videoUrl, post_excerpt, date));
                        }
                        videos.addAll(healingVideos);
                        // The adapter is built only when page 1 has rows; later pages only notify
                        // it, and the null check covers a page 1 that came back empty.
                        if (page == 1) {
                            healingVideoAdapter = new HealingVideoAdapter(this, activity, videos, categoryId);
                            recyclerView.setAdapter(healingVideoAdapter);
                        } else {
                            if (healingVideoAdapter != null)
                                healingVideoAdapter.notifyDataSetChanged();
                        }
                        emptyText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else if (page != 1) {
                        loadingBar.setVisibility(View.GONE);
                        page--;
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else if (page != 1) {
                    loadingBar.setVisibility(View.GONE);
                    page--;
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (page != 1) {
                    loadingBar.setVisibility(View.GONE);
                    page--;
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
            // The page is tested after any step back, so a failed page 2 arrives here as 1; its
            // bar was already hidden in that branch.
            if (page != 1) {
                loadingBar.setVisibility(View.GONE);
            } else {
                try {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.getLocalizedMessage();
                }
            }
        }
        loading = false;
    }

    @Override
    public void onApiFailure(String apiTag, String message, String status) {
        // An expired session is handed to AppUtils; no list state changes in that case.
        if (status.equalsIgnoreCase(AppUtils.SESSION_EXPIRED))
            AppUtils.handleSessionExpired(activity);
        else {
            if (apiTag.equalsIgnoreCase("FeeBlogsListing")) {
                // A later page is stepped back just as an empty page is; a failed page 1 drops the
                // dialog and shows the empty text.
                if (page != 1) {
                    loadingBar.setVisibility(View.GONE);
                    page--;
                } else {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                    }
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        }
        loading = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Writes to static views of MainActivity, so this relies on that activity having set them
        // up.
        MainActivity.headerText.setText(title);
        MainActivity.homeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainActivity.headerText.setText("");
    }
}
