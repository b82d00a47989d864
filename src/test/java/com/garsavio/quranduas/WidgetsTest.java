/*
 * Robolectric tests of the prayer and ayah home-screen widgets and of the WidgetData and
 * PrayerWidget rules behind them. Most tests store a payload straight into the widget preferences,
 * place a widget through ShadowAppWidgetManager, and read the rendered views. The static helpers
 * here are shared with AppTest and RunApp. Rendering also schedules a refresh alarm, which the
 * tests read back or fire.
 */
package com.garsavio.quranduas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * One minute in milliseconds, the unit used to build the payload's t fields.
     */
    static final long MIN = 60_000;
    final Application app = RuntimeEnvironment.getApplication();
    final AppWidgetManager mgr = AppWidgetManager.getInstance(app);
    final ShadowAppWidgetManager widgets = shadowOf(mgr);
    /**
     * Taken once per test, so the payload and the expected values rest on the same instant.
     */
    final long now = System.currentTimeMillis();

    /** A payload as the web layer writes it: Fajr passed, Asr in 90 s, Maghrib in two hours. */
    static String payload(long now) {
        // Prayer times are epoch milliseconds: Fajr an hour ago, Asr 90 s ahead, Maghrib two hours
        // ahead. The ayahs are dated yesterday, today and tomorrow, so 2:255 is today's.
        return "{\"loc\":\"Lahore\",\"prayers\":["
                + "{\"n\":\"Fajr\",\"u\":\"فجر\",\"t\":" + (now - 60 * MIN) + "},"
                + "{\"n\":\"Asr\",\"u\":\"عصر\",\"t\":" + (now + 90_000) + "},"
                + "{\"n\":\"Maghrib\",\"u\":\"مغرب\",\"t\":" + (now + 120 * MIN) + "}],"
                + "\"ayahs\":[" + ayah(now - 1440 * MIN, "1:1") + "," + ayah(now, "2:255") + ","
                + ayah(now + 1440 * MIN, "3:8") + "]}";
    }

    static String ayah(long day, String ref) {
        // %tF formats the day as yyyy-MM-dd in the default time zone. The ar and en fields carry
        // the ref so a test can tell which entry was shown.
        return String.format("{\"d\":\"%tF\",\"ref\":\"%s\",\"ar\":\"ar %s\",\"en\":\"en %s\"}", new Date(day), ref, ref, ref);
    }

    void store(String payload) {
        // commit writes synchronously, so the next widget render already sees the payload.
        app.getSharedPreferences(WidgetData.PREFS, Context.MODE_PRIVATE).edit().putString(WidgetData.KEY, payload).commit();
    }

    static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    static int visibility(View root, int id) { return root.findViewById(id).getVisibility(); }

    static List<ScheduledAlarm> alarms(Context ctx) {
        return shadowOf(ctx.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    /**
     * Sends a new minimum height in dp; the list test shows the widget re-renders for it.
     */
    static void resize(AppWidgetManager mgr, int id, int minHeight) {
        Bundle opts = new Bundle();
        opts.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, minHeight);
        mgr.updateAppWidgetOptions(id, opts);
    }

    @Test public void prayerWidgetShowsNextPrayerCountdownAndAlarm() {
        // Forces the 24-hour clock so the shown time matches the HH:mm pattern.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        store(payload(now));
        View v = widgets.getViewFor(widgets.createWidget(PrayerWidget.class, R.layout.widget_prayer));
        assertEquals("Asr", text(v, R.id.wp_name));
        assertEquals("عصر", text(v, R.id.wp_urdu));
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(now + 90_000)), text(v, R.id.wp_time));
        assertEquals(View.VISIBLE, visibility(v, R.id.wp_countdown));
        // Asr is 90 s away, but some milliseconds pass before rendering, so the mm:ss countdown
        // reads 01:30 or 01:29.
        assertTrue(text(v, R.id.wp_countdown), text(v, R.id.wp_countdown).matches("in 01:(29|30)"));
        assertEquals("Lahore", text(v, R.id.wp_city));
        assertEquals(View.GONE, visibility(v, R.id.wp_list));
        assertEquals(1, alarms(app).size());
        // The refresh alarm is set one second after the next prayer's time, so it fires once that
        // prayer has passed.
        assertEquals(now + 90_000 + 1000, alarms(app).get(0).getTriggerAtMs());
    }

    @Test public void resizingShowsTheListFrom200dpTall() {
        store(payload(now));
        int id = widgets.createWidget(PrayerWidget.class, R.layout.widget_prayer);
        // 200 dp is the lowest height that shows the list; 199 hides it again.
        resize(mgr, id, 200);
        View v = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, visibility(v, R.id.wp_list));
        // The marker sits on the first line, here Asr, the first prayer not yet passed.
        assertTrue(text(v, R.id.wp_list).startsWith("\u25B8 Asr"));
        resize(mgr, id, 199);
        assertEquals(View.GONE, visibility(widgets.getViewFor(id), R.id.wp_list));
    }

    @Test public void refreshAlarmRerendersBothWidgetsFromStoredPayload() throws Exception {
        int prayer = widgets.createWidget(PrayerWidget.class, R.layout.widget_prayer);
        int ayah = widgets.createWidget(AyahWidget.class, R.layout.widget_ayah);
        store(payload(now));
        // This alarm was scheduled when the widgets first rendered, before any payload was stored.
        // Firing its PendingIntent and idling the main looper delivers the broadcast, which must
        // read the payload stored since.
        alarms(app).get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Asr", text(widgets.getViewFor(prayer), R.id.wp_name));
        assertEquals("en 2:255", text(widgets.getViewFor(ayah), R.id.wa_en));
    }

    @Test public void ayahWidgetShowsTodaysVerse() {
        store(payload(now));
        View v = widgets.getViewFor(widgets.createWidget(AyahWidget.class, R.layout.widget_ayah));
        assertEquals("AYAH OF THE DAY \u00b7 2:255", text(v, R.id.wa_ref));
        assertEquals("ar 2:255", text(v, R.id.wa_ar));
        assertEquals("en 2:255", text(v, R.id.wa_en));
    }

    @Test public void tappingEitherWidgetOpensTheApp() {
        int[] ids = {widgets.createWidget(PrayerWidget.class, R.layout.widget_prayer),
                widgets.createWidget(AyahWidget.class, R.layout.widget_ayah)};
        int[] roots = {R.id.wp_root, R.id.wa_root};
        for (int i = 0; i < 2; i++) {
            // getNextStartedActivity consumes each start, so the second pass checks the ayah
            // widget's own launch.
            widgets.getViewFor(ids[i]).findViewById(roots[i]).performClick();
            assertEquals(MainActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // The rules the jobs rest on.

    @Test public void nextPrayerSkipsPassedUntimedAndNonObjectEntries() throws Exception {
        // The entries cover each skip case: a passed time, a missing t and a bare string. Of the
        // two upcoming entries, the earlier time wins whatever its position.
        JSONObject d = new JSONObject("{\"prayers\":[{\"n\":\"Past\",\"t\":" + (now - MIN) + "},{\"n\":\"NoTime\"},"
                + "\"x\",{\"n\":\"Later\",\"t\":" + (now + 9 * MIN) + "},{\"n\":\"Sooner\",\"t\":" + (now + MIN) + "}]}");
        assertEquals("Sooner", WidgetData.nextPrayer(d, now).optString("n"));
        // Ten minutes on, every entry has passed, so there is no next prayer.
        assertNull(WidgetData.nextPrayer(d, now + 10 * MIN));
    }

    @Test public void listKeepsPayloadOrderSkipsPassedAndShowsFiveAtMost() throws Exception {
        StringBuilder ps = new StringBuilder("{\"n\":\"Past\",\"t\":" + (now - MIN) + "}");
        // Upcoming entries are written latest first, P7 down to P1, so payload order and time
        // order disagree.
        for (int i = 7; i >= 1; i--) ps.append(",{\"n\":\"P").append(i).append("\",\"t\":").append(now + i * MIN).append('}');
        String[] lines = PrayerWidget.list(app, new JSONObject("{\"prayers\":[" + ps + "]}"), now).split("\n");
        assertEquals(5, lines.length);
        // The marker goes on the first upcoming entry in payload order, P7, though P1 is sooner.
        // Unmarked lines are indented three spaces, and the fifth line, P3, ends the list.
        assertTrue(lines[0], lines[0].startsWith("\u25B8 P7   "));
        assertTrue(lines[4], lines[4].startsWith("   P3   "));
    }

    @Test public void todaysAyahFallsBackToTheLastEntry() throws Exception {
        // Entries two days back and two days ahead leave none dated today, so the last one, 3:8,
        // is used.
        JSONObject d = new JSONObject("{\"ayahs\":[" + ayah(now - 2880 * MIN, "1:1") + "," + ayah(now + 2880 * MIN, "3:8") + "]}");
        assertEquals("3:8", WidgetData.todaysAyah(d).optString("ref"));
    }

    @Test public void emptyAyahsShowThePlaceholder() {
        store("{\"ayahs\":[]}");
        View v = widgets.getViewFor(widgets.createWidget(AyahWidget.class, R.layout.widget_ayah));
        assertEquals("AYAH OF THE DAY", text(v, R.id.wa_ref));
        assertEquals("Open Quran & Duas once to load today's ayah.", text(v, R.id.wa_en));
    }
}
