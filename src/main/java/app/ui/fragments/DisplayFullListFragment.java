/*
 * Shows one category of meditations as a paged grid that loads more when the scroll view reaches
 * its bottom. Each request goes through ApiClient.fetchList with the page number under the name
 * "DispalyFullListMaditation". The answer arrives in onApiSuccess or onApiFailure, which append
 * that page's items to displayedItems and rebuild the adapter. page, loading and items are shared
 * between the scroll listener and the callbacks: the listener increments page, sets loading and
 * starts a fresh items list, and the callbacks clear loading and step page back when a later page
 * yields nothing. onResume reloads from page 1 when AppUtils.playlistChanged is set.
 */
package app.ui.fragments;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.MeditationListAdapter;
import app.api.ApiClient;
import app.api.ApiResponseListener;
import app.models.FavoriteItem;
import app.session.AppUtils;
import app.session.NetworkUtils;
import common.helpers.EditTextHelper;
import androidx.preference.PreferenceManager;

public class DisplayFullListFragment extends Fragment implements ApiResponseListener {
    public SharedPreferences prefs;
    public String token;
    /**
     * 1-based number of the page most recently requested; a successful page-1 answer clears
     * displayedItems.
     */
    public int page = 1;
    /**
     * True only while a page after the first is in flight; it blocks further bottom-of-scroll
     * fetches and picks the branch taken in onApiFailure.
     */
    public boolean loading = false;
    public RecyclerView recyclerView;
    public MeditationListAdapter adapter;
    /**
     * Items parsed from the latest answer only; it is replaced with a new list before every
     * request and appended to displayedItems once parsed.
     */
    public ArrayList<FavoriteItem> items;
    /**
     * Every item shown so far across pages; it is cleared when a page-1 success arrives and handed
     * whole to each new adapter.
     */
    public ArrayList<FavoriteItem> displayedItems;
    public LinearLayout listLayout;
    public TextView emptyText;
    public String category;
    /**
     * Blocking dialog used for page-1 loads; later pages use loadingBar instead.
     */
    public ProgressDialog progressDialog;
    public FragmentActivity activity;
    public ShimmerRecyclerView shimmerList;
    public EditText searchBox;
    public ProgressBar loadingBar;
    public String title = "";
    public String menuTitle = "";
    /**
     * Taken from the last successful answer and passed to each adapter; it stays empty until then.
     */
    public String subscriptionStatus = "";

    /**
     * The fields are set directly here as well, and onCreateView later reads the same values back
     * from the arguments.
     */
    public DisplayFullListFragment(String category, String title, String menuTitle) {
        this.category = category;
        this.title = title;
        this.menuTitle = menuTitle;
        // Kept in the arguments too: a fragment the system recreates gets only those back.
        Bundle arguments = new Bundle();
        arguments.putString("category", category);
        arguments.putString("title", title);
        arguments.putString("menuTitle", menuTitle);
        setArguments(arguments);
    }

