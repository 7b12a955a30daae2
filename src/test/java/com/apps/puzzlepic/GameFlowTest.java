/*
 * Plays the game screen end to end under Robolectric through the Play helpers. It covers edition
 * and mode choice, the level grid and its locks, solving and passing puzzles, the passed-level
 * dialog buttons, and the countdown with its extra-time offer. It also covers back navigation,
 * recreation, ad events and the permission helpers. Progress is read back per edition and mode,
 * and also from the MYPREFS lastPassedLevel value that sizes the download grid. Timers are driven
 * by advancing main-looper time with idleFor, and ad callbacks are expected only once the looper
 * idles.
 */
package com.apps.puzzlepic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.apps.puzzlepic.objects.Edition;
import com.apps.puzzlepic.objects.GameMode;
import com.apps.puzzlepic.utils.AppGlobal;
import com.galderia.generadorapp.interfaces.CustomAdListener;
import com.galderia.generadorapp.utils.admob.AdsSingleton;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A level counts as locked when its lock image has a drawable set.
     */
    private static boolean locked(GridView levels, int position) {
        return ((ImageView) levels.getChildAt(position).findViewById(R.id.ivLock)).getDrawable() != null;
    }

    /** The sample picture shown on the board: the thumbnail of the level played. */
    private static Object sample(GameActivity game) {
        return ((ImageView) game.findViewById(R.id.ivSampleImage)).getDrawable();
    }

    @Test
    public void playShowsBannerAndEditions() {
        GameActivity game = Play.game();

        ViewGroup banner = game.findViewById(R.id.bannerAdView);
        // The banner layout's first child is expected to be a TextView reading Ad.
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
        ListView editions = game.findViewById(R.id.gvLevels);
        assertEquals(2, editions.getAdapter().getCount());
        // Row 1 of the editions list must show the very same drawable object as edition 1, since
        // assertSame compares identity.
        assertSame(AppGlobal.getEditions().get(1).getImage(),
                ((ImageView) editions.getChildAt(1).findViewById(R.id.ivBackground)).getDrawable());
    }

    @Test
    public void editionAndModeOpenTheLevelGrid() {
        GameActivity game = Play.game();
        Edition animals = AppGlobal.getEditions().get(0);
        // One passed countdown level unlocks cells 0 and 1 of the three, and cell 2 stays locked.
        animals.setLastPassedLevel(game, GameMode.COUNTDOWN, 1);

        GridView levels = Play.levels(game, 0, GameMode.COUNTDOWN);
        assertEquals("Countdown", text(game.getWindow().getDecorView(), R.id.textViewGameMode));
        assertEquals(3, levels.getChildCount());
        assertFalse(locked(levels, 0));
        assertFalse(locked(levels, 1));
        assertTrue(locked(levels, 2));

        // A locked level opens no GameFragment, while an unlocked one loads its own thumbnail as
        // the sample.
        Play.tap(levels, 2);
        assertNull(game.getSupportFragmentManager().findFragmentByTag("GameFragment"));
        Play.tap(levels, 1);
        assertSame(animals.getThumbs()[1], sample(game));
    }

    @Test
    public void solveAPuzzle() throws Exception {
        GameActivity game = Play.game();
        Play.tap(Play.levels(game, 0, GameMode.ARCADE), 0);
        GridView board = game.findViewById(R.id.gridview);
        View panel = game.findViewById(R.id.rlSampleImage);
        View down = game.findViewById(R.id.btSampleImageDown);
        List<Integer> order = Play.order(game);
        // The nine pieces must not start in the solved order 0 to 8.
        assertNotEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8), order);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // The first tap hides the sample and marks the piece; the same piece again only clears it.
        List<Integer> before = new ArrayList<>(order);
        Play.tap(board, 4);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, down.getVisibility());
        assertEquals(0.4f, board.getChildAt(4).getAlpha(), 0);
        Play.tap(board, 4);
        assertEquals(1f, board.getChildAt(4).getAlpha(), 0);
        // before is a copy, so it still holds the starting order even if order reflects the board
        // as it changes; an unchanged order shows that the second tap swapped nothing.
        assertEquals(before, order);

        down.performClick();
        // The panel is checked only after 300 ms of main-looper time have passed since the down
        // button was pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, down.getVisibility());
        game.findViewById(R.id.btSampleImageUp).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        Play.solve(game);
        // Solving shows the dialog background and removes the board's item listener, so further
        // taps move nothing.
        assertEquals(View.VISIBLE, game.findViewById(R.id.rlDialogBackground).getVisibility());
        assertNull(board.getOnItemClickListener());
    }

    @Test
    public void passALevel() throws Exception {
        GameActivity game = Play.game();
        Edition animals = AppGlobal.getEditions().get(0);
        Play.tap(Play.levels(game, 0, GameMode.ARCADE), 0);
        Play.solve(game);

        game.findViewById(R.id.btKeepPlaying).performClick();
        // The next-level button is absent right after Keep playing and is looked up again only
        // after idling.
        assertNull(game.findViewById(R.id.btNextLevel));
        Play.idle();
        assertEquals(View.VISIBLE, game.findViewById(R.id.btNextLevel).getVisibility());
        // Passing level 1 stores 1 for animals in Arcade only, and the shared lastPassedLevel
        // value also becomes 1.
        assertEquals(1, animals.getLastPassedLevel(game, GameMode.ARCADE));
        assertEquals(0, animals.getLastPassedLevel(game, GameMode.COUNTDOWN));
        assertEquals(1, game.getSharedPreferences("MYPREFS", 0).getInt("lastPassedLevel", 0));
    }

    @Test
    public void nextRepeatShareAndHome() throws Exception {
        GameActivity game = Play.game();
        Edition animals = AppGlobal.getEditions().get(0);
        Play.tap(Play.levels(game, 0, GameMode.ARCADE), 0);
        Play.pass(game);

        game.findViewById(R.id.btShare).performClick();
        // The share goes through a chooser, so the text sits in the wrapped intent under
        // EXTRA_INTENT: the store link prefix, the package name, a blank line, then the message.
        Intent share = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(game.getString(R.string.google_play_market) + "com.apps.puzzlepic\n\n"
                + "I just passed level 1 in the animals edition!!!", share.getStringExtra(Intent.EXTRA_TEXT));

        // Repeat reloads the same level (thumbs[0]); Next, after it is passed again, moves on to
        // thumbs[1].
        game.findViewById(R.id.btRepeatLevel).performClick();
        Play.idle();
        assertSame(animals.getThumbs()[0], sample(game));

        Play.pass(game);
        game.findViewById(R.id.btNextLevel).performClick();
        Play.idle();
        assertSame(animals.getThumbs()[1], sample(game));

        Play.pass(game);
        game.findViewById(R.id.btHome).performClick();
        Play.idle();
        assertEquals("Arcade", text(game.getWindow().getDecorView(), R.id.textViewGameMode));
        // Level 1 passed twice and level 2 passed once leave Arcade progress at 2, so a repeated
        // pass doesn't count again.
        assertEquals(2, animals.getLastPassedLevel(game, GameMode.ARCADE));
    }

    @Test
    public void afterTheLastLevelNextIsHiddenAndNothingPastItIsStored() throws Exception {
        GameActivity game = Play.game();
        Edition city = AppGlobal.getEditions().get(1);
        city.setLastPassedLevel(game, GameMode.ARCADE, 1);
        // City has two levels. Passing the last one (index 1) from progress 1 hides Next and keeps
        // city's Arcade progress at 1, while the shared value becomes 2.
        assertEquals(2, city.getPuzzles().length);

        Play.tap(Play.levels(game, 1, GameMode.ARCADE), 1);
        Play.pass(game);
        assertEquals(View.GONE, game.findViewById(R.id.btNextLevel).getVisibility());
        assertEquals(1, city.getLastPassedLevel(game, GameMode.ARCADE));
        assertEquals(2, game.getSharedPreferences("MYPREFS", 0).getInt("lastPassedLevel", 0));
    }

    @Test
    public void progressIsKeptPerEditionAndModeAndNeverLowered() throws Exception {
        // Arcade has reached level 3 of the animals edition.
        Edition animals = AppGlobal.getEditions().get(0);
        animals.setLastPassedLevel(RuntimeEnvironment.getApplication(), GameMode.ARCADE, 2);
        // Arcade progress and the shared value are both seeded at 2 before the game starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("MYPREFS", 0).edit().putInt("lastPassedLevel", 2).commit();
        GameActivity game = Play.game();

        Play.tap(Play.levels(game, 0, GameMode.COUNTDOWN), 0);
        Play.pass(game);
        assertEquals(1, animals.getLastPassedLevel(game, GameMode.COUNTDOWN));
        // Two back presses step out of the game before Arcade is chosen.
        game.onBackPressed();
        game.onBackPressed();

        Play.tap(Play.levels(game, 0, GameMode.ARCADE), 0);
        Play.pass(game);
        // Passing level 1 again lowers neither Arcade progress nor the shared value from 2, while
        // Countdown rose to 1 independently.
        assertEquals(2, animals.getLastPassedLevel(game, GameMode.ARCADE));
        assertEquals(2, game.getSharedPreferences("MYPREFS", 0).getInt("lastPassedLevel", 0));
    }

    @Test
    public void countdownOffersExtraTimeThenFails() {
        GameActivity game = Play.game();
        Play.tap(Play.levels(game, 0, GameMode.COUNTDOWN), 0);
        GridView board = game.findViewById(R.id.gridview);
        // The first animals level counts down 4 minutes, the time AppGlobalTest expects for nine
        // pieces. 03:59 is accepted in case one tick has already passed.
        assertTrue(text(game.getWindow().getDecorView(), R.id.textViewCounter).matches("04:00|03:59"));

        // Advancing the clock four minutes runs the timer out and brings up the extra-time
        // question.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.pregunta_tiempo_extra), text(dialog.getWindow().getDecorView(), R.id.tv_et));
        dialog.findViewById(R.id.btnSiET).performClick();
        // While the extra time is being granted the board takes no taps. After idling, the counter
        // restarts at one minute and taps work again.
        assertNull(board.getOnItemClickListener());
        Play.idle();
        assertTrue(text(game.getWindow().getDecorView(), R.id.textViewCounter).matches("01:00|00:59"));
        assertNotNull(board.getOnItemClickListener());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // No drops the puzzle, then the interstitial runs and a new level grid opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNoET).performClick();
        // The level grid is captured before idling so the test can show that it was replaced by a
        // new instance, not just uncovered.
        Fragment left = game.getSupportFragmentManager().findFragmentByTag("LevelFragment");
        Play.idle();
        assertNull(game.getSupportFragmentManager().findFragmentByTag("GameFragment"));
        assertNotSame(left, game.getSupportFragmentManager().findFragmentByTag("LevelFragment"));
        assertEquals("Countdown", text(game.getWindow().getDecorView(), R.id.textViewGameMode));
    }

    @Test
    public void extraTimeIsAskedAgainAndAnAdClosedEarlyFails() {
        GameActivity game = Play.game();
        Play.tap(Play.levels(game, 0, GameMode.COUNTDOWN), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSiET).performClick();
        Play.idle();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The static flag makes the rewarded ad end early; finally resets it so it can't carry
        // over into later tests.
        RewardedVideoAd.closedEarly = true;
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.btnSiET).performClick();
            Play.idle();
        } finally {
            RewardedVideoAd.closedEarly = false;
        }
        // An ad closed early grants no time, so the puzzle fails back to the Countdown level grid.
        assertEquals("Countdown", text(game.getWindow().getDecorView(), R.id.textViewGameMode));
    }

    @Test
    public void aRecreatedGameStartsOverAtTheEditions() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        Play.idle();
        Play.tap(Play.levels(controller.get(), 0, GameMode.ARCADE), 0);

        // After recreation the game starts over at the editions, and a single back press finishes
        // the activity, so no deeper fragment is rebuilt.
        controller.recreate();
        Play.idle();
        GameActivity game = controller.get();
        assertNotNull(game.getSupportFragmentManager().findFragmentByTag("EditionFragment"));
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    @Test
    public void aFailedAdStillMovesOn() {
        final StringBuilder events = new StringBuilder();
        // An empty ad unit id makes the load fail, and the listener must still be told.
        AdsSingleton.getInstance(Play.game()).getInterstitial("", new CustomAdListener() {
            public void onAdOpened() { events.append("opened "); }
            public void onAdLoaded() { events.append("loaded "); }
            public void onAdLeftApplication() {}
            public void onAdFailedToLoad(int errorCode) { events.append("failed " + errorCode); }
            public void onAdClosed() { events.append("closed "); }
            public void onAdClicked() {}
        });
        // Nothing arrives during the call itself. The failure, with code 1, comes only after the
        // looper idles, and the ad never opens or closes.
        assertEquals("", events.toString());
        Play.idle();
        assertEquals("failed 1", events.toString());
    }

    @Test
    public void backPopsFragmentsThenCloses() {
        GameActivity game = Play.game();
        Play.levels(game, 0, GameMode.ARCADE);

        // From the level grid, back returns to the editions; back from there finishes the
        // activity.
        game.onBackPressed();
        assertNotNull(game.getSupportFragmentManager().findFragmentByTag("EditionFragment"));
        assertFalse(game.isFinishing());
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    @Test
    public void permissionHelpers() {
        GameActivity game = Play.game();
        // comprobarPermiso is expected to return true while the permission is missing and false
        // once it is granted.
        assertTrue(game.comprobarPermiso(Manifest.permission.CAMERA));
        // Only one request can be pending, so every missing permission goes in it.
        game.preguntarPermisos(new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
        assertArrayEquals(new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                shadowOf(game).getLastRequestedPermission().requestedPermissions);
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertFalse(game.comprobarPermiso(Manifest.permission.CAMERA));

        // Once CAMERA is granted, the request holds only RECORD_AUDIO, sent with request code
        // 1000.
        game.preguntarPermisos(new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
        assertEquals(1000, shadowOf(game).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
    }
}
