package com.alsatra.whatson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alsatra.whatson.server.ApiServer;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test starts with no devices and an empty call log, and stopping it in
        // tearDown frees the fixed port for the next test.
        server = StandIns.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newDeviceReachesMainScreenWithServerData() throws Exception {
        server.addFollowing(StandIns.DEVICE_ID, "Ayşe", "905551112233", new Date());
        StandIns.setAndroidId(StandIns.DEVICE_ID);

        Activity reached = StandIns.launch();

        assertTrue(reached instanceof MainActivity);
        assertTrue(server.isRegistered(StandIns.DEVICE_ID));
        assertEquals("905551112233", MainActivity.currentUser.getPhoneNumber());
        assertEquals(1, MainActivity.followedUsers.size());
        assertEquals(3, ((MainActivity) reached).vpPager.getCurrentItem());
        assertNull(StandIns.dialogText());
    }

    @Test
    public void refusedRegistrationShowsError() throws Exception {
        Activity reached = StandIns.launch();

        assertTrue(reached instanceof InitialActivity);
        assertEquals(StandIns.string(R.string.hataText), StandIns.dialogText());
    }
}
