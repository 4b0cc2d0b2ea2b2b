/*
 * Gson request body that sends one audio item's id as audio_id along with the target playlists as
 * a single playlist_ids string; how several ids are joined in that string is left to the caller.
 */
package com.cyvolia.infinityapp.responsesBody;

import com.google.gson.annotations.SerializedName;

public class AddMeditationIntoPlaylistBody {

    @SerializedName("playlist_ids")
    public String selectedIds;
    @SerializedName("audio_id")
    public long soundId;

    public String getSelectedIds() {
        return selectedIds;
    }

    public long getSoundId() {
        return soundId;
    }

    public void setSelectedIds(String selectedIds) {
        this.selectedIds = selectedIds;
    }

    public void setSoundId(long soundId) {
        this.soundId = soundId;
    }
}
