/*
 * Application subclass that, at process start, scans the asset folders into a static list of
 * editions and keeps the application context for later static use. Adapters and screens read the
 * editions through getEditions. Static helpers map a piece count to a grid shape and a countdown
 * time, and resolve a pictures directory. updateGallery announces saved files to the media
 * scanner. The storage and gallery helpers depend on appContext, so they only work after onCreate
 * has run.
 */
package com.apps.puzzlepic.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.apps.puzzlepic.R;
import com.apps.puzzlepic.objects.Edition;
import com.apps.puzzlepic.objects.Puzzle;
import com.galderia.generadorapp.utils.Debug;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppGlobal extends Application {

	public static final String PREF_NAME = "MYPREFS";

	/**
	 * Filled once in onCreate and shared through getEditions; it stays null if read before then.
	 */
	private static ArrayList<Edition> editions;
	private static int[] listLevelThumbs;
	private static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// The context is stored before loadEditions runs, which keeps it available to the static
		// helpers for the life of the process.
		appContext = getApplicationContext();
		editions = loadEditions();
	}

	/**
	 * Maps a piece count to a grid shape: 20 gives 4 columns by 5 rows, and 36 gives 6 by 6. A
	 * count not listed returns the object with neither value set.
	 */
	public static RowsAndColumns getRowsAndColumnsNumber(int levelItems) {

		RowsAndColumns rowColumn = new RowsAndColumns();

		switch (levelItems) {
		case 9:
			rowColumn.setColumnNumber(3);
			rowColumn.setRowNumber(3);
			break;
		case 12:
			rowColumn.setColumnNumber(3);
			rowColumn.setRowNumber(4);
			break;
		case 16:
			rowColumn.setColumnNumber(4);
			rowColumn.setRowNumber(4);
			break;
		case 20:
			rowColumn.setColumnNumber(4);
			rowColumn.setRowNumber(5);
			break;
		case 24:
			rowColumn.setColumnNumber(4);
			rowColumn.setRowNumber(6);
			break;
		case 25:
			rowColumn.setColumnNumber(5);
			rowColumn.setRowNumber(5);
			break;
		case 30:
			rowColumn.setColumnNumber(5);
			rowColumn.setRowNumber(6);
			break;
		case 36:
			rowColumn.setColumnNumber(6);
			rowColumn.setRowNumber(6);
			break;
		default:
			break;
		}

		return rowColumn;
	}

	/** Create a File for saving an image **/
	public static File getOutputMediaFile(String name, String format) {

		File mediaStorageDir = getMediaStorageDir();

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			// The directory is only created when missing. If creation fails the method returns
			// null, so callers must check for null before writing.
			if (!mediaStorageDir.mkdirs()) {
				Log.d("AppGlobal", "failed to create directory");
				return null;
			}
		}

		// Create a media file name

		File mediaFile = new File(mediaStorageDir.getPath() + File.separator + name + "." + format);
		// Only the path is built here; no file is created on disk.
		return mediaFile;
	}

	/** Directory for saving images **/
	private static File getMediaStorageDir() {

		File mediaStorageDir = null;

		// Uses the public Pictures folder, in a subfolder named after the app, when external
		// storage is mounted. Otherwise it falls back to the same subfolder under the app's
		// private files directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					appContext.getString(R.string.app_name));
		} else {
			mediaStorageDir = new File(appContext.getFilesDir(), appContext.getString(R.string.app_name));
		}

		return mediaStorageDir;

	}
	
	/**
	 * Scans the asset root for folders ending in "_edition". Each such folder becomes an Edition
	 * holding its level puzzles, its image.png and its thumbs. Any IOException stops the whole
	 * scan, and the editions added so far are returned.
	 */
	private ArrayList<Edition> loadEditions() {

		ArrayList<Edition> editions = new ArrayList<Edition>();
		String[] listEditions = null;

		try {
			listEditions = getAssets().list("");
			if (listEditions != null && listEditions.length > 0) {

				for (String edicion : listEditions) {

					Debug.mostrar("Leyendo edition: " + edicion);

					if (!edicion.endsWith("_edition")) {
						continue;
					}

					// get edition name for in game text
					String nameEdition = edicion.replace("_edition", "");
					// Builds the display name. "03_my_animals_edition" loses "_edition" to give
					// "03_my_animals", then loses its leading digits, dots and spaces to give
					// "_my_animals", and finally loses its underscores to give "myanimals".
					nameEdition = nameEdition.replaceAll("^[\\s\\.\\d]+", "");
					nameEdition = nameEdition.replaceAll("_", "");

					Edition edition = new Edition(edicion, nameEdition);
					Debug.mostrar("Edición cargada: " + edition.getNombre());

					// puzzles
					String[] listPuzzles = getAssets().list(edicion);
					// The array is sized by the levelN entries alone, so levelN goes to index N-1
					// and level numbers must run from 1 to the count without gaps.
					int levels = 0;
					for (String puzzle : listPuzzles) {
						if (puzzle.startsWith("level")) {
							levels++;
						}
					}
					Puzzle[] puzzles = new Puzzle[levels];
					Pattern pattern = Pattern.compile("\\d+");

					// puzzles creation
					for (String puzzle : listPuzzles) {
						if (puzzle.startsWith("level")) {
							Matcher matcher = pattern.matcher(puzzle);
							if (matcher.find()) {
								puzzles[Integer.parseInt(matcher.group()) - 1] = new Puzzle(puzzle);
							}
						}
					}
					edition.setPuzzles(puzzles);

					// Each edition folder must contain image.png. A missing file throws
					// IOException, which ends the scan for this and every later folder.
					InputStream imageStream = getAssets().open(edicion + "/image.png");
					Drawable image = Drawable.createFromStream(imageStream, null);
					imageStream.close();
					edition.setImage(image);

					// thumbnails
					String[] listThumbnails = getAssets().list(edicion + "/thumbs");

					// An edition is only added to the list when its thumbs folder holds at least
					// one entry, so a folder without thumbnails is skipped silently.
					if (listThumbnails != null && listThumbnails.length > 0) {

						Drawable[] thumbs = new Drawable[listThumbnails.length];
						for (String thumbName : listThumbnails) {
							Matcher matcher = pattern.matcher(thumbName);
							if (matcher.find()) {
								InputStream thumbStream = getAssets().open(edicion + "/thumbs/" + thumbName);
								Drawable drawable = Drawable.createFromStream(thumbStream, null);
								thumbStream.close();
								// The first digit run in the file name picks the slot, so
								// "thumb3.png" goes to index 2. Thumbnail numbers must therefore
								// run from 1 up to the file count.
								thumbs[Integer.parseInt(matcher.group()) - 1] = drawable;
								Debug.mostrar("Leyendo miniatura: " + thumbName);
							}
						}

						edition.setThumbs(thumbs);
						editions.add(edition);
					}

				}
			}

		} catch (IOException e) {
			// Catching here keeps onCreate from failing; the app then starts with whatever
			// editions loaded before the error.
			Debug.mostrar("Error al cargar los datos desde assets" + e);
		}

		return editions;
	}

	/**
	 * Notify system that the images has changed
	 * 
	 * @param file
	 */
	public static void updateGallery(File file) {

		// Tells the media scanner to index the file so it appears in gallery apps. This uses the
		// stored application context.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		appContext.sendBroadcast(mediaScanIntent);

	}

	public static int[] getListLevelThumbs() {
		return listLevelThumbs;
	}

	public static ArrayList<Edition> getEditions() {
		return editions;
	}

	public static long getTimer(int levelCount) {
		// The base is 120000 ms, which is two minutes.
		long baseTime = 60000 * 2;

		// Counts not listed below, including 9, 12 and 25, keep this default of 240000 ms.
		long time = baseTime * 2;

		// With the two-minute base: 16 pieces give 120000 ms, 20 give 180000, 24 give 300000, 30
		// give 360000 and 36 give 480000.
		switch (levelCount) {
		case 16:
			time = baseTime;
			break;
		case 20:
			time = baseTime + (baseTime / 2);
			break;
		case 24:
			time = (baseTime * 2) + (baseTime / 2);
			break;
		case 30:
			time = (baseTime * 3);
			break;
		case 36:
			time = (baseTime * 4);
			break;

		default:
			break;
		}

		return time;
	}

}
