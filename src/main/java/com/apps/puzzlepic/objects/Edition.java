/*
 * Holds one puzzle edition loaded from assets: its asset folder path, display name, level puzzles,
 * per-level thumbnails and cover image. Progress for each game mode is read from and written to
 * the preferences file named by AppGlobal.PREF_NAME, under a key built from the name and the mode.
 */
package com.apps.puzzlepic.objects;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import com.apps.puzzlepic.utils.AppGlobal;
import com.galderia.generadorapp.utils.Debug;

public class Edition {

	private String nombre;
	private String path;
	private Puzzle[] puzzles;
	private Drawable[] thumbs;
	private Drawable image;

	public Edition(String path, String nombre) {
		setPath(path);
		setNombre(nombre);
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public Puzzle[] getPuzzles() {
		return puzzles;
	}

	public void setPuzzles(Puzzle[] puzzles) {
		this.puzzles = puzzles;
	}

	public Drawable[] getThumbs() {
		return thumbs;
	}

	public void setThumbs(Drawable[] thumbs) {
		this.thumbs = thumbs;
	}

	public void setImage(Drawable image) {
		this.image = image;
	}

	public Drawable getImage() {
		return image;
	}

	public int getLastPassedLevel(Context context, int modoJuego) {
		SharedPreferences prefs = context.getSharedPreferences(AppGlobal.PREF_NAME, Context.MODE_PRIVATE);
		// The key must match setLastPassedLevel exactly, including the space after "_mode_". For
		// the name "Animals" and mode 1 it is "Animals_mode_ 1_level". Returns 0 when nothing has
		// been saved yet.
		String name = getNombre() + "_mode_ " + modoJuego + "_level";
		Debug.mostrar("Comprobando último nivel pasado en el modo " + modoJuego + ": ");
		return prefs.getInt(name, 0);
	}

	/**
	 * Guarda el nivel superado, sobrescribiendo el valor almacenado
	 * 
	 * @param level
	 *            último nivel superado por el usuario
	 * @return verdadero en caso de que se haya guardado
	 */
	public boolean setLastPassedLevel(Context context, int modoJuego, int level) {

		SharedPreferences prefs = context.getSharedPreferences(AppGlobal.PREF_NAME, Context.MODE_PRIVATE);
		String name = getNombre() + "_mode_ " + modoJuego + "_level";

		Debug.mostrar("Guardando último nivel pasado en el modo " + modoJuego + ", nivel: " + level);
		// commit writes synchronously on the calling thread and returns its success, which becomes
		// this method's result.
		return prefs.edit().putInt(name, level).commit();
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
