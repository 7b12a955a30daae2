package com.galderia.generadorapp.utils;

import android.util.Log;

/**
 * Mensajes de depuración de la app en el Log
 */
public class Debug {

    private static final String TAG = "GeneradorApp";

    public static void mostrar(String mensaje) {
        Log.d(TAG, mensaje);
    }
}
