/*
 * Base fragment that takes the host activity as its context and the fragment manager in onCreate,
 * then swaps fragments into a container through cargarFragment. The two-argument overload passes
 * null, so the new fragment goes on the back stack under its simple class name. Any non-null third
 * argument skips the back stack. That class name is also the fragment's tag. Any object can be
 * attached as an extra and checked with hayExtra.
 */
package com.galderia.generadorapp.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galderia.generadorapp.utils.Debug;

public class CustomFragment extends Fragment {

    protected Context contexto;
    protected FragmentManager fragmentManager;
    protected FragmentTransaction fragmentTransaction;
    protected Object extra;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        contexto = getActivity();

        // This is only set here, so cargarFragment can't be called before onCreate has run.
        fragmentManager = getFragmentManager();
    }



    protected void cargarFragment(int idContainer, Fragment f) {

        cargarFragment(idContainer, f, null);
    }


    protected void cargarFragment(int idContainer, Fragment newFragment, String currentFragment) {

        Debug.mostrar("Custom Fragment --> Cargando fragment " + newFragment.getClass().getSimpleName());

        if (currentFragment == null) {

            Debug.mostrar("Guardando fragment anterior en BackStack");

        } else {

            Debug.mostrar("No se guarda el fragment en BackStack");
        }

        fragmentTransaction = fragmentManager.beginTransaction();

        // Only whether the argument is null matters; its text is never read.
        if (currentFragment == null) {

            fragmentTransaction.addToBackStack(newFragment.getClass().getSimpleName());
        }


        fragmentTransaction.replace(idContainer, newFragment, newFragment.getClass().getSimpleName());

        fragmentTransaction.commit();
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public Object getExtra() {
        return extra;
    }

    public boolean hayExtra() {
        return (extra != null);
    }
}
