/*
 * Gson model of one playlist, holding its id, name, created_date, a total_files count and the
 * playlist_content items, plus an isChecked flag that carries no annotation.
 */
package com.cyvolia.infinityapp.responsesBody;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlaylistData {

    @SerializedName("id")
    public long id;
    @SerializedName("name")
    public String name;
    @SerializedName("created_date")
    public long createdDate;
    @SerializedName("playlist_content")
    public List<PlaylistContentResponse> playlistContentResponses;
    /**
     * total_files is read as sent; nothing here keeps it in step with the size of
     * playlistContentResponses.
     */
    @SerializedName("total_files")
    public int totalFiles;

    @Override
    public String toString() {
        // The nested list prints each PlaylistContentResponse with Object's default toString, a
        // class name and hash, because that class has no override.
        return "PlaylistData{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", createdDate=" + createdDate +
                ", playlistContentResponses=" + playlistContentResponses +
                ", totalFiles=" + totalFiles +
                '}';
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public List<PlaylistContentResponse> getPlaylistContentResponses() {
        return playlistContentResponses;
    }

    public void setPlaylistContentResponses(List<PlaylistContentResponse> playlistContentResponses) {
        this.playlistContentResponses = playlistContentResponses;
    }

    public int getTotalFiles() {
        return totalFiles;
    }

    public void setTotalFiles(int totalFiles) {
        this.totalFiles = totalFiles;
    }

    public boolean isChecked;
}
