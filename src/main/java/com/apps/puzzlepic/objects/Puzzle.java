package com.apps.puzzlepic.objects;

/**
 * One level of an edition: its asset folder "levelN" holds the pieces.
 */
public class Puzzle {

	private String nombre;

	public Puzzle(String nombre) {
		this.nombre = nombre;
	}

	public String getNombre() {
		return nombre;
	}

	/**
	 * Index of the level's thumbnail: "level3" gives 2.
	 */
	public int getId() {
		return Integer.parseInt(nombre.replace("level", "")) - 1;
	}

}
