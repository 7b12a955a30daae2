/*
 * Constants for the two game modes, which also serve as indexes into the modes string array that
 * holds their display names.
 */
package com.apps.puzzlepic.objects;

import android.content.Context;

import com.apps.puzzlepic.R;

public class GameMode {
	public static final int ARCADE = 0;
	public static final int COUNTDOWN = 1;

	public static String[] getModes(Context context) {
		return context.getResources().getStringArray(R.array.modes);
	}

	public static String getModeName(Context context, int modeType) {
		return context.getResources().getStringArray(R.array.modes)[modeType];
	}

}
