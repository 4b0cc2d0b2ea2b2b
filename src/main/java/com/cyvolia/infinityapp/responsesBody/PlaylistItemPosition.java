/*
 * Gson model pairing an item_id with its item_position; Gson fills the private fields directly, so
 * only code that builds or changes one needs the setters.
 */
package com.cyvolia.infinityapp.responsesBody;

import com.google.gson.annotations.SerializedName;

public class PlaylistItemPosition {

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    @SerializedName("item_position")
    private int itemPosition;
    /**
     * item_id is an int, whereas the ids in PlaylistContentResponse are long.
     */
    @SerializedName("item_id")
    private int itemId;

    @Override
    public String toString() {
        return "PlaylistItemPosition{" +
                "itemPosition=" + itemPosition +
                ", itemId=" + itemId +
                '}';
    }
}
