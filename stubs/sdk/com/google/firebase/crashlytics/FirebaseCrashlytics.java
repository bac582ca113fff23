/*
 * Stand-in for Firebase Crashlytics, a crash-reporting service the registry does not serve here:
 * the members the app calls, under their names; it reports nothing.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void sendUnsentReports() {
    }

    public void setCustomKey(String key, String value) {
    }

    public void log(String message) {
    }
}
