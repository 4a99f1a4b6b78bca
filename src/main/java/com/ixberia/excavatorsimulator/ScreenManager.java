package com.ixberia.excavatorsimulator;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;

import java.util.EnumMap;

/**
 * Switches the game's screens; keeps the instance it made for each constant so that it can be
 * disposed later.
 */
public class ScreenManager {
	private static ScreenManager instance;
	private Game game;
	private EnumMap<MyScreens, Screen> screens = new EnumMap<MyScreens, Screen>(MyScreens.class);

	public static ScreenManager getInstance() {
		if (instance == null)
			instance = new ScreenManager();
		return instance;
	}

	public void initialize(Game game) {
		this.game = game;
	}

	public void show(MyScreens screen) {
		Screen screenInstance = screen.getScreenInstance();
		// This replaces an instance kept earlier for the same constant without disposing it. Only
		// dispose(screen) frees one.
		screens.put(screen, screenInstance);
		game.setScreen(screenInstance);
	}

	public void dispose(MyScreens screen) {
		// Throws NullPointerException when no instance is kept for this constant, including a
		// second dispose of the same one.
		screens.remove(screen).dispose();
	}
}
