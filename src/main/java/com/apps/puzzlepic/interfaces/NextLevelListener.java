/*
 * Callbacks for the choices after a level: next, repeat, share, home.
 */
package com.apps.puzzlepic.interfaces;

import com.apps.puzzlepic.objects.Edition;

public interface NextLevelListener {
 
	public void nextLevel(Edition edition, int mode);
	public void repeatLevel();
	public void share(Edition edition);
	public void returnHome();

}
