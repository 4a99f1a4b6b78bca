/*
 * Holds shared game values: the button names that CustomButton compares against, and a world 20
 * units wide whose height follows the screen's aspect ratio.
 */
package com.ixberia.excavatorsimulator.utils;

import com.badlogic.gdx.Gdx;

public class Constants {
	public static final int INTERSTITIAL_FREQ = 1;

	public static String PLAYAGAIN = "playagain", HOME = "home",
			STARTGAME = "start";
	public static short DIAMOND = 2, STONE = 2, LINES = 2, BUTTON = 0;
	public static float offset = 0.5f;
	public static float width = 20f;
	/**
	 * These are read when the class first loads, so Gdx.graphics must already be set up by then.
	 */
	public static float realWidth = Gdx.graphics.getWidth();
	public static float realHeight = Gdx.graphics.getHeight();
	/**
	 * For example, an 800x480 screen gives 480 / 800 * 20 = 12.
	 */
	public static float height = Constants.realHeight / Constants.realWidth
			* Constants.width;
	/**
	 * Half the width less the offset: 20 / 2 - 0.5 = 9.5.
	 */
	public static float widthMeters = Constants.width / 2 - Constants.offset;
	public static float heightMeters = Constants.height / 2 - Constants.offset;
	public static float virtualWidth = 800;
	public static float virtualHeight = 480;
}
