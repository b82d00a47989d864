// Stand-in for Capacitor's Android runtime (see README): the base class of a plugin.
package com.getcapacitor;

import android.content.Context;

/** A plugin, created by the BridgeActivity that registers it. */
public class Plugin {
    Context context;

    public Context getContext() { return context; }
}
