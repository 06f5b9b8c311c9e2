package com.yarolegovich.slidingrootnav;

/**
 * Stand-in for the SlidingRootNav drawer library, which is not served.
 */
public interface SlidingRootNav {
    boolean isMenuOpened();

    void openMenu();

    void closeMenu();
}
