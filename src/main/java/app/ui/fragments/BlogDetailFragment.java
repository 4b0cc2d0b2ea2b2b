/*
 * Shows one blog post in a web view and lets the user step to the previous or next post.
 * onCreateView restores the post ids from the arguments, sets up the web view and its clients, and
 * requests the post through ApiClient with this fragment as the listener. onApiSuccess stores the
 * neighbour post ids and loads the post's content_url; onApiFailure shows an error or passes an
 * expired session to AppUtils. The inner chrome client places HTML5 fullscreen video over the
 * window's decor view and restores the header, buttons, orientation and system UI when playback
 * leaves fullscreen.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.api.ApiClient;
import app.api.ApiResponseListener;
import common.helpers.EditTextHelper;
import app.session.AppUtils;
import app.session.NetworkUtils;

import com.cyvolia.infinityapp.Constents.CustomWebview;
import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;
import androidx.preference.PreferenceManager;
import androidx.fragment.app.FragmentActivity;

public class BlogDetailFragment extends Fragment implements  ApiResponseListener {


    public RelativeLayout previousNextLayout;
    public LinearLayout nextLayout;
    public LinearLayout previousLayout;

    public CustomWebview webView;
    public ProgressBar progressBar;

    public SharedPreferences preferences;
    public ProgressDialog progressDialog;

    /**
     * The session token is read from preferences in onCreateView and is empty when signed out. It
     * goes with every request and, for https content, in the Authorization header.
     */
    public String token = "";
    public String postId = "";
    public String contentType = "";
    public String postType = "";
    /**
     * Each successful BlogDetails reply fills these. While they are empty, the buttons show a
     * toast instead of sending a request.
     */
    public String nextPostId = "";
    public String previousPostId = "";

    public FragmentActivity activity;

    public LinearLayout blogDetailsLayout;
    public TextView errorText;


    /**
     * The id, content type and post type select the post that the first BlogDetails request
     * fetches.
     */
    public BlogDetailFragment(String id, String content_type, String post_type) {
        this.postId = id;
        this.contentType = content_type;
        this.postType = post_type;
        // Kept in the arguments too: a fragment the system recreates gets only those back.
        Bundle arguments = new Bundle();
        arguments.putString("postId", id);
        arguments.putString("contentType", content_type);
        arguments.putString("postType", post_type);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_blog_detail, container, false);
        // The arguments override the constructor values, so a recreated fragment loads the same
        // post again.
        if (getArguments() != null) {
            postId = getArguments().getString("postId");
            contentType = getArguments().getString("contentType");
            postType = getArguments().getString("postType");
        }
        // Kept in a field because the click listeners and the chrome client use it after this
        // method returns; onResume refreshes it.
        activity = getActivity();

        // A dialog the user cannot cancel is shown while a request is out. Both API callbacks
        // dismiss it.
        progressDialog = new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setIndeterminate(true);


        //initialize session variable
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        token = preferences.getString("token", "");
        webView = (CustomWebview) view.findViewById(R.id.webviewDetails);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        webView.setWebChromeClient(new FullScreenVideoChromeClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCachePath(activity.getCacheDir().getPath());
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // Compatibility mode lets an https page load some http subresources, such as images.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        // An alpha of 1 out of 255 makes the background almost fully transparent instead of the
        // default white.
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0));

        // Only onPageFinished does work here: it hides the progress bar that onApiSuccess shows
        // before loading.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });

        errorText = (TextView) view.findViewById(R.id.text_Error);
        blogDetailsLayout = (LinearLayout) view.findViewById(R.id.linearBlogDetails);
        previousNextLayout = (RelativeLayout) view.findViewById(R.id.relativeNextPrevious);
        previousLayout = (LinearLayout) view.findViewById(R.id.linearPrevious);
        nextLayout = (LinearLayout) view.findViewById(R.id.linearNext);
        // The previous and next buttons send the same request with a neighbour id. The reply
        // replaces the page on screen, but postId keeps the original post.
        previousLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtils.isNotEmpty(previousPostId)){
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        progressDialog.show();
                        ApiClient.request("BlogDetails", token, contentType,previousPostId, postType, BlogDetailFragment.this);

                    } else {
                        AppUtils.showNoInternetDialog(activity);
                    }

                }else{
                    Toast.makeText(activity, "Previous post not available.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtils.isNotEmpty(nextPostId)){
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        progressDialog.show();
                        ApiClient.request("BlogDetails", token, contentType,nextPostId, postType, BlogDetailFragment.this);

                    } else {
                        AppUtils.showNoInternetDialog(activity);
                    }

                }else{
                    Toast.makeText(activity, "Next post not available.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // An empty listener makes the bar clickable, so taps on it are consumed and do not reach
        // the views underneath.
        previousNextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Without a network no request is made, and the error text replaces the content.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            progressDialog.show();
            ApiClient.request("BlogDetails", token, contentType,postId, postType, BlogDetailFragment.this);
        } else {
            blogDetailsLayout.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            errorText.setText("No Internet Connection");
        }


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();

        activity = getActivity();
        // The header is a static view on MainActivity and is made visible each time this screen
        // resumes.
        MainActivity.homeLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Implements a fullscreen API for HTML 5.
     */
    public class FullScreenVideoChromeClient
            extends WebChromeClient {
        public View customView;
        public WebChromeClient.CustomViewCallback customViewCallback;
        public FrameLayout customViewContainer;
        /**
         * onShowCustomView saves these values and onHideCustomView puts them back.
         */
        public int originalOrientation;
        public int originalUiVisibility;


        @Override
        public boolean onJsAlert(WebView view, String urlBase, String message, final JsResult result) {
            return super.onJsAlert(view, urlBase, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The web view reports progress from 0 to 100 and drives the bar directly.
            // onApiSuccess starts the bar at 10 before loading.
            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // There is no poster while no fullscreen view is active. Otherwise a fixed drawable
            // resource id is decoded.
            if (customView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(activity.getResources(), 2130837573);
        }

        @Override
        public void onHideCustomView() {
            // Reverses onShowCustomView. It removes the video view, restores the saved system UI
            // flags and orientation, tells the web view fullscreen has ended, and resets the
            // content margins to zero.
            MainActivity.headerView.setVisibility(View.VISIBLE);
            previousNextLayout.setVisibility(View.VISIBLE);
            ((FrameLayout) activity.getWindow().getDecorView()).removeView(customView);
            customView = null;
            activity.getWindow().getDecorView().setSystemUiVisibility(originalUiVisibility);
            activity.setRequestedOrientation(originalOrientation);
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            );
            relativeParams.setMargins(0, 0, 0, 0);
            blogDetailsLayout.setLayoutParams(relativeParams);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // The header and buttons are hidden before the check. If a fullscreen view is already
            // active, the call ends fullscreen instead, and onHideCustomView makes them visible
            // again.
            MainActivity.headerView.setVisibility(View.GONE);
            previousNextLayout.setVisibility(View.GONE);
            if (customView != null) {
                onHideCustomView();
                return;
            }
            customView = view;
            // Saved so that onHideCustomView can restore these exact system UI flags and this
            // orientation.
            originalUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            originalOrientation = activity.getRequestedOrientation();
            customViewCallback = callback;
            ((FrameLayout) activity.getWindow().getDecorView())
                    .addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The cast requires the web view's fullscreen view to be a FrameLayout; any other type
            // throws ClassCastException.
            customViewContainer = (FrameLayout) customView;

            ImageView close_view = new ImageView(activity);
            // The close icon's size and margins are raw pixels: 50 by 50, set 50 from the left and
            // 60 from the top.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 50);
            close_view.setLayoutParams(params);
            params.setMargins(50, 60, 0, 0);
            close_view.setLayoutParams(params);
            EditTextHelper.setImageBackground(activity, R.drawable.icon_back, close_view);
            customViewContainer.addView(close_view);


            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            );
            // The content gets a 50-pixel bottom margin while in fullscreen; onHideCustomView
            // resets it to zero.
            relativeParams.setMargins(0, 0, 0, 50);
            blogDetailsLayout.setLayoutParams(relativeParams);

            close_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHideCustomView();
                }
            });
            // Immersive fullscreen hides the status and navigation bars. They return when
            // onHideCustomView restores originalUiVisibility.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public void onApiSuccess(String where, JSONObject jsonObject) {
        // Only BlogDetails replies are handled here, but the dialog below is dismissed for every
        // reply.
        if (where.equalsIgnoreCase("BlogDetails")) {
            try {
                // status is compared as text, so a JSON true and the string "true" both pass,
                // because getString turns the boolean into text.
                if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                    final JSONObject dataObject = jsonObject.getJSONObject("data");
                    // The values fetched here are not kept. getString still throws JSONException
                    // when a key is absent, which sends the flow to the catch and shows the error
                    // text instead of the post.
                    dataObject.getString("id");
                    dataObject.getString("title");
                    dataObject.getString("post_excerpt");
                    dataObject.getString("description");
                    dataObject.getString("image");
                    dataObject.getString("post_date");
                    String contentUrl = dataObject.getString("content_url");
                    dataObject.getString("audio_file");
                    previousPostId = dataObject.getString("previous_post_id");
                    nextPostId = dataObject.getString("next_post_id");


                    String url = contentUrl.trim();
                    // The session goes in the request's Authorization header, never in the address.
                    Map<String, String> headers = url.regionMatches(true, 0, "https://", 0, 8)
                            ? Collections.singletonMap("Authorization", token)
                            : Collections.<String, String>emptyMap();
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(10);
                    webView.loadUrl(url, headers);
                } else {
                    blogDetailsLayout.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);

                }

            } catch (JSONException e) {
                e.printStackTrace();
                blogDetailsLayout.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                e.getLocalizedMessage();
            }

        }

        // Any exception from dismiss is caught and ignored so that the callback still finishes.
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }

    @Override
    public void onApiFailure(String where, String message, String code) {

        // An expired session goes to AppUtils whatever the request was. Any other failure replaces
        // the content with the server's message, but only for BlogDetails.
        if (code.equalsIgnoreCase(AppUtils.SESSION_EXPIRED)) {
            AppUtils.handleSessionExpired(activity);
        } else {
            if (where.equalsIgnoreCase("BlogDetails")) {
                blogDetailsLayout.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(message);
            }
        }
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }


    /**
     * The framework needs a no-argument constructor to recreate the fragment. The post ids then
     * come from the arguments that onCreateView reads.
     */
    public BlogDetailFragment() {
    }
}
