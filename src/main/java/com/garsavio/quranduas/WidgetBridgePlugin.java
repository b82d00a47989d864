package com.garsavio.quranduas;

import android.content.Context;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

/** Bridge the web layer's prayer data to the home-screen widgets. */
@CapacitorPlugin(name = "WidgetBridge")
public class WidgetBridgePlugin extends Plugin {
    @PluginMethod
    public void update(PluginCall call) {
        // The string is stored unchecked. A payload that is not valid JSON later loads as null,
        // and the widgets show their placeholders.
        String data = call.getString("data");
        if (data == null) { call.reject("missing data"); return; }
        Context ctx = getContext();
        // apply() writes to disk later, but it updates the in-memory prefs at once, so refreshAll
        // below already reads the new payload.
        ctx.getSharedPreferences(WidgetData.PREFS, Context.MODE_PRIVATE)
           .edit().putString(WidgetData.KEY, data).apply();
        WidgetData.refreshAll(ctx);   // every instance of both widgets
        call.resolve();
    }
}
