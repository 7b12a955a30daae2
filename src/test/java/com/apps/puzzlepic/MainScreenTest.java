/*
 * Robolectric tests of the launcher screen. Each test builds it through Play.main, which sets it
 * up and gives its window focus, then checks the start state, the back-button exit dialog or the
 * share chooser. The width and height fields it checks are static, and so outlive a single test.
 */
package com.apps.puzzlepic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.apps.puzzlepic.utils.AppGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** The README's start command: the manifest's Application, then the launcher. */
    @Test
    public void start() {
        // Zeroing the static size first means the positive check below can only pass if this
        // launch set both values again.
        PuzzleMainActivity.width = PuzzleMainActivity.height = 0;
        PuzzleMainActivity main = Play.main();

        assertTrue(main.getApplication() instanceof AppGlobal);
        assertEquals(2, AppGlobal.getEditions().size());
        assertTrue(main.findViewById(R.id.btGame).isShown());
        assertTrue(main.findViewById(R.id.btSocialMedia).isShown());
        assertTrue(PuzzleMainActivity.width > 0 && PuzzleMainActivity.height > 0);
    }

    @Test
    public void backAsksToExit() {
        PuzzleMainActivity main = Play.main();

        // The first back press answers No, so the dialog closes and the activity stays. The second
        // answers Yes, and the activity finishes.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to leave PuzzlePic?", ((TextView) dialog.findViewById(R.id.tv_exit)).getText().toString());
        dialog.findViewById(R.id.btnNoExit).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSiExit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void shareTheApp() {
        PuzzleMainActivity main = Play.main();

        main.findViewById(R.id.btSocialMedia).performClick();
        // The chooser wraps a send intent whose text is the store link string followed by the
        // package name.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(main.getString(R.string.google_play_market) + "com.apps.puzzlepic", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
