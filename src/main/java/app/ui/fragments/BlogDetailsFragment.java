/*
 * Shows one blog post: it asks the API for the post by id, then loads the post's content_url into
 * a web view and sends the saved token as an Authorization header. The user can also step to the
 * previous or next post. Every request goes through ApiClient.request under the name
 * "GlobalBlogDetails" and comes back through onApiSuccess or onApiFailure, and both close the
 * shared progress dialog. The previous and next ids are replaced by each successful response, so
 * the navigation buttons follow the post last loaded. FullscreenChromeClient puts a page's
 * fullscreen view over the window and hides the app header and navigation bar until that view is
 * closed.
 */
package app.ui.fragments;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.api.ApiClient;
import app.api.ApiResponseListener;
import app.session.AppUtils;
import app.session.NetworkUtils;

import com.cyvolia.infinityapp.Constents.CustomWebview;
import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

import common.helpers.EditTextHelper;
import androidx.preference.PreferenceManager;

/**
 * Implements ApiResponseListener so ApiClient can hand the detail responses back to this fragment.
 */
public class BlogDetailsFragment extends Fragment implements ApiResponseListener {


    public FragmentActivity activity;
    public LinearLayout blogContent, previousLayout, nextLayout;
    public TextView errorText;
    public CustomWebview webView;

    public SharedPreferences prefs;

    public RelativeLayout navLayout;


    public ProgressDialog progressDialog;
    public ProgressBar progressBar;
    /**
     * Read from default shared preferences in onCreateView and sent unchanged with every detail
     * request and page load.
     */
    public String token = "";
    /**
     * previousPostId and nextPostId start empty, so the navigation taps only show a toast until a
     * successful response fills them.
     */
    public String blogId, extraId, previousPostId = "", nextPostId = "";

    /**
     * The framework uses this constructor when it recreates the fragment, and onCreateView then
     * restores the ids from the arguments.
     */
    public BlogDetailsFragment(){

    }

    public BlogDetailsFragment(String id, String extraId){
        this.blogId = id;
        this.extraId = extraId;
        // Kept in the arguments too: a fragment the system recreates gets only those back.
        Bundle arguments = new Bundle();
        arguments.putString("blogId", id);
        arguments.putString("extraId", extraId);
        setArguments(arguments);
    }

    @Override
    public void onApiFailure(String apiMethodName, String response, String status) {
        if(status.equalsIgnoreCase(AppUtils.SESSION_EXPIRED)){
            AppUtils.handleSessionExpired(activity);
        }
        else {
            if(apiMethodName.equalsIgnoreCase("GlobalBlogDetails")){
                blogContent.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
            }
        }
        try{
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception ex) {
            ex.getLocalizedMessage();
        }
    }

    @Override
    public void onApiSuccess(String apiMethodName, JSONObject response) {
        JSONObject dataObject = null;
        if(apiMethodName.equalsIgnoreCase("GlobalBlogDetails")){
            try {
                String status = response.getString("status");
                if (status.equalsIgnoreCase("true")) {
                    blogContent.setVisibility(View.VISIBLE);
                    errorText.setVisibility(View.GONE);
                    dataObject = response.getJSONObject("data");

                    String id = dataObject.getString("id");
                    String title = dataObject.getString("title");
                    String description = dataObject.getString("post_excerpt");
                    String contentHtml = dataObject.getString("description");
                    String imageSrc = dataObject.getString("image");
                    String createdDate = dataObject.getString("post_date");
                    String contentUrl = dataObject.getString("content_url");
                    // Stored in fields so the previous and next click listeners always read the
                    // neighbours of the post now shown.
                    previousPostId = dataObject.getString("previous_post_id");
                    nextPostId = dataObject.getString("next_post_id");

                    String meditationUrl = contentUrl.trim();

                    // The bar starts at 10 until FullscreenChromeClient.onProgressChanged writes
                    // the page's own progress. onPageFinished hides it again.
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(10);
                    // The session goes in the request's Authorization header, never in the address.
                    webView.loadUrl(meditationUrl, Collections.singletonMap("Authorization", token));
                }
                else{
                    blogContent.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e){
                e.printStackTrace();
                blogContent.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                e.getLocalizedMessage();
            }
        }
        try{
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception ex) {
            ex.getLocalizedMessage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_distance_healing_details, container, false);
        if (getArguments() != null) {
            blogId = getArguments().getString("blogId");
            extraId = getArguments().getString("extraId");
        }
        activity = getActivity();

        // One non-cancellable dialog serves the first load and every previous or next request, and
        // only the API callbacks close it.
        progressDialog = new ProgressDialog(activity,R.style.AppCompatAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setIndeterminate(true);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // If no token has been saved, this is an empty string, and it is still sent as is.
        token = prefs.getString("token", "");
        blogContent = view.findViewById(R.id.linearBlogDetails);
        errorText = view.findViewById(R.id.text_Error);

        webView = view.findViewById(R.id.webviewDetails);

        progressBar = view.findViewById(R.id.progressBar);
        // A secure page loaded here may not pull insecure subresources.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Lets content embedded from other domains in the page keep its cookies.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        // Set before any load so that progress and fullscreen requests are handled from the first
        // page.
        webView.setWebChromeClient(new FullscreenChromeClient());

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setVerticalScrollBarEnabled(true);

        webView.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_OVERLAY);

        // Cached files go in the activity's cache directory. LOAD_DEFAULT uses a cached copy while
        // it is still valid and the network otherwise.
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCachePath(activity.getCacheDir().getPath());
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        // Alpha 1 out of 255 makes the background almost fully transparent, so the layout behind
        // the page shows through.
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0));

