/*
 * Keeps one lazily created instance that owns a single Tracker, and passes each category, action
 * and label straight to that tracker's send.
 */
package com.galderia.generadorapp.utils.analytics;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;

/**
 * Única instancia que envía los eventos de la app al cliente de analíticas
 */
public class AnalyticsSingleton {

    private static AnalyticsSingleton instance;
    private Tracker tracker;

    private AnalyticsSingleton() {
        tracker = new Tracker();
    }

    /**
     * Synchronized so that two concurrent first calls cannot create two instances and two
     * trackers.
     */
    public static synchronized AnalyticsSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsSingleton();
        }
        return instance;
    }

    public void enviarAnalytics(String categoria, String accion, String etiqueta) {
        tracker.send(categoria, accion, etiqueta);
    }
}
