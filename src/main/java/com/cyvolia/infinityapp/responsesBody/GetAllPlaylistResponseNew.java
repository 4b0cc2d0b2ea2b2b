/*
 * Gson model of the playlist list reply, made of a status flag, a subscription_status string and
 * the data array as PlaylistData entries, each holding its own PlaylistContentResponse items.
 */
package com.cyvolia.infinityapp.responsesBody;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetAllPlaylistResponseNew {

    @SerializedName("status")
    public boolean status;
    @SerializedName("subscription_status")
    public String subscriptionStatus;

    public String getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public void setSubscriptionStatus(String subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    /**
     * If the reply has no data key, the list stays null rather than empty, so callers must check
     * it before iterating.
     */
    @SerializedName("data")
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
