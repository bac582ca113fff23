/*
 * Stand-in for the Survicate surveys SDK (not served by the registry): the survey service is not
 * rebuilt here, so events and screens are accepted and no survey is shown.
 */
package com.survicate.surveys;

public final class Survicate {
    private Survicate() {
    }

    public static void invokeEvent(String eventName) {
    }

    public static void enterScreen(String screenName) {
    }
}
