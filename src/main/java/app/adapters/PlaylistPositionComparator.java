/*
 * Used as one shared instance for every sort, since the comparator keeps no state.
 */
package app.adapters;

import com.cyvolia.infinityapp.responsesBody.PlaylistContentResponse;

import java.util.Comparator;

/**
 * Orders playlist contents by their item position.
 */
public final class PlaylistPositionComparator implements Comparator {
    public static final PlaylistPositionComparator INSTANCE = new PlaylistPositionComparator();

    @Override
    public final int compare(Object first, Object second) {
        // Returns the difference of the two positions: items at 1 and 4 give -3, so the first
        // sorts ahead; elements of any other type fail the cast.
        return ((PlaylistContentResponse)first).getItemPosition() - ((PlaylistContentResponse)second).getItemPosition();
    }
}
