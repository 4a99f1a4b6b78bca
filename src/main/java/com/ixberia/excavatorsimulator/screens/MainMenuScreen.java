/*
 * Shows the start menu as a scene2d stage: a full-window background image with one start button
 * centred over it by a table. The stage is built in show and made the input processor there, so
 * touches reach the button only while this screen is shown. render, resize and dispose all use
 * that stage, so each needs show to have run first.
 */
package com.ixberia.excavatorsimulator.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.ixberia.excavatorsimulator.helpers.AssetsLoader;
import com.ixberia.excavatorsimulator.ui.CustomButton;
import com.ixberia.excavatorsimulator.utils.Constants;

/**
 * The start screen: the menu background with the start button in the middle.
 */
public class MainMenuScreen implements Screen {
	private Stage stage;

	@Override
	public void show() {
		// FillViewport scales the virtual size up until it covers the whole window while keeping
		// its aspect ratio, so an edge of the background can be cut off on a window of another
		// shape.
		stage = new Stage(new FillViewport(Constants.virtualWidth, Constants.virtualHeight));

		Image background = new Image(AssetsLoader.mainBg);
		background.setFillParent(true);
		stage.addActor(background);

		Table table = new Table();
		table.setFillParent(true);
		// A table that fills its parent centres its one cell, so the button sits in the middle of
		// the view at any size.
		table.add(new CustomButton(Constants.STARTGAME));
		stage.addActor(table);

		// Without this the stage would get no touches, and the button could not be pressed.
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// Passing true re-centres the camera on the virtual area, so the background and the table
		// stay lined up after the window changes size.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void hide() {

	}

	@Override
	public void dispose() {
		stage.dispose();
	}
}
