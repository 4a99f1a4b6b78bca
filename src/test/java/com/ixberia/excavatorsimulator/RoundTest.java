/*
 * Drives whole rounds on the headless game, sending keys and touches through the input processor
 * the game screen set and stepping time one render call per frame at 1/60 s. The screen's world,
 * excavator, score, camera and other private state are read by reflection, and bodies are moved,
 * created or destroyed between frames to set up exact cases. The tests check driving both ways,
 * the timing of the falling stone batches, scoring at the ends, the end of a round and the way
 * back to a fresh round.
 */
package com.ixberia.excavatorsimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;
import com.badlogic.gdx.utils.Array;
import com.ixberia.excavatorsimulator.gameobjects.Excavator;
import com.ixberia.excavatorsimulator.gameobjects.GameObjects;
import com.ixberia.excavatorsimulator.screens.GameScreen;
import com.ixberia.excavatorsimulator.screens.MainMenuScreen;
import org.junit.Before;
import org.junit.Test;

/**
 * Plays rounds through the input processors the screens set and frames through render.
 */
public class RoundTest {
	private HeadlessGame headless;
	private GameScreen screen;

	/**
	 * Each test gets its own HeadlessGame with a round already one frame in, so no excavator,
	 * stone or score is carried over from another test.
	 */
	@Before
	public void startRound() {
		headless = new HeadlessGame();
		screen = headless.startRound();
	}

	/**
	 * These helpers look the field up again on every call, because a new round from the menu
	 * replaces the screen and everything in it.
	 */
	private World world() {
		return HeadlessGame.field(screen, "world");
	}

	private Excavator excavator() {
		return HeadlessGame.field(screen, "excavator");
	}

	private int score() {
		return HeadlessGame.field(screen, "score");
	}

	private Body chassis() {
		return excavator().getChassis();
	}

	/** The excavator's own dynamic bodies and its two static pedals. */
	private Array<Body> excavatorBodies() {
		Excavator excavator = excavator();
		return Array.with(excavator.getChassis(), excavator.getLeftWheel(), excavator.getRightWheel(), excavator.getScoopLeftB(),
				excavator.getScoopRightB(), excavator.getForwardButton(), excavator.getBackwardButton());
	}

	/** The bodies made by GameObjects, that is all but the excavator's, the ground and the lines. */
	private Array<Body> stones() {
		Array<Body> bodies = new Array<Body>();
		world().getBodies(bodies);
		Array<Body> excavatorBodies = excavatorBodies();
		Array<Body> stones = new Array<Body>();
		// Only the pedals among the excavator's bodies are static, and the dynamic check already
		// drops them, so only what is left after the chassis, the wheels and the scoop parts
		// counts as a stone.
		for (Body body : bodies)
			if (body.getType() == BodyDef.BodyType.DynamicBody && !excavatorBodies.contains(body, true))
				stones.add(body);
		return stones;
	}

	/**
	 * Bodies are destroyed only between render calls, outside the world's step, where Box2D allows
	 * it.
	 */
	private void removeStones() {
		for (Body stone : stones())
			world().destroyBody(stone);
	}

	/** Holds the key until the round ends, at most 20 s. */
	private void driveOffAnEnd(int key) {
		// The limit of 1200 frames is 20 s at 60 frames a second; the loop stops on the first
		// frame that is not RUNNING, so no further frames are rendered here after the end.
		headless.input().keyDown(key);
		for (int i = 0; i < 1200 && GameScreen.gameState == GameState.RUNNING; i++)
			headless.frames(1);
		headless.input().keyUp(key);
		assertEquals(GameState.GAMEOVER, GameScreen.gameState);
	}

	private void assertDrives(int direction, Runnable press, Runnable release) {
		press.run();
		headless.frames(30);
		// Multiplying by the direction lets one check serve both ways: a velocity of -2 when
		// reversing gives 2, which is above 1.5.
		assertTrue(direction * chassis().getLinearVelocity().x > 1.5f);
		release.run();
		WheelJoint leftAxis = HeadlessGame.field(excavator(), "leftAxis");
		WheelJoint rightAxis = HeadlessGame.field(excavator(), "rightAxis");
		// Both wheel motors must be off at once on release; if either stayed on, the speed below
		// would not drop.
		assertFalse(leftAxis.isMotorEnabled() || rightAxis.isMotorEnabled());
		float speed = Math.abs(chassis().getLinearVelocity().x);
		headless.frames(60);
		// After a further second the speed must be under half of what it was on release, so the
		// excavator slows instead of keeping on.
		assertTrue(Math.abs(chassis().getLinearVelocity().x) < speed / 2);
	}

	@Test
	public void wAndSAndThePedalsDriveBothWaysUntilReleased() {
		// The first 1.5 s let the stones of the start land and the excavator settle; the stones
		// are then cleared so none blocks the drive.
		headless.frames(90);
		removeStones();
		final InputProcessor input = headless.input();
		// Both pedal positions are read once, before any driving, and the same pixels are then
		// used for each press and release.
		final GridPoint2 gas = onScreen(excavator().getForwardButton());
		final GridPoint2 brake = onScreen(excavator().getBackwardButton());

		assertDrives(1, () -> input.keyDown(Keys.W), () -> input.keyUp(Keys.W));
		assertDrives(-1, () -> input.keyDown(Keys.S), () -> input.keyUp(Keys.S));
		assertDrives(1, () -> input.touchDown(gas.x, gas.y, 0, 0), () -> input.touchUp(gas.x, gas.y, 0, 0));
		assertDrives(-1, () -> input.touchDown(brake.x, brake.y, 0, 0), () -> input.touchUp(brake.x, brake.y, 0, 0));
	}

