/*
 * Shows a web page in a WebView, but first asks the server through ApiClient whether this user's
 * session is the only one. onCreateView configures the WebView and sends the SingleUserCheck
 * request while a progress dialog is up. onApiSuccess then either shows the server's message in a
 * dialog or, when the reply has no message, loads the page with the saved token in an
 * Authorization header. The inner FullscreenChromeClient moves fullscreen video into the window's
 * decor view and hides the system bars; it restores the saved UI flags and orientation on exit.
 */
package app.ui.fragments;

import android.app.AlertDialog;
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

import androidx.fragment.app.Fragment;

import app.api.ApiClient;
import app.api.ApiResponseListener;
import app.session.AppUtils;
import common.helpers.EditTextHelper;
import com.cyvolia.infinityapp.Constents.CustomWebview;
import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import org.json.JSONObject;

import java.util.Collections;
import androidx.preference.PreferenceManager;
import androidx.fragment.app.FragmentActivity;

public class UrlDetailFragment extends Fragment implements ApiResponseListener {
    public FragmentActivity activity;
    public String title;
    public String url;
    public LinearLayout blogLayout;

    public static final int NO_FLAGS = 0;
    public ProgressDialog progressDialog;
    public CustomWebview webView;
    public ProgressBar progressBar;
    public SharedPreferences prefs;
    /**
     * token keeps the stored value as it is, including any "Bearer " prefix, and it is sent
     * unchanged as the page request's header.
     */
    public String token = "";

    public UrlDetailFragment(String url, String title) {
        this.url = url;
        this.title = title;
        // Kept in the arguments too: a fragment the system recreates gets only those back.
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        arguments.putString("title", title);
        setArguments(arguments);
    }

    public UrlDetailFragment() {
        //Empty Fragment
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_content_url_details, container, false);
        // Restores url and title from the arguments; with the empty constructor and no arguments,
        // both stay null.
        if (getArguments() != null) {
            url = getArguments().getString("url");
            title = getArguments().getString("title");
        }

        activity = getActivity();

        MainActivity.headerText.setText(title);

        // The dialog cannot be cancelled by the user; onApiSuccess or onApiFailure closes it once
        // the check returns.
        progressDialog = new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setIndeterminate(true);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        token = prefs.getString("token", "");
        blogLayout = view.findViewById(R.id.linearBlogDetails);
        TextView errorText = view.findViewById(R.id.text_Error);
        webView = view.findViewById(R.id.webviewDetails);
        progressBar = view.findViewById(R.id.progressBar);
        final WebSettings settings = webView.getSettings();
        // The WebView never loads http resources inside an https page, and it accepts third-party
        // cookies.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        webView.setWebChromeClient(new FullscreenChromeClient());

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // The app cache lives in the activity's cache directory, and LOAD_DEFAULT serves cached
        // copies while they are still valid.
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCachePath(activity.getCacheDir().getPath());
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        // An alpha of 1 out of 255 makes the background almost fully transparent until the page
        // draws.
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the bar that onApiSuccess shows before loadUrl; onProgressChanged moves it
                // until this point.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });


