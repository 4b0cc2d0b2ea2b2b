/*
 * Builds the home screen's grid of content blocks and routes each tap to a detail fragment, the
 * login screen, an upgrade prompt or a no-internet dialog. Block names, slugs, types and URLs come
 * from the GetGlobalSettings response. They are cached in default SharedPreferences and reloaded
 * from there on every resume, so the labels show cached values until a fresh response rewrites
 * them. onCreateView must run before onResume because it creates the views and the loading dialog
 * that both lifecycle methods and the API callbacks use. Gated blocks need a stored token and an
 * "active" subscription status.
 */
package app.ui.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.LoginActivity;
import com.cyvolia.infinityapp.activities.MainActivity;
import app.api.ApiClient;
import app.api.ApiResponseListener;
import app.listeners.HomeDialogListener;
import app.session.AppUtils;
import app.session.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.fragment.app.FragmentTransaction;

/**
 * Registers itself as the listener for both API calls, so onApiSuccess and onApiFailure branch on
 * the call-name string to tell the responses apart.
 */
public class HomeFragment extends Fragment implements ApiResponseListener {

    /**
     * Both fields are reassigned in onResume as well as in onCreateView, so the handlers read
     * whatever the most recent of the two stored.
     */
    public SharedPreferences preferences;
    public FragmentActivity activity;
    /**
     * An empty token sends gated taps to login. apiCall becomes "1" once a GetGlobalSettings
     * response has been stored, which suppresses the blocking and offline dialogs on later
     * resumes. The block fields numbered 1 to 5 map to entries 0 to 4 of the response's block
     * array.
     */
    public String token = "", apiCall = "",blockSlug1 = "",blockSlug2 = "",blockSlug3 = "",blockSlug4 = "",blockSlug5 = "";
    public String blockName1 = "", blockName2 = "", blockName3 = "", blockName4 = "", blockName5 = "";
    public String blockType1 = "",blockType2 = "",blockType3 = "",blockType4 = "",blockType5 = "";
    public String contentUrl1 = "",contentUrl2 = "",contentUrl3 = "",contentUrl4 = "",contentUrl5 = "";
    /**
     * Each gated handler compares this case-insensitively with "active". When it is empty, for
     * example on a fresh install before the first settings response, every gated tap shows the
     * upgrade dialog.
     */
    public String subscriptionStatus = "";
    /**
     * Nine tappable blocks. Five of them take their labels and targets from the server blocks; the
     * other four open fixed destinations.
     */
    public LinearLayout meditationBlock, lightLanguageBlock, distanceHealingBlock,
            recipesBlock, yogaBlock, interactiveBlock,challengeBlock, blogBlock,infiniteWisdomBlock;
    /**
     * Labels for server blocks 1 to 5, filled from the cache in onResume and from the live
     * response in onApiSuccess.
     */
    public TextView blockName1Text,blockName2Text,blockName3Text,blockName4Text,blockName5Text;
    /**
     * Created once per view and shared by both API calls, so whichever response arrives first
     * closes it.
     */
    public ProgressDialog loadingDialog;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The activity is captured here for the click handlers and dialogs; onResume refreshes it.
        activity = getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Only token and apiCall are read here. subscriptionStatus and the block fields stay empty
        // until onResume loads them from the cache.
        token = preferences.getString("token", "");
        apiCall = preferences.getString("APICall", "");

        lightLanguageBlock = view.findViewById(R.id.linearLightLanguage);
        meditationBlock = view.findViewById(R.id.linearMeditation);
        distanceHealingBlock = view.findViewById(R.id.linearDistanceHealing);
        recipesBlock = view.findViewById(R.id.linearRecipes);
        yogaBlock = view.findViewById(R.id.linearYoga);
        interactiveBlock = view.findViewById(R.id.interactiveBlock);
        challengeBlock = view.findViewById(R.id.challengeBlock);
        blogBlock = view.findViewById(R.id.linearBlog);
        infiniteWisdomBlock = view.findViewById(R.id.infiniteWisdom);
        blockName1Text = view.findViewById(R.id.textBlockName1);
        blockName2Text = view.findViewById(R.id.textBlockName2);
        blockName3Text = view.findViewById(R.id.textBlockName3);
        blockName4Text = view.findViewById(R.id.textBlockName4);
        blockName5Text = view.findViewById(R.id.textBlockName5);


