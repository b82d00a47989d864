package com.garsavio.quranduas;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/** Shared access to the JSON payload the web layer writes via the WidgetBridge
 *  plugin, plus the refresh helpers both widget providers use. Widgets render
 *  only from this on-device payload and never fetch anything themselves. */
public final class WidgetData {
    /**
     * PREFS and KEY are shared with WidgetBridgePlugin. Renaming either loses the stored payload.
     */
    static final String PREFS = "quran_widget";
    static final String KEY = "widgetData";
    /**
     * This must match the action checked in PrayerWidget.onReceive.
     */
    static final String ACTION_REFRESH = "com.garsavio.quranduas.WIDGET_REFRESH";
    private WidgetData() {}

    static JSONObject load(Context ctx) {
        // Any read or parse failure returns null, the same as nothing stored.
        try {
            String s = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
            return s == null ? null : new JSONObject(s);
        } catch (Exception e) { return null; }
    }

    /** The nearest prayer still ahead of {@code now}, or null once all are past. */
    static JSONObject nextPrayer(JSONObject d, long now) {
        if (d == null) return null;
        JSONArray ps = d.optJSONArray("prayers");
        if (ps == null) return null;
        JSONObject best = null;
        for (int i = 0; i < ps.length(); i++) {
            JSONObject p = ps.optJSONObject(i);
            if (p == null) continue;
            // A missing "t" counts as 0 and is therefore treated as passed.
            long t = (long) p.optDouble("t", 0);
            if (t <= now) continue;                 // already passed
            if (best == null || t < (long) best.optDouble("t", 0)) best = p;
        }
        return best;
    }

    /** The verse dated today (local date) in the payload, else the last one. */
    static JSONObject todaysAyah(JSONObject d) {
        if (d == null) return null;
        JSONArray ays = d.optJSONArray("ayahs");
        if (ays == null || ays.length() == 0) return null;
        Calendar c = Calendar.getInstance();
        // Locale.US keeps the digits ASCII so the text compares with the payload's "d".
        // Calendar.MONTH is 0-based, hence the +1.
        String today = String.format(Locale.US, "%04d-%02d-%02d",
                c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        for (int i = 0; i < ays.length(); i++) {
            JSONObject a = ays.optJSONObject(i);
            if (a != null && today.equals(a.optString("d"))) return a;
        }
        // This is null if the last element is not an object.
        return ays.optJSONObject(ays.length() - 1);   // no match -> last entry
    }

    /** Locale time string honouring the user's 24-hour preference. */
    static String time(Context ctx, long epochMs) {
        return DateFormat.getTimeFormat(ctx).format(new Date(epochMs));
    }

    /** Re-render every instance of both widgets from the stored payload. */
    static void refreshAll(Context ctx) {
        AppWidgetManager mgr = AppWidgetManager.getInstance(ctx);
        // With no prayer widgets the id array is empty, updateAll returns early, and no refresh
        // alarm is scheduled.
        PrayerWidget.updateAll(ctx, mgr, mgr.getAppWidgetIds(new ComponentName(ctx, PrayerWidget.class)));
        AyahWidget.updateAll(ctx, mgr, mgr.getAppWidgetIds(new ComponentName(ctx, AyahWidget.class)));
    }

    /** One-shot alarm, one second after {@code atMs}, that re-renders the widgets.
     *  Any previously scheduled refresh is replaced. */
    static void scheduleNextRefresh(Context ctx, long atMs) {
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        if (am == null) return;
        // A fixed request code, component and action give the same PendingIntent each time, so
        // cancel and set always replace the single pending alarm.
        PendingIntent pi = PendingIntent.getBroadcast(ctx, 1001,
                new Intent(ctx, PrayerWidget.class).setAction(ACTION_REFRESH),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pi);
        // RTC does not wake the device, so the alarm fires at the next wake. The extra second
        // makes the "t <= now" check drop the prayer that just passed.
        am.setAndAllowWhileIdle(AlarmManager.RTC, atMs + 1000, pi);
    }

    /** Five seconds past the next midnight. */
    static long nextMidnight() {
        Calendar c = Calendar.getInstance();
        // Add the day before clearing the fields so the result lands on tomorrow even late in the
        // evening.
        c.add(Calendar.DATE, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 5);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Tapping a widget opens the app. */
    static PendingIntent openApp(Context ctx) {
        Intent i = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // This fallback is used when the package exposes no launcher intent.
        if (i == null) i = new Intent(ctx, MainActivity.class);
        // Every widget instance shares this one PendingIntent, request code 0.
        return PendingIntent.getActivity(ctx, 0, i,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
