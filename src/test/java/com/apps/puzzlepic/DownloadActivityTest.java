/*
 * Drives the image download screen under Robolectric. It covers the one-off explanation panel, the
 * grid with one cell per passed level, and downloads fetched from a JDK HttpServer bound on the
 * port of the app's images_server_url. The preference that sets the grid size is written before
 * each launch, and each download is awaited by polling for the toast that ends it. A finished file
 * must match the served bytes, while failed, broken or cancelled downloads must leave no file on
 * disk.
 */
package com.apps.puzzlepic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apps.puzzlepic.utils.AppGlobal;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    /**
     * The same green that ImageDownloadAdapter paints on the cell of an image already on disk.
     */
    private static final int DOWNLOADED = 0xFF2E7D32;

    /** Opens the download screen by its intent, once the given level has been reached. */
    private static GridView open(int lastPassedLevel) {
        Application app = RuntimeEnvironment.getApplication();
        // The adapter's cell count is this passed level, so the value is stored with a synchronous
        // commit before the activity is built and reads it.
        app.getSharedPreferences("MYPREFS", 0).edit().putInt("lastPassedLevel", lastPassedLevel).commit();
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, new Intent(app, DownloadActivity.class)).setup().get();
        Play.idle();
        return activity.findViewById(R.id.gvImages);
    }

    /** Taps an image, then waits for the toast that ends its download. */
    private static String download(GridView grid, int image) throws InterruptedException {
        // Cleared first, so that a toast left by an earlier download can't end the wait at once.
        ShadowToast.reset();
        Play.tap(grid, image);
        // Waits at most 400 × 25 ms = 10 s for the toast before the caller's assertion checks its
        // text.
        for (int i = 0; i < 400 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(25);
            Play.idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static int mark(GridView grid, int image) {
        // The child index equals the image number because the adapter labels cell p as image p.
        // The colour is read from the ColorDrawable that setBackgroundColor installs.
        return ((ColorDrawable) grid.getChildAt(image).getBackground()).getColor();
    }

    @Test
    public void explanationShowsUntilDontShowAgainIsTicked() {
        GridView grid = open(0);
        View root = grid.getRootView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.rlDialogDownloads).getVisibility());
        // Level 0 gives zero cells, so the grid's empty view shows the no_images text.
        assertEquals(View.VISIBLE, grid.getEmptyView().getVisibility());
        assertEquals(grid.getContext().getString(R.string.no_images), ((TextView) grid.getEmptyView()).getText().toString());
        // Continue without the tick hides the panel only on this screen; the next open shows it
        // again.
        root.findViewById(R.id.btContinue).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.rlDialogDownloads).getVisibility());

        root = open(0).getRootView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.rlDialogDownloads).getVisibility());
        ((CheckBox) root.findViewById(R.id.cbShowAgain)).setChecked(true);
        root.findViewById(R.id.btContinue).performClick();

        // Once the box is ticked, the choice outlives the activity, so a fresh screen keeps the
        // panel hidden.
        assertEquals(View.GONE, open(0).getRootView().findViewById(R.id.rlDialogDownloads).getVisibility());
    }

    @Test
    public void downloadsThePictureOfAPassedLevel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port = Uri.parse(app.getString(R.string.images_server_url)).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(Paths.get("stubs/images" + exchange.getRequestURI().getPath()));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            GridView grid = open(2);
            // Level 2 passed gives two cells, images 0 and 1.
            assertEquals(2, grid.getChildCount());

            assertEquals(app.getString(R.string.image_saved), download(grid, 1));
            // After the image_saved toast, the progress dialog reads 100 and is closed. The saved
            // file holds the served bytes, the last broadcast carries that file's URI, and cell 1
            // turns green.
            assertEquals(100, ((ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.pbDownloadingProccess)).getProgress());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            File saved = AppGlobal.getOutputMediaFile("1", "png");
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/images/1.png")), Files.readAllBytes(saved.toPath()));
            List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
            assertEquals(Uri.fromFile(saved), broadcasts.get(broadcasts.size() - 1).getData());
            assertEquals(DOWNLOADED, mark(grid, 1));

            // A second tap on the same image is answered with already_downloaded.
            assertEquals(app.getString(R.string.already_downloaded), download(grid, 1));
        } finally {
            // Stopped in finally so the port is free for the next test even when an assertion
            // fails.
            server.stop(0);
        }
    }

    @Test
    public void onlyNumberedPngsCountAndAFailedDownloadSavesNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Files are created directly in the download folder. Only 0.png is a numbered png;
        // cover.png and 2.jpg must not count as downloads.
        File folder = AppGlobal.getOutputMediaFile("0", "png").getParentFile();
        for (String name : new String[] {"0.png", "cover.png", "2.jpg"}) {
            new File(folder, name).createNewFile();
        }
        GridView grid = open(3);
        // Level 3 gives cells 0 to 2. Cell 0 is green because of 0.png, while cell 2 is not,
        // because only 2.jpg exists.
        assertEquals(DOWNLOADED, mark(grid, 0));
        assertFalse(DOWNLOADED == mark(grid, 2));
        assertEquals(app.getString(R.string.already_downloaded), download(grid, 0));

        // No images server runs in this test.
        assertEquals(app.getString(R.string.download_error), download(grid, 2));
        // With no server listening, the download ends in download_error and leaves no 2.png
        // behind.
        assertFalse(new File(folder, "2.png").exists());
    }

    @Test
    public void aBrokenOrCancelledDownloadLeavesNoFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port = Uri.parse(app.getString(R.string.images_server_url)).getPort();
        CountDownLatch cancelled = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // A thread pool lets the 2.png handler block on the latch without stalling other
        // exchanges, which the server's default executor would run on its dispatch thread.
        server.setExecutor(Executors.newCachedThreadPool());
        // 1.png breaks off after its first 1000 bytes; 2.png sends the rest once the test cancels.
        server.createContext("/", exchange -> {
            boolean broken = exchange.getRequestURI().getPath().equals("/1.png");
            // Length 0 selects chunked encoding, so throwing after 1000 bytes cuts /1.png off
            // before it is complete. 2.png declares 2000 bytes but sends only half, then waits for
            // the cancel.
            exchange.sendResponseHeaders(200, broken ? 0 : 2000);
            exchange.getResponseBody().write(new byte[1000]);
            exchange.getResponseBody().flush();
            if (broken) throw new IOException("connection lost");
            try {
                cancelled.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.getResponseBody().write(new byte[1000]);
            exchange.close();
        });
        server.start();
        try {
            GridView grid = open(3);
            // The broken transfer must end in download_error and leave no 1.png.
            assertEquals(app.getString(R.string.download_error), download(grid, 1));
            assertFalse(AppGlobal.getOutputMediaFile("1", "png").exists());

            Play.tap(grid, 2);
            ProgressBar progress = ShadowDialog.getLatestDialog().findViewById(R.id.pbDownloadingProccess);
            // Waits, up to 10 s, until the first 1000 bytes move the progress bar, so the partial
            // 2.png is on disk before the cancel.
            for (int i = 0; i < 400 && progress.getProgress() == 0; i++) {
                Thread.sleep(25);
                Play.idle();
            }
            File partial = AppGlobal.getOutputMediaFile("2", "png");
            assertTrue(partial.exists());
            // The dialog is cancelled before the latch is released, so the download is still
            // running when it is cancelled. The loop that follows allows up to 10 s for the
            // partial file to disappear.
            ShadowDialog.getLatestDialog().cancel();
            Play.idle();
            cancelled.countDown();
            for (int i = 0; i < 400 && partial.exists(); i++) {
                Thread.sleep(25);
            }
            assertFalse(partial.exists());
        } finally {
            server.stop(0);
        }
    }
}