        // Hides the progress bar when a page finishes loading. Link handling is left to the
        // superclass default.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });


        navLayout = view.findViewById(R.id.relativeNextPrevious);
        navLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        previousLayout = view.findViewById(R.id.linearPrevious);
        nextLayout = view.findViewById(R.id.linearNext);

        // Both navigation buttons work the same way. An id that AppUtils does not count as
        // non-empty shows a toast, and no network shows the no-internet dialog. Otherwise the same
        // detail request is sent with the neighbour id and the unchanged extraId, and the response
        // replaces the page in place.
        previousLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNotEmpty(previousPostId)){
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        progressDialog.show();
                        ApiClient.request("GlobalBlogDetails", token, previousPostId, extraId, BlogDetailsFragment.this);
                    } else {
                        AppUtils.showNoInternetDialog(activity);
                    }
                }
                else{
                    Toast.makeText(activity, "Previous post not available.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNotEmpty(nextPostId)){
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        progressDialog.show();
                        ApiClient.request("GlobalBlogDetails", token, nextPostId, extraId, BlogDetailsFragment.this);
                    } else {
                        AppUtils.showNoInternetDialog(activity);
                    }
                }
                else{
                    Toast.makeText(activity, "Next post not available.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // This runs on every onCreateView, so when the fragment's view is rebuilt it reloads
        // blogId, not the post last reached with previous or next.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            progressDialog.show();
            ApiClient.request("GlobalBlogDetails", token, this.blogId, extraId, BlogDetailsFragment.this);
        } else {
            AppUtils.showNoInternetDialog(activity);
        }
        return view;
    }

    /**
     * Handles page progress and the web view's fullscreen requests. customView is non-null only
     * while a fullscreen view is shown. The window's UI flags and orientation are saved on show
     * and put back on hide.
     */
    public class FullscreenChromeClient extends WebChromeClient {

        public View customView;
        public FrameLayout fullscreenContainer;
        public WebChromeClient.CustomViewCallback viewCallback;
        public int originalOrientation;
        public int originalUiVisibility;


        @Override
        public Bitmap getDefaultVideoPoster() {
            if (customView == null) return null;
            return BitmapFactory.decodeResource(activity.getResources(), 2130837573);
        }

        @Override
        public void onHideCustomView() {
            MainActivity.headerView.setVisibility(View.VISIBLE);

            navLayout.setVisibility(View.VISIBLE);

            ((FrameLayout) activity.getWindow().getDecorView()).removeView(this.customView);
            this.customView = null;
            //restore to original
            activity.getWindow().getDecorView().setSystemUiVisibility(originalUiVisibility);
            activity.setRequestedOrientation(originalOrientation);
            // Tells the web view that its fullscreen view is gone, and the reference is then
            // dropped so a later show starts fresh.
            this.viewCallback.onCustomViewHidden();
            this.viewCallback = null;

            //remove margin

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Zero margins undo the 50-pixel bottom margin that onShowCustomView set.
            params.setMargins(0, 0, 0, 0);
            blogContent.setLayoutParams(params);

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            MainActivity.headerView.setVisibility(View.GONE);

            navLayout.setVisibility(View.GONE);
            if (this.customView != null) {
                onHideCustomView();
                return;
            }
            this.customView = view;
            this.originalUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            this.originalOrientation = activity.getRequestedOrientation();
            this.viewCallback = callback;

            ((FrameLayout) activity.getWindow().getDecorView()).addView(this.customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // The view from the web view is cast to FrameLayout so the back icon can be placed on
            // top of it. A view of another type would throw ClassCastException here.
            this.fullscreenContainer = (FrameLayout) this.customView;

            //add a back button dynamically to the fullscreen container


            ImageView imageView = new ImageView(activity);
            // Size and margins are raw pixels, not dp: a 50 by 50 icon placed 50 from the left and
            // 60 from the top.
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(50, 50);
            imageView.setLayoutParams(imageParams);
            imageParams.setMargins(50, 60, 0, 0);
            imageView.setLayoutParams(imageParams);
            EditTextHelper.setImageBackground(activity, R.drawable.icon_back, imageView);
            this.fullscreenContainer.addView(imageView);


            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Leaves 50 pixels under the blog content while the fullscreen view is open.
            params.setMargins(0, 0, 0, 50);
            blogContent.setLayoutParams(params);

            //event listener
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onHideCustomView();
                }
            });

            // Hides the status and navigation bars. IMMERSIVE keeps them hidden until the user
            // swipes from an edge, and onHideCustomView restores the flags saved before this call.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    // Hide the nav bar and status bar
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.homeLayout.setVisibility(View.VISIBLE);

    }
}
