// Stand-in for Capacitor's Android runtime (see README). It hosts no web view: callFromWeb is the
// one way in, standing for a call that the web layer makes through the bridge.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** Creates the registered plugins and hands the web layer's calls to them. */
public class BridgeActivity extends Activity {
    private final List<Class<? extends Plugin>> registered = new ArrayList<>();
    private final Map<String, Plugin> plugins = new HashMap<>();

    /** Registers a plugin; only those registered before onCreate are created. */
    public void registerPlugin(Class<? extends Plugin> pluginClass) { registered.add(pluginClass); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (Class<? extends Plugin> c : registered) {
            try {
                Plugin p = c.getDeclaredConstructor().newInstance();
                p.context = this;
                plugins.put(c.getAnnotation(CapacitorPlugin.class).name(), p);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("cannot create plugin " + c.getName(), e);
            }
        }
    }

    /** Runs {@code pluginName.methodName(data)} and hands the call back, answered. */
    public PluginCall callFromWeb(String pluginName, String methodName, JSONObject data) {
        PluginCall call = new PluginCall(data);
        Plugin p = plugins.get(pluginName);
        try {
            Method m = p == null ? null : p.getClass().getMethod(methodName, PluginCall.class);
            if (m != null && m.isAnnotationPresent(PluginMethod.class)) {
                m.invoke(p, call);
                return call;
            }
        } catch (NoSuchMethodException e) {
            // answered below, as for an unknown plugin
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(pluginName + "." + methodName + " failed", e);
        }
        call.reject(pluginName + "." + methodName + " is not implemented");
        return call;
    }
}
