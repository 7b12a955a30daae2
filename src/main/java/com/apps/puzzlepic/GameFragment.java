/*
 * Runs one puzzle round: the piece images under the edition's asset folder for this puzzle are
 * loaded, shuffled and shown in a GridView, and two taps in a row swap two pieces. drawableList
 * holds what each cell shows and currentOrder holds each cell's original piece index, so the two
 * lists are always swapped together, and the puzzle is solved when currentOrder reads 0, 1, 2 and
 * so on. onCreateView must load the pieces before the column count and the timer are set, and must
 * find the views before the timer and adapter use them. In Countdown mode an expired, unsolved
 * board offers a rewarded ad for 60 more seconds, and every outcome goes to the activity's
 * GameListener.
 */
package com.apps.puzzlepic;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.puzzlepic.interfaces.GameListener;
import com.apps.puzzlepic.objects.Edition;
import com.apps.puzzlepic.objects.GameMode;
import com.apps.puzzlepic.objects.Puzzle;
import com.apps.puzzlepic.utils.AppGlobal;
import com.apps.puzzlepic.utils.ImageGameAdapter;
import com.galderia.generadorapp.fragments.CustomFragment;
import com.galderia.generadorapp.interfaces.CustomRewardedAdListener;
import com.galderia.generadorapp.utils.admob.AdsSingleton;
import com.galderia.generadorapp.utils.admob.CustomRewardItem;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Screen for one puzzle. Pieces are shown shuffled and the player swaps two at a time. In Countdown
 * mode a timer runs, and when it expires with the puzzle unsolved, a rewarded ad can be offered for
 * extra time.
 */
public class GameFragment extends CustomFragment implements View.OnClickListener {

    public static final String FRAGMENT_TAG = "GameFragment";
    /**
     * Platform API level, read once in onCreate, used to choose between a view animation and
     * setAlpha when dimming a selected piece.
     */
    private int sdk;
    /**
     * Game mode read from the "gameMode" argument and compared against GameMode.COUNTDOWN.
     */
    private int mode;
    private Activity myActivity;
    /**
     * Pieces as they currently appear, cell by cell, kept aligned index-for-index with
     * currentOrder.
     */
    private List<Drawable> drawableList;
    private ImageGameAdapter adapter;
    private ImageButton btSampleImageUp, btSampleImageDown;
    private GridView gridView;
    private CountDownTimer countDownTimer;
    private GameListener gameListener;
    private Puzzle puzzle;
    private AlphaAnimation alpha;
    private Edition edition;
    /**
     * For each grid cell, the position of its piece in the asset listing; checkOrder treats the
     * identity order as solved.
     */
    private List<Integer> currentOrder;
    private RelativeLayout relativeLayoutCounter, rlSampleImage, rlDialogBackground;
    private TextView tvCounter;
    /**
     * Cell of the first tapped piece, or -1 when nothing is selected; the next tap swaps with this
     * cell.
     */
    private int lastPosition = -1;
    /**
     * View dimmed by the first tap; switchPieces restores its opacity.
     */
    private View lastViewSelected;
    /**
     * Set only in onRewarded and read when the ad closes to decide whether the level is failed.
     */
    private boolean hasRewarded = false;

    /**
     * Instancia del fragmento
     *
     * @param puzzle prompero imagen seleccionada, para luego enviarla al adapter
     * @param mode   <b>modes</b>
     */
    public static GameFragment newInstance(Puzzle puzzle, int mode) {
        // The puzzle goes into a field through setPuzzle, while the mode goes into the arguments
        // bundle under "gameMode", which onCreateView reads back.
        GameFragment gameFragment = new GameFragment();
        gameFragment.setPuzzle(puzzle);

        Bundle args = new Bundle();
        args.putInt("gameMode", mode);
        gameFragment.setArguments(args);

        return gameFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement GameListener; otherwise the cast fails and is
            // rethrown with a message naming the activity.
            gameListener = (GameListener) activity;
            this.myActivity = activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement GameListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk = Build.VERSION.SDK_INT;

        // An alpha animation from 0.7 to 0.7 with fillAfter keeps a piece dimmed on devices below
        // Honeycomb, where View.setAlpha is not available.
        alpha = new AlphaAnimation(0.7F, 0.7F);
        alpha.setDuration(0); // Make animation instant
        alpha.setFillAfter(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game, null);
        // Get the ui components
        gridView = view.findViewById(R.id.gridview);
        edition = (Edition) getExtra();
        mode = getArguments().getInt("gameMode");
        // Order matters: the pieces must be loaded before setGridView and the timer, which both
        // use their count, and setUI must find the counter views before configureGame and
        // setAdapter use them.
        drawableList = getDrawables();
        // The countdown length comes from AppGlobal, based on the number of pieces.
        long time = AppGlobal.getTimer(drawableList.size());
        setGridView();
        setUI(view);
        configureGame(time);
        setAdapter();

        return view;
    }