    @Override
    public void onApiFailure(String apiName, String responseMessage, String sessionStatus) {
        // A session-expired status goes to AppUtils whatever request failed; other failures are
        // acted on only for "DispalyFullListMaditation".
        if (sessionStatus.equalsIgnoreCase(AppUtils.SESSION_EXPIRED)) {
            AppUtils.handleSessionExpired(activity);
        } else {
            if (apiName.equalsIgnoreCase("DispalyFullListMaditation")) {
                // The scroll listener replaced items with an empty list before this request, so
                // after a failure it is normally empty and the adapter stays as it was.
                if(this.loading){
                    this.loadingBar.setVisibility(View.GONE);
                    // The failed page is asked for again at the next scroll to the bottom.
                    page--;
                    this.loading = false;
                    if(items.size()>0) {
                        displayedItems.addAll(items);
                        adapter = new MeditationListAdapter(activity,displayedItems,
                                this.subscriptionStatus,category,this.title);
                        recyclerView.setAdapter(adapter);
                    }
                }else{
                    // First-page failure: shows the empty view when nothing was parsed, then
                    // closes the progress dialog.
                    if (this.items.size() > 0) {
                        displayedItems.addAll(items);
                        adapter = new MeditationListAdapter(activity,displayedItems,
                                this.subscriptionStatus,category,this.title);
                        recyclerView.setAdapter(adapter);
                    } else {
                        this.emptyText.setVisibility(View.VISIBLE);
                        this.listLayout.setVisibility(View.GONE);
                    }
                    // Any exception thrown while dismissing is caught and dropped.
                    try {
                        if (this.progressDialog != null && this.progressDialog.isShowing()) {
                            this.progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                    }
                }
            }
        }
    }

    @Override
    public void onApiSuccess(String apiName, JSONObject response) {
        if (apiName.equalsIgnoreCase("DispalyFullListMaditation")) {
            try {
                String apiStatus = response.getString("status");
                // Cleared only once the page-1 answer is in, so the old grid stays visible until
                // then; a missing "status" key jumps to the JSONException handler before this.
                if(page==1) {
                    displayedItems.clear();
                }
                // A false status ends paging quietly after page 1 (the page is asked for again
                // at the next bottom), but shows the empty view on page 1.
                if (!apiStatus.equalsIgnoreCase("true")) {
                    if (page!=1){
                        loadingBar.setVisibility(View.GONE);
                        page--;
                    }else{
                        this.emptyText.setVisibility(View.VISIBLE);
                        this.listLayout.setVisibility(View.GONE);
                    }
                } else {
                    // subscription_status and data must be present when status is true; if either
                    // is missing, the JSONException branch runs.
                    subscriptionStatus = response.getString("subscription_status");
                    JSONArray dataArray = response.getJSONArray("data");
                    dataArray.length();
                    // An empty data array is handled like a false status.
                    if (dataArray.length() == 0) {
                        if (page!=1){
                            loadingBar.setVisibility(View.GONE);
                            page--;
                        }else{
                            this.emptyText.setVisibility(View.VISIBLE);
                            this.listLayout.setVisibility(View.GONE);
                        }
                    } else {
                        this.recyclerView.setVisibility(View.VISIBLE);
                        int i = 0;
                        // Parses every element into items, then on the pass after the last one
                        // appends them to displayedItems and installs a new adapter over the whole
                        // list; for example, 10 items on page 2 after 20 from page 1 give an
                        // adapter over 30.
                        while (true) {
                            if (i >= dataArray.length()) {
                                displayedItems.addAll(items);
                                adapter = new MeditationListAdapter(activity,displayedItems,
                                        this.subscriptionStatus,category,this.title);
                                recyclerView.setAdapter(adapter);
                                this.emptyText.setVisibility(View.GONE);
                                this.listLayout.setVisibility(View.VISIBLE);
                                break;
                            } else {
                                String id = dataArray.getJSONObject(i).getString("id");
                                String title = dataArray.getJSONObject(i).getString("title");
                                String description = dataArray.getJSONObject(i).getString("description");
                                String audioFile = dataArray.getJSONObject(i).getString("audio_file");
                                String duration = dataArray.getJSONObject(i).getString("duration");
                                String posterImage = dataArray.getJSONObject(i).getString("poster_image");
                                String addedToPlaylist = dataArray.getJSONObject(i).getString("added_to_playlist");
                                // added_to_playlist_id may be absent or non-numeric and then stays
                                // 0; any other missing field sends the whole answer to the
                                // JSONException branch without showing the items parsed so far.
                                long addedToPlaylistId = 0L;
                                try {
                                    addedToPlaylistId = dataArray.getJSONObject(i).getLong("added_to_playlist_id");
                                } catch (Exception ignored) {}
                                items.add(new FavoriteItem(id, title, description, audioFile, duration, posterImage, addedToPlaylist, addedToPlaylistId));
                                i++;
                            }
                        }
                    }
                }
                // Clearing loading lets the next bottom-of-scroll fetch proceed.
                this.loading =false;
            } catch (JSONException e) {
                e.getLocalizedMessage();
                // A malformed answer is treated like an empty one.
                if (page!=1){
                    this.loadingBar.setVisibility(View.GONE);
                    page--;
                }else{
                    this.emptyText.setVisibility(View.VISIBLE);
                    this.listLayout.setVisibility(View.GONE);
                }
                this.loading =false;
            }
            // Search is offered only when title equals "Favourite Meditation", ignoring case.
            if(title.equalsIgnoreCase("Favourite Meditation")){
                searchBox.setVisibility(View.VISIBLE);
            }else{
                searchBox.setVisibility(View.GONE);
            }
            // page is read after any decrement, so a failed page 2 falls back to 1 and takes the
            // dialog-dismiss path instead of hiding the lazy bar.
            if (page!=1){
                this.loadingBar.setVisibility(View.GONE);
            }else{
                try {
                    if (this.progressDialog != null && this.progressDialog.isShowing()) {
                        this.progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.getLocalizedMessage();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape uses the column count AppUtils.calculateColumns returns for 200f; any other
        // orientation uses 2.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int columns = AppUtils.calculateColumns(getActivity(),200f);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columns));
        } else {
            int columns = 2;
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columns));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_display_full_list, container, false);
        // When arguments exist they override the field values; for a fragment built with the
        // three-argument constructor both hold the same strings.
        if (getArguments() != null) {
            category = getArguments().getString("category");
            title = getArguments().getString("title");
            menuTitle = getArguments().getString("menuTitle");
        }
        this.activity = getActivity();
        this.progressDialog = new ProgressDialog(this.activity, R.style.AppCompatAlertDialogStyle);
        // The user cannot cancel it; only the callbacks dismiss it.
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage("Please Wait...");
        this.progressDialog.setIndeterminate(true);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        this.prefs = preferences;
        // Falls back to an empty string when no token is stored, and that string is still sent.
        this.token = preferences.getString("token", "");
        this.emptyText = view.findViewById(R.id.textDataNotFound);
        this.listLayout = view.findViewById(R.id.linearDisplayMaditation);
        this.items = new ArrayList<>();
        this.displayedItems = new ArrayList<>();
        NestedScrollView nestedScrollView = view.findViewById(R.id.nestedScrollView);
        this.loadingBar = view.findViewById(R.id.progressbarLazy);
        this.shimmerList = view.findViewById(R.id.shimmer_recycler_view);
        // The shimmer placeholder is hidden here and is not shown anywhere else in this class.
        shimmerList.setVisibility(View.GONE);
        this.recyclerView = view.findViewById(R.id.recyclerGridList);
        int columns = 2;
        GridLayoutManager layoutManager = new GridLayoutManager(this.activity, columns);
        this.recyclerView.setLayoutManager(layoutManager);
        // With nested scrolling off, the enclosing NestedScrollView does the scrolling that the
        // bottom-of-scroll check below listens to.
        this.recyclerView.setNestedScrollingEnabled(false);
        this.searchBox = view.findViewById(R.id.edtSearchLibrary);
        this.searchBox.setVisibility(View.GONE);
        this.searchBox.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Empty or whitespace-only text resets the filter, and any other text
                        // filters by its trimmed form; before the first answer adapter is null and
                        // typing does nothing.
                        String filterString = EditTextHelper.getTrimmedText(searchBox);
                        if (filterString.equalsIgnoreCase("")) {
                            if (adapter != null) {
                                adapter.filter("");
                            }
                        } else if (filterString.length() > 0) {
                            if (adapter != null) {
                                adapter.filter(filterString);
                            }
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                }
        );
        if (nestedScrollView != null) {
            nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollY > oldScrollY) {
                        String str2 = AppUtils.tokenKey;
                    }
                    if (scrollY < oldScrollY) {
                        String str3 = AppUtils.tokenKey;
                    }
                    if (scrollY == 0) {
                        String str4 = AppUtils.tokenKey;
                    }
                    // The bottom is reached when scrollY equals the child's height minus the
                    // viewport height, for example 3000 - 1200 = 1800; only an exact match
                    // triggers a fetch.
                    if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                        // loading blocks a second request until a callback clears it.
                        if (!loading) {
                            if(NetworkUtils.isNetworkAvailable(activity)) {
                                page++;
                                loading = true;
                                loadingBar.setVisibility(View.VISIBLE);
                                // A fresh list means the callbacks see only this page's entries.
                                items = new ArrayList<>();
                                Log.i("zdfzfg",
                                        EditTextHelper.newStringBuilder("onScrollChange: ").append(page).toString());
                                ApiClient.fetchList(
                                        "DispalyFullListMaditation",
                                        token, category, String.valueOf(page), DisplayFullListFragment.this
                                );
                            }else {
                                AppUtils.showNoInternetDialog(activity);
                            }
                        }
                    }
                }
            });
        }
        // First load: shows the blocking dialog, then posts the page-1 request with zero delay so
        // it runs after the current main-thread work, including this onCreateView.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            progressDialog.show();
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    page = 1;
                    items = new ArrayList<>();
                    ApiClient.fetchList(
                            "DispalyFullListMaditation",
                            token, category, String.valueOf(page), DisplayFullListFragment.this
                    );
                }
            };
            handler.postDelayed(runnable, 0);
        }else {
            AppUtils.showNoInternetDialog(activity);
        }
        // The layout is chosen again by orientation, so in landscape it replaces the 2-column
        // manager set above; other orientation values keep that manager.
        if (recyclerView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columns));
        }else if (recyclerView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int landscapeColumns = AppUtils.calculateColumns(getActivity(),200f);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), landscapeColumns));
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts menuTitle back into the shared header text; "Members Sign In" also triggers a click
        // on the home layout.
        MainActivity.headerText.setText(menuTitle);
        if (menuTitle.equalsIgnoreCase("Members Sign In")) {
            MainActivity.homeLayout.performClick();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header shows this list's title, and the main header is disabled while this screen is
        // resumed.
        MainActivity.headerText.setText(this.title);
        MainActivity.homeLayout.setVisibility(View.VISIBLE);
        MainActivity.signInImage.setVisibility(View.GONE);
        MainActivity.mainHeader.setEnabled(false);
        // When the flag is set, for example by DetailAddSoundCallback, the list is hidden and page
        // 1 is fetched again; the flag is cleared even when offline, so no retry follows.
        if (AppUtils.playlistChanged) {
            searchBox.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            if(NetworkUtils.isNetworkAvailable(activity)) {
                progressDialog.show();
                page = 1;
                items = new ArrayList<>();
                ApiClient.fetchList(
                        "DispalyFullListMaditation",
                        token, category, String.valueOf(page), DisplayFullListFragment.this
                );
            }else {
                AppUtils.showNoInternetDialog(activity);
            }
            AppUtils.playlistChanged = false;
        }
    }

    /**
     * No-argument constructor needed when the system recreates the fragment; category and titles
     * then come back from the arguments in onCreateView.
     */
    public DisplayFullListFragment() {}
}