        // check single user authentication service
        progressDialog.show();
        // Missing preference keys give empty strings, which are then sent as they are.
        String email = prefs.getString("user_email", "");
        String tempToken = prefs.getString("token", "");
        String authToken = tempToken;
        // For example, "Bearer abc" becomes "abc", because substring(7) drops the seven characters
        // of "Bearer ".
        if (tempToken.contains("Bearer ")) {
            authToken = tempToken.substring(7);
        }
        // No password is kept on the device: the token is what the check asks about.
        ApiClient.enqueue(ApiClient.getService().checkSingleUser("application/x-www-form-urlencoded", email, "", authToken),
                "SingleUserCheck", this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppUtils.isNotEmpty(title)) {
            MainActivity.headerText.setText(title);
        }
        MainActivity.homeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared header so that the next screen does not keep this page's title.
        MainActivity.headerText.setText("");
    }

    @Override
    public void onApiSuccess(String type, JSONObject res) {
        try {
            // Only the reply tagged SingleUserCheck in onCreateView is handled here, but the
            // progress dialog below is dismissed for any tag.
            if (type.equalsIgnoreCase("SingleUserCheck")) {
                // Keys missing from the reply fall back to these values: status counts as true,
                // is_logout as false and message as empty.
                boolean success = true, isLogout = false;
                String message = "";
                if (res.has("status")) {
                    success = res.getBoolean("status");
                }

                if (res.has("message")) {
                    message = res.getString("message");
                }

                if (res.has("is_logout")) {
                    isLogout = res.getBoolean("is_logout");
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // A non-empty message blocks the page load. With status true, the Continue button
                // passes isLogout to SingleUserContinueListener; with status false, OK only
                // dismisses the dialog. A reply with no message loads the page whatever its
                // status.
                if (!message.isEmpty()) {
                    if (success) {
                        builder.setMessage(message)
                                .setCancelable(false)
                                .setPositiveButton("Continue", new SingleUserContinueListener(this, isLogout));
                    } else {
                        builder.setMessage(message)
                                .setCancelable(false)
                                .setPositiveButton("OK", DismissClickListener.instance);
                    }
                    AlertDialog alert = builder.create();
                    // The reply arrives asynchronously, so the dialog is shown only if the
                    // fragment is still attached and not being removed.
                    if (!isDetached() && !isRemoving()) {
                        try {
                            alert.show();
                        } catch (Exception e) {
                            e.getLocalizedMessage();
                        }
                    }
                } else {
                    // The bar starts at 10 so loading is visible before WebView reports its own
                    // progress.
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(10);
                    // The session goes in the request's Authorization header, never in the address.
                    webView.loadUrl(url, Collections.singletonMap("Authorization", token));
                }
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }

    @Override
    public void onApiFailure(String type, String message, String status) {
        // On failure the dialog is closed, but no page is loaded and no message is shown.
        if (type.equalsIgnoreCase("SingleUserCheck") && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Holds the fullscreen state that onShowCustomView saves: the view, the callback, the UI flags
     * and the orientation. onHideCustomView puts that state back and clears it, so the two calls
     * must alternate.
     */
    public class FullscreenChromeClient extends WebChromeClient {

        public View customView;
        public FrameLayout fullscreenContainer;
        public WebChromeClient.CustomViewCallback customViewCallback;
        public int systemUiVisibility, requestedOrientation;

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Returns no poster while no fullscreen view is active; otherwise it decodes a
            // drawable resource for the poster.
            if (customView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(activity.getResources(), R.drawable.email_input);
        }

        @Override
        public void onHideCustomView() {
            MainActivity.headerView.setVisibility(View.VISIBLE);

            ((FrameLayout) activity.getWindow().getDecorView()).removeView(this.customView);
            this.customView = null;
            activity.getWindow().getDecorView().setSystemUiVisibility(this.systemUiVisibility);
            activity.setRequestedOrientation(this.requestedOrientation);
            // This tells WebView the fullscreen view has gone, and the callback is then dropped.
            this.customViewCallback.onCustomViewHidden();
            this.customViewCallback = null;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            // Sets the margins back to zero, undoing the 50-pixel bottom margin that
            // onShowCustomView applied.
            blogLayout.setLayoutParams(params);

        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            MainActivity.headerView.setVisibility(View.GONE);

            // A second show request while one view is active hides the current one instead, and
            // onHideCustomView makes the header visible again.
            if (this.customView != null) {
                onHideCustomView();
                return;
            }
            this.customView = view;
            // Saves the current UI flags and orientation so that onHideCustomView can restore
            // them.
            this.systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            this.requestedOrientation = activity.getRequestedOrientation();
            this.customViewCallback = callback;
            ((FrameLayout) activity.getWindow().getDecorView()).addView(this.customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // The cast requires WebView's fullscreen view to be a FrameLayout, since the back
            // button is added into it.
            this.fullscreenContainer = (FrameLayout) this.customView;

            // back button drawn over the fullscreen video
            ImageView imageView = new ImageView(activity);
            // The button is 50 by 50 pixels, placed 50 from the left and 60 from the top; the
            // margins are set on the same params object, so they take effect.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(50, 50);

            imageView.setLayoutParams(layoutParams);

            layoutParams.setMargins(50, 60, 0, 0);
            imageView.setLayoutParams(layoutParams);
            EditTextHelper.setImageBackground(activity, R.drawable.icon_back, imageView);
            fullscreenContainer.addView(imageView);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 50);
            blogLayout.setLayoutParams(params);

            // The back button leaves fullscreen by the same path as a request from WebView.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onHideCustomView();
                }
            });
            // These flags hide the status and navigation bars and let the content lay out beneath
            // them; a swipe brings the bars back.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Feeds WebView's 0 to 100 load progress into the bar that onPageFinished later hides.
            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

}
