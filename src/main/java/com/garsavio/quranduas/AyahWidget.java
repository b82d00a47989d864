/*
 * Renders the home-screen verse widget from the payload stored by WidgetData. It picks today's
 * entry with WidgetData.todaysAyah and writes its reference, Arabic and English text into every
 * instance given by onUpdate or WidgetData.refreshAll.
 */
package com.garsavio.quranduas;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import org.json.JSONObject;

public class AyahWidget extends AppWidgetProvider {
    @Override public void onUpdate(Context c, AppWidgetManager m, int[] ids) { updateAll(c, m, ids); }

    static void updateAll(Context ctx, AppWidgetManager mgr, int[] ids) {
        if (ids == null || ids.length == 0) return;
        JSONObject d = WidgetData.load(ctx);
        JSONObject a = WidgetData.todaysAyah(d);
        for (int id : ids) {
            RemoteViews v = new RemoteViews(ctx.getPackageName(), R.layout.widget_ayah);
            v.setOnClickPendingIntent(R.id.wa_root, WidgetData.openApp(ctx));
            // A null verse means either no payload is stored yet or the payload holds no ayahs, so
            // the widget shows a prompt to open the app.
            if (a == null) {
                v.setTextViewText(R.id.wa_ref, "AYAH OF THE DAY");
                v.setTextViewText(R.id.wa_ar, "");
                v.setTextViewText(R.id.wa_en, "Open Quran & Duas once to load today's ayah.");
            } else {
                // The default locale uppercases the whole label, so a ref of "2:255" reads "AYAH
                // OF THE DAY · 2:255".
                v.setTextViewText(R.id.wa_ref, ("Ayah of the day \u00b7 " + a.optString("ref")).toUpperCase());
                v.setTextViewText(R.id.wa_ar, a.optString("ar"));
                v.setTextViewText(R.id.wa_en, a.optString("en"));
            }
            mgr.updateAppWidget(id, v);
        }
    }
}
