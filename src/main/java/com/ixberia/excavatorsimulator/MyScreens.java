/*
 * Each screen constant is its own factory and builds a fresh Screen on every call. GAME_SCREEN
 * reads the static ExcavatorSimulator.actionResolver at call time and passes it to the GameScreen.
 */
package com.ixberia.excavatorsimulator;

import com.badlogic.gdx.Screen;
import com.ixberia.excavatorsimulator.screens.GameScreen;
import com.ixberia.excavatorsimulator.screens.MainMenuScreen;

public enum MyScreens {
	MAIN_MENU_SCREEN {
		@Override
		public Screen getScreenInstance() {
			return new MainMenuScreen();
		}
	},
	GAME_SCREEN {
		@Override
		public Screen getScreenInstance() {
			return new GameScreen(ExcavatorSimulator.actionResolver);
		}
	};

	public abstract Screen getScreenInstance();
}
