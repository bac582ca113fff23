/*
 * Stand-in for the Survicate SDK's screen-entered call, under the name the code calls (f.Az):
 * the survey service is not rebuilt here, so the screen is accepted and no survey is shown.
 */
package com.survicate.surveys;

public final class f {
    private f() {
    }

    public static void Az(String screenName) {
    }
}
