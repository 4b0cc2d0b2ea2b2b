/*
 * Drives a paged blog list whose state lives in three fields: page, searchQuery and isLoading.
 * Every request carries the current page and query, so the response handler uses page alone to
 * choose between two paths. Page 1 replaces the list and builds a new adapter, and later pages
 * append rows and notify. The initial load, IME search, typing and scroll-to-bottom all set these
 * fields before calling ApiClient. Both callbacks clear isLoading and hide the spinners at the
 * end. onResume and onDestroy write to MainActivity's static header views.
 */
package app.ui.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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

import app.adapters.BlogsAdapter;
import app.api.ApiClient;
import app.api.ApiResponseListener;
import app.models.Blog;
import app.session.AppUtils;
import app.session.NetworkUtils;
import common.helpers.EditTextHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists blogs for one category, pages through results as the scroll view hits bottom, and searches
 * on typing or IME search; every request goes to ApiClient under the "BlogsListing" type and
 * returns through onApiSuccess or onApiFailure.
 */
public class RecipesListingFragment extends Fragment implements ApiResponseListener, BlogsAdapter.BlogHost {


    public FragmentActivity activity;
    /**
     * categoryId is the only id sent with each request; subCategoryId and title go only to the
     * adapter and the header. token is filled from default preferences in onCreateView.
     */
    public String token = "", categoryId, subCategoryId;
    public SharedPreferences preferences;
    public RecyclerView recyclerView;
    public BlogsAdapter adapter;
    /**
     * Created empty in onCreateView and cleared only when a page-1 reply passes the status check,
     * so rows from later pages accumulate here.
     */
    public ArrayList<Blog> blogs;
    /**
     * A 1-based page number sent with each request. It is raised before a scroll request and
     * stepped back when that page fails, is empty or cannot be parsed. After a bad later page it
     * again names the last page that returned rows.
     */
    public int page = 1;
    // true while a page or search request is in flight, so bottom-of-scroll events cannot stack requests
    public boolean isLoading = false;
    public ProgressDialog progressDialog;
    public ProgressBar lazyProgress, searchProgress;
    public TextView emptyText;
    /**
     * An empty string means no filter. The query is kept between scroll requests, so later pages
     * continue the same search.
     */
    public String searchQuery = "";
    public EditText searchEditText;

    public ImageView searchIcon, closeIcon;

    public ShimmerRecyclerView shimmerList;
    public String title;

    /**
     * The system uses this no-argument constructor when it recreates the fragment; title and ids
     * are then read from the arguments in onCreateView.
     */
    public RecipesListingFragment() {

    }

    public RecipesListingFragment(String title, String categoryId, String subCategoryId) {
        this.title = title;
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
        // Kept in the arguments too: a fragment the system recreates gets only those back.
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("categoryId", categoryId);
        arguments.putString("subCategoryId", subCategoryId);
        setArguments(arguments);
    }

