/*
 * Shows the screen after a level is passed and routes its home, next-level, repeat and share
 * buttons to the host's NextLevelListener. onCreate reads the next level number, the mode and the
 * last-level flag from the arguments, and the edition from getExtra, before setUI wires the
 * buttons. The next-level button is hidden on the last level; otherwise it proceeds only once
 * GameActivity.lastPassedLevel has reached the next level. A share through a chooser also leads to
 * the next level when its result returns.
 */
package com.apps.puzzlepic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.apps.puzzlepic.interfaces.NextLevelListener;
import com.apps.puzzlepic.objects.Edition;
import com.galderia.generadorapp.fragments.CustomFragment;

/**
 * Pantalla que se muestra al superar un nivel
 */
public class NextLevelFragment extends CustomFragment implements View.OnClickListener, GameActivity.CloseDialogListener {

    public static final String FRAGMENT_TAG = "NextLevelFragment";

    /**
     * Static, so every instance shares it: true while the share panel is showing, and reset by
     * closeDialog.
     */
    public static boolean dialogVisible;
    private RelativeLayout rlDialogShareApp;
    private Edition edition;
    private Activity myActivity;
    private int mode, nextLevel;
    private NextLevelListener nextLevelListener;

    /**
     * isLast, level and mode are stored in the arguments under "lastLevel", "nextLevel" and
     * "gameMode".
     */
    public static NextLevelFragment newInstance(boolean isLast, int level, int mode) {
        NextLevelFragment myFragment = new NextLevelFragment();

        Bundle args = new Bundle();
        args.putBoolean("lastLevel", isLast);
        args.putInt("nextLevel", level);
        args.putInt("gameMode", mode);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement NextLevelListener; otherwise the cast error is
            // rethrown with a message naming the activity.
            nextLevelListener
                    = (NextLevelListener) activity;
            myActivity = activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NextLevelListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nextLevel = getArguments().getInt("nextLevel");
        edition = (Edition) getExtra();
        mode = getArguments().getInt("gameMode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_next_level, null);
        // Get the ui components
        setUI(view);

        return view;
    }

    private void setUI(View view) {
        rlDialogShareApp = view.findViewById(R.id.rlDialogShareApp);

        View home = view.findViewById(R.id.btHome);
        home.setOnClickListener(this);

        Button buttonNextLevel = view.findViewById(R.id.btNextLevel);
        // On the last level the next button is hidden and gets no listener, so it cannot fire.
        if (!getArguments().getBoolean("lastLevel")) {
            buttonNextLevel.setOnClickListener(this);
        } else {
            buttonNextLevel.setVisibility(View.GONE);
        }

        view.findViewById(R.id.btRepeatLevel).setOnClickListener(this);

        View share = view.findViewById(R.id.btShare);
        share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btHome:
                nextLevelListener.returnHome();
                break;
            case R.id.btNextLevel:
                // Proceeds only if the next level is already unlocked; for example, nextLevel 5
                // with lastPassedLevel 4 does nothing. This screen is popped before the listener
                // loads the next level.
                if (nextLevel <= GameActivity.lastPassedLevel) {
                    fragmentManager.popBackStackImmediate();
                    nextLevelListener.nextLevel(edition, mode);
                }
                break;
            case R.id.btRepeatLevel:
                // The screen is popped first, so the repeat starts with this screen already
                // removed.
                fragmentManager.popBackStackImmediate();
                nextLevelListener.repeatLevel();
                break;
            case R.id.btShare:
                // Sharing does not pop this screen, so it stays in place underneath.
                nextLevelListener.share(edition);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code matches shareSocialMedia. Any result, including a cancelled share, moves
        // on to the next level.
        if (requestCode == GameActivity.REQUEST_SHARE_APP) {
            nextLevelListener.nextLevel(edition, mode);
        }
    }

    /**
     * Pedimos compartir la aplicación para conseguir la recompensa.
     *
     * @param intent flags de la aplicación
     */
    private void showShareAppDialog(final Intent intent) {
        // Shows the share panel; its button sends the given intent through shareSocialMedia.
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

    /**
     * Compartir el juego con otras aplicaciones
     *
     * @param intent intent que se usa para compartir
     */
    private void shareSocialMedia(Intent intent) {
        if (intent != null) {
            try {
                // The intent becomes a plain-text send of the store prefix plus this package name.
                // The chooser is started with REQUEST_SHARE_APP so that onActivityResult can
                // recognise its return; any exception is swallowed and nothing starts.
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
        // Hides the share panel with a fade and clears the shared dialog flag.
        rlDialogShareApp.setVisibility(View.GONE);
        rlDialogShareApp.startAnimation(GameActivity.fadeOut);
        dialogVisible = false;
    }
}
