package com.apps.puzzlepic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.puzzlepic.interfaces.LevelListener;
import com.apps.puzzlepic.objects.Edition;
import com.apps.puzzlepic.objects.GameMode;
import com.apps.puzzlepic.utils.ImageLevelAdapter;
import com.galderia.generadorapp.fragments.CustomFragment;
import com.galderia.generadorapp.utils.analytics.AnalyticsSingleton;

/**
 * Permitimos elegir que imagen quiere realizar el puzzle.
 * Se envia la imagen seleccionada para su fragmento.
 */
public class LevelFragment extends CustomFragment implements
        AdapterView.OnItemClickListener, GameActivity.CloseDialogListener {

    public static final String FRAGMENT_TAG = "LevelFragment";

    /**
     * Static, so the flag is shared by every LevelFragment instance. It is set by
     * showShareAppDialog and cleared by closeDialog.
     */
    public static boolean dialogVisible;
    private RelativeLayout rlDialogShareApp;
    private TextView textViewGameMode;
    private LevelListener levelListener;
    private Activity myActivity;
    private Edition edition;
    private int levelSelected, mode;
    private String modeName;

    public static LevelFragment newInstance(int mode) {
        LevelFragment myLevelFragment = new LevelFragment();

        Bundle args = new Bundle();
        args.putInt("gameMode", mode);
        myLevelFragment.setArguments(args);

        return myLevelFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            levelListener = (LevelListener) activity;
            myActivity = activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement LevelListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_levels, null);
        // Get the ui components
        mode = getArguments().getInt("gameMode");
        modeName = GameMode.getModeName(contexto, mode);
        setUI(view);

        return view;
    }

    private void setUI(View view) {
        edition = (Edition) getExtra();
        GridView gvLevels = view.findViewById(R.id.gvLevels);
        rlDialogShareApp = view.findViewById(R.id.rlDialogShareApp);
        textViewGameMode = view.findViewById(R.id.textViewGameMode);
        textViewGameMode.setText(modeName);

        gvLevels.setOnItemClickListener(this);
        gvLevels.setAdapter(new ImageLevelAdapter(edition, mode, myActivity));
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
        levelSelected = pos;
        AnalyticsSingleton.getInstance(contexto).enviarAnalytics("Info", "Nivel", "Nivel seleccionado " + (pos + 1));
        // Only levels up to the last passed one can be opened; for example, with a value of 2,
        // positions 0 to 2 start. The analytics event above is sent for locked levels too,
        // numbered from 1.
        if (pos <= edition.getLastPassedLevel(myActivity, mode)) {
            levelListener.onLevelSelected(edition, levelSelected, mode);
        }
    }

    /**
     * Pedimos compartir la aplicación para conseguir la recompensa.
     *
     * @param intent flags de la aplicación
     */
    private void showShareAppDialog(final Intent intent) {
        dialogVisible = true;
        rlDialogShareApp.setVisibility(View.VISIBLE);
        rlDialogShareApp.startAnimation(GameActivity.fadeIn);
        Button buttonShare = rlDialogShareApp.findViewById(R.id.btShareApp);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareSocialMedia(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code matches the one used in shareSocialMedia. The result code is not checked,
        // and the level starts in the fragment's mode.
        if (requestCode == GameActivity.REQUEST_SHARE_APP) {
            // Si se ha compartido la app se inicia el puzzle.
            levelListener.onLevelSelected(edition, levelSelected, mode);
        }
    }

    /**
     * Compartir el juego con otras aplicaciones
     *
     * @param intent intent que se usa para compartir
     */
    private void shareSocialMedia(Intent intent) {
        // A null intent does nothing. The shared text is the store string followed by the package
        // name.
        if (intent != null) {
            try {
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.google_play_market) + myActivity.getPackageName());
                startActivityForResult(Intent.createChooser(intent, "Chooser"), GameActivity.REQUEST_SHARE_APP);
            } catch (Exception e) {
            }
        }
    }

    // Cierra el diálogo para compartir la app si no quiere pulsar en ningún botón
    @Override
    public void closeDialog() {
        // Hides the dialog and clears the static flag, so GameActivity sees it as closed.
        rlDialogShareApp.setVisibility(View.GONE);
        rlDialogShareApp.startAnimation(GameActivity.fadeOut);
        dialogVisible = false;
    }
}
