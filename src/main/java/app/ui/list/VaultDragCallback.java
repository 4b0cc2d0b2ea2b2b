package app.ui.list;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class VaultDragCallback extends ItemTouchHelper.Callback {

    public VaultItemMoveListener listener;

    public VaultDragCallback(VaultItemMoveListener listener) {
        this.listener = listener;
    }

    /**
     * Dragging is allowed in all four directions, and no swipe directions are given.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only allow dragging (not swiping)
        return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG,
                ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                        ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // This is called at each step as the dragged item passes another. The listener has to move
        // its data right away so that adapter positions stay in step.
        listener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true; // The item is always treated as moved
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // No swipe actions
    }

    /**
     * This runs when the interaction ends. The position may be negative if the item is no longer
     * in the adapter.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Notify the listener that the drag operation is complete
        listener.onItemDropped(viewHolder.getAdapterPosition());
    }

    /**
     * A long press starts the drag, so no separate drag handle is needed.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        // Enable long press to drag items
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Disable swipe-to-dismiss
        return false;
    }
}