    private void setPuzzle(Puzzle puzzle) {
        this.puzzle = puzzle;
    }

    /**
     * Obtenemos las imagenes, 1 por 1 de la carpeta de assets y la añadimos a la lista *
     */
    private List<Drawable> getDrawables() {
        // Each file under <edition path>/<puzzle name> becomes one Drawable in listing order, and
        // currentOrder receives its index 0, 1, 2 and so on. Any exception ends the loop, and
        // whatever was read so far is still shuffled and returned.
        drawableList = new ArrayList<>();
        currentOrder = new ArrayList<>();
        AssetManager assetManager = myActivity.getAssets();
        int counter = 0;
        Drawable drawable;
        try {
            String[] list = assetManager.list(edition.getPath()+"/"+puzzle.getNombre());
            for (String item : list) {
                InputStream ims = assetManager.open(edition.getPath()+"/"+puzzle.getNombre()+"/"+item);
                // Cargamos como drawable
                drawable = Drawable.createFromStream(ims, null);
                ims.close();
                drawableList.add(drawable);
                currentOrder.add(counter);
                counter++;
            }
        } catch (Exception ex) {
        }
        disorderDrawableList();

        return drawableList;
    }

    private void disorderDrawableList() {
        // currentOrder is shuffled first. A new list then puts at cell i the piece whose original
        // index is currentOrder[i]; for example, order [2, 0, 1] shows pieces 2, 0, 1.
        setRandomOrder();
        List<Drawable> auxList = new ArrayList<>();
        for (int i = 0; i < currentOrder.size(); i++) {
            auxList.add(drawableList.get(currentOrder.get(i)));
        }
        drawableList = auxList;
    }

    private void setRandomOrder() {
        Random rand = new Random();
        int index;
        int a;
        // Walks from the last cell down to cell 2 and swaps each one with a random cell from 0 to
        // i - 1. With 3 pieces there is a single step, which swaps cell 2 with cell 0 or cell 1.
        for (int i = currentOrder.size() - 1; i >= 2; --i) {
            index = rand.nextInt(i);
            a = currentOrder.get(i);
            currentOrder.set(i, currentOrder.get(index));
            currentOrder.set(index, a);
        }
    }

    private void setGridView() {
        // The column count comes from AppGlobal's rows-and-columns split for the number of pieces.
        gridView.setNumColumns(AppGlobal.getRowsAndColumnsNumber(drawableList.size()).getColumnNumber());
        gridView.setOnItemClickListener(getGridviewListener());
    }

