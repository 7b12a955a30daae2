package com.apps.puzzlepic.interfaces;

import com.apps.puzzlepic.objects.Edition;

/**
 * Receives the edition, mode type and level picked in a level list.
 */
public interface LevelListener {

	public void onLevelSelected(Edition edition, int modeType, int level);

}
