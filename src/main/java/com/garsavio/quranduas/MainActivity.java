/*
 * Sets up the Capacitor activity. It registers the widget bridge plugin and, on Android 8.0 and
 * later, creates two alarm-usage notification channels for each azan recording, one that vibrates
 * and one that does not.
 */
package com.garsavio.quranduas;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The plugin is registered before super.onCreate because the bridge is built there and
        // picks up only plugins known by then.
        registerPlugin(WidgetBridgePlugin.class);
        // Creates only the channels that do not exist yet.
        createAzanChannels();
        super.onCreate(savedInstanceState);
    }

    private void createAzanChannels() {
        // Notification channels exist only from API 26, so older devices skip this step entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager mgr = getSystemService(NotificationManager.class);
        if (mgr == null) return;
        // Each row holds a channel id stem, the name the user sees and the raw resource name of
        // its sound; for example, "azan_mecca" plays raw/azan_mecca_short.
        final String[][] azans = {
            {"azan",                 "Azan",                 "azan_short"},
            {"azan_mecca",           "Azan (Mecca)",         "azan_mecca_short"},
            {"azan_medina",          "Azan (Medina)",        "azan_medina_short"},
            {"azan_moazenzadeh",     "Azan (Moazenzadeh)",   "azan_moazenzadeh_short"},
            {"azan_kazemzadeh",      "Azan (Kazemzadeh)",    "azan_kazemzadeh_short"},
            {"azan_aghati_1",        "Azan (Aghati (1))",    "azan_aghati_1_short"},
            {"azan_aghati_2",        "Azan (Aghati (2))",    "azan_aghati_2_short"},
            {"azan_moazenzadeh_2",   "Azan (Moazenzadeh 2)", "azan_moazenzadeh_2_short"},
            {"azan_rezaeian",        "Azan (Rezaeian)",      "azan_rezaeian_short"},
            {"azan_abdulbasit",      "Azan (Abdul Basit)",   "azan_abdulbasit_short"}
        };
        AudioAttributes attrs = new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ALARM)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build();
        for (String[] a : azans) {
            // withVib 1 yields "azan_mecca_v1" named "Azan (Mecca)", and withVib 0 yields
            // "azan_mecca_v0" named "Azan (Mecca) · no vibration".
            for (int withVib = 1; withVib >= 0; withVib--) {
                String id = a[0] + "_v" + withVib;
                // Android fixes a channel's sound and vibration once the channel exists, so a new
                // recording or pattern here only takes effect under a new id.
                if (mgr.getNotificationChannel(id) != null) continue;
                NotificationChannel ch = new NotificationChannel(id,
                    a[1] + (withVib == 1 ? "" : " · no vibration"),
                    NotificationManager.IMPORTANCE_HIGH);
                ch.setDescription("Prayer time alerts");
                ch.setSound(Uri.parse("android.resource://" + getPackageName() + "/raw/" + a[2]), attrs);
                ch.enableVibration(withVib == 1);
                // The pattern starts at once, buzzes 600 ms, pauses 300 ms, then buzzes 600 ms.
                if (withVib == 1) ch.setVibrationPattern(new long[]{0, 600, 300, 600});
                ch.setLockscreenVisibility(android.app.Notification.VISIBILITY_PUBLIC);
                mgr.createNotificationChannel(ch);
            }
        }
    }
}