    private AdapterView.OnItemClickListener getGridviewListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                hiddenSampleImage();
                // The first tap only marks a piece; the second swaps it with the marked one and
                // then checks for a solved board.
                if (lastPosition != -1) {
                    // Si es la segunda pieza seleccionada se intercambian las piezas de posicion
                    switchPieces(position);
                    checkGameFinished();
                } else {
                    markSelectedPiece(position, v);
                }
            }
        };
    }

    /**
     * Intercambiamos 2 piezas de posicion
     *
     * @param position ultima pieza
     */
    private void switchPieces(int position) {
        // Intercambiar piezas
        Drawable auxDrawable = drawableList.get(position);
        // drawableList and currentOrder swap the same two cells, so each cell's order entry still
        // names the piece shown there. Tapping the marked cell again swaps it with itself, which
        // simply deselects it.
        drawableList.set(position, drawableList.get(lastPosition));
        drawableList.set(lastPosition, auxDrawable);
        // The adapter receives the updated list so the grid redraws the swap.
        adapter.setDrawables(drawableList);

        // Cambiamos el orden para mantener el historial
        int auxInt = currentOrder.get(position);
        currentOrder.set(position, currentOrder.get(lastPosition));
        currentOrder.set(lastPosition, auxInt);

        // Clearing the selection makes the next tap start a new pair. The dimmed view is then
        // restored by the same API-level branch that dimmed it.
        lastPosition = -1;
        if (sdk < Build.VERSION_CODES.HONEYCOMB) {
            lastViewSelected.setAnimation(null);
        } else {
            lastViewSelected.setAlpha(1);
        }
    }

    /**
     * Si las piezas estan ordenadas se muestra el dialogo de fin de partida.
     */
    private void checkGameFinished() {
        // On a solved board the end dialog fades in and grid taps are detached, so the pieces can
        // no longer move.
        if (checkOrder()) {
            rlDialogBackground.setVisibility(View.VISIBLE);
            rlDialogBackground.startAnimation(GameActivity.fadeIn);
            gridView.setOnItemClickListener(null);
        }
    }

    private boolean checkOrder() {
        for (int i = 0; i < currentOrder.size(); i++) {
            // The Integer is unboxed for this comparison, so values are compared. An empty list
            // counts as solved.
            if (currentOrder.get(i) != i) {
                return false;
            }
        }

        return true;
    }

    /**
     * @param position posicion de la pieza seleccionada
     * @param v        <b>view</b>
     *
     *    Marca la pieza seleccionada del puzzle
     */
    private void markSelectedPiece(int position, View v) {
        // Below Honeycomb the piece is dimmed with the fixed 0.7 alpha animation; from Honeycomb
        // up its alpha is set to 0.4.
        if (sdk < Build.VERSION_CODES.HONEYCOMB) {
            v.startAnimation(alpha);
        } else {
            v.setAlpha(0.4f);
        }
        lastViewSelected = v;
        lastPosition = position;
    }

    private void setUI(View view) {
        btSampleImageDown = view.findViewById(R.id.btSampleImageDown);
        rlSampleImage = view.findViewById(R.id.rlSampleImage);
        rlDialogBackground = view.findViewById(R.id.rlDialogBackground);
        btSampleImageUp = view.findViewById(R.id.btSampleImageUp);
        Button btKeepPlaying = view.findViewById(R.id.btKeepPlaying);
        ImageView sampleImage = view.findViewById(R.id.ivSampleImage);
        tvCounter = view.findViewById(R.id.textViewCounter);
        relativeLayoutCounter = view.findViewById(R.id.relativeLayoutCounter);

        // The counter text and its container are shown only in Countdown mode.
        tvCounter.setVisibility(mode == GameMode.COUNTDOWN ? View.VISIBLE : View.GONE);
        // The sample image is the edition thumbnail indexed by the puzzle's id.
        sampleImage.setImageDrawable(edition.getThumbs()[puzzle.getId()]);

        btSampleImageUp.setOnClickListener(this);
        btSampleImageDown.setOnClickListener(this);
        btKeepPlaying.setOnClickListener(this);
    }

    private void configureGame(long time) {
        relativeLayoutCounter.setVisibility(mode == GameMode.COUNTDOWN ? View.VISIBLE : View.GONE);

        if (mode == GameMode.COUNTDOWN) {
            // Any running timer is cancelled first, so calling this again after a reward replaces
            // the clock instead of running a second one.
            clearCountDownTimer();
            countDownTimer = new CountDownTimer(time, 1000) {

                public void onTick(long millisUntilFinished) {
                    // Remaining milliseconds are shown as mm:ss; for example, 125000 ms gives 125
                    // s and shows 02:05.
                    long seconds = millisUntilFinished / 1000;
                    tvCounter.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
                }

                public void onFinish() {
                    // On expiry, a solved board gets the same end dialog as checkGameFinished;
                    // otherwise the extra-time dialog is shown.
                    if (checkOrder()) {
                        rlDialogBackground.setVisibility(View.VISIBLE);
                        rlDialogBackground.startAnimation(GameActivity.fadeIn);
                        gridView.setOnItemClickListener(null);
                    } else {
                        showDialogQuestion();
                    }
                }
            }.start();
        }
    }

    private void setAdapter() {
        // Se buscara el alto dle adapter para que cuadre la imagen a la que vamos a realizar el puzzle
        if (mode == GameMode.COUNTDOWN) {
            // In Countdown mode the adapter waits for the first layout pass so it can use the
            // counter bar's measured height, and the listener removes itself so this runs once.
            // Other modes pass 0 and set the adapter at once.
            relativeLayoutCounter.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    relativeLayoutCounter.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    adapter = new ImageGameAdapter(getActivity(), drawableList,
                            relativeLayoutCounter.getMeasuredHeight());
                    gridView.setAdapter(adapter);
                }
            });
        } else {
            adapter = new ImageGameAdapter(getActivity(), drawableList, 0);
            gridView.setAdapter(adapter);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onFinish from firing after the fragment is destroyed.
        clearCountDownTimer();
    }

    private void clearCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Builds <app name>/<puzzle name>.jpg under the public Pictures folder when external storage
     * is mounted, and under the app's files folder otherwise. It returns null if the folder cannot
     * be created.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES),
                    getString(R.string.app_name));
        } else {
            mediaStorageDir = new File(myActivity.getFilesDir(), getString(R.string.app_name));
        }

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(FRAGMENT_TAG, "failed to create directory");
                return null;
            }
        }
        // Create a media file name
        return new File(mediaStorageDir.getPath() + "/" + puzzle.getNombre() + ".jpg");
    }

    /**
     * Pedir anuncio recompensado para conceder "tiempo extra"
     */
    private void showDialogQuestion() {
        // The dialog cannot be cancelled, so the player must pick one of its two buttons.
        final Dialog dialog = new Dialog(contexto);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_extra_time);
        dialog.setCancelable(false);
        TextView tv = dialog.findViewById(R.id.tv_et);
        tv.setText(getString(R.string.pregunta_tiempo_extra));

        View buttonYes = dialog.findViewById(R.id.btnSiET);
        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The board stays frozen while the ad runs. Only onRewarded restores the click
                // listener, and a reward from an earlier ad no longer counts.
                gridView.setOnItemClickListener(null);
                hasRewarded = false;
                AdsSingleton.getInstance(contexto).getRewardedVideo(getString(R.string.admob_rewardedvideo_id),
                        new CustomRewardedAdListener() {
                    @Override
                    public void onRewardedVideoAdClosed() {
                        // Si NO se ha recompensado, se da el nivel por fallado
                        if (!hasRewarded) {
                            gameListener.onFailedGameLevel(edition, mode);
                        }
                    }

                    @Override
                    public void onRewarded(CustomRewardItem customRewardItem) {
                        // Any positive reward amount counts as rewarded. The tap listener is
                        // restored and a fresh 60-second timer is started on every call, whatever
                        // the amount.
                        hasRewarded = customRewardItem.getAmount() > 0;
                        gridView.setOnItemClickListener(getGridviewListener());
                        // Añade tiempo extra.
                        configureGame(60000L);
                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int errorCode) {
                        // If no ad loads, the level fails at once and the board stays without its
                        // tap listener.
                        gameListener.onFailedGameLevel(edition, mode);
                    }

                    @Override
                    public void onRewardedVideoAdLoaded() {

                    }

                    @Override
                    public void onRewardedVideoAdOpened() {

                    }

                    @Override
                    public void onRewardedVideoStarted() {

                    }

                    @Override
                    public void onRewardedVideoCompleted() {

                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {

                    }
                });

                // The dialog closes right after the ad is requested, not after the ad finishes.
                dialog.dismiss();
            }
        });
        View buttonNo = dialog.findViewById(R.id.btnNoET);
        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quitamos el puzzle
                fragmentManager.popBackStackImmediate();
                // Avisamos al listener de que el nivel se ha fallado.
                gameListener.onFailedGameLevel(edition, mode);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void hiddenSampleImage() {
        // Acts only while the sample is showing: the sample slides up and the button that brings
        // it back appears. Any tap on a piece also calls this.
        if (rlSampleImage.getVisibility() == View.VISIBLE) {
            rlSampleImage.setVisibility(View.GONE);
            rlSampleImage.startAnimation(GameActivity.move_up);
            btSampleImageDown.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btKeepPlaying:
                v.setEnabled(false); // Se evita hacer doble click
                // Avisamos al listener de que se ha superado el nivel.
                fragmentManager.popBackStackImmediate();
                // The listener hears of the pass only after this fragment has been popped from the
                // back stack.
                gameListener.onPassGameLevel(edition, mode);
                break;
            case R.id.btSampleImageDown:
                rlSampleImage.setVisibility(View.VISIBLE);
                rlSampleImage.startAnimation(GameActivity.move_down);
                // The down button is hidden 300 ms later rather than at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btSampleImageDown.setVisibility(View.GONE);
                    }
                }, 300);
                break;
            case R.id.btSampleImageUp:
                hiddenSampleImage();
                break;
            default:
                break;
        }
    }
}
