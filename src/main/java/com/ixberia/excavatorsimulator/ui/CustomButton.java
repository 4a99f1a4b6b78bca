package com.ixberia.excavatorsimulator.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.ixberia.excavatorsimulator.GameState;
import com.ixberia.excavatorsimulator.MyScreens;
import com.ixberia.excavatorsimulator.ScreenManager;
import com.ixberia.excavatorsimulator.helpers.AssetsLoader;
import com.ixberia.excavatorsimulator.screens.GameScreen;
import com.ixberia.excavatorsimulator.utils.Constants;

public class CustomButton extends Button {
	public static int clickCounter;
	private Skin skin;
	private ButtonStyle style;
	private String buttonUp, buttonOver, buttonName;

	public CustomButton(String buttonName) {
		this.buttonName = buttonName;
		buttonUp = buttonName + "ButtonUp";
		buttonOver = buttonName + "ButtonOver";

		initSkins();
		setButtonStyles();
		clickListener(buttonName);
	}

	private void initSkins() {
		skin = new Skin();

		// Names other than STARTGAME or HOME add no drawables, so setButtonStyles would find
		// nothing under these keys.
		if (buttonName.equals(Constants.STARTGAME)) {
			skin.add(buttonUp, AssetsLoader.startGameBtn);
			skin.add(buttonOver, AssetsLoader.startGameBtn);
		}
		if (buttonName.equals(Constants.HOME)) {
			skin.add(buttonUp, AssetsLoader.homeBtn);
			skin.add(buttonOver, AssetsLoader.homeBtn);
		}
	}

	public void setButtonStyles() {
		style = new ButtonStyle();
		style.up = skin.getDrawable(buttonUp);
		style.over = skin.getDrawable(buttonOver);
		// The pressed look reuses the hover drawable.
		style.down = skin.getDrawable(buttonOver);
		setStyle(style);
	}

	private void clickListener(final String buttonName) {
		addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				clickCounter++;
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// A release counts only if it lands strictly inside this button's bounds in stage
				// coordinates; the check assumes the button's parent is not offset within the
				// stage. The counter is shared by every button, so a second pointer or button held
				// down at the same time pushes it past 1 and blocks the action until only one press
				// is left; every release that does not act counts down.
				if (event.getStageX() > getX()
						&& event.getStageX() < (getX() + getWidth())
						&& event.getStageY() < (getY() + getHeight())
						&& event.getStageY() > getY()
						&& clickCounter == 1)
					buttonFunction();
				else
					clickCounter--;
			}

			private void buttonFunction() {
				if (buttonName.equals(Constants.STARTGAME)) {
					goToGameScreen();
				}
				if (buttonName.equals(Constants.HOME)) {
					goToMainMenu();
				}

				// Reset after acting so the next press starts from zero again.
				clickCounter = 0;
			}
		});
	}

	public void goToMainMenu() {
		ScreenManager.getInstance().dispose(MyScreens.GAME_SCREEN);
		ScreenManager.getInstance().show(MyScreens.MAIN_MENU_SCREEN);
	}

	public void goToGameScreen() {
		// The menu is disposed before the game screen is shown, and the state is set to PLAYAGAIN
		// after it.
		ScreenManager.getInstance().dispose(MyScreens.MAIN_MENU_SCREEN);
		ScreenManager.getInstance().show(MyScreens.GAME_SCREEN);
		playAgain();
	}

	public void playAgain() {
		GameScreen.gameState = GameState.PLAYAGAIN;
	}

}
