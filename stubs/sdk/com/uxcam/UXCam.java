/*
 * Stand-in for the UXCam session-analytics SDK (not served by the registry): the analytics service is
 * not rebuilt here, so the calls the app makes are accepted and nothing is recorded or sent.
 */
package com.uxcam;

import java.util.Map;

public final class UXCam {
    private UXCam() {
    }

    public static void startWithKey(String appKey) {
    }

    public static void setUserIdentity(String identity) {
    }

    public static void setUserProperty(String name, int value) {
    }

    public static void setUserProperty(String name, String value) {
    }

    public static void logEvent(String eventName, Map<String, ?> properties) {
    }
}
