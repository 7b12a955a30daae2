/*
 * Checks AppGlobal under Robolectric against the real app assets and preferences. It covers the
 * grid shape and countdown length chosen for each piece count, and the editions built from the
 * asset folders with their levels and thumbnails. It also checks that level progress is kept
 * separately for each edition and game mode.
 */
package com.apps.puzzlepic;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.apps.puzzlepic.objects.Edition;
import com.apps.puzzlepic.objects.GameMode;
import com.apps.puzzlepic.objects.Puzzle;
import com.apps.puzzlepic.utils.AppGlobal;
import com.apps.puzzlepic.utils.RowsAndColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppGlobalTest {

    /**
     * Reduces an image to its top-left pixel so that two separately decoded thumbnails can be
     * compared by value; a drawable that isn't a BitmapDrawable throws ClassCastException.
     */
    private static int colour(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
    }

    @Test
    public void gridAndTimerByPieceCount() {
        // Each row is pieces, expected columns, expected rows. 10 is not one of the listed shapes
        // and is expected to give 0 by 0.
        int[][] grids = {{9, 3, 3}, {12, 3, 4}, {16, 4, 4}, {20, 4, 5}, {24, 4, 6}, {25, 5, 5}, {30, 5, 6}, {36, 6, 6}, {10, 0, 0}};
        for (int[] grid : grids) {
            RowsAndColumns shape = AppGlobal.getRowsAndColumnsNumber(grid[0]);
            assertEquals("columns of " + grid[0], grid[1], shape.getColumnNumber());
            assertEquals("rows of " + grid[0], grid[2], shape.getRowNumber());
        }
        // Each row is pieces and minutes, checked in milliseconds: 16 pieces expects 2 × 60000 =
        // 120000.
        long[][] timers = {{16, 2}, {20, 3}, {24, 5}, {30, 6}, {36, 8}, {9, 4}};
        for (long[] timer : timers) {
            assertEquals("minutes for " + timer[0], timer[1] * 60000, AppGlobal.getTimer((int) timer[0]));
        }
    }

    @Test
    public void editionsLoadedFromTheShippedAssets() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<Edition> editions = AppGlobal.getEditions();
        assertEquals(2, editions.size());
        assertEquals("animals", editions.get(0).getNombre());
        assertEquals("city", editions.get(1).getNombre());

        for (Edition edition : editions) {
            Puzzle[] puzzles = edition.getPuzzles();
            // An edition has one puzzle per file in its thumbs folder. Puzzle i is named
            // level(i+1), has id i and uses thumbnail (i+1).png.
            assertEquals(edition.getNombre(), context.getAssets().list(edition.getPath() + "/thumbs").length, puzzles.length);
            for (int i = 0; i < puzzles.length; i++) {
                assertEquals("level" + (i + 1), puzzles[i].getNombre());
                assertEquals(i, puzzles[i].getId());
                Drawable thumb = Drawable.createFromStream(context.getAssets().open(edition.getPath() + "/thumbs/" + (i + 1) + ".png"), null);
                assertEquals(colour(thumb), colour(edition.getThumbs()[i]));
            }
        }
    }

    @Test
    public void progressIsStoredPerEditionAndMode() {
        Context context = RuntimeEnvironment.getApplication();
        Edition animals = AppGlobal.getEditions().get(0);
        Edition city = AppGlobal.getEditions().get(1);
        // Robolectric starts each test with fresh preferences, so a value never written reads as
        // 0.
        assertEquals(0, animals.getLastPassedLevel(context, GameMode.ARCADE));

        animals.setLastPassedLevel(context, GameMode.ARCADE, 2);
        city.setLastPassedLevel(context, GameMode.COUNTDOWN, 1);
        assertEquals(2, animals.getLastPassedLevel(context, GameMode.ARCADE));
        // Writing animals/ARCADE and city/COUNTDOWN leaves the other mode of each edition at 0, so
        // the stored value depends on both edition and mode.
        assertEquals(0, animals.getLastPassedLevel(context, GameMode.COUNTDOWN));
        assertEquals(0, city.getLastPassedLevel(context, GameMode.ARCADE));
        assertEquals(1, city.getLastPassedLevel(context, GameMode.COUNTDOWN));
    }
}
