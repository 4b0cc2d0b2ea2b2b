/*
 * Shows a meditation dashboard of playlist sections, and swaps it for a grid of search results
 * while the search box holds text. Both screens are filled by two named requests sent through
 * ApiClient. Their replies come back to this fragment as the ApiResponseListener and are routed by
 * request name in onApiSuccess and onApiFailure. The dashboard reply supplies favoriteLibraryId
 * and subscriptionStatus, which later searches, the browse-all button, the playlist button and the
 * grid adapter all read. The token and subscription status come from default shared preferences on
 * view creation and again on each resume, where two flags can ask for a dashboard reload.
 */
package app.ui.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.LoginActivity;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.adapters.DashboardAdapter;
import app.adapters.MeditationGridAdapter;
import app.api.ApiClient;
import app.api.ApiResponseListener;
import app.models.FavoriteItem;
import app.models.Section;
import app.session.AppUtils;
import app.session.NetworkUtils;
import common.helpers.EditTextHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.preference.PreferenceManager;

/**
 * Both screens share one layout: categoryTitle plus multipleResults form the dashboard,
 * searchResults is the search grid, and networkErrorLayout with errorText and errorImage holds the
 * error or empty message. Each handler toggles their visibility directly, so the last callback to
 * run decides which set is shown.
 */