	/** The body's position in screen pixels, y down as touches give it. */
	private GridPoint2 onScreen(Body body) {
		OrthographicCamera camera = HeadlessGame.field(screen, "camera");
		Vector3 point = camera.project(new Vector3(body.getPosition(), 0));
		// project gives y upward from the bottom, and touches count y downward from the top, so
		// the y is flipped against the 480 pixel high headless screen.
		return new GridPoint2((int) point.x, 480 - (int) point.y);
	}

	@Test
	public void stonesFallAboutEverySixSecondsAndOneThatLeavesEitherEndScores() {
		assertTrue(stones().size > 0);
		// The batches of the start have fallen below 9.5 by then; the next one starts at 10.
		headless.frames(120);
		int frame = 120;
		while (highestStone() < 9.5f && frame < 400) {
			headless.frames(1);
			frame++;
		}
		// The next batch should show up 360 frames in, which is 6 s at 60 frames a second, within
		// two frames either way; the cap of 400 frames keeps the loop from running on if no stone
		// ever rises above 9.5.
		assertEquals(360, frame, 2);

		headless.frames(2);
		removeStones();
		GameObjects gameObjects = HeadlessGame.field(screen, "gameObjects");
		for (float side : new float[] {1, -1}) {
			int score = score();
			// On the ground, 0.35 inside its end, rolling out.
			Body stone = gameObjects.generateObject(side * 4.4f, "big");
			stone.setTransform(stone.getPosition().x, 3.5f, 0);
			stone.setLinearVelocity(side * 2, 0);
			// A stone gets up to 4 s to roll off; the score must then have risen by exactly one
			// and the stone must be gone from the world.
			for (int i = 0; i < 240 && score() == score; i++)
				headless.frames(1);
			assertEquals(score + 1, score());
			assertEquals(0, stones().size);
		}
	}

	private float highestStone() {
		float highest = 0;
		for (Body stone : stones())
			highest = Math.max(highest, stone.getPosition().y);
		return highest;
	}

	@Test
	public void checkScoreRemovesAndScoresOnlyStonesOutOfBounds() {
		// Past the batch of the first frames.
		headless.frames(2);
		removeStones();
		Array<Body> kept = excavatorBodies();
		kept.add(HeadlessGame.field(screen, "groundBody"));
		// Moved as a whole, all past x 15, so the joints hold them where they are.
		for (Body body : kept)
			body.setTransform(body.getPosition().x + 10, body.getPosition().y, body.getAngle());
		GameObjects gameObjects = HeadlessGame.field(screen, "gameObjects");
		// The two positions in scored must each add one point and be destroyed, while the two in
		// notScored must stay in the world.
		Vector2[] scored = {new Vector2(16, 5), new Vector2(4.9f, 0.9f)};
		Vector2[] notScored = {new Vector2(5.1f, 0.5f), new Vector2(4.9f, 1.1f)};
		for (Vector2 position : scored)
			gameObjects.generateObject(0, "big").setTransform(position, 0);
		for (Vector2 position : notScored)
			gameObjects.generateObject(0, "big").setTransform(position, 0);

		// A single frame is enough for both of the scoring stones to be counted and removed.
		headless.frames(1);

		assertEquals(2, score());
		assertEquals(notScored.length, stones().size);
		Array<Body> bodies = new Array<Body>();
		world().getBodies(bodies);
		for (Body body : kept)
			assertTrue(bodies.contains(body, true));
	}

	@Test
	public void drivingOffAnEndEndsTheRoundWithOneInterstitial() {
		// The brake pedal is held until after the round has ended.
		GridPoint2 brake = onScreen(excavator().getBackwardButton());
		// The pedal stays pressed through the end of the round and 2 s after it, checking that a
		// held touch changes neither the body count nor the number of interstitials.
		headless.input().touchDown(brake.x, brake.y, 0, 0);
		driveOffAnEnd(Keys.S);
		headless.frames(120);
		headless.input().touchUp(brake.x, brake.y, 0, 0);

		// Only the ground and the two lines are left.
		assertEquals(3, world().getBodyCount());
		// One request although 120 frames follow the end, so the end of a round asks for an
		// interstitial just once.
		assertEquals(1, headless.interstitials);
		assertTrue(headless.button().isVisible());
		assertEquals(1f, (float) HeadlessGame.field(screen, "fadeTimeAlpha"), 0);
	}

	@Test
	public void homeGoesBackToTheMenuAndStartBeginsAFreshRound() {
		driveOffAnEnd(Keys.W);
		headless.frames(60);
		Excavator first = excavator();

		// The switch back to the menu happens during the press itself, with no frame rendered in
		// between.
		headless.press(headless.button(), null);
		assertTrue(headless.game.getScreen() instanceof MainMenuScreen);

		screen = headless.startRound();
		assertNotSame(first, excavator());
		assertEquals(0, score());
		assertTrue(stones().size > 0);
		driveOffAnEnd(Keys.W);
		headless.frames(60);
		// The counter belongs to this HeadlessGame and carries over the new round, so 2 means one
		// request for each round that ended.
		assertEquals(2, headless.interstitials);
	}
}
