// Stand-in for Capacitor's Android runtime (see README): one call from the web layer.
package com.getcapacitor;

import org.json.JSONObject;

/** The data of one web-layer call, and how the plugin answered it. */
public class PluginCall {
    private final JSONObject data;
    private Boolean resolved;
    private String errorMessage;

    public PluginCall(JSONObject data) { this.data = data; }

    /** The value under {@code key}, or null when it is absent or not a string. */
    public String getString(String key) {
        Object v = data.opt(key);
        return v instanceof String ? (String) v : null;
    }

    public void resolve() { resolved = true; }

    public void reject(String message) {
        resolved = false;
        errorMessage = message;
    }

    /** True once resolved, false once rejected, null while unanswered. */
    public Boolean isResolved() { return resolved; }

    public String getErrorMessage() { return errorMessage; }
}
