/*
 * Shows one content page chosen by the "page_slug" extra of the launching intent. onCreate sets up
 * a blocking progress dialog and the back and home buttons. If a network is available, it shows
 * the dialog and asks ApiClient for the page under the type "CMSPages", with this activity as
 * listener. The reply arrives in onApiSuccess, which fills the header, the web view and an
 * optional image, or in onApiFailure, which shows the reply as text instead. Each of those
 * callbacks, and onPause, closes the dialog only if it is still showing.
 */
package com.cyvolia.infinityapp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.cyvolia.infinityapp.R;

import app.api.ApiClient;
import app.api.ApiResponseListener;
import app.session.AppUtils;
import app.session.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CMSPageActivity extends AppCompatActivity implements
        ApiResponseListener {

    public RelativeLayout leftButtonLayout, homeButtonLayout;
    public ImageView leftImage, cmsImage;
    public TextView headerText, descriptionView;
    public ProgressDialog progressDialog;
    public ProgressBar imageProgressBar;
    public WebView cmsWebView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmspage);

        // The dialog can't be cancelled by the user, so it stays up until a callback or onPause
        // dismisses it.
        progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setIndeterminate(true);

        AppUtils.setStatusBarColor(this,getResources().getColor(R.color.color_header));

        Intent getValues = getIntent();
        // getStringExtra returns null when the extra is absent, and that null is passed on to
        // getCmsPage unchanged.
        String page_slug = getValues.getStringExtra("page_slug");

        leftButtonLayout = findViewById(R.id.relativeLeft);
        homeButtonLayout = findViewById(R.id.relativeHome);
        leftImage = findViewById(R.id.imgLeft);
        headerText = findViewById(R.id.textviewHeaderText);
        // The header starts empty; it gets the page title on success or the app name on failure.
        headerText.setText("");
        leftImage.setBackgroundResource(R.drawable.icon_back);
        descriptionView = findViewById(R.id.text_Description);
        cmsWebView = findViewById(R.id.webviewCMSDetails);
        // JavaScript is on so that scripts inside the page's description HTML can run in the web
        // view.
        cmsWebView.getSettings().setJavaScriptEnabled(true);
        cmsWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        cmsImage = findViewById(R.id.imgCMS);

        imageProgressBar = (ProgressBar)findViewById(R.id.progressBarIMG);

        leftButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        homeButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent(CMSPageActivity.this, MainActivity.class);
                // CLEAR_TASK with NEW_TASK starts MainActivity as the root of a fresh task,
                // clearing the activities below; finish() then ends this one.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
                finish();
            }
        });

        // Without a network the dialog is never shown, no request is sent, and the views keep
        // their layout defaults.
        if (NetworkUtils.isNetworkAvailable(CMSPageActivity.this))
        {
            progressDialog.show();
            ApiClient.getCmsPage("CMSPages", page_slug, this);

        }
        else
        {
            AppUtils.showNoInternetDialog(CMSPageActivity.this);
        }

        AppUtils.initialize(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtils.onActivityPaused(CMSPageActivity.this);
        try {
            // If the activity pauses before a reply, the dialog is closed here; a later callback
            // then finds it not showing and skips the dismiss.
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        } catch (Exception exception) {
            // Any exception from dismiss is ignored, and the message returned here is not used.
            exception.getLocalizedMessage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.onActivityResumed(CMSPageActivity.this);
    }

    @Override
    public void onApiFailure(String type, String responseString, String strErrorMsg) {
        try {
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        } catch (Exception exception) {
            exception.getLocalizedMessage();
        }

        if (type.equalsIgnoreCase("CMSPages"))
        {
            // The reply's text is shown parsed, so HTML tags in it are not shown to the user.
            descriptionView.setText(Html.fromHtml(responseString, Html.FROM_HTML_MODE_LEGACY));
            // On failure the plain text view replaces the web view, under the app name as the
            // header.
            headerText.setText(getResources().getString(R.string.app_name));
            descriptionView.setVisibility(View.VISIBLE);
            cmsWebView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onApiSuccess(String type, JSONObject response) {

        if (type.equalsIgnoreCase("CMSPages"))
        {
            try {
                // Only a status of "true" (any case) fills the page; any other status leaves the
                // views as laid out, and only the dialog is closed below.
                String status = response.getString("status");
                if (status.equalsIgnoreCase("true"))
                {
                    JSONObject data = response.getJSONObject("data");
                    // All three keys are read before any view is set, so one missing key throws,
                    // is caught below, and leaves every view unchanged.
                    String title = data.getString("title");
                    String description = data.getString("description");
                    String image = data.getString("image");

                    headerText.setText(title);
                    // The trimmed description is loaded as UTF-8 HTML with empty base and history
                    // URLs.
                    cmsWebView.loadDataWithBaseURL("", description.trim(), "text/html", "utf-8", "");
                    // Text zoom 90 draws the page text at 90% of its normal size.
                    cmsWebView.getSettings().setTextZoom(90);

                    // With an image URL, the spinner shows while Picasso loads it in the
                    // background; a failed load hides both the spinner and the image. With no URL,
                    // both are hidden at once.
                    if (AppUtils.isNotEmpty(image))
                    {
                        imageProgressBar.setVisibility(View.VISIBLE);

                        Picasso.get().load(image).into(cmsImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                imageProgressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                imageProgressBar.setVisibility(View.GONE);
                                cmsImage.setVisibility(View.GONE);
                            }
                        });
                    }
                    else
                    {
                        imageProgressBar.setVisibility(View.GONE);
                        cmsImage.setVisibility(View.GONE);
                    }


                }
            }catch (JSONException jsone)
            {
                jsone.printStackTrace();
                jsone.getLocalizedMessage();
            }

        }

        // This dismiss runs for every reply type, even after a JSON error, so the dialog never
        // outlives the reply.
        try {
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        } catch (Exception exception) {
            exception.getLocalizedMessage();
        }
    }
}
