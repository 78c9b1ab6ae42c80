package com.alsatra.whatson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsatra.whatson.Objects.Followed;
import com.alsatra.whatson.Utils.Prefs;
import com.alsatra.whatson.Utils.Util;
import com.alsatra.whatson.server.ApiServer;

import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FollowedPagesTest {
    private static final long HOUR = 3600000;
    private ApiServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandIns.startServer();
        StandIns.setAndroidId(StandIns.DEVICE_ID);
        long now = System.currentTimeMillis();
        server.addFollowing(StandIns.DEVICE_ID, "Ayşe", "905551112233", new Date(now - 100 * HOUR));
        server.addSession(StandIns.DEVICE_ID, "905551112233", new Date(now - 30 * HOUR), new Date(now - 20 * HOUR));
        server.addSession(StandIns.DEVICE_ID, "905551112233", new Date(now - HOUR / 6), null);
        server.addFollowing(StandIns.DEVICE_ID, "Mehmet", "905449998877", new Date(now - 50 * HOUR));
        main = (MainActivity) StandIns.launch();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Fragment tab(int index) throws InterruptedException {
        ((ViewGroup) main.findViewById(R.id.tabContainer)).getChildAt(index).performClick();
        StandIns.waitFor(() -> true);
        return main.adapterViewPager.getFragment(index);
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void summaryShowsOnlineTimesOfCurrentNumber() throws Exception {
        Fragment page = tab(0);

        assertTrue(StandIns.waitFor(() -> MainActivity.currentUser.getOnlineInfos() != null));
        assertEquals("Şu an çevrimiçi", text(page, R.id.tvStatus));
        assertTrue(text(page, R.id.tvWeek).startsWith("Bu hafta: 10:1"));
        assertTrue(text(page, R.id.tvWeek).endsWith("2 kez çevrimiçi"));
        assertEquals(6, ((ProgressBar) page.getView().findViewById(R.id.pbWeek)).getProgress());
        assertTrue(text(page, R.id.tvName).startsWith("Ayşe"));
    }

    @Test
    public void sessionsAreListedNewestFirst() throws Exception {
        Fragment page = tab(1);
        ListView list = (ListView) page.getView().findViewById(R.id.lvSessions);

        assertTrue(StandIns.waitFor(() -> list.getAdapter().getCount() == 2));
        assertEquals("Şu an çevrimiçi", ((Map<?, ?>) list.getAdapter().getItem(0)).get("title"));
        assertTrue(((String) ((Map<?, ?>) list.getAdapter().getItem(1)).get("detail")).endsWith("Süre: 10:00:00\""));
    }

    @Test
    public void followedListChoosesTheCurrentNumber() throws Exception {
        Fragment page = main.adapterViewPager.getFragment(3);
        ListView list = (ListView) page.getView().findViewById(R.id.lvFollowed);
        page.getView().findViewById(R.id.tvFollowed).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 1, 1);

        assertEquals("Mehmet", MainActivity.currentUser.getName());
        assertEquals(1, MainActivity.currentIndex);
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(text(page, R.id.tvFollowed).startsWith("Mehmet"));
        page.getView().findViewById(R.id.tvFollowed).performClick();
        tab(3); // a second tap of tab 4 goes back to the single view
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void noFollowedNumberIsSaid() throws Exception {
        StandIns.setAndroidId("f0e1d2c3b4a59687");
        Prefs.writeStringPref(main.getApplicationContext(), "deviceID", null);
        main = (MainActivity) StandIns.launch();

        assertEquals(StandIns.string(R.string.noFollowed), text(main.adapterViewPager.getFragment(3), R.id.tvFollowed));
    }

    @Test
    public void notFollowedNumberGetsAnError() throws Exception {
        FirstPage page = (FirstPage) tab(0);
        MainActivity.currentUser = new Followed("Yabancı", "905000000000", "2026-01-01 10:00:00");

        page.updateFollowedInfo(true);

        assertTrue(StandIns.waitFor(() -> StandIns.string(R.string.hataText).equals(StandIns.dialogText())));
    }

    @Test
    public void tabsMoveIndicatorAndBackReturnsToFollowedThenLeaves() throws Exception {
        tab(1);
        View indicator = main.findViewById(R.id.indicator);
        assertEquals(1, main.vpPager.getCurrentItem());
        assertTrue(StandIns.waitFor(() -> indicator.getTranslationX() == Util.getScreenWidth() / 5));

        main.onBackPressed();
        assertEquals(3, main.vpPager.getCurrentItem());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
