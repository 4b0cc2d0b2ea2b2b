package app.models;

public class ContentItem {
    public String caption;
    public String code;
    public String detail;
    public String iconUrl;
    public String name;
    public String url;


    /**
     * The video link lands in code; the post date is never stored.
     */
    public ContentItem(String id, String title, String description, String imageUrl, String videoUrl, String postExcerpt, String postDate) {
        this.name = id;
        this.url = title;
        this.iconUrl = postExcerpt;
        this.caption = description;
        this.detail = imageUrl;
        this.code = videoUrl;
    }

}
