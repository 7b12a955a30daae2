package com.apps.puzzlepic.interfaces;

import com.apps.puzzlepic.objects.Edition;

/**
 * Receives the edition, level and mode picked in a level list.
 */
public interface LevelListener {

	public void onLevelSelected(Edition edition, int level, int mode);

}