public class DashboardFragment extends Fragment implements ApiResponseListener {
    /**
     * multipleResults is a vertical list of dashboard sections; searchResults is a grid whose
     * column count depends on orientation.
     */
    public RecyclerView multipleResults, searchResults;
    public ImageView clearButton, searchIcon, errorImage;
    public EditText searchInput;
    public RelativeLayout browseAllButton;
    public ProgressBar searchProgress;
    public NestedScrollView scrollView;
    public ShimmerRecyclerView shimmerView, searchShimmerView;
    /**
     * Every search path sets page to 1 before sending it as a string, and nothing here advances
     * it, so each search asks for page 1.
     */
    public int page = 1;
    public ArrayList<Section> playlistItems;
    /**
     * playlists is rebuilt for each dashboard section and ends up holding the last section's
     * items; meditations holds the latest search results.
     */
    public ArrayList<FavoriteItem> playlists, meditations;
    public String token;
    /**
     * favoriteLibraryId stays empty until a dashboard reply sets it, so a search sent before then
     * passes an empty library id and the browse-all button reports the library as missing.
     * subscriptionStatus starts as "no", but onCreateView overwrites it from preferences, with ""
     * when nothing is stored.
     */
    public String searchText = "", favoriteLibraryId = "", subscriptionStatus = "no";
    /**
     * Blocking dialog shown while a dashboard request runs; every dismissal first checks
     * isShowing, so dismissing more than once does nothing.
     */
    public ProgressDialog progressDialog;
    /**
     * Host activity, cached in onCreateView and set again in onResume; dialogs, toasts, the
     * keyboard service and the adapters are built from it.
     */
    public FragmentActivity activity;
    public TextView categoryTitle, errorText;
    public LinearLayout playlistButton, networkErrorLayout;
    public SharedPreferences prefs;

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the search grid's layout manager is replaced on rotation; the dashboard list keeps
        // its vertical manager.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the column count comes from AppUtils.calculateColumns with 200. Portrait
            // always uses two columns.
            int mNoOfColumns = AppUtils.calculateColumns(getActivity(), 200);
            searchResults.setLayoutManager(new GridLayoutManager(getActivity(), mNoOfColumns));
        } else {
            searchResults.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        activity = getActivity();

        // The dialog is created once per view and reused by every dashboard request; onPause
        // dismisses it so it does not stay up while the fragment is paused.
        progressDialog = new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
        // Not cancelable, so back does not close it; it stays until a reply handler or onPause
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setIndeterminate(true);

        searchProgress = (ProgressBar) mView.findViewById(R.id.progressSearchMeditation);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // An empty token makes the playlist button open the login screen instead of the playlist,
        // though requests are still sent with the empty token.
        token = prefs.getString("token", "");
        subscriptionStatus = prefs.getString("subscription_status", "");

        RelativeLayout fullView = (RelativeLayout) mView.findViewById(R.id.relativeFullView);

        errorImage = (ImageView) mView.findViewById(R.id.imgError);
        errorText = (TextView) mView.findViewById(R.id.text_Error);
        networkErrorLayout = (LinearLayout) mView.findViewById(R.id.linearNetworkError);
        searchIcon = (ImageView) mView.findViewById(R.id.imgSearch);
        clearButton = (ImageView) mView.findViewById(R.id.imgClose);
        // Handlers re-read this box each time they need the search text rather than relying on the
        // searchText field, which may hold an older value.
        searchInput = (EditText) mView.findViewById(R.id.edtSearchMeditation);
        browseAllButton = (RelativeLayout) mView.findViewById(R.id.relativeBrowseAll);
        playlistButton = (LinearLayout) mView.findViewById(R.id.linearPlayList);
        categoryTitle = (TextView) mView.findViewById(R.id.textMeditationCategory);
        scrollView = (NestedScrollView) mView.findViewById(R.id.nestedScrollView);
        searchResults = (RecyclerView) mView.findViewById(R.id.recyclerSearchMeditation);

        // Starts with two columns; the orientation check at the end of this method replaces this
        // manager to match the current screen.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        searchResults.setLayoutManager(layoutManager);
        searchResults.setNestedScrollingEnabled(false);

        // Nested scrolling is off on both lists, so the enclosing NestedScrollView scrolls them as
        // part of one page and scrollView.scrollTo can bring the dashboard back to its top.
        multipleResults = (RecyclerView) mView.findViewById(R.id.recyclerMultiple);
        multipleResults.setHasFixedSize(true);
        multipleResults.setNestedScrollingEnabled(false);
        multipleResults.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        shimmerView = (ShimmerRecyclerView) mView.findViewById(R.id.shimmer_recycler_view);
        searchShimmerView = (ShimmerRecyclerView) mView.findViewById(R.id.shimmer_recycler_viewSearch);

        // Both shimmer placeholders are hidden here and nothing in this class shows them again;
        // progressDialog and searchProgress signal loading instead.
        shimmerView.setVisibility(View.GONE);
        searchShimmerView.setVisibility(View.GONE);

        // Picks the first load. With a connection, a box already holding two or more trimmed
        // characters starts a search, otherwise the dashboard loads. Without a connection, the
        // error layout and a no-internet dialog are shown and nothing is requested, so the screen
        // stays empty until a resume flag or a search triggers a load.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            searchText = EditTextHelper.getTrimmedText(searchInput);

            // Same threshold as the TextWatcher: "a" keeps the dashboard, "ab" searches.
            if (searchText.length() > 1) {
                searchText = EditTextHelper.getTrimmedText(searchInput);

                categoryTitle.setVisibility(View.GONE);
                multipleResults.setVisibility(View.GONE);
                searchResults.setVisibility(View.VISIBLE);
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    page = 1;
                    searchProgress.setVisibility(View.VISIBLE);
                    // Removing the adapter clears old results at once, so the grid is empty while
                    // the new request runs.
                    searchResults.setAdapter(null);
                    // Arguments are the request name, token, favorite library id, page as a
                    // string, search text and the listener for the reply; onApiSuccess and
                    // onApiFailure branch on that name.
                    ApiClient.fetchSearchResults("GetSearchMeditation", token, favoriteLibraryId, String.valueOf(page), searchText, this);
                } else {
                    errorText.setText("Please chech your internet connection.");
                    AppUtils.showNoInternetDialog(activity);
                }
            } else {

                // Showing only when not already up avoids stacking it; the dashboard branch of
                // onApiSuccess or onApiFailure dismisses it.
                if (progressDialog != null && !progressDialog.isShowing())
                    progressDialog.show();

                ApiClient.fetchDashboard("GetGlobalDashboardSettings", token, this);
            }

        } else {
            // Offline at creation: the error image and layout are shown with the connection
            // message, and the dashboard list stays empty.
            errorText.setText("Please chech your internet connection.");
            errorImage.setVisibility(View.VISIBLE);
            networkErrorLayout.setVisibility(View.VISIBLE);
            AppUtils.showNoInternetDialog(activity);
        }

        // Hides the keyboard, then empties the box; setText("") fires the TextWatcher below, whose
        // empty case restores the dashboard views and icons.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(clearButton.getWindowToken(), 0);
                searchInput.setText("");
                clearButton.setVisibility(View.GONE);
                searchIcon.setVisibility(View.VISIBLE);
            }
        });

        // Each edit sorts the trimmed text into three cases. Empty restores the dashboard and
        // hides any error. Two or more characters switch to the grid and schedule a search.
        // Exactly one character shows the dashboard again but leaves the icons and errorText as
        // they were.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                searchText = EditTextHelper.getTrimmedText(searchInput);
                if (searchText.equalsIgnoreCase("")) {
                    clearButton.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.VISIBLE);
                    networkErrorLayout.setVisibility(View.GONE);
                    categoryTitle.setVisibility(View.VISIBLE);
                    multipleResults.setVisibility(View.VISIBLE);
                    searchResults.setVisibility(View.GONE);
                    errorText.setVisibility(View.GONE);
                } else if (searchText.length() > 1) {
                    clearButton.setVisibility(View.VISIBLE);
                    searchIcon.setVisibility(View.GONE);

                    categoryTitle.setVisibility(View.GONE);
                    multipleResults.setVisibility(View.GONE);
                    searchResults.setVisibility(View.VISIBLE);
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        page = 1;
                        searchProgress.setVisibility(View.VISIBLE);
                        searchResults.setAdapter(null);

                        // The search waits 800 ms and then reads the box again, so it sends
                        // whatever text is there at that moment. Each qualifying keystroke posts
                        // its own runnable and none is removed: typing "ab" then "abc" within 800
                        // ms sends two requests, both carrying "abc" if nothing changed, and each
                        // reply rebuilds the grid in turn.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                networkErrorLayout.setVisibility(View.GONE);
                                searchText = EditTextHelper.getTrimmedText(searchInput);
                                // DashboardFragment.this is required here because plain this
                                // inside the Runnable would refer to the Runnable, not the
                                // listener.
                                ApiClient.fetchSearchResults("GetSearchMeditation", token, favoriteLibraryId, String.valueOf(page), searchText, DashboardFragment.this);
                            }
                        }, 800);
                    } else {
                        // Offline while typing: the grid keeps its previous adapter, and errorText
                        // gets the message without the error layout being made visible, so the
                        // AppUtils dialog is what informs the user.
                        errorText.setText("Please chech your internet connection.");
                        AppUtils.showNoInternetDialog(activity);
                    }
                } else {
                    networkErrorLayout.setVisibility(View.GONE);
                    categoryTitle.setVisibility(View.VISIBLE);
                    multipleResults.setVisibility(View.VISIBLE);
                    searchResults.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning true consumes it, and
                // returning false leaves any other action to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    networkErrorLayout.setVisibility(View.GONE);
                    // This local shadows the searchText field, so pressing search does not update
                    // the field. Unlike the TextWatcher, a single character is enough to search
                    // here.
                    String searchText = EditTextHelper.getTrimmedText(searchInput);
                    if (searchText.length() > 0) {
                        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            categoryTitle.setVisibility(View.GONE);
                            multipleResults.setVisibility(View.GONE);
                            searchResults.setVisibility(View.VISIBLE);

                            page = 1;
                            searchProgress.setVisibility(View.VISIBLE);
                            searchResults.setAdapter(null);
                            ApiClient.fetchSearchResults("GetSearchMeditation", token, favoriteLibraryId, String.valueOf(page), searchText, DashboardFragment.this);
                        } else {
                            errorText.setText("Please chech your internet connection.");
                            AppUtils.showNoInternetDialog(activity);
                        }
                    } else {
                        // Empty box on the search action: a toast only, with no request and no
                        // view change.
                        Toast.makeText(activity, "Enter Search meditations.", Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }

                return false;
            }
        });

        // Opens the full list for the favorite library found in the dashboard reply, so it needs a
        // successful dashboard load first. The new fragment is added over this one rather than
        // replacing it, so this fragment's view stays underneath while the new one is shown.
        browseAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(browseAllButton.getWindowToken(), 0);
                if (AppUtils.isNotEmpty(favoriteLibraryId)) {
                    DisplayFullListFragment plFragment = new DisplayFullListFragment(favoriteLibraryId, "Meditations Library", activity.getResources().getString(R.string.menu_Meditation));
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(R.id.fragment_container, plFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else {
                    Toast.makeText(activity, "Meditations library not found.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Three outcomes. Without a stored token, LoginActivity opens with "fromScreenName" set to
        // "dashboard". With a token and subscription status "active" in any letter case,
        // PlaylistFragment takes this fragment's place. Any other status shows a non-cancelable
        // upgrade dialog whose two button listeners receive this fragment.
        playlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(playlistButton.getWindowToken(), 0);
                if (AppUtils.isNotEmpty(token)) {
                    if (AppUtils.isNotEmpty(subscriptionStatus) && subscriptionStatus.equalsIgnoreCase("active")) {
                        PlaylistFragment plFragment = new PlaylistFragment();
                        // replace, unlike the browse-all add, removes this fragment's view; going
                        // back builds it again through onCreateView, which reruns the first-load
                        // logic.
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, plFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    } else {
                        DashboardFragment fragment = DashboardFragment.this;
                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                        builder.setMessage("This section is accessible only to Silver Lotus Circle Members. Please upgrade your Membership Plan now.")
                                .setCancelable(false).setPositiveButton("Close", new DismissClickListener2(fragment))
                                .setNegativeButton("Update", new OpenFragmentClickListener(fragment));
                        AlertDialog dialog = builder.create();
                        // The dialog is skipped while the activity is finishing, and any exception
                        // from show is caught so the tap does not fail on it.
                        if (!fragment.activity.isFinishing()) {
                            try {
                                dialog.show();
                            } catch (final Exception ex) {
                                ex.getLocalizedMessage();
                            }
                        }
                    }
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("fromScreenName", "dashboard");
                    startActivity(intent);
                }
            }
        });
        // Any other orientation keeps the two-column manager set above.
        if (searchResults.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // portrait
            searchResults.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else if (searchResults.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // landscape
            int mNoOfColumns = AppUtils.calculateColumns(getActivity(), 200);
            searchResults.setLayoutManager(new GridLayoutManager(getActivity(), mNoOfColumns));
        }

        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The header is a static view on MainActivity; onResume sets it to the meditation title
        // and this clears it when the fragment is destroyed.
        MainActivity.headerText.setText("");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Any exception from dismiss is caught and dropped, so pausing never fails on it.
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (final Exception ex) {
            ex.getLocalizedMessage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Token and subscription status are re-read on each resume, so a login or plan change made
        // on another screen is used by the next request or button tap here.
        token = prefs.getString("token", "");
        subscriptionStatus = prefs.getString("subscription_status", "");

        // A stored "dashboardAPI" value of "1" asks for one dashboard reload. The flag is cleared
        // with commit before the request is sent, so it triggers once. Offline, the flag stays set
        // and the reload is tried again on the next resume.
        String dashboardAPI = prefs.getString("dashboardAPI", "");
        if (dashboardAPI.equalsIgnoreCase("1")) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                progressDialog.show();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("dashboardAPI", "");
                editor.commit();
                ApiClient.fetchDashboard("GetGlobalDashboardSettings", token, this);
            } else {
                errorText.setText("Please chech your internet connection.");
                errorImage.setVisibility(View.VISIBLE);
                networkErrorLayout.setVisibility(View.VISIBLE);
                AppUtils.showNoInternetDialog(activity);
            }
        }

        // A non-empty box reruns the search with the current text instead of keeping the old grid.
        // The test is length greater than zero, so a single character also searches here, unlike
        // the TextWatcher.
        if (searchInput.getText().toString().trim().length() > 0) {
            String searchText = EditTextHelper.getTrimmedText(searchInput);

            categoryTitle.setVisibility(View.GONE);
            multipleResults.setVisibility(View.GONE);
            searchResults.setVisibility(View.VISIBLE);
            if (NetworkUtils.isNetworkAvailable(activity)) {
                page = 1;
                searchProgress.setVisibility(View.VISIBLE);
                searchResults.setAdapter(null);
                ApiClient.fetchSearchResults("GetSearchMeditation", token, favoriteLibraryId, String.valueOf(page), searchText, DashboardFragment.this);
            } else {
                errorText.setText("Please chech your internet connection.");
                AppUtils.showNoInternetDialog(activity);
            }
        } else if (AppUtils.playlistChanged) {

            // The list is hidden until the reply arrives; onApiSuccess shows it again only if the
            // reply yields at least one section.
            multipleResults.setVisibility(View.GONE);
            if (NetworkUtils.isNetworkAvailable(activity)) {
                progressDialog.show();
                ApiClient.fetchDashboard("GetGlobalDashboardSettings", token, this);
            } else {
                errorText.setText("Please chech your internet connection.");
                errorImage.setVisibility(View.VISIBLE);
                networkErrorLayout.setVisibility(View.VISIBLE);
                AppUtils.showNoInternetDialog(activity);
            }
            AppUtils.playlistChanged = false;
        }

        activity = getActivity();
        // MainActivity's header, home layout and add button are static views; this screen shows
        // the meditation title and the home layout and hides the add button.
        MainActivity.headerText.setText(getResources().getString(R.string.menu_Meditation));
        MainActivity.homeLayout.setVisibility(View.VISIBLE);
        MainActivity.addButton.setVisibility(View.GONE);
    }

    @Override
    public void onApiSuccess(String apiName, JSONObject response){
        // Replies are told apart by the request name given to ApiClient, compared ignoring case; a
        // name matching neither branch is ignored.
        if (apiName.equalsIgnoreCase("GetGlobalDashboardSettings")) {
            try {
                // status and subscription_status are read before the status check, so a reply
                // missing either key jumps to the catch and leaves the dashboard as it was. The
                // dialog is still dismissed below because that step sits outside this try.
                String status = response.getString("status");
                subscriptionStatus = response.getString("subscription_status");
                // A new list is made on every reply, but the views change only when status is
                // "true" and the playlist array is non-empty; otherwise the list on screen keeps
                // its previous sections.
                playlistItems = new ArrayList<>();

                if (status.equalsIgnoreCase("true")) {
                    JSONObject data = response.getJSONObject("data");
                    Log.i("dsfgjdgh", "OnRetofiApiCallListenerSuccess: " + data);
                    // Stored for later searches, the browse-all button and the grid adapter.
                    favoriteLibraryId = data.getString("favorite_meditation_library");

                    JSONArray jsonArray = data.getJSONArray("app_playlist_detail");

                    // An empty array skips everything below, including saving the subscription
                    // status to preferences and the scroll to top.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Index 0 of app_playlist_detail never becomes a section: a reply with
                            // three entries yields two sections, from indexes 1 and 2, and a reply
                            // with one entry yields none, which takes the no-sections branch
                            // below.
                            if (i > 0) {
                                // Each section gets its own item list; the field is reassigned per
                                // section, so after the loop it refers to the last section's
                                // items.
                                playlists = new ArrayList<>();
                                String playlistId = jsonArray.getJSONObject(i).getString("playlist_id");
                                String playlistName = jsonArray.getJSONObject(i).getString("playlist_name");
                                // Each section carries its own subscription_status, separate from
                                // the top-level one read above.
                                String playlistSubscriptionStatus = jsonArray.getJSONObject(i).getString("subscription_status");
                                JSONArray playlistLib = jsonArray.getJSONObject(i).getJSONArray("playlist_lib");
                                for (int j = 0; j < playlistLib.length(); j++) {
                                    // Every key read with getString or getJSONArray is required:
                                    // one missing key in any item throws and aborts the whole
                                    // parse, so no adapter is set.
                                    String Id = playlistLib.getJSONObject(j).getString("id");
                                    String title = playlistLib.getJSONObject(j).getString("title");
                                    String desc = playlistLib.getJSONObject(j).getString("description");
                                    String audio_file = playlistLib.getJSONObject(j).getString("audio_file");
                                    String duration = playlistLib.getJSONObject(j).getString("duration");
                                    String imageLink = playlistLib.getJSONObject(j).getString("poster_image");
                                    String isAddedPlaylist = playlistLib.getJSONObject(j).getString("added_to_playlist");
                                    ArrayList<Long> added_to_playlist_id = new ArrayList<>();
                                    // added_to_playlist_id is optional; when it is absent the item
                                    // gets an empty id list.
                                    if (playlistLib.getJSONObject(j).has("added_to_playlist_id")) {
                                        JSONArray playlist_id = playlistLib.getJSONObject(j).getJSONArray("added_to_playlist_id");
                                        for (int k = 0; k < playlist_id.length(); k++) {
                                            added_to_playlist_id.add(playlist_id.getLong(k));
                                        }
                                    }
                                    Log.i("Adfhsfghdfg", "OnRetofiApiCallListenerSuccess: " + added_to_playlist_id);
                                    playlists.add(new FavoriteItem(
                                            Id,
                                            title,
                                            desc,
                                            audio_file,
                                            duration,
                                            imageLink,
                                            isAddedPlaylist,
                                            added_to_playlist_id
                                    ));
                                }
                                playlistItems.add(new Section(playlistId, playlistName,playlistSubscriptionStatus, playlists));
                            }
                        }

                        // Set adapter to the recycler view
                        if (playlistItems.size() > 0) {
                            // With at least one section, the error views are hidden before the
                            // list is shown and given a new DashboardAdapter.
                            networkErrorLayout.setVisibility(View.GONE);
                            errorText.setVisibility(View.GONE);
                            multipleResults.setVisibility(View.VISIBLE);

                            // Set adapter to the recycler view
                            DashboardAdapter adapter = new DashboardAdapter(activity, playlistItems);
                            multipleResults.setAdapter(adapter);
                        } else {
                            // No sections: errorText is made visible with whatever text it already
                            // holds, and the list is hidden.
                            errorText.setVisibility(View.VISIBLE);
                            multipleResults.setVisibility(View.GONE);
                        }

                        // The top-level status is saved so onResume and the playlist button read
                        // the new value; commit writes it synchronously.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("subscription_status", subscriptionStatus);
                        editor.commit();

                        // Posting to the list runs the scroll after the current layout pass, once
                        // the new adapter's rows are in place.
                        multipleResults.post(new Runnable() {
                            @Override
                            public void run() {
                                // Scroll up
                                if (scrollView != null) scrollView.scrollTo(0, 0);
                            }
                        });
                    }
                }
            } catch (JSONException e) {
                // A parse error leaves the views as they were, apart from any changes made before
                // the failing key.
                e.printStackTrace();
            }

            // Runs after success and after a parse error, so the dialog does not stay up once a
            // dashboard reply arrives.
            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (final Exception ex) {
                ex.getLocalizedMessage();
            }
        }
        else if (apiName.equalsIgnoreCase("GetSearchMeditation")) {
            /* API Name: Get Search Meditations */
            try {
                // Unlike the dashboard branch, subscription_status is read only when status is
                // "true", and it is not written to preferences; it goes to the grid adapter
                // instead.
                String status = response.getString("status");
                if (status.equalsIgnoreCase("true")) {
                    subscriptionStatus = response.getString("subscription_status");
                    JSONArray jsonArray = response.getJSONArray("data");

                    meditations = new ArrayList<>();
                    // Empty results: with two or more characters in the box, the grid gives way to
                    // a "not found" message without the error image; with fewer, the spinner is
                    // just hidden. The box is re-read because it may have changed while the
                    // request ran.
                    if (jsonArray.length() == 0) {
                        searchText = EditTextHelper.getTrimmedText(searchInput);

                        if (searchText.length() > 1) {
                            searchResults.setVisibility(View.GONE);
                            networkErrorLayout.setVisibility(View.VISIBLE);
                            errorImage.setVisibility(View.GONE);
                            errorText.setVisibility(View.VISIBLE);
                            errorText.setText("Meditation not found.");
                        } else {
                            searchProgress.setVisibility(View.GONE);
                            networkErrorLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // Each entry becomes a FavoriteItem with the same fields as a dashboard
                        // playlist item, and any missing key aborts to the catch.
                        searchResults.setVisibility(View.VISIBLE);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String Id = jsonArray.getJSONObject(i).getString("id");
                            String title = jsonArray.getJSONObject(i).getString("title");
                            String desc = jsonArray.getJSONObject(i).getString("description");
                            String audio_file = jsonArray.getJSONObject(i).getString("audio_file");
                            String duration = jsonArray.getJSONObject(i).getString("duration");
                            String imageLink = jsonArray.getJSONObject(i).getString("poster_image");
                            String isAddedPlaylist = jsonArray.getJSONObject(i).getString("added_to_playlist");
                            ArrayList<Long> added_to_playlist_id = new ArrayList<>();
                            if (jsonArray.getJSONObject(i).has("added_to_playlist_id")) {
                                JSONArray playlist_id = jsonArray.getJSONObject(i).getJSONArray("added_to_playlist_id");
                                for (int j = 0; j < playlist_id.length(); j++) {
                                    added_to_playlist_id.add(playlist_id.getLong(j));
                                }
                            }
                            meditations.add(new FavoriteItem(
                                    Id,
                                    title,
                                    desc,
                                    audio_file,
                                    duration,
                                    imageLink,
                                    isAddedPlaylist,
                                    added_to_playlist_id
                            ));
                        }

                        if (meditations.size() > 0) {
                            searchResults.setVisibility(View.VISIBLE);
                            networkErrorLayout.setVisibility(View.GONE);

                            // The adapter gets the status from this reply, the favorite library id
                            // from the last dashboard reply, and the meditation menu title.
                            MeditationGridAdapter adapter = new MeditationGridAdapter(activity, meditations,
                                    subscriptionStatus, favoriteLibraryId, activity.getResources().getString(R.string.menu_Meditation));
                            searchResults.setAdapter(adapter);

                            // After the adapter is set, the box is checked again. If it now holds
                            // fewer than two characters, as after a one-character search from the
                            // keyboard or on resume, or after the user shortened it, the dashboard
                            // is shown and the fresh results stay hidden.
                            searchText = EditTextHelper.getTrimmedText(searchInput);
                            if (searchText.length() > 1) {
                                searchResults.setVisibility(View.VISIBLE);
                                networkErrorLayout.setVisibility(View.GONE);
                                categoryTitle.setVisibility(View.GONE);
                                multipleResults.setVisibility(View.GONE);
                            } else {
                                searchProgress.setVisibility(View.GONE);
                                networkErrorLayout.setVisibility(View.GONE);
                                categoryTitle.setVisibility(View.VISIBLE);
                                multipleResults.setVisibility(View.VISIBLE);
                                searchResults.setVisibility(View.GONE);
                            }
                        }
                        else {
                            searchResults.setVisibility(View.GONE);
                            networkErrorLayout.setVisibility(View.VISIBLE);
                            errorImage.setVisibility(View.GONE);
                            errorText.setVisibility(View.VISIBLE);
                            errorText.setText("Meditation not found.");

                            searchText = EditTextHelper.getTrimmedText(searchInput);
                            if (searchText.length() > 1) {
                                searchResults.setVisibility(View.VISIBLE);
                                networkErrorLayout.setVisibility(View.GONE);
                                categoryTitle.setVisibility(View.GONE);
                                multipleResults.setVisibility(View.GONE);
                            } else {
                                searchProgress.setVisibility(View.GONE);
                                networkErrorLayout.setVisibility(View.GONE);
                                categoryTitle.setVisibility(View.VISIBLE);
                                multipleResults.setVisibility(View.VISIBLE);
                                searchResults.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    // A status other than "true" is handled like an empty result.
                    searchText = EditTextHelper.getTrimmedText(searchInput);
                    if (searchText.length() > 1) {
                        searchResults.setVisibility(View.GONE);
                        networkErrorLayout.setVisibility(View.VISIBLE);
                        errorImage.setVisibility(View.GONE);
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText("Meditation not found.");
                    } else {
                        searchProgress.setVisibility(View.GONE);
                        networkErrorLayout.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                // A malformed reply is also handled like an empty result.
                e.printStackTrace();

                searchText = EditTextHelper.getTrimmedText(searchInput);
                if (searchText.length() > 1) {
                    searchResults.setVisibility(View.GONE);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    errorImage.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("Meditation not found.");
                } else {
                    searchProgress.setVisibility(View.GONE);
                    networkErrorLayout.setVisibility(View.GONE);
                }
            }

            // Last step for every search reply: an empty box always ends on the dashboard,
            // overriding what the branches above showed, and the spinner is then hidden in all
            // cases.
            searchText = EditTextHelper.getTrimmedText(searchInput);
            if (searchText.equalsIgnoreCase("")) {
                networkErrorLayout.setVisibility(View.GONE);
                categoryTitle.setVisibility(View.VISIBLE);
                multipleResults.setVisibility(View.VISIBLE);
                searchResults.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
            }

            searchProgress.setVisibility(View.GONE);

            // Searches never show the dialog themselves; this dismissal also closes one opened by
            // a dashboard request that is still running.
            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (final Exception ex) {
                ex.getLocalizedMessage();
            }
        }
    }

    @Override
    public void onApiFailure(String apiName, String errorMsg, String errorCode) {
        // A session-expired code is handed to AppUtils for either request and skips all view
        // updates; only the final dismissal below still runs.
        if (errorCode.equalsIgnoreCase(AppUtils.SESSION_EXPIRED)) {
            AppUtils.handleSessionExpired(activity);
        } else {
            if (apiName.equalsIgnoreCase("GetGlobalDashboardSettings")) {
                // The server's message appears both as a toast and in errorText, with the error
                // image hidden.
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();

                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (final Exception ex) {
                    ex.getLocalizedMessage();
                }
                networkErrorLayout.setVisibility(View.VISIBLE);
                errorImage.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(errorMsg);
            } else if (apiName.equalsIgnoreCase("GetSearchMeditation")) {
                // Search failures ignore errorMsg and show the same "Meditation not found." text
                // as an empty result when two or more characters are typed; with fewer, the
                // dashboard is restored.
                searchText = EditTextHelper.getTrimmedText(searchInput);
                if (searchText.length() > 1) {
                    searchResults.setVisibility(View.GONE);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    errorImage.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("Meditation not found.");
                } else {
                    searchProgress.setVisibility(View.GONE);
                    networkErrorLayout.setVisibility(View.GONE);
                    categoryTitle.setVisibility(View.VISIBLE);
                    multipleResults.setVisibility(View.VISIBLE);
                    searchResults.setVisibility(View.GONE);
                }

                // As in onApiSuccess, an empty box finally forces the dashboard views back.
                if (searchText.equalsIgnoreCase("")) {
                    networkErrorLayout.setVisibility(View.GONE);
                    categoryTitle.setVisibility(View.VISIBLE);
                    multipleResults.setVisibility(View.VISIBLE);
                    searchResults.setVisibility(View.GONE);
                    errorText.setVisibility(View.GONE);
                }
                searchProgress.setVisibility(View.GONE);

                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (final Exception ex) {
                    ex.getLocalizedMessage();
                }
            }
        }

        // Runs on every failure path, including session expiry, so a failed request never leaves
        // the dialog showing.
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (final Exception ex) {
            ex.getLocalizedMessage();
        }
    }
}
