package com.apps.puzzlepic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.GridView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/** Walks the app as a player does, from the launcher on. */
final class Play {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher, once its window has focus. */
    static PuzzleMainActivity main() {
        ActivityController<PuzzleMainActivity> controller = Robolectric.buildActivity(PuzzleMainActivity.class).setup();
        controller.windowFocusChanged(true);
        return controller.get();
    }

    /** Play on the main screen: the game screen that it starts. */
    static GameActivity game() {
        PuzzleMainActivity main = main();
        main.findViewById(R.id.btGame).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), play.getComponent().getClassName());
        GameActivity game = Robolectric.buildActivity(GameActivity.class, play).setup().get();
        idle();
        return game;
    }

    static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position), position, 0);
        idle();
    }

    /** Picks an edition in the list, then a mode in the dialog: the level grid. */
    static GridView levels(GameActivity game, int edition, int mode) {
        tap((AdapterView<?>) game.findViewById(R.id.gvLevels), edition);
        tap((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.listview), mode);
        return game.findViewById(R.id.gvLevels);
    }

    /** Piece numbers by slot on the board shown; solved is 0, 1, 2, ... */
    @SuppressWarnings("unchecked")
    static List<Integer> order(GameActivity game) throws Exception {
        Field field = GameFragment.class.getDeclaredField("currentOrder");
        field.setAccessible(true);
        return (List<Integer>) field.get(game.getSupportFragmentManager().findFragmentByTag("GameFragment"));
    }

    /** Swaps pieces, two taps a swap, until the board is in order. */
    static void solve(GameActivity game) throws Exception {
        GridView board = game.findViewById(R.id.gridview);
        List<Integer> order = order(game);
        for (int slot = 0; slot < order.size(); slot++) {
            int piece = order.indexOf(slot);
            if (piece != slot) {
                tap(board, slot);
                tap(board, piece);
            }
        }
    }

    /** Solves the board and taps Keep playing: the next-level screen, once the ad has run. */
    static void pass(GameActivity game) throws Exception {
        solve(game);
        game.findViewById(R.id.btKeepPlaying).performClick();
        idle();
    }
}
