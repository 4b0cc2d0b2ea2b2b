/*
 * Shows a paged list of video items for one category, fetched from the "FeeBlogsListing" endpoint
 * through ApiClient.fetchList with the saved token, the category id and a page number.
 * onCreateView builds the views, shows a blocking progress dialog and asks for page 1. Each scroll
 * to the bottom of the nested scroll view asks for the next page. Replies come back in
 * onApiSuccess or onApiFailure, which append parsed items to the shared list and refresh the
 * adapter, or step page back when a later page brings nothing. The scroll listener and both
 * callbacks share page and loading, and both callbacks clear loading when they finish.
 */
package app.ui.fragments;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.VideoRowAdapter;
import app.api.ApiClient;
import app.api.ApiResponseListener;
import app.models.ContentItem;
import app.session.AppUtils;
import app.session.NetworkUtils;

public class DistanceHealingFragment extends Fragment implements ApiResponseListener {

    public ShimmerRecyclerView shimmerRecycler;

    public RelativeLayout relativeHealingVideos;
    public VideoRowAdapter adapter;
    public ArrayList<ContentItem> items;
    public String token,title,categoryId;


    public ProgressBar progressBar;
    public SharedPreferences preferences;
    public RecyclerView recyclerView;
    public TextView emptyText;


    public ProgressDialog progressDialog;
    public int page = 1;
    // true while a page request is in flight, so bottom-of-scroll events cannot stack requests
    public boolean loading = false;
    public FragmentActivity activity;


