/*
 * Singleton raw Comparator that orders PlaylistContentResponse items by ascending item position;
 * any other element type fails with ClassCastException. Integer.compare avoids the overflow that
 * subtracting positions could cause.
 */
package app.ui.fragments;

import com.cyvolia.infinityapp.responsesBody.PlaylistContentResponse;

import java.util.Comparator;

public final class ItemPositionComparator implements Comparator {
    public static final ItemPositionComparator INSTANCE = new ItemPositionComparator();

    private ItemPositionComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return Integer.compare(((PlaylistContentResponse) first).getItemPosition(), ((PlaylistContentResponse) second).getItemPosition());
    }
}
