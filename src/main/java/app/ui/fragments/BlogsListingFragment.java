/*
 * Shows one category's blogs in a list that loads page by page from the BlogsListing endpoint,
 * filtered by an optional search query. onCreateView wires up the search field, the clear icon and
 * the scroll view, then queues the first request. After that, the search action, text changes and
 * reaching the bottom of the scroll each send another request that carries the shared page number
 * and searchQuery. Responses come back through onApiSuccess or onApiFailure, which read page to
 * decide whether to replace the list, append to it or step the page back, and then clear
 * isLoading. onResume and onDestroy set and clear the host activity's header text.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.adapters.LanguageListAdapter;
import app.api.ApiClient;
import app.api.ApiResponseListener;
import app.models.Blog;
import app.session.AppUtils;
import app.session.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.preference.PreferenceManager;

/**
 * Paged, searchable list of blogs for one category. Every request goes to the "BlogsListing"
 * endpoint, and results come back through onApiSuccess or onApiFailure on this fragment.
 */
public class BlogsListingFragment extends Fragment implements ApiResponseListener {

    /**
     * Shown under the list while a later page loads, and hidden again by either response callback.
     */
    public ProgressBar lazyLoadProgress;

    public TextView emptyText;

    public RecyclerView blogsList;

    public ImageView searchIcon;

    public ImageView clearSearchIcon;

    public EditText searchField;

    /**
     * Shown in place of the list while a page-1 search or reload is in flight.
     */
    public ProgressBar searchProgress;

    /**
     * Hidden at the start and not shown again anywhere in this fragment.
     */
    public ShimmerRecyclerView shimmerList;

    public FragmentActivity activity;
    public SharedPreferences preferences;
    /**
     * Read from the default shared preferences under "token" in onCreateView, or "" when absent,
     * and sent with each request.
     */
    public String token = "";
    /**
     * One list serves every page: page 1 clears it and later pages append to it before the adapter
     * is refreshed.
     */
    public ArrayList<Blog> blogs;
    public LanguageListAdapter adapter;
    /**
     * Not cancelable, and shown only for the first load. It is dismissed when a page-1 response or
     * failure arrives.
     */
    public ProgressDialog progressDialog;
    /**
     * A 1-based page number, sent as a string. It is advanced before a scroll request and stepped
     * back when that page brings nothing or fails, so a later bottom-of-scroll asks for the same
     * page again.
     */
    public int page = 1;
    /**
     * Set before each scroll, search or initial request and cleared at the end of onApiSuccess and
     * onApiFailure, so bottom-of-scroll events cannot stack requests.
     */
    public boolean isLoading = false;
    /**
     * Sent with every request, paging included, so later pages stay within the current search; ""
     * asks for the unfiltered list.
     */
    public String searchQuery = "";

