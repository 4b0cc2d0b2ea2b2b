package com.cyvolia.infinityapp.responsesBody;

import com.google.gson.annotations.SerializedName;

/**
 * Request body that creates or renames a playlist.
 */
public class AddPlaylistBody {

    /**
     * Sent as the JSON key "name"; by default Gson leaves it out while it is null.
     */
    @SerializedName("name")
    public String name;

    public void setName(String name) {
        this.name = name;
    }
}
