/*
 * Receives drag moves as from and to positions, then the drop position.
 */
package app.ui.list;

public interface VaultItemMoveListener {
    void onItemMoved(int fromPosition, int toPosition);
    void onItemDropped(int adapterPosition);
}
