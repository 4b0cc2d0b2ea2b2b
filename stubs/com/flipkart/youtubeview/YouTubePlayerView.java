// Stand-in for the unserved library com.flipkart.youtubeview.YouTubePlayerView (flipkart
// inline-youtube-view): a 16:9 frame that shows the video's thumbnail (through the app's
// ImageLoader) and, when tapped, the video's YouTube watch page in a WebView.
package com.flipkart.youtubeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.flipkart.youtubeview.listener.YouTubeEventListener;
import com.flipkart.youtubeview.models.ImageLoader;

public class YouTubePlayerView extends FrameLayout {
    public final WebView webView;
    public final ImageView thumbnail;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        thumbnail = new ImageView(context);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(thumbnail, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the thumbnail of videoId; a tap on it loads the watch page. The API key, player page,
     * player type, listener and fragment serve the library's native and iframe players, which the
     * watch page replaces.
     */
    public void initPlayer(String apiKey, final String videoId, String webViewUrl, int playerType,
                           YouTubeEventListener listener, Fragment fragment, final ImageLoader imageLoader) {
        // A recycled row may still show the previous video.
        webView.stopLoading();
        webView.loadUrl("about:blank");
        webView.setVisibility(View.GONE);
        thumbnail.setVisibility(View.VISIBLE);
        thumbnail.setImageDrawable(null);
        thumbnail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                thumbnail.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                // No YouTubeEventListener callback ever fires here, unlike the library, whose
                // players report events to it.
                webView.loadUrl("https://www.youtube.com/watch?v=" + videoId);
            }
        });
        // The loader resizes to the view's size, which is known once the view is laid out.
        post(new Runnable() {
            @Override
            public void run() {
                if (getWidth() > 0 && getHeight() > 0) {
                    imageLoader.loadImage(thumbnail, "https://img.youtube.com/vi/" + videoId + "/0.jpg", getHeight(), getWidth());
                }
            }
        });
    }

    // Without an exact height the frame takes the video's 16:9 shape.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 9 / 16, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
