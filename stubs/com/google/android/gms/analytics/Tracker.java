/*
 * Stand-in for the analytics client of play-services-analytics, whose -impl part no registry here
 * serves; not the real library. It writes each event it gets to the log.
 */
package com.google.android.gms.analytics;

import android.util.Log;

public class Tracker {
    public void send(String category, String action, String label) {
        Log.i("Analytics", category + " / " + action + " / " + label);
    }
}
