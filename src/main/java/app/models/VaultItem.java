package app.models;

/**
 * One offline download kept in a vault, as read from a MeditationLibrary row by StarMagicDbHelper.
 */
public class VaultItem {
    /**
     * There is no constructor: every field starts null until StarMagicDbHelper sets it.
     */
    public String id;
    public String meditationId;
    public String meditationName;
    public String fileName;
    public String startDate;
    public String endDate;
    public String description;
    public String previousId;
    public String nextId;
    /**
     * "meditation" or "lightlanguage".
     */
    public String audioType;
    public String imagePath;
}
