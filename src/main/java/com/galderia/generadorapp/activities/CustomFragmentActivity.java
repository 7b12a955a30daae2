package com.galderia.generadorapp.activities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galderia.generadorapp.utils.Debug;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity that keeps its own context and fragment manager for subclasses, and provides
 * permission checks and fragment swapping.
 */
public abstract class CustomFragmentActivity extends FragmentActivity {

    protected Context contexto;
    protected FragmentManager fragmentManager;
    protected FragmentTransaction fragmentTransaction;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The activity itself is the context. comprobarPermiso and preguntarPermisos read it, so
        // they only work after onCreate has run.
        contexto = this;                                //Se obtiene la instancia del contexto de la app

        fragmentManager = getSupportFragmentManager();  //Se obtiene una instancia del manager de fragments
    }


    @Override
    protected void onStop() {
        super.onStop();
        // This only asks the VM to collect; it may run no collection at all.
        System.gc();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }


    /**
     * Returns true when the permission is NOT granted, so true means it still has to be requested.
     */
    public boolean comprobarPermiso(String permiso) {
        return ContextCompat.checkSelfPermission(contexto, permiso) != PackageManager.PERMISSION_GRANTED;
    }


    /**-----------------------------------------------------------------------------------------------------------------------------------------------
     ---> INICIO Comprobación de permisos <---
     ----------------------------------------------------------------------------------------------------------------------------------------------*/

    /**
     * Comprueba si la app tiene los permisos adecuados y solicita los que falten
     */
    public void preguntarPermisos(String[] permisos) {

        int REQUEST_CODE = 0; //Código que se pasa a la función que solicita permisos y que identifica el permiso en la respuesta
        List<String> permisosFaltan = new ArrayList<>();

        for (int i = 0; i < permisos.length; i++) {

            //Se muestra información en el Log de mensajes sobre los permisos que se van solicitando
            Debug.mostrar("Comprobando permiso " + permisos[i]);

            // Permissions already granted are only logged, so an array where every permission is
            // granted shows no dialog.
            if (ContextCompat.checkSelfPermission(contexto, permisos[i]) != PackageManager.PERMISSION_GRANTED) {

                Debug.mostrar("Permiso " + permisos[i] + " no aceptado. Preguntar al usuario");

                // The missing permissions go in one request, since a request made while another
                // is pending is refused. The code records the first one's array position. Index 0
                // gives 0 and index 3 gives 3000, so dividing the code received in
                // onRequestPermissionsResult by 1000 gives back that index.
                if (permisosFaltan.isEmpty()) {
                    REQUEST_CODE = i * 1000; //Se multiplica la posición del array de permisos para obtener un código que informa de qué permiso se ha solicitado
                }
                permisosFaltan.add(permisos[i]);

            } else {

                //Information about permissions that are accepted
                Debug.mostrar("Permiso " + permisos[i] + " aceptado");
            }
        }

        if (!permisosFaltan.isEmpty()) {

            ActivityCompat.requestPermissions(this,  //Usar onRequestPermissionsResult en la activity donde se solicite un permiso
                    permisosFaltan.toArray(new String[0]),
                    REQUEST_CODE);
        }

    }

    /**-----------------------------------------------------------------------------------------------------------------------------------------------
     ---> FIN Comprobación de permisos <---
     ----------------------------------------------------------------------------------------------------------------------------------------------*/

    protected void cargarFragment(int idContainer, Fragment f) {

        cargarFragment(idContainer, f, null);
    }

    /**
     * Puts f in the container in place of what was there, tagged with its simple class name. A
     * null back adds the change to the back stack so Back restores the previous fragment. Any
     * non-null value leaves no back-stack entry.
     */
    protected void cargarFragment(int idContainer, Fragment f, String back) {

        Debug.mostrar("Custom Activity --> Cargando fragment " + f.getClass().getSimpleName());

        if (back == null) {

            Debug.mostrar("Guardando fragment anterior en BackStack");

        } else {

            Debug.mostrar("No se guarda el fragment en BackStack");
        }

        fragmentTransaction = fragmentManager.beginTransaction();

        if (back == null) {

            // back is always null here, so the entry has no name.
            fragmentTransaction.addToBackStack(back);
        }

        fragmentTransaction.replace(idContainer, f, f.getClass().getSimpleName());

        // commit is asynchronous, so the swap happens on a later main-thread pass. Committing
        // after the activity state is saved throws IllegalStateException.
        fragmentTransaction.commit();
    }


}
