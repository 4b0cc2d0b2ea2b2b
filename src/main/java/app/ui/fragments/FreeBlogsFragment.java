/*
 * Shows a paged list of blogs for one category, fetched from the "FeeBlogsListing" endpoint
 * through ApiClient.fetchList with the saved token, the category id and a page number.
 * onCreateView builds the views, shows a blocking dialog and asks for page 1. Later pages are
 * asked for each time the nested scroll view reaches its bottom. Replies arrive in onApiSuccess or
 * onApiFailure, which append Blog items to the shared list, create or refresh the BlogAdapter, and
 * step page back when a later page fails or is empty. page and loading are shared between the
 * scroll listener and the callbacks.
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

import app.adapters.BlogAdapter;
import app.api.ApiClient;
import app.api.ApiResponseListener;
import app.models.Blog;
import app.session.AppUtils;
import app.session.NetworkUtils;

public class FreeBlogsFragment extends Fragment implements ApiResponseListener {

    public BlogAdapter adapter;
    public ArrayList<Blog> items;
    /**
     * token stays an empty string until onCreateView reads the saved value, which also defaults to
     * empty.
     */
    public String token = "",title,categoryId;
    public ShimmerRecyclerView shimmerRecycler;

    public ProgressBar loadingProgress;
    public SharedPreferences preferences;
    public RecyclerView recyclerView;
    public TextView emptyText;
    public ProgressDialog progressDialog;
    public int page = 1;

    // true while a page request is in flight
    public boolean loading = false;
    public FragmentActivity activity;
    /**
     * Leaves title and categoryId null; onCreateView fills them only if arguments were set.
     */
    public FreeBlogsFragment()
    {

    }
    public FreeBlogsFragment(String title, String categoryId)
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
        View view = inflater.inflate(R.layout.fragment_free_blogs_listing, container, false);
        // Arguments win over the constructor's fields, so a recreated fragment gets its title and
        // category back.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            categoryId = getArguments().getString("categoryId");
        }
        activity=getActivity();

        // The dialog cannot be cancelled by the user; only the page-1 paths of the callbacks
        // dismiss it.
        progressDialog = new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setIndeterminate(true);

        // The adapter is built on this list for page 1, and later pages append to it. Replacing it
        // would cut the adapter off from new items.
        items = new ArrayList<>();
        preferences     = PreferenceManager.getDefaultSharedPreferences(activity);
        token         = preferences.getString("token", "");

        NestedScrollView nestedScrollView=view.findViewById(R.id.nestedScrollView);
        loadingProgress = view.findViewById(R.id.progressbarLazy);
        emptyText = view.findViewById(R.id.txt_Blogs_Not_Found);

        shimmerRecycler=view.findViewById(R.id.shimmer_recycler_view);
        shimmerRecycler.setVisibility(View.GONE);

        recyclerView = view.findViewById(R.id.recyclerBlogsList);
        recyclerView.setHasFixedSize(true);
        // The list scrolls with the outer NestedScrollView, whose listener below triggers paging.
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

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
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                        Log.i(AppUtils.TAG, "BOTTOM SCROLL");

                        // While a request is pending, bottom events are logged but start nothing.
                        if(!loading) {
                            if(NetworkUtils.isNetworkAvailable(activity)) {
                                // page is raised before the call, so the reply handlers see the
                                // requested number. It is stepped back if that page fails or comes
                                // back empty.
                                page++;
                                loadingProgress.setVisibility(View.VISIBLE);
                                loading = true;
                                ApiClient.fetchList("FeeBlogsListing", token,
                                        categoryId, String.valueOf(page), FreeBlogsFragment.this);
                            }else {
                                // Offline, page and loading stay unchanged, so a later scroll can
                                // retry.
                                AppUtils.showNoInternetDialog(activity);
                            }
                        }
                    }
                }
            });
        }

        if(NetworkUtils.isNetworkAvailable(activity))
        {
            // The fetch is posted with a delay of 0, so it runs on a later pass of this thread's
            // message loop, after onCreateView returns.
            progressDialog.show();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    Log.e(AppUtils.TAG, "handler called");
                    // Setting loading here as well keeps a bottom scroll during the first request
                    // from asking for page 2 early.
                    loading = true;
                    ApiClient.fetchList("FeeBlogsListing", token,
                            categoryId, String.valueOf(page), FreeBlogsFragment.this);

                }
            }, 0);
        }else {
            // With no network at start, nothing is requested and page stays 1.
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("No Internet Connection");
        }
        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        MainActivity.headerText.setText("");
    }


    @Override public void onResume() {
        super.onResume();
        // activity is read again on resume; the callbacks use it for the adapter and for session
        // handling.
        activity=getActivity();
        MainActivity.headerText.setText(title);
        MainActivity.homeLayout.setVisibility(View.VISIBLE);
        // headerText, homeLayout and addButton are static views of MainActivity, set again on each
        // resume.
        MainActivity.addButton.setVisibility(View.GONE);


    }

    @Override
    public void onApiSuccess(String endpoint, JSONObject response) {
        Log.d(AppUtils.TAG, "onApiSuccess: " + endpoint + " - " + response);
        if (endpoint.equalsIgnoreCase("FeeBlogsListing")) {
            try {

                String status = response.getString("status");
                // Here status is checked before data is read, so a false status with no data takes
                // the else branch and not the catch block.
                if (status.equalsIgnoreCase("true")) {
                    JSONArray postData = response.getJSONArray("data");
                    ArrayList<Blog> tempFreeBlogsList = new ArrayList<>();

                    if (postData.length() != 0) {
                        // Every item must have all seven keys. A missing key throws and drops the
                        // whole page, because nothing is added to items until the loop ends.
                        for (int i = 0; i < postData.length(); i++) {
                            String id = postData.getJSONObject(i).getString("id");
                            String title = postData.getJSONObject(i).getString("title");
                            String body = postData.getJSONObject(i).getString("description");
                            String imageUrl = postData.getJSONObject(i).getString("image");
                            String publishedDate = postData.getJSONObject(i).getString("post_date");
                            String excerpt = postData.getJSONObject(i).getString("post_excerpt");
                            String mediaUrl = postData.getJSONObject(i).getString("video_url");

                            // Blog's constructor takes excerpt before the date and the media URL
                            // last, an order unlike the one the fields are read in.
                            Blog blog = new Blog(id, title, body, imageUrl, excerpt, publishedDate, mediaUrl);
                            tempFreeBlogsList.add(blog);
                        }

                        items.addAll(tempFreeBlogsList);

                        // Page 1 creates the adapter. Later pages only notify it, since it shares
                        // items.
                        if (page == 1) {
                            // title is the fragment's field here: the loop's title is out of
                            // scope.
                            adapter = new BlogAdapter(this, activity, items, categoryId, title);
                            recyclerView.setAdapter(adapter);
                        } else {
                            if (adapter != null)
                                adapter.notifyDataSetChanged();

                        }

                        emptyText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                    } else {
                        if (page != 1) {
                            loadingProgress.setVisibility(View.GONE);
                            page--;
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }

                    }

                } else {
                    // A status other than "true" is treated like an empty page.
                    if (page != 1) {
                        loadingProgress.setVisibility(View.GONE);
                        page--;
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }

                }


            } catch (JSONException e) {
                e.printStackTrace();
                // A parse error steps back the same way, so that page is asked for again.
                if (page != 1) {
                    loadingProgress.setVisibility(View.GONE);
                    page--;
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            }

            // This runs after any step-back. An empty page 2 becomes page 1 here and reaches the
            // dialog branch, so the step-back branches hide the bar themselves.
            if (page != 1) {

                loadingProgress.setVisibility(View.GONE);
            } else {
                try {
                    // Dismissal happens only when the dialog is showing, and errors from it are
                    // swallowed.
                    if (progressDialog != null && progressDialog.isShowing()) {

                        progressDialog.dismiss();

                    }
                } catch (Exception e) {
                    String temp = e.getLocalizedMessage();
                }
            }
        }
        // Clearing loading lets the next bottom scroll start a request.
        loading  =false;
    }

    @Override
    public void onApiFailure(String endpoint, String message, String code) {
        // An expired session goes to AppUtils.handleSessionExpired. page and the views are left
        // untouched.
        if (code.equalsIgnoreCase(AppUtils.SESSION_EXPIRED)) {
            AppUtils.handleSessionExpired(activity);
        } else {
            Log.e(AppUtils.TAG, "onApiFailure: " + endpoint + " - " + message) ;
            if (endpoint.equalsIgnoreCase("FeeBlogsListing")) {

                // A failed later page is asked for again at the next bottom.
                if (page != 1) {
                    loadingProgress.setVisibility(View.GONE);
                    page--;
                } else {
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
        // Cleared for every failure, including an expired session.
        loading  =false;

    }

}
