/*
 * Walks InformationActivity's help pager with the previous and next buttons. After each click it
 * checks that the pager's current item and exactly one highlighted dot agree. The dot check
 * compares each dot's ColorDrawable colour with colorPrimary, and heldMessages reads tvMessage
 * from the page views attached to the pager, which are the current page and its neighbours. Next
 * on the last page finishes the activity instead of moving.
 */
package com.privitra.bluetoothmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.privitra.bluetoothmanager.activities.InformationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.RobolectricTestRunner;

/** InformationActivity's five help pages, previous/next buttons and dots. */
@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {
    /**
     * Assigned by the test before any helper below is used.
     */
    private InformationActivity activity;

    /**
     * Idles the main looper after the click, so the page change and the dot update are applied
     * before the assertions.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks the pager's page and that only its dot has the primary colour. */
    private void assertOnPage(int page) {
        assertEquals(page, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        LinearLayout dots = activity.findViewById(R.id.llDots);
        assertEquals(5, dots.getChildCount());
        int primary = ContextCompat.getColor(activity, R.color.colorPrimary);
        for (int i = 0; i < 5; i++) {
            // The message names the failing dot. A dot must be primary exactly when it is the
            // current page, so an extra highlighted dot fails too; a background that is not a
            // ColorDrawable throws ClassCastException.
            assertEquals("dot " + i, i == page, ((ColorDrawable) dots.getChildAt(i).getBackground()).getColor() == primary);
        }
    }

    /** The messages of the pages the pager holds (the current one and its neighbours). */
    private List<String> heldMessages() {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        List<String> messages = new ArrayList<>();
        // Only attached children are read, so a page's text is found only while that page is
        // within one step of the current page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            messages.add(((TextView) pager.getChildAt(i).findViewById(R.id.tvMessage)).getText().toString());
        }
        return messages;
    }

    @Test
    public void buttonsStepThePagesWithTheDotsAndNextOnTheLastPageCloses() {
        activity = Robolectric.buildActivity(InformationActivity.class).setup().get();
        View previous = activity.findViewById(R.id.btnPrevious);
        View next = activity.findViewById(R.id.btnNext);
        assertOnPage(0);
        assertFalse(previous.isEnabled());

        for (int page = 1; page <= 4; page++) {
            click(R.id.btnNext);
            assertOnPage(page);
            // On page 2 the held pages are 1 to 3, and the widget text must be among them.
            if (page == 2) {
                assertTrue(heldMessages().contains("Open Widgets and look for Bluetooth Manager. Drag the widget onto the home screen."));
            }
        }
        // On page 4, next stays enabled, because on the last page it closes the screen rather than
        // being disabled.
        assertTrue(previous.isEnabled());
        assertTrue(next.isEnabled());
        click(R.id.btnPrevious);
        assertOnPage(3);
        // From page 3, the first next moves to page 4 without finishing. The second next, on the
        // last page, finishes the activity and leaves the pager at 4.
        click(R.id.btnNext);
        assertFalse(activity.isFinishing());
        click(R.id.btnNext);
        assertOnPage(4);
        assertTrue(activity.isFinishing());
    }
}
