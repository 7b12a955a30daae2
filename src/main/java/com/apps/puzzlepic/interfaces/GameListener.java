package com.apps.puzzlepic.interfaces;

import com.apps.puzzlepic.objects.Edition;

/**
 * Reports the outcome of a played level, with its edition and mode.
 */
public interface GameListener {

	public void onPassGameLevel(Edition edition, int mode);

	public void onFailedGameLevel(Edition edition, int mode);

}
