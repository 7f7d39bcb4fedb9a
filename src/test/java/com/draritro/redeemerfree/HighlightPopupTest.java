/*
 * Robolectric tests for the highlight popup, HighlightAppInfoActivity, fed by rows saved through
 * storeApp before the activity is built. The first test checks that two highlighted rows give two
 * pages and that the second page opens selected. It also checks that tapping a title moves the
 * pager and swaps the black and light-gray title colors, and that the download view launches the
 * market link of the page in view. The second test checks that with only a "Recommended" row the
 * activity is already finishing after setup.
 */
package com.draritro.redeemerfree;

import static com.draritro.redeemerfree.TestSupport.context;
import static com.draritro.redeemerfree.TestSupport.idle;
import static com.draritro.redeemerfree.TestSupport.nextStartedActivity;
import static com.draritro.redeemerfree.TestSupport.storeApp;
import static com.draritro.redeemerfree.TestSupport.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.draritro.redeemerfree.activities.HighlightAppInfoActivity;
import com.draritro.redeemerfree.widgets.ScaleTransitionPagerTitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HighlightPopupTest {

    @Before
    public void setUp() {
        // Called before every test; the rows each test stores are added after it.
        TestSupport.startLikeThePhone();
    }

    @Test
    public void popupPagesTodaysAndThisMonthsHighlightsUnderATitleStrip() throws Exception {
        long now = System.currentTimeMillis();
        storeApp("Sky Painter", "App of the day", "Games", false, 0, now);
        storeApp("Cloud Chess", "Game of the month", "Games", false, 0, now);
        HighlightAppInfoActivity popup = Robolectric.buildActivity(HighlightAppInfoActivity.class).setup().get();
        idle();

        ViewPager pager = popup.findViewById(R.id.view_pager);
        // Titles are collected in indicator order, so index 0 and index 1 match pager positions 0
        // and 1.
        List<ScaleTransitionPagerTitleView> titles = views(popup.findViewById(R.id.magic_indicator), ScaleTransitionPagerTitleView.class);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("GAME OF THE MONTH", titles.get(1).getText().toString());
        // The pager opens on the month page at index 1, not on page 0, so the name view shows
        // Cloud Chess.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.BLACK, titles.get(1).getCurrentTextColor());
        assertEquals(Color.LTGRAY, titles.get(0).getCurrentTextColor());
        assertEquals("Cloud Chess", ((TextView) popup.findViewById(R.id.txtAppName1)).getText().toString());

        // idle() lets the queued page change run before the pager position and the title colors
        // are read.
        titles.get(0).performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(Color.BLACK, titles.get(0).getCurrentTextColor());
        assertEquals(Color.LTGRAY, titles.get(1).getCurrentTextColor());

        // Page 0 now shows Sky Painter, so the link uses its package: the name lowercased with the
        // space removed.
        popup.findViewById(R.id.viewDownload).performClick();
        assertEquals("market://details?id=com.example.skypainter", nextStartedActivity().getDataString());
    }

    @Test
    public void popupClosesWhenNothingIsHighlighted() throws Exception {
        storeApp("Budget Book", "Recommended", "Tools", false, 0, System.currentTimeMillis());
        // Nothing in the data is highlighted, so isFinishing can be checked right after setup
        // without idling.
        HighlightAppInfoActivity popup = Robolectric.buildActivity(HighlightAppInfoActivity.class).setup().get();
        assertTrue(popup.isFinishing());
    }
}
