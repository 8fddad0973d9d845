/*
 * Tests the helpers on their own under a fixed GMT+08:00 zone: debug logging gated on a marker
 * file, DebugFireBase's log formats, TimeUtils date rules, SpUtils storage in the "upactive"
 * preferences file, and status bar collapsing. The SpUtils static is reset before each test, so
 * each test reads the current Application's preferences.
 */
package com.peltetor.upactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.app.Application;
import android.app.StatusBarManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;

import com.peltetor.upactive.util.DebugFireBase;
import com.peltetor.upactive.util.SpUtils;
import com.peltetor.upactive.util.TimeUtils;
import com.peltetor.upactive.util.UpActiveHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final TimeZone savedZone = TimeZone.getDefault();
    private Application app;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(SpUtils.class, "sp", null);
        app = RuntimeEnvironment.getApplication();
        // A fixed zone keeps the local-date expectations below independent of the machine's own
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds that would otherwise leak in from the
        // current time, so results compare exactly.
        calendar.clear();
        // Calendar months are 0-based, so the 1-based month is lowered by one.
        calendar.set(year, month - 1, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void debugLogOnlyWithMarkerFile() throws Exception {
        // The logged tag is "upactive---->:" followed by the caller's tag.
        String tag = "upactive---->:test";
        UpActiveHelper.log("test", "hidden");
        assertTrue(ShadowLog.getLogsForTag(tag).isEmpty());

        // Creating the marker file on external storage turns logging on; before it exists, the
        // same call logs nothing.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "adsplugin_test_mode").createNewFile());
        UpActiveHelper.log("test", "shown");
        assertEquals("shown", ShadowLog.getLogsForTag(tag).get(0).msg);
    }

    @Test
    public void debugFireBaseLogsEveryCall() {
        DebugFireBase firebase = new DebugFireBase();
        Bundle bundle = new Bundle();
        firebase.setUserProperty("key", "val");
        firebase.logEvent("a", "b");
        firebase.logEvent("a", "b", "c");
        firebase.logEvent("a", "b", 1.5);
        firebase.logEvent("a", "b", 2L);
        firebase.logEvent("a", "b", "c", 3.5);
        firebase.logEvent("a", "b", "c", 4L);
        firebase.logEvent("a", 5L);
        firebase.logEvent("a", bundle);
        firebase.logEvent("a", 6.5);

        // Each overload writes one line under DebugFireBase.TAG, in call order, as key=value with
        // extra values joined by commas.
        List<String> logged = ShadowLog.getLogsForTag(DebugFireBase.TAG).stream()
                .map(item -> item.msg).collect(Collectors.toList());
        assertEquals(List.of("key=val", "a=b", "a=b,c", "a=b,1.5", "a=b,2", "a=b,c,3.5", "a=b,c,4",
                "a=5", "a=" + bundle, "a=6.5"), logged);
    }

    @Test
    public void timeRules() throws Exception {
        long noon = at(2026, 12, 15, 12, 0);
        assertEquals("2026-12-15", TimeUtils.format(noon));
        // Zero counts as no time and formats to an empty string, not the epoch date.
        assertEquals("", TimeUtils.format(0));
        assertEquals("12:00 12/15", TimeUtils.getHHmmMMdd(noon));

        assertTrue(TimeUtils.isSameDay(at(2026, 12, 15, 0, 0), at(2026, 12, 15, 23, 59)));
        // One minute apart across midnight is not the same day.
        assertFalse(TimeUtils.isSameDay(at(2026, 12, 15, 23, 59), at(2026, 12, 16, 0, 0)));
        assertTrue(TimeUtils.isSameDay(System.currentTimeMillis()));
        // Exactly 24 hours earlier falls on the previous local date, since the zone's offset is
        // fixed.
        assertTrue(TimeUtils.isYesterdayTime(System.currentTimeMillis() - 24 * 3600_000L));
        assertFalse(TimeUtils.isYesterdayTime(System.currentTimeMillis()));
        // getTimeToLong truncates to local midnight; getSevenHourTime gives 07:00 of the same day.
        assertEquals(at(2026, 12, 15, 0, 0), TimeUtils.getTimeToLong(noon));
        assertEquals(at(2026, 12, 15, 7, 0), TimeUtils.getSevenHourTime(noon));

        // Dec 13 2026 is a Sunday and maps to 7, and Monday the 14th maps to 1: the numbering
        // starts on Monday, unlike Calendar's Sunday = 1.
        assertEquals(7, TimeUtils.dayForWeek("2026-12-13"));
        assertEquals(1, TimeUtils.dayForWeek("2026-12-14"));
        // true from the given hour on: 14:00 counts, 13:59 does not.
        assertTrue(TimeUtils.isOverTime(at(2026, 12, 15, 14, 0), 14));
        assertFalse(TimeUtils.isOverTime(at(2026, 12, 15, 13, 59), 14));

        // Under an hour only minutes are printed; 125 min splits into 2 h and 5 min.
        assertEquals("45Min", TimeUtils.getTimeMinHour(45));
        assertEquals("2H 5Min", TimeUtils.getTimeMinHour(125));
        // 3,720,000 ms is 62 min, shown as hours:minutes, so 1:02.
        assertEquals("1:02", TimeUtils.formatTimeShort(3_720_000L, app));
        // Colon-separated year:month:day parses to local midnight.
        assertEquals(at(2020, 1, 31, 0, 0), TimeUtils.convertToDate("2020:01:31").getTime());
    }

    @Test
    public void spUtilsKeepsValuesInUpactiveFile() {
        SpUtils.putString(app, "s", "text");
        SpUtils.putInt(app, "i", 3);
        SpUtils.putBoolean(app, "b", true);
        SpUtils.putLong(app, "l", 9L);
        SharedPreferences file = app.getSharedPreferences("upactive", Context.MODE_PRIVATE);
        assertEquals("text", file.getString("s", null));
        assertEquals(3, file.getInt("i", 0));
        assertTrue(file.getBoolean("b", false));
        assertEquals(9L, file.getLong("l", 0));

        SpUtils.remove(app, "s");
        // After remove, the getter falls back to the given default.
        assertEquals("none", SpUtils.getString(app, "s", "none"));

        // An id never shown reads 0, and setting one id leaves another id at 0.
        assertEquals(0L, SpUtils.getNotificationShowTime(app, 0x0B));
        SpUtils.setNotificationShowTime(app, 0x0B, 1234L);
        assertEquals(1234L, SpUtils.getNotificationShowTime(app, 0x0B));
        assertEquals(0L, SpUtils.getNotificationShowTime(app, 0x0C));
    }

    @Test
    public void collapseStatusBarCollapsesPanels() {
        StatusBarManager statusBar = mock(StatusBarManager.class);
        Context context = mock(Context.class);
        // The helper fetches the service by the string name "statusbar", which is the only call
        // the mock is stubbed for.
        when(context.getSystemService("statusbar")).thenReturn(statusBar);

        UpActiveHelper.collapseStatusBar(context);
        verify(statusBar).collapsePanels();
    }
}
