/*
 * Starts the app and prints its notification channels. It places one widget of each kind and
 * prints each view's text and visibility, along with the scheduled refresh alarms, so the widgets
 * can be inspected without a device. With -Dpayload, the file's contents go through
 * WidgetBridge.update exactly as web data would, and the printed outcome says whether the call
 * resolved or was rejected.
 */
package com.garsavio.quranduas;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.view.View;

import com.getcapacitor.PluginCall;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Starts the app in its host, here Robolectric, as the README says:
 * mvn -B -q test -Dtest=RunApp [-Dpayload=FILE] [-Dheight=DP]. Not a test: surefire's default
 * patterns leave it out of the README's test command.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test public void run() throws Exception {
        MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (NotificationChannel ch : app.getSystemService(NotificationManager.class).getNotificationChannels())
            System.out.println("channel " + ch.getId() + " | " + ch.getName() + " | " + ch.getSound());

        AppWidgetManager mgr = AppWidgetManager.getInstance(app);
        ShadowAppWidgetManager home = shadowOf(mgr);
        int prayer = home.createWidget(PrayerWidget.class, R.layout.widget_prayer);
        // The default of 110 dp is below the 200 dp at which the prayer widget shows its list, so
        // -Dheight=200 or more is needed to see it.
        WidgetsTest.resize(mgr, prayer, Integer.getInteger("height", 110));
        int ayah = home.createWidget(AyahWidget.class, R.layout.widget_ayah);

        // Without the property nothing is sent, and the widgets print as rendered from whatever is
        // stored already.
        String file = System.getProperty("payload");
        if (file != null) {
            // Read as UTF-8 so non-ASCII text, such as the Urdu prayer names, reaches the widgets
            // intact.
            String data = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            PluginCall call = app.callFromWeb("WidgetBridge", "update", new JSONObject().put("data", data));
            System.out.println("WidgetBridge.update: "
                    + (call.isResolved() ? "resolved" : "rejected: " + call.getErrorMessage()));
        }

        show(app, "prayer widget", home.getViewFor(prayer), R.id.wp_name, R.id.wp_urdu, R.id.wp_time,
                R.id.wp_countdown, R.id.wp_city, R.id.wp_list);
        show(app, "ayah widget", home.getViewFor(ayah), R.id.wa_ref, R.id.wa_ar, R.id.wa_en);
        // Trigger times are epoch milliseconds, printed here as local dates.
        for (ScheduledAlarm a : WidgetsTest.alarms(app))
            System.out.println("refresh alarm at " + new Date(a.getTriggerAtMs()));
    }

    /**
     * Each id must name a TextView, since WidgetsTest.text casts to one; hidden views are still
     * printed, tagged as hidden.
     */
    private static void show(MainActivity app, String title, View root, int... ids) {
        System.out.println(title + ":");
        for (int id : ids)
            System.out.println("  " + app.getResources().getResourceEntryName(id)
                    + (WidgetsTest.visibility(root, id) == View.VISIBLE ? "" : " (hidden)") + ": "
                    + WidgetsTest.text(root, id));
    }
}
