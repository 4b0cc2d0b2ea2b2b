package app.models;

/**
 * A blog post row: content is the post body (HTML), excerpt its short text. The post date is not
 * kept.
 */
public class Blog {
    public String id;
    public String title;
    public String content;
    public String imageUrl;
    public String excerpt;
    public String videoUrl;
    public String addedToPlaylist;

    /**
     * postDate is accepted but not stored. addedToPlaylist stays null with this constructor.
     */
    public Blog(String id, String title, String description, String image, String postExcerpt, String postDate, String videoUrl) {
        this.id = id;
        this.title = title;
        this.content = description;
        this.imageUrl = image;
        this.excerpt = postExcerpt;
        this.videoUrl = videoUrl;
    }

    /**
     * As above, plus the playlist flag.
     */
    public Blog(String id, String title, String description, String image, String postExcerpt, String postDate, String videoUrl, String addedToPlaylist) {
        this(id, title, description, image, postExcerpt, postDate, videoUrl);
        this.addedToPlaylist = addedToPlaylist;
    }
}
