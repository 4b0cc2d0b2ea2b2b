/*
 * Plain holder for a named link, with its URL, an image reference and a description, all set
 * together by the constructor.
 */
package app.models;

public class Link {
    public String description;
    public String image;
    public String name;
    public String url;

    public Link(String name, String url, String image, String description) {
        this.name = name;
        this.url = url;
        this.image = image;
        this.description = description;
    }
}
