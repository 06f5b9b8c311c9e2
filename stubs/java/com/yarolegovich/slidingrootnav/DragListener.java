package com.yarolegovich.slidingrootnav;

/**
 * Stand-in (SlidingRootNav is not served): told the drawer's offset, 0 closed to 1 open.
 */
public interface DragListener {
    void onDrag(float progress);
}
