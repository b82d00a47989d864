/*
 * Renders the next-prayer widget from the stored WidgetData payload: the nearest future prayer's
 * name, second label, clock time and a live countdown, plus a list of upcoming times on tall
 * widgets. Each render arms one alarm through WidgetData.scheduleNextRefresh. That alarm fires
 * back into onReceive with ACTION_REFRESH just after the shown prayer passes, so the widget moves
 * on to the next one by itself.
 */
package com.garsavio.quranduas;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrayerWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context c, AppWidgetManager m, int[] ids) { updateAll(c, m, ids); }

    /**
     * This fires when the user resizes an instance, and re-rendering it makes the list appear or
     * disappear as the height crosses 200dp.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context c, AppWidgetManager m, int id, Bundle opts) {
        updateAll(c, m, new int[]{id});
    }

    @Override
    public void onReceive(Context c, Intent i) {
        super.onReceive(c, i);
        // Alarm set by scheduleNextRefresh: rebuild every widget from the stored payload.
        if (WidgetData.ACTION_REFRESH.equals(i.getAction())) WidgetData.refreshAll(c);
    }

    static void updateAll(Context ctx, AppWidgetManager mgr, int[] ids) {
        if (ids == null || ids.length == 0) return;
        // now is read once so that the chosen prayer, the countdown and the list all judge
        // "passed" against the same instant.
        long now = System.currentTimeMillis();
        JSONObject d = WidgetData.load(ctx);
        JSONObject next = WidgetData.nextPrayer(d, now);
        for (int id : ids) {
            RemoteViews v = new RemoteViews(ctx.getPackageName(), R.layout.widget_prayer);
            v.setOnClickPendingIntent(R.id.wp_root, WidgetData.openApp(ctx));
            if (next == null) {
                v.setTextViewText(R.id.wp_name, "Quran & Duas");
                v.setTextViewText(R.id.wp_urdu, "");
                v.setTextViewText(R.id.wp_time, "Open the app and choose your city");
                v.setViewVisibility(R.id.wp_countdown, View.GONE);
                v.setTextViewText(R.id.wp_city, "");
            } else {
                long t = (long) next.optDouble("t", 0);
                v.setTextViewText(R.id.wp_name, next.optString("n"));
                v.setTextViewText(R.id.wp_urdu, next.optString("u"));
                v.setTextViewText(R.id.wp_time, WidgetData.time(ctx, t));
                v.setViewVisibility(R.id.wp_countdown, View.VISIBLE);
                // The chronometer runs on elapsed realtime, so the code adds the wall-clock gap t
                // - now to elapsedRealtime(); with 90 000 ms left it shows "in 01:30" and counts
                // down.
                v.setChronometer(R.id.wp_countdown,
                        SystemClock.elapsedRealtime() + (t - now), "in %s", true);
                v.setChronometerCountDown(R.id.wp_countdown, true);
                v.setTextViewText(R.id.wp_city, d.optString("loc"));
                // The full list only shows on widgets at least 200dp tall.
                boolean bigList = mgr.getAppWidgetOptions(id)
                        .getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0) >= 200;
                v.setTextViewText(R.id.wp_list, bigList ? list(ctx, d, now) : "");
                v.setViewVisibility(R.id.wp_list, bigList ? View.VISIBLE : View.GONE);
            }
            mgr.updateAppWidget(id, v);
        }
        // Refresh when the shown prayer passes, or just after midnight if none is left.
        if (next != null) WidgetData.scheduleNextRefresh(ctx, (long) next.optDouble("t", 0));
        else WidgetData.scheduleNextRefresh(ctx, WidgetData.nextMidnight());
    }

    /**
     * Lists up to five prayers still ahead of now, one per line in payload order. It marks the
     * first with a triangle and indents the rest by three spaces, for example "▸ Asr   3:45 PM"
     * then "   Maghrib   6:10 PM".
     */
    static String list(Context ctx, JSONObject d, long now) {
        JSONArray ps = d.optJSONArray("prayers");
        if (ps == null) return "";
        StringBuilder sb = new StringBuilder();
        int shown = 0;
        for (int i = 0; i < ps.length() && shown < 5; i++) {
            JSONObject p = ps.optJSONObject(i);
            if (p == null) continue;
            long t = (long) p.optDouble("t", 0);
            if (t <= now) continue;                 // already passed
            // The post-increment puts no newline before the first entry and leaves shown at 1 when
            // the marker is chosen.
            if (shown++ > 0) sb.append('\n');
            sb.append(shown == 1 ? "\u25B8 " : "   ")
              .append(p.optString("n")).append("   ").append(WidgetData.time(ctx, t));
        }
        return sb.toString();
    }
}
