package com.cyvolia.infinityapp.responsesBody;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to adding an audio item to playlists.
 */
public class AddedSoundResult {

    /**
     * Stays false when the reply has no "status" key.
     */
    @SerializedName("status")
    public boolean status;
    @SerializedName("message")
    public String message;

    public String getMessage() {
        return message;
    }
}
