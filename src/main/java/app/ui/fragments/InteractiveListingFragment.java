/*
 * Shows a paged list of blog entries for one category, fetched from the API and appended page by
 * page. onCreateView builds the views, attaches a scroll listener built from this fragment to the
 * nested scroll view, and asks for page 1 behind a blocking progress dialog. Replies arrive
 * through onApiSuccess and onApiFailure, which share page, loading, items and the adapter. A later
 * page that fails or comes back empty hides the inline spinner and steps page back by one. Every
 * reply clears loading.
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

public class InteractiveListingFragment extends Fragment implements ApiResponseListener {

    /**
     * Only used for page 1: it is shown before the first fetch and dismissed by either callback
     * when page is 1.
     */
    public ProgressDialog progressDialog;
    /**
     * Read from the default shared preferences in onCreateView; an empty string when no token is
     * saved.
     */
    public String token = "";
    /**
     * Sent to fetchList as a string. The value 1 decides between the dialog and the inline
     * spinner, and whether the adapter is created or only notified.
     */
    public int page = 1;
    /**
     * Set just before each fetch and cleared at the end of both callbacks.
     */
    public boolean loading = false;

    public RecyclerView recyclerView;
    public BlogAdapter adapter;
    /**
     * Collects the rows of every page loaded so far; later pages are added here and the adapter
     * built from it is notified.
     */
    public ArrayList<Blog> items;
    /**
     * Inline spinner for pages after the first, hidden by both callbacks.
     */
    public ProgressBar progressBar;
    public TextView emptyText;
    public String title;
    public String categoryId;
    public FragmentActivity activity;
    public SharedPreferences prefs;
    public ShimmerRecyclerView shimmerRecyclerView;

    /**
     * Title and categoryId reach the adapter and the header, and categoryId goes into every fetch.
     * A fragment recreated through the no-argument constructor below gets both back from the
     * arguments.
     */
    public InteractiveListingFragment(String title, String categoryId) {
        this.title = title;
        this.categoryId = categoryId;
        // Kept in the arguments too: a fragment the system recreates gets only those back.
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("categoryId", categoryId);
        setArguments(arguments);
    }


    @Override
    public void onApiFailure(String caller, String msg, String responseType) {
        // A session-expired reply is handled before the caller is checked, whichever request it
        // answers.
        if (responseType.equalsIgnoreCase(AppUtils.SESSION_EXPIRED)) {
            AppUtils.handleSessionExpired(activity);
        } else if (caller.equalsIgnoreCase("InteractiveListing")) {
            // A failed later page hides the inline spinner, keeps the rows already loaded and is
            // asked for again at the next bottom. A failed first page dismisses the dialog and
            // shows the empty text.
            if (page != 1) {
                progressBar.setVisibility(View.GONE);
                page--;
            } else {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.getLocalizedMessage();
                }
                emptyText.setVisibility(View.VISIBLE);
            }
        }

        loading = false;
    }

    @Override
    public void onApiSuccess(String caller, JSONObject responseObject) {
        if (caller.equalsIgnoreCase("InteractiveListing")) {

            try {
                // The status is a string compared without case, so "TRUE" is accepted as well as
                // "true".
                if (responseObject.getString("status").equalsIgnoreCase("true")) {
                    JSONArray dataArray = responseObject.getJSONArray("data");
                    ArrayList<Blog> newItems = new ArrayList<>();

                    if (dataArray.length() != 0) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            // Every field is read with getString, so one row missing a key throws
                            // and drops the whole page. Rows are gathered in newItems and only
                            // added to items once all of them have parsed.
                            String id = dataArray.getJSONObject(i).getString("id");
                            String title = dataArray.getJSONObject(i).getString("title");
                            String des = dataArray.getJSONObject(i).getString("description");
                            String image = dataArray.getJSONObject(i).getString("image");
                            String postDate = dataArray.getJSONObject(i).getString("post_date");
                            String postExcerpt = dataArray.getJSONObject(i).getString("post_excerpt");
                            String videoUrl = dataArray.getJSONObject(i).getString("video_url");
                            // The Blog constructor takes the excerpt before the post date, the
                            // reverse of the order the fields are read in.
                            newItems.add(new Blog(id, title, des, image, postExcerpt, postDate, videoUrl));
                        }
                        items.addAll(newItems);
                        // Page 1 builds the adapter and attaches it; later pages add to items and
                        // only notify.
                        if (page == 1) {
                            adapter = new BlogAdapter(this , activity, items, this.categoryId, this.title, true);
                            recyclerView.setAdapter(adapter);
                        } else {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        emptyText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        // An empty later page is undone like a failure: with page 4 empty, page
                        // goes back to 3.
                        if (page != 1) {
                            progressBar.setVisibility(View.GONE);
                            page--;
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);

                        }
                    }
                } else {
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
                if (page != 1) {
                    progressBar.setVisibility(View.GONE);
                    page--;
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            // This test sees page after any step back above. If page 2 came back empty, page is
            // already 1 here, so the dialog branch runs. Its isShowing guard makes that a no-op,
            // and the spinner was already hidden.
            if (page != 1) {
                progressBar.setVisibility(View.GONE);
            } else {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.getLocalizedMessage();
                }
            }
        }

        // Cleared for any caller, matching onApiFailure.
        loading = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interactive_listing, container, false);
        // The arguments win over the constructor fields, since a recreated fragment has only
        // these.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            categoryId = getArguments().getString("categoryId");
        }
        activity = getActivity();
        // Not cancelable, so the user cannot dismiss it while page 1 loads.
        progressDialog = new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setIndeterminate(true);
        // A new list on every view creation, so rows are not carried over from an earlier view.
        items = new ArrayList<>();

        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        token = prefs.getString("token", "");

        NestedScrollView nestedScrollView = view.findViewById(R.id.nestedScrollView);
        progressBar = view.findViewById(R.id.progressbarLazy);
        emptyText = view.findViewById(R.id.txt_Blogs_Not_Found);
        shimmerRecyclerView = view.findViewById(R.id.shimmer_recycler_view);
        // The shimmer placeholder stays hidden; the progress dialog covers the first load instead.
        shimmerRecyclerView.setVisibility(View.GONE);

        recyclerView = view.findViewById(R.id.recyclerBlogsList);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off, so the enclosing NestedScrollView scrolls the list and its
        // listener sees the movement.
        recyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);


        // The scroll listener is only set when the layout contains the NestedScrollView.
        if (nestedScrollView != null)
            nestedScrollView.setOnScrollChangeListener(new InteractiveListingScrollListener(this));

        if (NetworkUtils.isNetworkAvailable(activity)) {
            progressDialog.show();
            // A zero-delay post on this thread's Looper runs the fetch in a later message, after
            // onCreateView has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loading = true;
                    // The caller tag "InteractiveListing" is what both callbacks match, without
                    // case, to handle this reply.
                    ApiClient.fetchList("InteractiveListing", token, categoryId, String.valueOf(page), InteractiveListingFragment.this);

                }
            }, 0);

        } else {
            // With no network no request is made, loading stays false and the empty text reads "No
            // Internet Connection".
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("No Internet Connection");
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity = getActivity();
        // The header views are static fields of MainActivity, so each resume sets them back to
        // this fragment's menu icon and title.
        MainActivity.leftImage.setBackgroundResource(R.drawable.icon_menu);
        MainActivity.headerText.setText(title);
        MainActivity.homeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves title and categoryId null until onCreateView reads them from the arguments.
     */
    public InteractiveListingFragment() {
    }

}
