/*
 * Holds a badge's label, set by the constructor and read back through getLabel.
 */
package app.models;

public class Badge {

    public String label;

    public Badge(String label, String name, String description, String code, String colorHex, String iconUrl, String id, String status) {
        this.label = label;
    }


    public String getLabel() {
        return this.label;
    }
}