        // Not cancelable, so Back or an outside touch cannot close it; it stays up until one of
        // the API callbacks dismisses it.
        loadingDialog = new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Please Wait...");
        loadingDialog.setIndeterminate(true);


        // Meditation opens the dashboard after only a network check, with no login or subscription
        // test. The new fragment replaces the container and goes on the back stack, so Back
        // returns here. homeLayout is shown on leaving and hidden again by onResume when this
        // screen comes back.
        meditationBlock.setOnClickListener(view1 -> {
            boolean isConnected = NetworkUtils.isNetworkAvailable(activity);
            if(isConnected) {
                DashboardFragment mFragment = new DashboardFragment();
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment_container, mFragment);
                ft.addToBackStack(null);
                ft.commit();
                MainActivity.homeLayout.setVisibility(View.VISIBLE);
                MainActivity.addButton.setVisibility(View.GONE);
            } else {
                AppUtils.showNoInternetDialog(activity);
            }
        });

        // Gated by three checks in this order: network, then a non-empty token, then an active
        // subscription; a failed subscription check shows the upgrade dialog. On success it opens
        // a blog listing with block 1's name and slug. The other gated handlers below use the same
        // order.
        lightLanguageBlock.setOnClickListener(view12 -> {
            boolean isConnected = NetworkUtils.isNetworkAvailable(activity);
            if(isConnected) {
                if(AppUtils.isNotEmpty(token)) {
                    if (AppUtils.isNotEmpty(subscriptionStatus) && subscriptionStatus.equalsIgnoreCase("active")) {
                        BlogsListingFragment mFragment = new BlogsListingFragment(blockName1,blockSlug1);
                        FragmentManager fm = activity.getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.fragment_container, mFragment);
                        ft.addToBackStack(null);
                        ft.commit();
                        MainActivity.homeLayout.setVisibility(View.VISIBLE);
                        MainActivity.addButton.setVisibility(View.GONE);
                    } else {
                        showUpgradeDialog();
                    }
                } else {
                    // The extra marks the home screen as the origin. Nothing here waits for a
                    // result; the token is reread from preferences in onResume.
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.putExtra("fromScreenName","home");
                    startActivity(loginIntent);
                }
            } else {
                AppUtils.showNoInternetDialog(activity);
            }
        });

        // Block 2 picks its target by type. Type "page" (any case) with a non-empty content URL
        // opens that URL in UrlDetailFragment. Any other type, or an empty URL, opens the distance
        // healing listing with block 2's name and slug.
        distanceHealingBlock.setOnClickListener(view13 -> {
            boolean isConnected = NetworkUtils.isNetworkAvailable(activity);
            if(isConnected) {
                if(AppUtils.isNotEmpty(token)) {
                    if (AppUtils.isNotEmpty(subscriptionStatus) && subscriptionStatus.equalsIgnoreCase("active")) {
                        if(blockType2.equalsIgnoreCase("page") && AppUtils.isNotEmpty(contentUrl2)) {
                            UrlDetailFragment mFragment = new UrlDetailFragment(contentUrl2, blockName2);
                            FragmentManager fm = activity.getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(R.id.fragment_container, mFragment);
                            ft.addToBackStack(null);
                            ft.commit();
                            MainActivity.homeLayout.setVisibility(View.VISIBLE);
                            MainActivity.addButton.setVisibility(View.GONE);
                        } else {
                            DistanceHealingFragment mFragment = new DistanceHealingFragment(blockName2,blockSlug2);
                            FragmentManager fm = activity.getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(R.id.fragment_container, mFragment);
                            ft.addToBackStack(null);
                            ft.commit();
                            MainActivity.homeLayout.setVisibility(View.VISIBLE);
                            MainActivity.addButton.setVisibility(View.GONE);
                        }
                    } else {
                        showUpgradeDialog();
                    }
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.putExtra("fromScreenName","home");
                    startActivity(loginIntent);
                }
            } else {
                AppUtils.showNoInternetDialog(activity);
            }
        });

        // Block 3 passes its type straight to the recipe listing instead of branching on it here.
        recipesBlock.setOnClickListener(view14 -> {
            boolean isConnected = NetworkUtils.isNetworkAvailable(activity);
            if(isConnected) {
                if(AppUtils.isNotEmpty(token)) {
                    if (AppUtils.isNotEmpty(subscriptionStatus) && subscriptionStatus.equalsIgnoreCase("active")) {
                        RecipesListingFragment mFragment = new RecipesListingFragment(blockName3,blockSlug3,blockType3);
                        FragmentManager fm = activity.getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.fragment_container, mFragment);
                        ft.addToBackStack(null);
                        ft.commit();
                        MainActivity.homeLayout.setVisibility(View.VISIBLE);
                        MainActivity.addButton.setVisibility(View.GONE);
                    } else {
                        showUpgradeDialog();
                    }
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.putExtra("fromScreenName","home");
                    startActivity(loginIntent);
                }
            } else {
                AppUtils.showNoInternetDialog(activity);
            }
        });

        // Makes the same page-or-listing choice as block 2, using block 4's fields; the fallback
        // is the healing videos listing.
        yogaBlock.setOnClickListener(view15 -> {
            boolean	isConnected	= NetworkUtils.isNetworkAvailable(activity);
            if(isConnected)	{
                if(AppUtils.isNotEmpty(token))	{
                    if	(AppUtils.isNotEmpty(subscriptionStatus) && subscriptionStatus.equalsIgnoreCase("active"))	{
                        if(blockType4.equalsIgnoreCase("page") && AppUtils.isNotEmpty(contentUrl4)) {
                            UrlDetailFragment mFragment = new UrlDetailFragment(contentUrl4, blockName4);
                            FragmentManager fm = activity.getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(R.id.fragment_container, mFragment);
                            ft.addToBackStack(null);
                            ft.commit();
                            MainActivity.homeLayout.setVisibility(View.VISIBLE);
                            MainActivity.addButton.setVisibility(View.GONE);
                        } else {
                            HealingVideosFragment mFragment = new HealingVideosFragment(blockName4,blockSlug4);
                            FragmentManager fm = activity.getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(R.id.fragment_container, mFragment);
                            ft.addToBackStack(null);
                            ft.commit();
                            MainActivity.homeLayout.setVisibility(View.VISIBLE);
                            MainActivity.addButton.setVisibility(View.GONE);
                        }
                    } else {
                        showUpgradeDialog();
                    }
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.putExtra("fromScreenName","home");
                    startActivity(loginIntent);
                }
            } else {
                AppUtils.showNoInternetDialog(activity);
            }
        });

        // Unlike the other gated handlers, the challenge and interactive branches leave
        // MainActivity's homeLayout and addButton untouched and get the fragment manager from
        // getActivity() rather than the cached field.
        challengeBlock.setOnClickListener(view16 -> {
            boolean isConnected = NetworkUtils.isNetworkAvailable(activity);
            if(isConnected) {
                if(AppUtils.isNotEmpty(token)) {
                    if (AppUtils.isNotEmpty(subscriptionStatus) && subscriptionStatus.equalsIgnoreCase("active")) {
                        InfinityChallengesFragment mFragment = new InfinityChallengesFragment();
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.fragment_container, mFragment);
                        ft.addToBackStack(null);
                        ft.commit();
                    } else {
                        showUpgradeDialog();
                    }
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.putExtra("fromScreenName","home");
                    startActivity(loginIntent);
                }
            } else {
                AppUtils.showNoInternetDialog(activity);
            }
        });

        // Opens the interactive listing with a fixed title and an empty slug, not with any server
        // block data.
        interactiveBlock.setOnClickListener(view17 -> {
            boolean isConnected = NetworkUtils.isNetworkAvailable(activity);
            if(isConnected) {
                if(AppUtils.isNotEmpty(token)) {
                    if (AppUtils.isNotEmpty(subscriptionStatus) && subscriptionStatus.equalsIgnoreCase("active")) {
                        InteractiveListingFragment mFragment = new InteractiveListingFragment("Interactives", "");
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.fragment_container, mFragment);
                        ft.addToBackStack(null);
                        ft.commit();
                    } else {
                        showUpgradeDialog();
                    }
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.putExtra("fromScreenName","home");
                    startActivity(loginIntent);
                }
            } else {
                AppUtils.showNoInternetDialog(activity);
            }
        });

        // Free content that needs only a network connection. A block 5 type of "post" (any case)
        // passes an empty slug, while any other type passes block 5's slug; the name is passed
        // either way.
        blogBlock.setOnClickListener(view18 -> {
            boolean isConnected = NetworkUtils.isNetworkAvailable(activity);
            if(isConnected) {
                FreeBlogsFragment mFragment;
                if(blockType5.equalsIgnoreCase("post")) {
                    mFragment = new FreeBlogsFragment(blockName5,"");
                } else {
                    mFragment = new FreeBlogsFragment(blockName5,blockSlug5);
                }
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment_container, mFragment);
                ft.addToBackStack(null);
                ft.commit();
                MainActivity.homeLayout.setVisibility(View.VISIBLE);
                MainActivity.addButton.setVisibility(View.GONE);
            } else {
                AppUtils.showNoInternetDialog(activity);
            }
        });

        // Gated like the others, then opens a fixed fragment that receives no block data.
        infiniteWisdomBlock.setOnClickListener(view19 -> {
            boolean isConnected = NetworkUtils.isNetworkAvailable(activity);
            if (isConnected) {
                if (AppUtils.isNotEmpty(token)) {
                    if (AppUtils.isNotEmpty(subscriptionStatus) && subscriptionStatus.equalsIgnoreCase("active")) {
                        InfiniteWisdomFragment mFragment = new InfiniteWisdomFragment();
                        FragmentManager fm = activity.getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.fragment_container, mFragment);
                        ft.addToBackStack(null);
                        ft.commit();
                        MainActivity.homeLayout.setVisibility(View.VISIBLE);
                        MainActivity.addButton.setVisibility(View.GONE);
                    } else {
                        showUpgradeDialog();
                    }
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.putExtra("fromScreenName", "home");
                    startActivity(loginIntent);
                }
            } else {
                AppUtils.showNoInternetDialog(activity);
            }
        });

        // Shown before the request goes out, so it covers the screen until a response callback
        // closes it.
        loadingDialog.show();
        String email = preferences.getString("user_email","");
        String curToken = preferences.getString("token","");
        // "Bearer " is 7 characters, so "Bearer abc123" becomes "abc123"; a token without that
        // text is sent unchanged.
        if(curToken.contains("Bearer ")) {
            curToken = curToken.substring(7);
        }

        // A successful SingleUserCheck changes nothing here; the response only closes the loading
        // dialog.
        // No password is kept on the device: the token is what the check asks about.
        ApiClient.enqueue(ApiClient.getService().checkSingleUser("application/x-www-form-urlencoded", email, "", curToken), "SingleUserCheck", this);
        return view;
    }



    /**
     * Only GetGlobalSettings changes state here; for either call the method ends by closing the
     * loading dialog.
     */
    @Override
    public void onApiSuccess(String apiName, JSONObject json) {
        try {
            if(apiName.equalsIgnoreCase("GetGlobalSettings")) {
                try	{
                    // status and subscription_status are read and stored before status is checked,
                    // so a response with status "false" still updates subscription access and sets
                    // APICall to "1". getString throws JSONException if either key is absent,
                    // which skips to the catch below.
                    String	status = json.getString("status");
                    subscriptionStatus = json.getString("subscription_status");
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("APICall","1");
                    editor.putString("subscription_status", subscriptionStatus);
                    // commit() writes synchronously, so the status is stored before the block
                    // parsing, which may throw.
                    editor.commit();
                    if	(status.equalsIgnoreCase("true"))	{
                        JSONObject dataObj = json.getJSONObject("data");
                        // The value is discarded, but getString throws if the key is missing, so a
                        // response without web_url parses no blocks.
                        dataObj.getString("web_url");
                        // The array needs at least five entries, each with all four keys. A
                        // shorter array throws at the first missing index, which leaves the
                        // earlier blocks' fields updated in memory while none of this batch
                        // reaches preferences. Values are trimmed, so " Yoga " becomes "Yoga".
                        JSONArray blocksArray = dataObj.getJSONArray("app_home_dashboard_block");
                        blockType1 = blocksArray.getJSONObject(0).getString("block_type").trim();
                        blockSlug1 = blocksArray.getJSONObject(0).getString("block_slug").trim();
                        blockName1 = blocksArray.getJSONObject(0).getString("block_name").trim();
                        contentUrl1 = blocksArray.getJSONObject(0).getString("content_url").trim();
                        // Block 1's name and slug are also copied into static fields on AppUtils,
                        // both here and in onResume.
                        AppUtils.currentBlockName = blockName1;
                        AppUtils.currentBlockSlug = blockSlug1;
                        blockType2 = blocksArray.getJSONObject(1).getString("block_type").trim();
                        blockSlug2 = blocksArray.getJSONObject(1).getString("block_slug").trim();
                        blockName2 = blocksArray.getJSONObject(1).getString("block_name").trim();
                        contentUrl2 = blocksArray.getJSONObject(1).getString("content_url").trim();
                        blockType3 = blocksArray.getJSONObject(2).getString("block_type").trim();
                        blockSlug3 = blocksArray.getJSONObject(2).getString("block_slug").trim();
                        blockName3 = blocksArray.getJSONObject(2).getString("block_name").trim();
                        contentUrl3 = blocksArray.getJSONObject(2).getString("content_url").trim();
                        blockType4 = blocksArray.getJSONObject(3).getString("block_type").trim();
                        blockSlug4 = blocksArray.getJSONObject(3).getString("block_slug").trim();
                        blockName4 = blocksArray.getJSONObject(3).getString("block_name").trim();
                        contentUrl4 = blocksArray.getJSONObject(3).getString("content_url").trim();
                        blockType5 = blocksArray.getJSONObject(4).getString("block_type").trim();
                        blockSlug5 = blocksArray.getJSONObject(4).getString("block_slug").trim();
                        blockName5 = blocksArray.getJSONObject(4).getString("block_name").trim();
                        contentUrl5 = blocksArray.getJSONObject(4).getString("content_url").trim();
                        // Stores the parsed blocks so the next onResume can show them straight
                        // from the cache.
                        SharedPreferences.Editor editor1 = preferences.edit();
                        editor1.putString("block_type_1", blockType1);
                        editor1.putString("block_slug_1", blockSlug1);
                        editor1.putString("block_name_1", blockName1);
                        editor1.putString("content_url_1", contentUrl1);
                        editor1.putString("block_type_2", blockType2);
                        editor1.putString("block_slug_2", blockSlug2);
                        editor1.putString("block_name_2", blockName2);
                        editor1.putString("content_url_2", contentUrl2);
                        editor1.putString("block_type_3", blockType3);
                        editor1.putString("block_slug_3", blockSlug3);
                        editor1.putString("block_name_3", blockName3);
                        editor1.putString("content_url_3", contentUrl3);
                        editor1.putString("block_type_4", blockType4);
                        editor1.putString("block_slug_4", blockSlug4);
                        editor1.putString("block_name_4", blockName4);
                        editor1.putString("content_url_4", contentUrl4);
                        editor1.putString("block_type_5", blockType5);
                        editor1.putString("block_slug_5", blockSlug5);
                        editor1.putString("block_name_5", blockName5);
                        editor1.putString("content_url_5", contentUrl5);
                        editor1.commit();
                        // Each space becomes a line break so multi-word names stack inside the
                        // block; "Distance Healing" shows as "Distance" above "Healing".
                        blockName1Text.setText(blockName1.replace(" ","\n"));
                        blockName2Text.setText(blockName2.replace(" ","\n"));
                        // This one exact name, matched case-insensitively, breaks only after its
                        // second word instead of at every space, giving two lines rather than
                        // three.
                        if(blockName3.equalsIgnoreCase("High Vibration Nutrition")) {
                            blockName3Text.setText("High Vibration\nNutrition");
                        } else {
                            blockName3Text.setText(blockName3.replace(" ","\n"));
                        }
                        blockName4Text.setText(blockName4.replace(" ","\n"));
                        blockName5Text.setText(blockName5.replace(" ","\n"));
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged. Control falls through to the dismissal
                    // below, so the dialog still closes.
                    e.printStackTrace();
                }
            } else if(apiName.equalsIgnoreCase("SingleUserCheck")) {
            }

            // The dismissal sits after the branch chain so both API names reach it. The isShowing
            // check skips dismiss() when an earlier response has already closed the dialog.
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch(Exception ex) {
            ex.getLocalizedMessage();
        }
    }

    /**
     * Failures also close the loading dialog, so an error response does not leave the screen
     * blocked.
     */
    @Override
    public void onApiFailure(String apiName, String message, String errorResponse) {
        // A SingleUserCheck failure is ignored apart from the dismissal. For any other call, an
        // error body equal to AppUtils.SESSION_EXPIRED (ignoring case) hands control to
        // handleSessionExpired.
        if(!apiName.equalsIgnoreCase("SingleUserCheck")) {
            if(errorResponse.equalsIgnoreCase(AppUtils.SESSION_EXPIRED)) {
                AppUtils.handleSessionExpired(activity);
            } else if(apiName.equalsIgnoreCase("GetGlobalSettings")) {

            }
        }

        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch(Exception ex) {
            ex.getLocalizedMessage();
        }
    }

    /**
     * Clears MainActivity's static header text, which outlives this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MainActivity.headerText.setText("");
    }

    /**
     * Runs on every return to the screen, including a pop back from a detail fragment, so a login
     * or subscription change made elsewhere affects the next tap.
     */
    @Override
    public void onResume(){
        super.onResume();
        activity = getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        token = preferences.getString("token", "");
        apiCall = preferences.getString("APICall", "");
        subscriptionStatus = preferences.getString("subscription_status", "");
        boolean	isConnected	= NetworkUtils.isNetworkAvailable(activity);
        // Online, the request is sent on every resume, but the blocking dialog is shown only while
        // APICall is not "1"; later refreshes run without it. Offline, the no-internet dialog
        // appears only in that same not-yet-stored state.
        if(isConnected)	{
            if(apiCall != null && !apiCall.equalsIgnoreCase("1")) {
                loadingDialog.show();
            }
            ApiClient.getGlobalSettings("GetGlobalSettings",token,this);
        } else if(apiCall != null && !apiCall.equalsIgnoreCase("1")) {
            AppUtils.showNoInternetDialog(activity);
        }

        // Cached values are applied right after the request is started. On a fresh install every
        // key is missing and defaults to empty, so the labels stay blank until a response fills
        // them.
        blockType1 = preferences.getString("block_type_1","");
        blockSlug1 = preferences.getString("block_slug_1","");
        blockName1 = preferences.getString("block_name_1","");
        contentUrl1 = preferences.getString("content_url_1","");
        AppUtils.currentBlockName = blockName1;
        AppUtils.currentBlockSlug = blockSlug1;
        blockType2 = preferences.getString("block_type_2","");
        blockSlug2 = preferences.getString("block_slug_2","");
        blockName2 = preferences.getString("block_name_2","");
        contentUrl2 = preferences.getString("content_url_2","");
        blockType3 = preferences.getString("block_type_3","");
        blockSlug3 = preferences.getString("block_slug_3","");
        blockName3 = preferences.getString("block_name_3","");
        contentUrl3 = preferences.getString("content_url_3","");
        blockType4 = preferences.getString("block_type_4","");
        blockSlug4 = preferences.getString("block_slug_4","");
        blockName4 = preferences.getString("block_name_4","");
        contentUrl4 = preferences.getString("content_url_4","");
        blockType5 = preferences.getString("block_type_5","");
        blockSlug5 = preferences.getString("block_slug_5","");
        blockName5 = preferences.getString("block_name_5","");
        contentUrl5 = preferences.getString("content_url_5","");
        blockName1Text.setText(blockName1.replace(" ","\n"));
        blockName2Text.setText(blockName2.replace(" ","\n"));
        // Uses the same label rule as onApiSuccess; the two copies must change together.
        if(blockName3.equalsIgnoreCase("High Vibration Nutrition")) {
            blockName3Text.setText("High Vibration\nNutrition");
        } else {
            blockName3Text.setText(blockName3.replace(" ","\n"));
        }
        blockName4Text.setText(blockName4.replace(" ","\n"));
        blockName5Text.setText(blockName5.replace(" ","\n"));

        // Home shows no header and hides homeLayout and addButton; the navigation handlers show
        // homeLayout again when they open a detail screen.
        MainActivity.headerText.setText("");
        MainActivity.homeLayout.setVisibility(View.GONE);
        MainActivity.addButton.setVisibility(View.GONE);
    }



    /**
     * Not cancelable, so the user must choose a button. "Update" opens the membership screen.
     */
    public void showUpgradeDialog(){
        // Built on the cached host activity. The Update listener casts it to MainActivity, so
        // hosting this fragment in any other activity throws ClassCastException when the dialog is
        // built.
        AlertDialog.Builder alertDialog	=	new AlertDialog.Builder(activity);
        alertDialog.setMessage("This section is accessible only to Lumen Circle Members. Please upgrade your Membership Plan now.")
                .setCancelable(false).setPositiveButton("Close", (dialog, id) -> dialog.dismiss()).setNegativeButton("Update", new HomeDialogListener((MainActivity) activity));
        AlertDialog alert = alertDialog.create();
        // The dialog is not shown while the activity is finishing. Any exception from show() is
        // swallowed, and the prompt then simply does not appear.
        if (!activity.isFinishing()) {
            try {
                alert.show();
            } catch( Exception ex ) {
                ex.getLocalizedMessage();
            }
        }
    }
}
