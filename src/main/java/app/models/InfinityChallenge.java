package app.models;

/**
 * A challenge of the Infinity Challenges list; description is the text shown with it.
 */
public class InfinityChallenge {
    public String id;
    public String title;
    public String description;
    public String lightLanguage;

    /**
     * The name argument is stored as title.
     */
    public InfinityChallenge(String id, String name, String description, String lightLanguage) {
        this.id = id;
        this.title = name;
        this.description = description;
        this.lightLanguage = lightLanguage;
    }
}
