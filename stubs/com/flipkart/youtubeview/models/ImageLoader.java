// Stand-in for the unserved library com.flipkart.youtubeview (flipkart inline-youtube-view):
// ImageLoader, which the app implements to load the video thumbnail that YouTubePlayerView shows.
package com.flipkart.youtubeview.models;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String url, int height, int width);
}
