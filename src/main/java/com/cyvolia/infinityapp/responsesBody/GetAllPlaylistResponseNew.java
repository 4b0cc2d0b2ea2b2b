package com.cyvolia.infinityapp.responsesBody;

import g.e.b.z.b_2;

import java.util.List;

/**
 * Response listing the user's playlists.
 */
public class GetAllPlaylistResponseNew {

    /**
     * Deserialised as a boolean, unlike the "status" string in the JSON handled by SplashActivity.
     */
    @b_2("status")
    public boolean status;
    @b_2("subscription_status")
    public String subscriptionStatus;

    public String getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public void setSubscriptionStatus(String subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    /**
     * This stays null if the response has no "data" field.
     */
    @b_2("data")
    public List<PlaylistData> playlistData;

    public List<PlaylistData> getPlaylistData() {
        return playlistData;
    }

    public void setPlaylistData(List<PlaylistData> playlistData) {
        this.playlistData = playlistData;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

}
