/*
 * Holds one meditation's text, audio file, duration, poster image and its playlist membership. The
 * membership is either a single playlistId or a list of ids. The first constructor leaves
 * playlistIds null; the second chains to it with playlistId 0 and then sets the list.
 */
package app.models;

import java.util.ArrayList;

/**
 * A meditation in a list or grid; addedToPlaylist is "yes" when it is in one of the user's
 * playlists.
 */
public class FavoriteItem {
    public String id;
    public String title;
    public String description;
    public String audioFile;
    public String duration;
    public String posterImage;
    public String addedToPlaylist;
    public long playlistId;
    /**
     * Null unless the list constructor was used.
     */
    public ArrayList<Long> playlistIds;

    public FavoriteItem(String id, String title, String description, String audioFile, String duration, String posterImage, String addedToPlaylist, long playlistId) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.audioFile = audioFile;
        this.duration = duration;
        this.posterImage = posterImage;
        this.addedToPlaylist = addedToPlaylist;
        this.playlistId = playlistId;
    }

    public FavoriteItem(String id, String title, String description, String audioFile, String duration, String posterImage, String addedToPlaylist, ArrayList<Long> playlistIds) {
        // 0L fills the single-id slot, so items built with a list read playlistId as 0.
        this(id, title, description, audioFile, duration, posterImage, addedToPlaylist, 0L);
        this.playlistIds = playlistIds;
    }
}
