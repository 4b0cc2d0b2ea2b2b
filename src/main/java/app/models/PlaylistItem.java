/*
 * Holds one playlist entry's text, audio file, duration, image, playlist flag and owning playlist
 * id, each copied straight from the constructor.
 */
package app.models;

/**
 * An entry of a playlist; type is the post type ("light_language" for light-language posts).
 */
public class PlaylistItem {
    public String id;
    public String title;
    public String description;
    public String audioFile;
    public String duration;
    public String posterImage;
    public String addedToPlaylist;
    public String type;
    public long playlistId;

    public PlaylistItem(String id, String title, String description, String audioFile, String duration, String posterImage, String addedToPlaylist, String postType, long playlistId) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.audioFile = audioFile;
        this.duration = duration;
        this.posterImage = posterImage;
        this.addedToPlaylist = addedToPlaylist;
        // postType is the only argument stored under another name, so code reading the post type
        // must use type.
        this.type = postType;
        this.playlistId = playlistId;
    }
}
