/*
 * Groups a list of favorite items under a title, subtitle and slug; position starts at 0 and,
 * being public, may be changed by callers.
 */
package app.models;

import java.util.ArrayList;

public class Section {
    public String title;
    public String subtitle;
    public String slug;
    public ArrayList<FavoriteItem> items;
    public int position;


    public Section(String title, String subtitle, String slug, ArrayList<FavoriteItem> items) {
        this.title = title;
        this.subtitle = subtitle;
        this.slug = slug;
        this.items = items;
        this.position = 0;
    }
}
