package app.models;

public class ContentItem {
    public String caption;
    public String code;
    public String detail;
    public String iconUrl;
    public String name;
    public String url;


    /**
     * The url2 parameter is what lands in code; the code parameter is never stored.
     */
    public ContentItem(String name, String url, String caption, String detail, String url2, String iconUrl, String code) {
        this.name = name;
        this.url = url;
        this.iconUrl = iconUrl;
        this.caption = caption;
        this.detail = detail;
        this.code = url2;
    }

}
