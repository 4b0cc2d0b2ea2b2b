package app.ui.list;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ObservableValue<T> {
    public final List<T> items;
    public final List<Integer> pickedIndices = new ArrayList<>();



    public ObservableValue(final List<T> items_) {
        items = items_ == null ? new ArrayList<>() : items_;
    }
    /**
     * Returns an index not handed out since the last reset. Once every index is used, the history
     * clears. For example, three items give 0, 1 and 2 once each, in random order. An empty list
     * returns 0.
     */
    public Integer nextRandomIndex() {
        final Random random_ = new Random();
        final int max_size = items.size();
        if (pickedIndices.size() == max_size) pickedIndices.clear();
        if (this.items.size() <= 0) return 0;
        int randomIndex = 0;
        do {
            randomIndex = random_.nextInt(max_size);
        } while (pickedIndices.contains(randomIndex));
        pickedIndices.add(randomIndex);
        return randomIndex;
    }
}
