package app.models;

/**
 * A healing video post: content is the post body (HTML), description its excerpt. The post date
 * is not kept.
 */
public class HealingVideo {
    public String id;
    public String title;
    public String content;
    public String thumbnailUrl;
    public String videoUrl;
    public String description;

    /**
     * date is dropped. imageUrl is kept as thumbnailUrl and postExcerpt as description.
     */
    public HealingVideo(String id, String title, String content, String imageUrl, String videoUrl, String postExcerpt, String date) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.thumbnailUrl = imageUrl;
        this.videoUrl = videoUrl;
        this.description = postExcerpt;
    }
}
