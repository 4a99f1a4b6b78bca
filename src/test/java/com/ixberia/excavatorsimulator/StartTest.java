/*
 * Checks the start of the game on the headless backend: that create shows the menu with its assets
 * loaded, and that the start button begins a round. Presses go through the menu stage, which is
 * the input processor while the menu is shown. One case checks that a press released off the
 * button leaves the menu, another that two fingers on the button still start the round.
 */
package com.ixberia.excavatorsimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.ixberia.excavatorsimulator.helpers.AssetsLoader;
import com.ixberia.excavatorsimulator.screens.GameScreen;
import com.ixberia.excavatorsimulator.screens.MainMenuScreen;
import org.junit.Test;

public class StartTest {

	@Test
	public void createShowsTheMainMenuWithItsAssetsLoaded() {
		HeadlessGame headless = new HeadlessGame();
		headless.frames(1);

		assertTrue(headless.game.getScreen() instanceof MainMenuScreen);
		// The menu's stage is the input processor, and the background is its first actor because
		// it is added before the table.
		Image background = (Image) ((Stage) headless.input()).getActors().first();
		assertSame(AssetsLoader.mainBg, ((TextureRegionDrawable) background.getDrawable()).getRegion().getTexture());
		assertNotNull(AssetsLoader.scoreText);
		assertNotNull(headless.button());
	}

	@Test
	public void startButtonBeginsAFreshRoundAtScoreZero() {
		HeadlessGame headless = new HeadlessGame();
		// As left by an earlier round that ended.
		GameScreen.gameState = GameState.GAMEOVER;

		GameScreen screen = headless.startRound();

		assertEquals(GameState.RUNNING, GameScreen.gameState);
		assertEquals(0, (int) HeadlessGame.field(screen, "score"));
		// Ground, two lines, seven excavator bodies and at least one stone.
		World world = HeadlessGame.field(screen, "world");
		// Ground, two lines and seven excavator bodies make ten, so more than ten proves that at
		// least one stone exists.
		assertTrue(world.getBodyCount() > 10);
	}

	@Test
	public void aPressReleasedOffTheButtonDoesNothingAndTheNextPressStillActs() {
		HeadlessGame headless = new HeadlessGame();
		headless.frames(1);

		// The release lands at pixel 10, 10, away from the button, so the press is dropped and the
		// frame after it must still show the menu.
		headless.press(headless.button(), new Vector2(10, 10));
		headless.frames(1);
		assertTrue(headless.game.getScreen() instanceof MainMenuScreen);

		// The next full press on the button then switches at once to the game screen.
		headless.press(headless.button(), null);
		assertTrue(headless.game.getScreen() instanceof GameScreen);
	}

	@Test
	public void twoOverlappingPressesReleasedOnTheButtonStillStartTheRound() {
		HeadlessGame headless = new HeadlessGame();
		headless.frames(1);
		Vector2 middle = HeadlessGame.middle(headless.button());

		// Two fingers on the button at once, lifted one after the other.
		for (int pointer = 0; pointer < 2; pointer++)
			headless.input().touchDown((int) middle.x, (int) middle.y, pointer, 0);
		for (int pointer = 0; pointer < 2; pointer++)
			headless.input().touchUp((int) middle.x, (int) middle.y, pointer, 0);

		// Pointers 0 and 1 both go down on the button and both are lifted there, and the round
		// must still start.
		assertTrue(headless.game.getScreen() instanceof GameScreen);
	}
}
