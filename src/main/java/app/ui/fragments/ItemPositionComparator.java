package app.ui.fragments;

import com.cyvolia.infinityapp.responsesBody.PlaylistContentResponse;

import java.util.Comparator;

/**
 * Sorts playlist entries by ascending item position; Integer.compare avoids overflow from
 * subtracting positions.
 */
public final /* synthetic */ class ItemPositionComparator implements Comparator {
    /**
     * Stateless, so one shared instance is enough.
     */
    public static final /* synthetic */ ItemPositionComparator INSTANCE = new ItemPositionComparator();

    private /* synthetic */ ItemPositionComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return Integer.compare(((PlaylistContentResponse) obj).getItemPosition(), ((PlaylistContentResponse) obj2).getItemPosition());
    }
}