    /**
     * Session expiry is matched case-insensitively against AppUtils.SESSION_EXPIRED and handed to
     * AppUtils before any list state changes. Other request types skip straight to the shared
     * cleanup at the end.
     */
    @Override
    public void onApiFailure(String requestType, String url, String message) {
        if (message.equalsIgnoreCase(AppUtils.SESSION_EXPIRED)) {
            AppUtils.handleSessionExpired(activity);
        } else {
            if (requestType.equalsIgnoreCase("BlogsListing")) {
                // Page 1 failure shows the empty state; a failed later page drops the footer
                // spinner, keeps rows already shown and is asked for again at the next bottom.
                if (page != 1) {
                    lazyProgress.setVisibility(View.GONE);
                    page--;
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    // Only a non-empty query rewrites the message; for example the query "soup"
                    // gives "No Search Results for: soup".
                    if (AppUtils.isNotEmpty(searchQuery)) {
                        emptyText.setText(EditTextHelper.newStringBuilder("No Search Results for: ").append(searchQuery).toString());
                    }
                    recyclerView.setVisibility(View.GONE);
                    // Dismissal is wrapped so that an exception from it cannot stop the cleanup
                    // below.
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                    }
                }
            }
        }
        // Reached on every failure path, including session expiry, so a later scroll or search can
        // send a request again.
        isLoading = false;
        if (lazyProgress.getVisibility() == View.VISIBLE) {
            lazyProgress.setVisibility(View.GONE);
        }
        if (searchProgress.getVisibility() == View.VISIBLE) {
            searchProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Reads a BlogsListing reply. Rows are read only when status equals "true", ignoring case. Any
     * other status, an empty data array or a JSONException all lead to the same page rule: later
     * pages hide the footer and step page back, while page 1 shows the empty state.
     */
    @Override
    public void onApiSuccess(String requestType, JSONObject jsonObject) {
        if (requestType.equalsIgnoreCase("BlogsListing")) {
            try {
                if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                    // Rows are cleared only after the status check passes, so a failed page-1
                    // reply leaves the old rows in blogs while the list view is hidden.
                    if (page == 1) {
                        blogs.clear();
                    }
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    // Rows are gathered in temp first, so a JSONException partway through a page
                    // adds none of that page's rows to blogs.
                    ArrayList<Blog> temp = new ArrayList<>();
                    if (dataArray.length() != 0) {
                        for (int i = 0; i < dataArray.length(); i++) {

                            // id, title, description, image, post_date and post_excerpt are
                            // required, and a missing key throws JSONException. video_url is
                            // optional and stays empty when absent.
                            String id = dataArray.getJSONObject(i).getString("id");
                            String blogTitle = dataArray.getJSONObject(i).getString("title");
                            String blogDescription = dataArray.getJSONObject(i).getString("description");
                            String image = dataArray.getJSONObject(i).getString("image");
                            String postDate = dataArray.getJSONObject(i).getString("post_date");
                            String postExcerpt = dataArray.getJSONObject(i).getString("post_excerpt");
                            String videoUrl = "";
                            if (dataArray.getJSONObject(i).has("video_url")) {
                                videoUrl = dataArray.getJSONObject(i).getString("video_url");
                            }

                            temp.add(new Blog(id, blogTitle, blogDescription, image, postExcerpt, postDate, videoUrl));
                        }

                        blogs.addAll(temp);

                        // updating recycler view
                        if (page == 1) {
                            // Each page-1 reply that has rows gets a new adapter, which also
                            // covers a fresh search. This fragment is passed both as the host
                            // fragment and as the BlogHost callback.
                            adapter = new BlogsAdapter(RecipesListingFragment.this, activity, blogs, categoryId, title, subCategoryId, RecipesListingFragment.this);
                            recyclerView.setAdapter(adapter);
                        } else {
                            // Later pages reuse the existing adapter and refresh the whole list
                            // instead of inserting a range.
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                        emptyText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        // An empty data array on a later page means the end of the list; page
                        // steps back, so a further scroll to bottom asks for that page again.
                        if (page != 1) {
                            lazyProgress.setVisibility(View.GONE);
                            page--;
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                            if (AppUtils.isNotEmpty(searchQuery)) {
                                emptyText.setText("No Search Results for: " + searchQuery);
                            }
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (page != 1) {
                        lazyProgress.setVisibility(View.GONE);
                        page--;
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                        if (AppUtils.isNotEmpty(searchQuery)) {
                            emptyText.setText("No Search Results for: " + searchQuery);
                        }
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (page != 1) {
                    lazyProgress.setVisibility(View.GONE);
                    page--;
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    if (AppUtils.isNotEmpty(searchQuery)) {
                        emptyText.setText(EditTextHelper.newStringBuilder("No Search Results for: ").append(searchQuery).toString());
                    }
                    recyclerView.setVisibility(View.GONE);
                }
            }
            // Runs after every outcome above. Page may already have been stepped back: an empty
            // page 2 leaves page at 1, so this reaches the dialog branch, where the isShowing
            // check leaves an already closed dialog alone.
            if (page != 1) {
                lazyProgress.setVisibility(View.GONE);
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
        // Cleared after every response, so the next bottom-of-scroll or search can request again.
        isLoading = false;
        if (lazyProgress.getVisibility() == View.VISIBLE) {
            lazyProgress.setVisibility(View.GONE);
        }
        if (searchProgress.getVisibility() == View.VISIBLE) {
            searchProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Restores title and ids from the arguments, builds the dialog and views, and wires the search
     * and scroll listeners. It then starts the page-1 request, or shows the offline text when
     * there is no network.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_recipes_blogs_listing, container, false);
        // Argument values override the constructor's fields, so a recreated fragment gets the same
        // category and title.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            categoryId = getArguments().getString("categoryId");
            subCategoryId = getArguments().getString("subCategoryId");
        }
        activity = getActivity();
        // Not cancelable, so the first load cannot be dismissed by the user; it closes only from
        // onApiSuccess or onApiFailure.
        progressDialog = new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setIndeterminate(true);
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // An empty token is still sent; an expired session comes back through onApiFailure.
        token = preferences.getString("token", "");
        // The list is created before any request, so both callbacks can clear and fill it.
        blogs = new ArrayList<>();

        searchProgress = (ProgressBar) rootView.findViewById(R.id.progressSearch);
        NestedScrollView nestedScrollView = (NestedScrollView) rootView.findViewById(R.id.nestedScrollView);
        lazyProgress = (ProgressBar) rootView.findViewById(R.id.progressbarLazy);
        emptyText = (TextView) rootView.findViewById(R.id.txt_Blogs_Not_Found);

        shimmerList = (ShimmerRecyclerView) rootView.findViewById(R.id.shimmer_recycler_view);
        // The shimmer placeholder is hidden from the start; loading is shown by the dialog and the
        // two progress bars instead.
        shimmerList.setVisibility(View.GONE);


        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerBlogsList);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off, so the list scrolls with the outer NestedScrollView, whose
        // scroll listener drives paging.
        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        searchIcon = (ImageView) rootView.findViewById(R.id.imgSearch);
        closeIcon = (ImageView) rootView.findViewById(R.id.imgClose);
        searchEditText = (EditText) rootView.findViewById(R.id.edtSearchNutrition);

        // Setting empty text fires onTextChanged with an empty string, which resets searchQuery
        // and reloads the unfiltered page 1.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager systemService = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                systemService.hideSoftInputFromWindow(closeIcon.getWindowToken(), 0);
                searchEditText.setText("");
                closeIcon.setVisibility(View.GONE);
                searchIcon.setVisibility(View.VISIBLE);
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other IME actions return false and get the
                // default handling. A query that is blank after trimming is consumed but sends
                // nothing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String st = EditTextHelper.getTrimmedText(searchEditText);
                    if (st.length() > 0) {

                        InputMethodManager systemService = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        systemService.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

                        if (NetworkUtils.isNetworkAvailable(activity)) {

                            searchQuery = st;
                            page = 1;
                            isLoading = true;
                            searchProgress.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            emptyText.setVisibility(View.GONE);
                            // page is reset before the request so onApiSuccess replaces the list
                            // instead of appending.
                            ApiClient.requestBlogsListing("BlogsListing", token, categoryId, String.valueOf(page), searchQuery, RecipesListingFragment.this);
                        } else {
                            AppUtils.showNoInternetDialog(activity);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int n) {
                // There are three cases by trimmed length. Empty text reloads the unfiltered page
                // 1 at once, two or more characters schedule a search after 800 ms, and exactly
                // one character only swaps the icons.
                String str = EditTextHelper.getTrimmedText(searchEditText);
                if (str.equalsIgnoreCase("")) {
                    closeIcon.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.VISIBLE);

                    InputMethodManager systemService = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    systemService.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

                    if (NetworkUtils.isNetworkAvailable(activity)) {

                        searchQuery = "";
                        page = 1;
                        isLoading = true;
                        searchProgress.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.GONE);
                        ApiClient.requestBlogsListing("BlogsListing", token, categoryId, String.valueOf(page), searchQuery, RecipesListingFragment.this);
                    } else {
                        AppUtils.showNoInternetDialog(activity);
                    }
                } else if (str.length() > 1) {
                    closeIcon.setVisibility(View.VISIBLE);
                    searchIcon.setVisibility(View.GONE);
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        page = 1;
                        // Each change of two or more characters posts its own runnable, and each
                        // runnable reads the field text when it runs. Typing "soup" quickly posts
                        // three runnables, and all three send "soup".
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                searchProgress.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                emptyText.setVisibility(View.GONE);

                                searchQuery = EditTextHelper.getTrimmedText(searchEditText);
                                isLoading = true;
                                ApiClient.requestBlogsListing("BlogsListing", token, categoryId, String.valueOf(page), searchQuery, RecipesListingFragment.this);
                            }
                        }, 800);
                    } else {
                        AppUtils.showNoInternetDialog(activity);
                    }
                } else if (str.length() > 0) {
                    closeIcon.setVisibility(View.VISIBLE);
                    searchIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (nestedScrollView != null) {
            nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                    if (scrollY > oldScrollY) {
                        String ns = AppUtils.DEFAULT_VALUE;
                    }
                    if (scrollY < oldScrollY) {
                        String ns = AppUtils.DEFAULT_VALUE;
                    }
                    if (scrollY == 0) {
                        String ns = AppUtils.DEFAULT_VALUE;
                    }
                    // Bottom reached when scrollY equals child height minus viewport height; e.g.
                    // 3000 - 1200 = 1800. Each exact hit asks for the next page unless a request
                    // is already in flight.
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) && !isLoading) {
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            page = page + 1;
                            // The search spinner is hidden so that only the footer spinner shows
                            // while a page is appended.
                            searchProgress.setVisibility(View.GONE);
                            lazyProgress.setVisibility(View.VISIBLE);
                            isLoading = true;
                            ApiClient.requestBlogsListing("BlogsListing", token, categoryId, String.valueOf(page), searchQuery, RecipesListingFragment.this);
                        } else {
                            AppUtils.showNoInternetDialog(activity);
                        }
                    }
                }
            });
        }

        // The first request is posted rather than sent directly, so it runs on a later pass of the
        // main loop after onCreateView has returned. It uses page 1 and an empty query.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            progressDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ApiClient.requestBlogsListing("BlogsListing", token, categoryId, String.valueOf(page), searchQuery, RecipesListingFragment.this);
                }
            }, 0);
        } else {
            // Offline at start only shows this message; nothing here retries the request.
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("No Internet Connection");
        }

        return rootView;
    }

    /**
     * Clears the title from MainActivity's static header when this fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MainActivity.headerText.setText("");
    }

    /**
     * Reapplies the menu icon, title and home layout on each resume. These are static MainActivity
     * views, so the most recently resumed fragment decides what they show.
     */
    @Override
    public void onResume() {
        super.onResume();
        activity = getActivity();
        MainActivity.leftImage.setBackgroundResource(R.drawable.icon_menu);
        MainActivity.headerText.setText(title);
        MainActivity.homeLayout.setVisibility(View.VISIBLE);
    }
}
