// Stand-in for the unserved library com.flipkart.youtubeview (flipkart inline-youtube-view):
// YouTubeEventListener, the player-event listener type of YouTubePlayerView.initPlayer. The app
// passes null, so none of its callbacks is declared here.
package com.flipkart.youtubeview.listener;

public interface YouTubeEventListener {
}
