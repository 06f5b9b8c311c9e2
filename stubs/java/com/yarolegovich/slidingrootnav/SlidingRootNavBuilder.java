/*
 * In the SlidingRootNav library, the menu opens and closes with an animation and the content can
 * be dragged by hand. In this stub every change happens at once, with no animation or swipe, so
 * drag listeners only ever get 0 or 1.
 */
package com.yarolegovich.slidingrootnav;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (SlidingRootNav is not served): a small drawer. inject() puts the menu view behind the
 * activity's content; opening moves and scales the content to the side so the menu shows, and
 * every open or close reports its offset to the drag listeners.
 */
public class SlidingRootNavBuilder {
    private final Activity activity;
    private final List<DragListener> dragListeners = new ArrayList<>();
    private View menuView;
    private boolean menuOpened;
    private boolean contentClickableWhenMenuOpened = true;
    private int dragDistanceDp = 180;
    private float rootViewScale = 1f;
    private int rootViewElevationDp;
    private int rootViewYTranslationDp;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    public SlidingRootNavBuilder withMenuOpened(boolean opened) {
        this.menuOpened = opened;
        return this;
    }

    public SlidingRootNavBuilder withDragDistance(int dp) {
        this.dragDistanceDp = dp;
        return this;
    }

    public SlidingRootNavBuilder withContentClickableWhenMenuOpened(boolean clickable) {
        this.contentClickableWhenMenuOpened = clickable;
        return this;
    }

    public SlidingRootNavBuilder withRootViewScale(float scale) {
        this.rootViewScale = scale;
        return this;
    }

    public SlidingRootNavBuilder withRootViewElevation(int dp) {
        this.rootViewElevationDp = dp;
        return this;
    }

    public SlidingRootNavBuilder withRootViewYTranslation(int dp) {
        this.rootViewYTranslationDp = dp;
        return this;
    }

    public SlidingRootNavBuilder addDragListener(DragListener listener) {
        dragListeners.add(listener);
        return this;
    }

    public SlidingRootNavBuilder withMenuView(View menuView) {
        this.menuView = menuView;
        return this;
    }

    public SlidingRootNav inject() {
        ViewGroup contentParent = activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        RootNavLayout drawer = new RootNavLayout(activity, content);
        drawer.addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        drawer.addView(content);
        contentParent.addView(drawer);
        if (menuOpened) {
            menuOpened = false;
            drawer.openMenu();
        }
        return drawer;
    }

    private class RootNavLayout extends FrameLayout implements SlidingRootNav {
        private final View content;

        RootNavLayout(Activity activity, View content) {
            super(activity);
            this.content = content;
        }

        @Override
        public boolean isMenuOpened() {
            return menuOpened;
        }

        @Override
        public void openMenu() {
            if (menuOpened) {
                return;
            }
            menuOpened = true;
            float density = getResources().getDisplayMetrics().density;
            content.setPivotX(0);
            content.setPivotY(content.getHeight() / 2f);
            content.setTranslationX(dragDistanceDp * density);
            content.setTranslationY(rootViewYTranslationDp * density);
            content.setScaleX(rootViewScale);
            content.setScaleY(rootViewScale);
            content.setElevation(rootViewElevationDp * density);
            notifyDrag(1f);
        }

        @Override
        public void closeMenu() {
            if (!menuOpened) {
                return;
            }
            menuOpened = false;
            content.setTranslationX(0);
            content.setTranslationY(0);
            content.setScaleX(1f);
            content.setScaleY(1f);
            content.setElevation(0);
            notifyDrag(0f);
        }

        private void notifyDrag(float progress) {
            for (DragListener listener : dragListeners) {
                listener.onDrag(progress);
            }
        }

        /**
         * While the menu is open and the content is not clickable, a tap on the content closes the
         * menu instead of reaching it.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // Unlike the library, a touch is only intercepted while the menu is open, so a closed
            // drawer can never be swiped open.
            return menuOpened && !contentClickableWhenMenuOpened && event.getX() >= content.getTranslationX();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (menuOpened && event.getActionMasked() == MotionEvent.ACTION_UP) {
                closeMenu();
            }
            return menuOpened;
        }
    }
}
