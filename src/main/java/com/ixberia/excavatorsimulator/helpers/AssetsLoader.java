/*
 * Loads the game's textures and score font into public static fields, so screens can read them
 * directly once loadTexturesOnCreate has run; until then those fields are null. Each texture is
 * read from an internal file path. The font is rasterized from a TrueType file at a size scaled by
 * screen density.
 */
package com.ixberia.excavatorsimulator.helpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

public class AssetsLoader {

    public static Texture excavator;
    public static Texture background;
    public static Texture gas;
    public static Texture brake;
    public static Texture rwheel;
    public static Texture lwheel;
    public static Texture stone;
    public static Texture mainBg;
    public static Texture startGameBtn;
    public static Texture homeBtn;
    public static Texture gameOver;
    public static BitmapFont scoreText;
    private static FreeTypeFontGenerator generator;
    private static FreeTypeFontGenerator.FreeTypeFontParameter parameter;
    private static Music music;
    private static Sound sound;

    public static Texture loadTexture(String file) {
        return new Texture(Gdx.files.internal(file));
    }

    public static Sound loadSound(String file) {
        // The new sound is also kept in a private field, so each call replaces the reference from
        // the previous one; loadMusic does the same for music.
        sound = Gdx.audio.newSound(Gdx.files.internal(file));
        return sound;
    }

    public static Music loadMusic(String file) {
        music = Gdx.audio.newMusic(Gdx.files.internal(file));
        return music;
    }

    public static void loadTexturesOnCreate() {

        gameOver = loadTexture("gameover.png");
        homeBtn = loadTexture("home.png");
        background = loadTexture("background.png");
        mainBg = loadTexture("mainbackground.jpg");
        startGameBtn = loadTexture("playButton.png");
        excavator = loadTexture("excavator/excavator.png");
        rwheel = loadTexture("excavator/rwheel.png");
        lwheel = loadTexture("excavator/lwheel.png");
        stone = loadTexture("stone.png");
        brake = loadTexture("excavator/brake.png");
        gas = loadTexture("excavator/gas.png");

        // The font is generated after all textures, so scoreText is set only at the end of this
        // method.
        generateFont();

    }

    public static void generateFont() {
        generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/text.ttf"));

        parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // The size is 50 pixels times screen density, cut to an int: density 1.0 gives 50, density
        // 1.5 gives 75, and density 2.0 gives 100.
        parameter.size = (int) (50 * Gdx.graphics.getDensity());

        scoreText = generator.generateFont(parameter);
        // The generator is needed only to rasterize the glyphs, so it is released at once; each
        // later call to generateFont builds a new generator.
        generator.dispose();
    }

    public static void dispose() {

    }


}
