// Stand-in for Fabric/Crashlytics Answers CustomEvent (not served): holds the event, sends nothing.
package com.crashlytics.android.answers;

import java.util.HashMap;
import java.util.Map;

public class CustomEvent {
    private final String eventName;
    /**
     * Attributes are only kept in this map; unlike Answers, nothing here ever reports them.
     */
    private final Map<String, Object> attributes = new HashMap<>();

    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    public CustomEvent putCustomAttribute(String key, Number value) {
        attributes.put(key, value);
        return this;
    }
}
