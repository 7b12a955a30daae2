package com.apps.puzzlepic.interfaces;

import com.apps.puzzlepic.objects.Edition;

/**
 * Reports the outcome of a played level, with its edition and level number.
 */
public interface GameListener {

	public void onPassGameLevel(Edition edition, int level);

	public void onFailedGameLevel(Edition edition, int level);

}
