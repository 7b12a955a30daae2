package com.galderia.generadorapp.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Compartir texto con otras aplicaciones
 */
public class Compartir {

    /**
     * Abre el selector de aplicaciones para enviar el texto como text/plain
     */
    public static void intent(Context context, String titulo, String texto) {
        Intent intentShared = new Intent(Intent.ACTION_SEND);
        intentShared.setType("text/plain");
        intentShared.putExtra(Intent.EXTRA_TEXT, texto);

        context.startActivity(Intent.createChooser(intentShared, titulo));
    }
}
