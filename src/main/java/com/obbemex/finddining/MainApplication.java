package com.obbemex.finddining;

import android.app.Application;

import de.greenrobot.event.EventBus;

/**
 * The Application named in the manifest. It gives every screen the one event bus the app posts
 * its results, filters and selections on.
 */
public class MainApplication extends Application {

    /**
     * EventBus.getDefault() is process-wide, so this is the same bus that any getDefault() caller
     * gets.
     */
    private static final EventBus bus = EventBus.getDefault();

    public static EventBus getBus() {
        return bus;
    }
}
