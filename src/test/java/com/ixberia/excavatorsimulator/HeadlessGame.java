package com.ixberia.excavatorsimulator;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.ixberia.excavatorsimulator.screens.GameScreen;
import com.ixberia.excavatorsimulator.ui.CustomButton;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

/**
 * Runs the real game on libGDX's headless backend: an 800x480 screen, a GL that draws nothing but
 * accepts every shader, and frames of 1/60 s driven from the test.
 */
class HeadlessGame {
	int interstitials;
	final ExcavatorSimulator game;

	HeadlessGame() {
		// Gdx is static, so the backend and its mocks are built once per JVM and shared by every
		// test. Later instances only build a new game.
		if (Gdx.app == null) {
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			// A negative rate keeps the backend's loop from rendering, so frames come only from
			// frames().
			config.updatesPerSecond = -1;
			new HeadlessApplication(new ApplicationAdapter() {}, config);
			Gdx.graphics = new MockGraphics() {
				public int getWidth() { return 800; }
				public int getHeight() { return 480; }
				// A fixed delta makes frame counts exact time: 60 frames are 1 s.
				public float getDeltaTime() { return 1 / 60f; }
			};
			Gdx.input = new MockInput() {
				InputProcessor processor;
				public void setInputProcessor(InputProcessor processor) { this.processor = processor; }
				public InputProcessor getInputProcessor() { return processor; }
			};
			// Compile and link report success so that shader programs build. Every other call
			// returns 0, false, "" or null.
			Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
				String name = method.getName();
				if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
					if ((Integer) args[1] == GL20.GL_COMPILE_STATUS || (Integer) args[1] == GL20.GL_LINK_STATUS)
						((IntBuffer) args[2]).put(0, 1);
				}
				// A handle of 0 would mean creation failed, so 1 is returned.
				if (name.equals("glCreateShader") || name.equals("glCreateProgram"))
					return 1;
				Class<?> type = method.getReturnType();
				return type == int.class ? 0 : type == boolean.class ? false : type == String.class ? "" : null;
			});
		}
		// Counts interstitial requests instead of showing anything.
		game = new ExcavatorSimulator(() -> interstitials++);
		game.create();
	}

	void frames(int count) {
		for (int i = 0; i < count; i++)
			game.render();
	}

	InputProcessor input() {
		return Gdx.input.getInputProcessor();
	}

	/** Presses the middle of the actor and releases at the given screen pixel, or on the actor when null. */
	void press(Actor actor, Vector2 release) {
		Vector2 middle = middle(actor);
		if (release == null)
			release = middle;
		input().touchDown((int) middle.x, (int) middle.y, 0, 0);
		input().touchUp((int) release.x, (int) release.y, 0, 0);
	}

	/** The actor's middle in screen pixels. */
	static Vector2 middle(Actor actor) {
		return actor.localToScreenCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
	}

	/** The button on the stage of the shown screen: the menu's start button, or the game screen's home button. */
	CustomButton button() {
		// On the menu the input processor is the stage itself. On the game screen the stage is
		// read from its field.
		Stage stage = game.getScreen() instanceof GameScreen ? field(game.getScreen(), "stage") : (Stage) input();
		for (Actor actor : stage.getActors())
			if (actor instanceof Table)
				return (CustomButton) ((Table) actor).getChildren().first();
		throw new AssertionError("no button");
	}

	/** Presses Start on the menu and renders the round's first frame. */
	GameScreen startRound() {
		// One frame lays out the table first. Until then the button's size and position are zero.
		frames(1);
		press(button(), null);
		frames(1);
		return (GameScreen) game.getScreen();
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
