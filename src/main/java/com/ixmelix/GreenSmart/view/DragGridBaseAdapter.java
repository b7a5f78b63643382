package com.ixmelix.GreenSmart.view;

/**
 * Adapter side of DragGridView: told where a dragged item moves, which cell to hide while the
 * drag image is shown, and where the item was dropped.
 */
public interface DragGridBaseAdapter {
    /**
     * Moves the item at oldPosition to newPosition.
     */
    void reorderItems(int oldPosition, int newPosition);

    /**
     * Hides the cell at hidePosition; -1 hides none.
     */
    void setHideItem(int hidePosition);

    /**
     * The drag ended with the item at position.
     */
    void stopDrag(int position);
}
