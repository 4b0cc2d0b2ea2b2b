package app.adapters;

import com.cyvolia.infinityapp.responsesBody.PlaylistContentResponse;

import java.util.Comparator;

/**
 * Orders playlist contents by their item position.
 */
public final class PlaylistPositionComparator implements java.util.Comparator {
    public static final PlaylistPositionComparator INSTANCE = new PlaylistPositionComparator();

    @Override
    public final int compare(Object list, Object other) {
        // Plain subtraction can overflow when positions are extreme, for example MAX_VALUE minus
        // -1. This is fine for small non-negative positions.
        return ((PlaylistContentResponse)list).getItemPosition() - ((PlaylistContentResponse)other).getItemPosition();
    }
}