    /**
     * Shown in the activity header on resume and passed to the adapter on page 1.
     */
    public String title;
    public String categoryId;
    public BlogsListingFragment(String title, String categoryId) {
        this.title = title;
        this.categoryId = categoryId;
        // Kept in the arguments too: a fragment the system recreates gets only those back.
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("categoryId", categoryId);
        setArguments(arguments);
    }
    /**
     * No-argument constructor for framework recreation: title and categoryId come back from the
     * arguments in onCreateView.
     */
    public BlogsListingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blogs_listing, container, false);
        // The arguments override the constructor fields, so a recreated fragment and a freshly
        // built one end up with the same title and category.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            categoryId = getArguments().getString("categoryId");
        }

        // activity is set before the dialog, preferences and layout manager below, because all of
        // them need it as their context.
        activity = getActivity();
        progressDialog = new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setIndeterminate(true);
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        token = preferences.getString("token", "");
        blogs = new ArrayList<>();
        searchProgress = view.findViewById(R.id.progressSearch);
        NestedScrollView nestedScrollView = view.findViewById(R.id.nestedScrollView);
        lazyLoadProgress = view.findViewById(R.id.progressbarLazy);
        emptyText = view.findViewById(R.id.txt_Blogs_Not_Found);
        shimmerList = view.findViewById(R.id.shimmer_recycler_view);
        shimmerList.setVisibility(View.GONE);
        blogsList = view.findViewById(R.id.recyclerBlogsList);
        // The list reports a fixed size, and its own nested scrolling is turned off so the
        // surrounding NestedScrollView handles scrolling; the bottom-of-scroll paging below
        // depends on that outer view.
        blogsList.setHasFixedSize(true);
        blogsList.setNestedScrollingEnabled(false);

        // false means the layout is not reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        blogsList.setLayoutManager(linearLayoutManager);

        searchIcon = view.findViewById(R.id.imgSearch);
        clearSearchIcon = view.findViewById(R.id.imgClose);
        searchField = view.findViewById(R.id.edtSearchLightLanguage);
        // Hides the keyboard and empties the field. The setText("") also fires the text watcher
        // below, whose empty branch reloads page 1 with no query.
        clearSearchIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(clearSearchIcon.getWindowToken(), 0);
                searchField.setText("");
                clearSearchIcon.setVisibility(View.GONE);
                searchIcon.setVisibility(View.VISIBLE);
            }
        });

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed here; other actions return false
                // and keep their default handling. An empty field still consumes the action but
                // sends nothing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String str = searchField.getText().toString();
                    if (str.length() > 0) {
                        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);

                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            searchQuery = str;
                            // A new query always restarts from page 1, so onApiSuccess clears the
                            // old results.
                            page = 1;
                            isLoading = true;

                            if (lazyLoadProgress.getVisibility() == View.VISIBLE) {
                                lazyLoadProgress.setVisibility(View.GONE);
                            }

                            // The list is hidden while the new results load, so items from the
                            // previous query are not shown under the spinner.
                            searchProgress.setVisibility(View.VISIBLE);
                            blogsList.setVisibility(View.GONE);
                            emptyText.setVisibility(View.GONE);

                            ApiClient.requestBlogsListing("BlogsListing", token, categoryId, "" + page, searchQuery, BlogsListingFragment.this);
                        } else {
                            AppUtils.showNoInternetDialog(activity);
                        }


                    }
                    return true;
                }
                return false;
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // The length decides what happens. An empty field reloads the unfiltered list at
                // once, two or more characters schedule a search, and a single character only
                // swaps the icons. For example, typing "ab" sends nothing at "a" and schedules a
                // search at "ab".
                String str = searchField.getText().toString();

                if (str.equalsIgnoreCase("")) {
                    clearSearchIcon.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);

                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        searchQuery = "";
                        page = 1;
                        isLoading = true;

                        if (lazyLoadProgress.getVisibility() == View.VISIBLE) {
                            lazyLoadProgress.setVisibility(View.GONE);
                        }

                        searchProgress.setVisibility(View.VISIBLE);
                        blogsList.setVisibility(View.GONE);
                        emptyText.setVisibility(View.GONE);

                        ApiClient.requestBlogsListing("BlogsListing", token, categoryId, "" + page, searchQuery, BlogsListingFragment.this);
                    } else {
                        AppUtils.showNoInternetDialog(activity);
                    }
                } else if (str.length() > 1) {
                    clearSearchIcon.setVisibility(View.VISIBLE);
                    searchIcon.setVisibility(View.GONE);
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        // Each qualifying keystroke posts its own runnable 800 ms ahead. The
                        // runnable reads the field when it runs, so the query it sends is the text
                        // at that moment, not the text of the keystroke that scheduled it.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                if (lazyLoadProgress.getVisibility() == View.VISIBLE) {
                                    lazyLoadProgress.setVisibility(View.GONE);
                                }

                                searchProgress.setVisibility(View.VISIBLE);
                                blogsList.setVisibility(View.GONE);
                                emptyText.setVisibility(View.GONE);

                                page = 1;
                                searchQuery = searchField.getText().toString();
                                isLoading = true;

                                ApiClient.requestBlogsListing("BlogsListing", token, categoryId, "" + page, searchQuery, BlogsListingFragment.this);
                            }
                        }, 800);
                    } else {
                        AppUtils.showNoInternetDialog(activity);
                    }
                } else if (str.length() > 0) {
                    clearSearchIcon.setVisibility(View.VISIBLE);
                    searchIcon.setVisibility(View.GONE);
                }
            }
        });

        // The scroll listener is attached only when the layout contains this view; without it, no
        // later pages are requested.
        if (nestedScrollView != null) {
           nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
               @Override
               public void
               onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                   // reached the bottom: load the next page
                   if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                       // Bottom means scrollY equals the child's measured height minus the
                       // viewport's. With content 2400 px tall in a 1600 px view, that is scrollY
                       // 800. isLoading blocks a second request while one is still pending.
                       if (!isLoading) {
                           if (NetworkUtils.isNetworkAvailable(activity)) {
                               // The page is advanced before the request, and onApiSuccess reads it
                               // to decide between append and replace.
                               page++;

                               lazyLoadProgress.setVisibility(View.VISIBLE);
                               searchProgress.setVisibility(View.GONE);

                               isLoading = true;
                               ApiClient.requestBlogsListing("BlogsListing", token, categoryId, "" + page, searchQuery, BlogsListingFragment.this);
                           } else {
                               AppUtils.showNoInternetDialog(activity);
                           }
                       }
                   }
               }
           });
        }

        // The first request is posted with zero delay, so it runs on a later pass of the main
        // loop, after onCreateView has returned the view. It uses whatever page and searchQuery
        // hold, which is 1 and "" for a new instance.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            progressDialog.show();
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    isLoading = true;
                    ApiClient.requestBlogsListing("BlogsListing", token, categoryId, "" + page, searchQuery, BlogsListingFragment.this);
                }
            };
            handler.postDelayed(runnable, 0);
        } else {
            // When offline at the start, no request is made and the empty text shows the
            // connection message instead.
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("No Internet Connection");
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the host activity's shared header so this fragment's title does not stay after it
        // is gone.
        MainActivity.headerText.setText("");
    }


    @Override
    public void onResume() {
        super.onResume();

        // activity is refreshed here. The shared header, menu icon and home layout are set again
        // each time the fragment returns to the foreground.
        activity = getActivity();
        MainActivity.leftImage.setBackgroundResource(R.drawable.icon_menu);
        MainActivity.headerText.setText(title);
        MainActivity.homeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onApiSuccess(String endpoint, JSONObject response) {
        // Responses for other endpoints skip all parsing but still reach the flag and spinner
        // resets at the end.
        if (endpoint.equalsIgnoreCase("BlogsListing")) {
            try {
                // status is a string compared case-insensitively with "true"; any other value goes
                // to the not-found branch below.
                if (response.getString("status").equalsIgnoreCase("true")) {
                    if (page == 1) {
                        // Cleared before parsing, so a page-1 response replaces all earlier
                        // results, including those of a previous query.
                        blogs.clear();
                    }
                    JSONArray blogData = response.getJSONArray("data");
                    ArrayList<Blog> blogsArr = new ArrayList<>();
                    if (blogData.length() != 0) {
                        for (int i = 0; i < blogData.length(); i++) {
                            // Each item needs id, title, description, image, post_date,
                            // post_excerpt and added_to_playlist. If any is missing, JSONException
                            // is thrown and the whole response goes to the catch, with none of
                            // this page's items added.
                            String id = blogData.getJSONObject(i).getString("id");
                            String title = blogData.getJSONObject(i).getString("title");
                            String description = blogData.getJSONObject(i).getString("description");
                            String image = blogData.getJSONObject(i).getString("image");
                            String postDate = blogData.getJSONObject(i).getString("post_date");
                            String postExcerpt = blogData.getJSONObject(i).getString("post_excerpt");
                            String addedToPlaylist = blogData.getJSONObject(i).getString("added_to_playlist");
                            String videoUrl = "";

                            // video_url is optional and defaults to "".
                            if (blogData.getJSONObject(i).has("video_url")) {
                                videoUrl = blogData.getJSONObject(i).getString("video_url");
                            }

                            // The arguments go in the order id, title, description, image,
                            // post_excerpt, post_date, video_url, added_to_playlist, which differs
                            // from the parsing order above.
                            blogsArr.add(new Blog(id, title, description, image, postExcerpt, postDate, videoUrl,addedToPlaylist));
                        }

                        blogs.addAll(blogsArr);
                        if (page == 1) {
                            // A fresh adapter is built on page 1 over the blogs list. title here
                            // is the fragment's field, because the loop's local title is out of
                            // scope.
                            adapter = new LanguageListAdapter(activity, blogs,categoryId,title);
                            blogsList.setAdapter(adapter);
                        } else {
                            if (adapter != null) {
                                // Later pages append to blogs and only refresh the adapter built
                                // on page 1. For example, if page 1 gave 10 items and page 2 gives
                                // 10 more, blogs now holds 20.
                                adapter.notifyDataSetChanged();
                            }
                        }

                        emptyText.setVisibility(View.GONE);
                        blogsList.setVisibility(View.VISIBLE);
                    } else {
                        // An empty data array on a later page just ends paging, and the current
                        // items stay visible; the page steps back so a later bottom asks for it again.
                        if (page == 1) {
                            emptyText.setVisibility(View.VISIBLE);
                            blogsList.setVisibility(View.GONE);
                        } else {
                            lazyLoadProgress.setVisibility(View.GONE);
                            page--;
                        }
                    }
                } else {
                    // A non-true status on page 1 shows the empty text; on a later page, the page
                    // steps back as in the empty-data case.
                    if (page == 1) {
                        // With no query, the empty text keeps whatever it last held, which may be
                        // an earlier search message.
                        if (AppUtils.isNotEmpty(searchQuery)) {
                            emptyText.setText("No Search Results for: " + searchQuery);
                        }

                        emptyText.setVisibility(View.VISIBLE);
                        blogsList.setVisibility(View.GONE);
                    } else {
                        lazyLoadProgress.setVisibility(View.GONE);
                        page--;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();

                // A parse failure follows the same rule as a non-true status, after the stack
                // trace is printed.
                if (page == 1) {
                    if (AppUtils.isNotEmpty(searchQuery)) {
                        emptyText.setText("No Search Results for: " + searchQuery);
                    }

                    emptyText.setVisibility(View.VISIBLE);
                    blogsList.setVisibility(View.GONE);
                } else {
                    lazyLoadProgress.setVisibility(View.GONE);
                    page--;
                }
            }

            // page is read after any step back above. So if page 2 came back empty, page is now 1
            // and this branch tries the dialog, which is no longer showing; the lazy spinner is
            // still hidden by the check further down.
            if (page == 1) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    // Any exception from dismissing the dialog is caught and dropped.
                    e.getLocalizedMessage();
                }
            } else {
                lazyLoadProgress.setVisibility(View.GONE);
            }
        }

        // Reset for every endpoint, whether the response succeeded or not, so the next scroll or
        // search can send again.
        isLoading = false;

        // Both spinners end up hidden, whichever path ran above.
        if (lazyLoadProgress.getVisibility() == View.VISIBLE) {
            lazyLoadProgress.setVisibility(View.GONE);
        }

        if (searchProgress.getVisibility() == View.VISIBLE) {
            searchProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onApiFailure(String endpoint, String error, String errorCode) {
        // A session-expired code goes to the shared handler and skips all list changes; the flag
        // and spinners are still reset below.
        if (errorCode.equalsIgnoreCase(AppUtils.SESSION_EXPIRED)){
            AppUtils.handleSessionExpired(activity);
        }else{
            if (endpoint.equalsIgnoreCase("BlogsListing")) {
                // On page 1, the failure shows the empty text and closes the first-load dialog. On
                // a later page, the page steps back so the same page is asked for next time.
                if (page == 1) {
                    if (AppUtils.isNotEmpty(searchQuery)) {
                        emptyText.setText("No Search Results for: " + searchQuery);
                    }

                    emptyText.setVisibility(View.VISIBLE);
                    blogsList.setVisibility(View.GONE);

                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                    }
                } else {
                    lazyLoadProgress.setVisibility(View.GONE);
                    page--;
                }
            }
        }
        // The flag is reset on every error too, so a failed page can be retried by scrolling to
        // the bottom again: the page number stepped back above.
        isLoading = false;

        if (lazyLoadProgress.getVisibility() == View.VISIBLE) {
            lazyLoadProgress.setVisibility(View.GONE);
        }

        if (searchProgress.getVisibility() == View.VISIBLE) {
            searchProgress.setVisibility(View.GONE);
        }
    }
}
