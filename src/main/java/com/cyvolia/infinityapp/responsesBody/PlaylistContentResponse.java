/*
 * Gson model of one item in a playlist's playlist_content array, holding its ids, text, media
 * links, duration, position and four poster image sizes. Every field is public and also has a
 * getter and setter, so both access styles reach the same value.
 */
package com.cyvolia.infinityapp.responsesBody;

import com.google.gson.annotations.SerializedName;

public class PlaylistContentResponse {

    /**
     * audioFile and videoUrl are both plain strings; nothing here checks which of them, if either,
     * a given item fills.
     */
    @SerializedName("audio_file")
    public String audioFile;
    /**
     * A missing id key parses as 0.
     */
    @SerializedName("id")
    public long id;
    /**
     * A second id, separate from id, read from added_to_playlist_id; its accessors keep the key's
     * underscore spelling.
     */
    @SerializedName("added_to_playlist_id")
    public long added_to_playlist_id;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("post_type")
    public String postType;
    @SerializedName("video_url")
    public String videoUrl;
    /**
     * Kept as the server's text; nothing here parses it into a number.
     */
    @SerializedName("duration")
    public String duration;
    /**
     * A missing item_position leaves 0, which cannot be told apart from a real position of 0.
     */
    @SerializedName("item_position")
    public int itemPosition;

    /**
     * Each of the four poster sizes arrives under its own key, and any the server omits stays null
     * regardless of the others.
     */
    @SerializedName("poster_image")
    public String posterImage;
    @SerializedName("poster_image_large")
    public String posterImageLarge;
    @SerializedName("poster_image_medium")
    public String posterImageMedium;
    @SerializedName("poster_image_medium_large")
    public String posterImageMediumLarge;

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public String getPosterImageLarge() {
        return posterImageLarge;
    }

    public void setPosterImageLarge(String posterImageLarge) {
        this.posterImageLarge = posterImageLarge;
    }

    public String getPosterImageMedium() {
        return posterImageMedium;
    }

    public void setPosterImageMedium(String posterImageMedium) {
        this.posterImageMedium = posterImageMedium;
    }

    public String getPosterImageMediumLarge() {
        return posterImageMediumLarge;
    }

    public void setPosterImageMediumLarge(String posterImageMediumLarge) {
        this.posterImageMediumLarge = posterImageMediumLarge;
    }

    public long getAdded_to_playlist_id() {
        return added_to_playlist_id;
    }

    public void setAdded_to_playlist_id(long added_to_playlist_id) {
        this.added_to_playlist_id = added_to_playlist_id;
    }

    public String getPosterImage() {
        return posterImage;
    }

    public void setPosterImage(String posterImage) {
        this.posterImage = posterImage;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
