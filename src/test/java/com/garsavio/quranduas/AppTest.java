/*
 * Robolectric tests that start MainActivity and drive the WidgetBridge plugin through callFromWeb,
 * the bridge's entry point for web-layer calls. They check the notification channels created at
 * start. They check that an update call stores its data string under WidgetData.KEY and re-renders
 * any widgets already placed, and how bad input is answered. Widgets must be created before the
 * call so the render has targets. Payload, view-text and alarm helpers come from WidgetsTest.
 */
package com.garsavio.quranduas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.view.View;

import com.getcapacitor.PluginCall;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * JUnit creates a new instance for every test, so these handles belong to the current test's
     * application.
     */
    final Context app = RuntimeEnvironment.getApplication();
    final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /**
     * setup() runs create, start and resume, so the bridge's onCreate has built the registered
     * plugins before callFromWeb is used.
     */
    static MainActivity start() { return Robolectric.buildActivity(MainActivity.class).setup().get(); }

    NotificationManager notifications() { return app.getSystemService(NotificationManager.class); }

    SharedPreferences prefs() { return app.getSharedPreferences(WidgetData.PREFS, Context.MODE_PRIVATE); }

    /**
     * Twenty channels in all. The Mecca pair shows the naming: the _v1 id vibrates, and the _v0 id
     * is its silent twin with the same sound, played with alarm usage.
     */
    @Test public void appStartCreatesTwentyAzanChannels() {
        start();
        assertEquals(20, notifications().getNotificationChannels().size());
        NotificationChannel vib = notifications().getNotificationChannel("azan_mecca_v1");
        NotificationChannel still = notifications().getNotificationChannel("azan_mecca_v0");
        assertEquals("Azan (Mecca)", vib.getName().toString());
        assertEquals("Azan (Mecca) · no vibration", still.getName().toString());
        assertTrue(vib.shouldVibrate());
        assertFalse(still.shouldVibrate());
        assertEquals("android.resource://com.garsavio.quranduas/raw/azan_mecca_short", still.getSound().toString());
        assertEquals(AudioAttributes.USAGE_ALARM, still.getAudioAttributes().getUsage());
    }

    /**
     * The count stays at 20, so azan_v1 is one of the app's own ids: start neither adds a second
     * copy nor replaces the name the existing channel already had.
     */
    @Test public void appStartLeavesAnExistingChannelUnchanged() {
        notifications().createNotificationChannel(new NotificationChannel("azan_v1", "Mine", NotificationManager.IMPORTANCE_LOW));
        start();
        assertEquals("Mine", notifications().getNotificationChannel("azan_v1").getName().toString());
        assertEquals(20, notifications().getNotificationChannels().size());
    }

    @Test public void updateStoresThePayloadAndRendersBothWidgets() throws Exception {
        int prayer = widgets.createWidget(PrayerWidget.class, R.layout.widget_prayer);
        int ayah = widgets.createWidget(AyahWidget.class, R.layout.widget_ayah);
        // Built from the current time, this payload makes Asr the next prayer and 2:255 today's
        // ayah.
        String payload = WidgetsTest.payload(System.currentTimeMillis());
        PluginCall call = start().callFromWeb("WidgetBridge", "update", new JSONObject().put("data", payload));
        assertTrue(call.isResolved());
        assertEquals(payload, prefs().getString(WidgetData.KEY, null));
        assertEquals("Asr", WidgetsTest.text(widgets.getViewFor(prayer), R.id.wp_name));
        assertEquals("en 2:255", WidgetsTest.text(widgets.getViewFor(ayah), R.id.wa_en));
    }

    @Test public void updateWithoutDataIsRejectedAndStoresNothing() throws Exception {
        // PluginCall.getString returns null for the number 5, so the plugin rejects the call
        // before anything is written.
        PluginCall call = start().callFromWeb("WidgetBridge", "update", new JSONObject().put("data", 5));
        assertFalse(call.isResolved());
        assertEquals("missing data", call.getErrorMessage());
        assertFalse(prefs().contains(WidgetData.KEY));
    }

    @Test public void payloadThatIsNotJsonShowsBothPlaceholdersAndRefreshesAfterMidnight() throws Exception {
        int prayer = widgets.createWidget(PrayerWidget.class, R.layout.widget_prayer);
        int ayah = widgets.createWidget(AyahWidget.class, R.layout.widget_ayah);
        // The value is a string, so the call still resolves and the text is stored; only rendering
        // finds it unparseable.
        assertTrue(start().callFromWeb("WidgetBridge", "update", new JSONObject().put("data", "{oops")).isResolved());
        assertEquals("Open the app and choose your city", WidgetsTest.text(widgets.getViewFor(prayer), R.id.wp_time));
        assertEquals(View.GONE, WidgetsTest.visibility(widgets.getViewFor(prayer), R.id.wp_countdown));
        assertEquals("AYAH OF THE DAY", WidgetsTest.text(widgets.getViewFor(ayah), R.id.wa_ref));
        List<ScheduledAlarm> alarms = WidgetsTest.alarms(app);
        assertEquals(1, alarms.size());
        // With no prayer to count down to, the refresh alarm falls one second after the next
        // midnight.
        assertEquals(WidgetData.nextMidnight() + 1000, alarms.get(0).getTriggerAtMs());
    }
}
