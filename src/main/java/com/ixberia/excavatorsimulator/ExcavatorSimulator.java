package com.ixberia.excavatorsimulator;

import com.badlogic.gdx.Game;
import com.ixberia.excavatorsimulator.helpers.AssetsLoader;

public class ExcavatorSimulator extends Game {
	/**
	 * Static, so GameScreen gets it through MyScreens; each platform's launcher hands in its own.
	 */
	public static ActionResolver actionResolver;

	public ExcavatorSimulator(ActionResolver actionResolver) {
		ExcavatorSimulator.actionResolver = actionResolver;
	}

	@Override
	public void create() {
		// Textures load before any screen is shown, because the menu's show reads
		// AssetsLoader.mainBg.
		AssetsLoader.loadTexturesOnCreate();
		// Must come before show, which calls setScreen on the Game stored here.
		ScreenManager.getInstance().initialize(this);
		ScreenManager.getInstance().show(MyScreens.MAIN_MENU_SCREEN);
	}
}