    /**
     * Leaves title and categoryId null; onCreateView fills them only if arguments were set.
     */
    public DistanceHealingFragment()
    {

    }
    /**
     * Title and category id are kept in fields and in the arguments, from which a fragment that the
     * system recreated through the no-argument constructor gets them back.
     */
    public DistanceHealingFragment(String title,String categoryId)
    {
        this.title=title;
        this.categoryId=categoryId;
        // Kept in the arguments too: a fragment the system recreates gets only those back.
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("categoryId", categoryId);
        setArguments(arguments);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_distance_healing, container, false);
        // Arguments win over the constructor's fields, so a fragment rebuilt by the system still
        // knows its title and category.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            categoryId = getArguments().getString("categoryId");
        }
        activity=getActivity();
        preferences     = PreferenceManager.getDefaultSharedPreferences(activity);
        // An empty string is used when no token is saved, and it is sent as it is with every
        // request.
        token         = preferences.getString("token", "");

        // The user cannot cancel this dialog; only the page-1 paths of the two callbacks dismiss
        // it.
        progressDialog = new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setIndeterminate(true);


        // This is the list the adapter is built on for page 1. Later pages append to this same
        // list and only notify, so it must not be replaced afterwards.
        items = new ArrayList<>();

        NestedScrollView nestedScrollView=rootView.findViewById(R.id.nestedScrollView);
        relativeHealingVideos=rootView.findViewById(R.id.relativeHealingVideos);

        recyclerView = rootView.findViewById(R.id.recyclerDistanceHealingVideo);
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the list moves with the outer NestedScrollView, whose
        // listener below drives paging.
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        progressBar = rootView.findViewById(R.id.progressbarLazy);
        emptyText = rootView.findViewById(R.id.txt_data_not_Found);

        shimmerRecycler=rootView.findViewById(R.id.shimmer_recycler_view);
        // The shimmer placeholder stays hidden; the dialog and the bottom bar show progress
        // instead.
        shimmerRecycler.setVisibility(View.GONE);

        if (nestedScrollView != null) {

            nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollY > oldScrollY) {
                        Log.i(AppUtils.TAG, "Scroll DOWN");
                    }
                    if (scrollY < oldScrollY) {
                        Log.i(AppUtils.TAG, "Scroll UP");
                    }

                    if (scrollY == 0) {
                        Log.i(AppUtils.TAG, "TOP SCROLL");
                    }

                    // reached the bottom: load the next page
                    // (unless a request is in flight, whose reply repeated bottom events wait for)
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) && !loading) {
                        Log.i(AppUtils.TAG, "BOTTOM SCROLL");

                        if(NetworkUtils.isNetworkAvailable(activity)) {
                            // page is raised before the request, so the reply handlers see the
                            // number that was asked for. A request for page 2 arrives with page 2
                            // and takes the append path.
                            page++;
                            progressBar.setVisibility(View.VISIBLE);
                            loading = true;
                            ApiClient.fetchList("FeeBlogsListing", token,
                                    categoryId, String.valueOf(page), DistanceHealingFragment.this);
                        }else {
                            // Offline bottom events change neither page nor loading, so a later
                            // scroll can try again.
                            AppUtils.showNoInternetDialog(activity);
                        }
                    }
                }
            });
        }



        if(NetworkUtils.isNetworkAvailable(activity))
        {
            // The dialog is shown first. A delay of 0 still runs the fetch on a later pass of this
            // thread's message loop, after onCreateView has returned.
            progressDialog.show();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    Log.e(AppUtils.TAG, "handler called");
                    ApiClient.fetchList("FeeBlogsListing", token,
                            categoryId, String.valueOf(page), DistanceHealingFragment.this);

                }
            }, 0);
        }else {
            // With no network at start, nothing is requested and page stays 1.
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("No Internet Connection");
        }

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // headerText is a static view of MainActivity shared by the screens; it is cleared when
        // this fragment is destroyed.
        MainActivity.headerText.setText("");

    }


    @Override public void onResume() {
        super.onResume();
        // Each resume puts this fragment's title back in the shared header and shows the home
        // layout.
        MainActivity.headerText.setText(title);
        MainActivity.homeLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onApiSuccess(String endpoint, JSONObject response) {
        Log.d(AppUtils.TAG, "onApiSuccess: " + endpoint + " - " + response);
        // Replies for other endpoints are ignored here, but loading is still cleared at the end.
        if (endpoint.equalsIgnoreCase("FeeBlogsListing")) {
            try {
                // status and data are both read before status is checked. A reply with a false
                // status and no data array throws and ends in the catch block rather than the else
                // branch.
                String status = response.getString("status");
                JSONArray postData = response.getJSONArray("data");
                if (status.equalsIgnoreCase("true")) {
                    ArrayList<ContentItem> tempVideoList = new ArrayList<>();

                    if (postData.length() != 0) {
                        // Every item must carry all seven keys. One missing key throws and drops
                        // the whole page, because items are collected in tempVideoList and added
                        // only after the loop.
                        for (int i = 0; i < postData.length(); i++) {
                            String id = postData.getJSONObject(i).getString("id");
                            String title = postData.getJSONObject(i).getString("title");
                            String description = postData.getJSONObject(i).getString("description");
                            String videoUrl = postData.getJSONObject(i).getString("video_url");
                            String imageUrl = postData.getJSONObject(i).getString("image");
                            String postDate = postData.getJSONObject(i).getString("post_date");
                            String postExcerpt = postData.getJSONObject(i).getString("post_excerpt");

                            tempVideoList.add(new ContentItem(id, title, description, imageUrl, videoUrl, postExcerpt, postDate));
                        }

                        items.addAll(tempVideoList);


                        // Page 1 builds the adapter on items. Later pages just notify, because the
                        // adapter holds that same list.
                        if (page == 1) {
                            adapter = new VideoRowAdapter(this,activity, items, categoryId);
                            recyclerView.setAdapter(adapter);
                        } else {
                            if (adapter != null)
                                adapter.notifyDataSetChanged();

                        }

                        emptyText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);


                    } else {
                        // An empty later page hides the bar and steps the page back. An empty first
                        // page shows the empty text.
                        if (page != 1) {
                            progressBar.setVisibility(View.GONE);
                            page--;
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }

                    }

                } else {
                    // A status other than "true" is handled like an empty page.
                    if (page != 1) {
                        progressBar.setVisibility(View.GONE);
                        page--;
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }

                }


            } catch (JSONException e) {
                e.printStackTrace();
                // A parse error rolls back the same way, so the failed page is asked for again at
                // the next bottom.
                if (page != 1) {
                    progressBar.setVisibility(View.GONE);
                    page--;
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            }

            // This runs after any rollback. For example, an empty page 2 steps page back to 1 and
            // so reaches the dialog branch, which is why the rollback branches hide the bar
            // themselves.
            if (page != 1) {

                progressBar.setVisibility(View.GONE);
            } else {
                try {
                    // Dismissal happens only if the dialog is showing, and any exception it throws
                    // is swallowed.
                    if (progressDialog != null && progressDialog.isShowing()) {

                        progressDialog.dismiss();

                    }
                } catch (Exception e) {
                    String temp = e.getLocalizedMessage();
                }
            }


        }
        // Clearing loading re-enables the bottom-scroll request.
        loading = false;
    }

    @Override
    public void onApiFailure(String endpoint, String message, String code) {
        // An expired session goes to AppUtils.handleSessionExpired. The page number and views are
        // left as they are.
        if (code.equalsIgnoreCase(AppUtils.SESSION_EXPIRED)) {
            AppUtils.handleSessionExpired(activity);
        } else {
            Log.e(AppUtils.TAG, "onApiFailure: " + endpoint + " - " + message) ;
            if (endpoint.equalsIgnoreCase("FeeBlogsListing"))
            {
                // A failed later page steps its number back, so the next bottom scroll asks for it
                // again.
                if (page!=1){
                    progressBar.setVisibility(View.GONE);
                    page--;
                }else {
                    // A failed first page closes the dialog and shows the empty text with its
                    // current wording.
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {

                            progressDialog.dismiss();

                        }
                    } catch (Exception e) {
                        String temp = e.getLocalizedMessage();
                    }
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        }
        // Set for every endpoint and code, including an expired session.
        loading = false;
    }

}
