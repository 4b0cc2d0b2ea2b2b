/*
 * Returns random list indices without repeats until every index has been used, then starts a new
 * round.
 */
package app.ui.list;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ObservableValue<T> {
    public final List<T> items;
    public final List<Integer> pickedIndices = new ArrayList<>();

    public ObservableValue(final List<T> items) {
        // A null list becomes an empty one, so size() can always be called.
        this.items = items == null ? new ArrayList<>() : items;
    }
    public Integer nextRandomIndex() {
        final Random random = new Random();
        final int size = items.size();
        // With three items, the fourth call finds three picked, clears them, and any index can
        // come again.
        if (pickedIndices.size() == size) pickedIndices.clear();
        // An empty list returns 0 before random.nextInt(0), which would throw.
        if (this.items.size() <= 0) return 0;
        int randomIndex = 0;
        // Redraws until it hits an unpicked index; with 1 of 10 left, each draw succeeds with
        // chance 1/10.
        do {
            randomIndex = random.nextInt(size);
        } while (pickedIndices.contains(randomIndex));
        pickedIndices.add(randomIndex);
        return randomIndex;
    }
}
