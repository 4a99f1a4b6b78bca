/*
 * A libGDX screen running a Box2D game in which stones fall onto an excavator; each stone scores a
 * point when it reaches the bottom-left region or the far right. render dispatches on the static
 * gameState. RUNNING draws the sprites, steps physics, scores and spawns stones. GAMEOVER destroys
 * every body except the ground and the two side lines, fades in the game-over art, and shows the
 * home button. PLAYAGAIN clears the score, the fades and the visible actors, then switches back to
 * RUNNING. show must run before render, because it builds the world, batches, camera, stage,
 * bodies and input multiplexer.
 */
package com.ixberia.excavatorsimulator.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.ixberia.excavatorsimulator.ActionResolver;
import com.ixberia.excavatorsimulator.GameState;
import com.ixberia.excavatorsimulator.gameobjects.Excavator;
import com.ixberia.excavatorsimulator.gameobjects.GameObjects;
import com.ixberia.excavatorsimulator.helpers.AssetsLoader;
import com.ixberia.excavatorsimulator.helpers.Box2DFactory;
import com.ixberia.excavatorsimulator.ui.CustomButton;
import com.ixberia.excavatorsimulator.utils.Constants;

import java.util.Random;

public class GameScreen extends InputAdapter implements Screen {


    /**
     * The field is static, so code outside this instance can switch the state that render
     * dispatches on.
     */
    public static GameState gameState = GameState.RUNNING;
    private World world;
    private Body groundBody;
    private Body bigStone, mediumStone, smallStone;
    private Body leftLineBody, rightLineBody;
    private Stage stage;
    private Table table;
    private SpriteBatch batch;
    private Excavator excavator;
    private InputMultiplexer multiplexer;
    /**
     * Both arrays are refilled from world.getBodies each frame; bodies is used for drawing and
     * fallingBodies for scoring.
     */
    private Array<Body> bodies;
    private Array<Body> fallingBodies;
    private CustomButton homeBtn;
    private Random random = new Random();
    private OrthographicCamera camera;
    private Sprite bigStoneSprite, mediumStoneSprite, smallStoneSprite, backgroundSprite;
    private GameObjects gameObjects;
    private Box2DDebugRenderer debugRenderer;
    private float runTime;
    /**
     * These are the bounds for the vertical spawn impulse that gameLevelSettings sets; objectCount
     * is the size of the last spawned batch.
     */
    private int maxImpulseY, minImpulseY, objectCount;
    private Matrix4 normalProjection;
    private SpriteBatch scoreBatcher;
    private int score;
    /**
     * fadeTimeAlpha rises from 0 to 1 for the game-over art, and fadeTimeAlphaBG falls from 0 to
     * -0.6 for the background; both advance only while the game is over.
     */
    private float fadeTimeAlpha = 0;
    private float fadeTimeAlphaBG = 0;
    public  int adCounter = 0;
    public boolean adIsShowed = false;
    private ActionResolver actionResolver;


    public GameScreen(ActionResolver actionResolver) {
        bodies = new Array<Body>();
        fallingBodies = new Array<Body>();
        this.actionResolver = actionResolver;
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Only GAMEOVER updates and draws the stage, so the home button is processed and shown
        // only in that state.
        switch (gameState) {

            case RUNNING:

                gameRunning(delta);
                drawScore();
                break;

            case GAMEOVER:

                gameOver();
                stage.act(delta);
                stage.draw();
                break;

            case PLAYAGAIN:

                playAgain();

                break;
        }


    }

    private void playAgain() {

        adIsShowed = false;
        score = 0;
        fadeTimeAlpha = 0;
        fadeTimeAlphaBG = 0;
        // The home button stays in the stage and is only hidden, so gameOver can show it again on
        // the next loss.
        for (Actor actor : stage.getActors()) {
            actor.setVisible(false);
        }
        gameState = GameState.RUNNING;
    }

    private void gameRunning(float delta) {
        // The world is drawn in meter units through the Box2D camera, while the score is drawn
        // through a separate pixel projection.
        batch.setProjectionMatrix(camera.combined);
        batch.begin();


        drawGameObjects();

        batch.end();
        // The step is a fixed 1/60 s with 6 velocity and 2 position iterations, whatever delta is,
        // so a slow frame advances the physics less than real time.
        world.step(1 / 60f, 6, 2);

        runTime += delta;
        checkScore();


        // spawn a new batch of stones roughly every 6 seconds
        if (runTime % 6 < delta) {
            // Normally the test holds only on the frame where runTime has just passed a multiple
            // of 6: with delta 0.016, runTime 12.01 gives 0.01 < 0.016 and spawns, while 12.03
            // gives 0.03 and does not.
            generateObjects();

        }

    }

    private void gameOver() {

        // This runs every GAMEOVER frame. Starting from 0, the first frame sets the counter to 1,
        // and the second shows the ad and drops it to 0. The third sets it back to 1, and later
        // frames do nothing because adIsShowed is true. After playAgain, the next loss shows the
        // ad on its first frame.
        if (adCounter == 1) {

            if (!adIsShowed) {

                actionResolver.showOrLoadInterstital();
                adIsShowed = true;
                adCounter--;
            }

        }else if (adCounter == 0){
            adCounter = 1;
        }else {
            adCounter--;
        }


        for (Actor actor : stage.getActors()) {
            actor.setVisible(true);
        }

        // This local array shadows the bodies field, so the per-frame draw list is left untouched.
        Array<Body> bodies = new Array<Body>();
        world.getBodies(bodies);

        // More than four bodies means something besides the ground and two side lines is left;
        // everything else, excavator bodies included, is destroyed, and the excavator, whose
        // joints go with its bodies, takes no more input.
        if (bodies.size > 4) {
            multiplexer.removeProcessor(excavator);
            for (Body body : bodies) {
                if (!body.equals(groundBody) && !body.equals(rightLineBody) && !body.equals(leftLineBody)) {


                    gameObjects.destroyObject(body);
                }

            }

            bodies.clear();
        }
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        // The background is placed the same way as in drawGameObjects, so it does not jump when
        // the state changes.
        if (groundBody.getUserData() != null && groundBody.getUserData() instanceof Sprite) {
            Sprite sprite = (Sprite) groundBody.getUserData();
            sprite.setPosition(groundBody.getPosition().x - sprite.getWidth() / 2, groundBody.getPosition().y - sprite.getHeight() / 2.6f);


            // Each frame subtracts the frame time, stopping at -0.6, and the result is passed as
            // the sprite's alpha modulation.
            fadeTimeAlphaBG -= Gdx.graphics.getDeltaTime();
            if (fadeTimeAlphaBG <= -0.6f) {
                fadeTimeAlphaBG = -0.6f;
            }
            sprite.draw(batch, fadeTimeAlphaBG);

            drawGameOverTexture(sprite);
        }


        batch.end();

        // The final score is drawn after batch.end, because it uses its own batch in pixel
        // coordinates.
        showScore();
    }

    /**
     * With these values, random.nextInt(1) is always 0, so every spawned stone gets a vertical
     * impulse of 0 - 2 = -2.
     */
    public void gameLevelSettings() {

        maxImpulseY = 1;
        minImpulseY = 2;


    }

    public void gameOverButtons() {

        // The table fills the stage, and the button's cell padding is top 0, left 10, bottom -250,
        // right 0.
        table.setFillParent(true);

        homeBtn = new CustomButton(Constants.HOME);
        table.add(homeBtn).pad(0f, 10f, -250f, 0f);

        stage.addActor(table);


    }

    private void drawGameOverTexture(Sprite sprite) {

        Texture gameOverText = AssetsLoader.gameOver;
        // Each frame adds the frame time, so the art fades in over about one second and then stays
        // at full alpha.
        fadeTimeAlpha += Gdx.graphics.getDeltaTime();

        if (fadeTimeAlpha >= 1f) {
            fadeTimeAlpha = 1f;
        }

        batch.setColor(1, 1, 1, fadeTimeAlpha);
        // The position scales the background sprite's corner (x by 1.48, y by 2.4), and the size
        // is fixed at 5 by 1.3 world units.
        batch.draw(gameOverText, sprite.getX()*1.48f, sprite.getY()*2.4f, 5f, 1.3f);



    }

    private void drawScore() {
        scoreBatcher.setProjectionMatrix(normalProjection);
        scoreBatcher.begin();

        // A fixed 35-pixel margin from the top-left corner in screen pixels.
        AssetsLoader.scoreText.draw(scoreBatcher, "" + getScore(), 35, Gdx.graphics.getHeight() - 35);

        scoreBatcher.end();
    }

    private void showScore() {
        scoreBatcher.setProjectionMatrix(normalProjection);
        scoreBatcher.begin();

        // BitmapFont draws from the given point as the text's top-left, so the score starts at
        // mid-width and at the screen height divided by 1.8.
        AssetsLoader.scoreText.draw(scoreBatcher, "" + getScore(), Gdx.graphics.getWidth()/2f, Gdx.graphics.getHeight()/1.8f);

        scoreBatcher.end();
    }

    private void checkScore() {

        world.getBodies(fallingBodies);
        for (Body body : fallingBodies) {

            // Once the chassis falls to y <= 0, the state becomes GAMEOVER, and the rest of this
            // frame's bodies are still checked for scoring.
            if (body.equals(excavator.getChassis()) && body.getPosition().y <= 0) {
                gameState = GameState.GAMEOVER;

            }

            // A body scores if it is low on the left or far right; for example, (3, 0.8) scores,
            // (3, 1.5) does not, and (16, 4) scores at any height.
            if ((body.getPosition().y <= 1 && body.getPosition().x <= 5) || body.getPosition().x >= 15) {

                // Excavator parts and the ground are never destroyed or counted here; each other
                // body that qualifies is destroyed and adds one point.
                if (!body.equals(excavator.getChassis()) && !body.equals(excavator.getLeftWheel()) && !body.equals(excavator.getRightWheel()) && !body.equals(excavator.getScoopLeftB()) && !body.equals(excavator.getScoopRightB()) && !body.equals(groundBody) && !body.equals(excavator.getForwardButton()) && !body.equals(excavator.getBackwardButton())) {

                    gameObjects.destroyObject(body);
                    incScore(1);
                }
            }

        }

        fallingBodies.clear();


    }

    private void drawGameObjects() {

        // The ground sprite is drawn first, so it stays behind the stones and the excavator.
        if (groundBody.getUserData() != null && groundBody.getUserData() instanceof Sprite) {
            Sprite sprite = (Sprite) groundBody.getUserData();
            sprite.setPosition(groundBody.getPosition().x - sprite.getWidth() / 2, groundBody.getPosition().y - sprite.getHeight() / 2.6f);
            sprite.draw(batch);
        }

        world.getBodies(bodies);


        for (Body body : bodies) {

            // Only sprites that belong to neither the background nor the excavator pass this
            // filter; bodies whose user data is a String, such as the side lines, fail the
            // instanceof test.
            if (body.getUserData() != null && body.getUserData() instanceof Sprite && !body.getUserData().toString().equals(backgroundSprite.toString()) && !body.getUserData().toString().equals(excavator.getExcavatorSprite().toString()) && !body.getUserData().toString().equals(excavator.getRwheelSprite().toString()) && !body.getUserData().toString().equals(excavator.getLwheelSprite().toString()) && !body.getUserData().toString().equals("gas") && !body.getUserData().toString().equals("brake")) {


                // All stones of one size share one Sprite, so it is moved to each body's position
                // just before that body is drawn.
                Sprite sprite = (Sprite) body.getUserData();
                sprite.setPosition(body.getPosition().x - sprite.getWidth() / 2, body.getPosition().y - sprite.getHeight() / 2);
                sprite.draw(batch);

            }


        }

        // The excavator draws its own parts last, so it appears on top of the stones.
        excavator.drawExcavator(batch);


    }


    private void generateObjects() {

        // Each batch spawns 1 to 10 stones.
        objectCount = random.nextInt(10) + 1;

        for (int i = 1; i <= objectCount; i++) {
            // The value is 0 to 8: Math.random() near 0 gives round(-0.5) = 0, and near 1 gives
            // round(8.49) = 8.
            int x = (int) Math.round(-0.5 + 9 * Math.random());

            // horizontal spawn position in the range -4..4
            int randomX = -4 + x;
            int randomImpulseY = random.nextInt(maxImpulseY) - minImpulseY;
            int randomImpulseX = 0;

            spawnStone(randomImpulseX, randomImpulseY, randomX);

        }

    }


    private void spawnStone(int randomImpulseX, int randomImpulseY, int randomX) {

        // Each stone is big, medium or small with equal chance, and the body gets that size's
        // shared sprite as user data.
        int i = random.nextInt(3) + 1;

        if (i == 1) {
            bigStone = gameObjects.generateObject(randomX, "big");
            bigStone.applyLinearImpulse(new Vector2(randomImpulseX, randomImpulseY), bigStone.getWorldCenter(), true);
            bigStone.setUserData(bigStoneSprite);
        }

        if (i == 2) {
            mediumStone = gameObjects.generateObject(randomX, "medium");
            mediumStone.applyLinearImpulse(new Vector2(randomImpulseX, randomImpulseY), mediumStone.getWorldCenter(), true);
            mediumStone.setUserData(mediumStoneSprite);
        }

        if (i == 3) {
            smallStone = gameObjects.generateObject(randomX, "small");
            smallStone.applyLinearImpulse(new Vector2(randomImpulseX, randomImpulseY), smallStone.getWorldCenter(), true);
            smallStone.setUserData(smallStoneSprite);
        }

    }

    @Override
    public void resize(int width, int height) {
        // Passing true centers the stage camera on the new viewport.
        stage.getViewport().update(width, height, true);


    }

    @Override
    public void show() {
        // The order of steps matters. The world must exist before any body, and initAssets must
        // run before configureSprites and before the ground takes backgroundSprite. gameObjects
        // must exist before generateObjects spawns the first batch.
        stage = new Stage(new FillViewport(Constants.virtualWidth, Constants.virtualHeight));
        table = new Table();
        createWorld();
        initAssets();
        gameOverButtons();

        gameLevelSettings();

        batch = new SpriteBatch();

        normalProjection = new Matrix4().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        scoreBatcher = new SpriteBatch();
        scoreBatcher.setProjectionMatrix(normalProjection);


        camera = new OrthographicCamera(Constants.widthMeters, Constants.heightMeters);
        // The camera is centered at (viewportWidth, viewportHeight), so the view spans from half
        // to one and a half viewports on each axis.
        camera.position.set(camera.viewportWidth, camera.viewportHeight, 0);

        camera.update();

        configureSprites();
        createCollisionListener();

        debugRenderer = new Box2DDebugRenderer();

        gameObjects = new GameObjects(world, camera);
        groundBody = Box2DFactory.createGroundBody(world, camera);
        groundBody.setUserData(backgroundSprite);
        rightLineBody = Box2DFactory.createRightLineBody(world, camera);
        rightLineBody.setUserData("rightLine");
        leftLineBody = Box2DFactory.createLeftLineBody(world, camera);
        leftLineBody.setUserData("leftLine");


        generateObjects();

        multiplexer = new InputMultiplexer();
        excavator = new Excavator(world, camera.viewportWidth, camera.viewportHeight, 1.5f, 0.7f, camera);

        // The stage is added first, so UI touches reach the home button before this screen or the
        // excavator sees them.
        multiplexer.addProcessor(stage);
        multiplexer.addProcessor(this);
        multiplexer.addProcessor(excavator);
        Gdx.input.setInputProcessor(multiplexer);

    }

    private void initAssets() {
        backgroundSprite = new Sprite(AssetsLoader.background);
        bigStoneSprite = new Sprite(AssetsLoader.stone);
        mediumStoneSprite = new Sprite(AssetsLoader.stone);
        smallStoneSprite = new Sprite(AssetsLoader.stone);

    }

    private void configureSprites() {

        bigStoneSprite.setSize(0.5f, 0.5f);
        bigStoneSprite.setOrigin(bigStoneSprite.getWidth() / 2, bigStoneSprite.getHeight() / 2);

        mediumStoneSprite.setSize(0.3f, 0.3f);
        mediumStoneSprite.setOrigin(mediumStoneSprite.getWidth() / 2, mediumStoneSprite.getHeight() / 2);

        smallStoneSprite.setSize(0.2f, 0.2f);
        smallStoneSprite.setOrigin(smallStoneSprite.getWidth() / 2, smallStoneSprite.getHeight() / 2);

        backgroundSprite.setSize(9.4f, 5.6f);
        backgroundSprite.setOrigin(backgroundSprite.getWidth() / 2, backgroundSprite.getHeight() / 2);

    }

    private void createCollisionListener() {

        world.setContactListener(new ContactListener() {
            @Override
            public void beginContact(Contact contact) {
                // Box2D decides which body holds fixture B. The damping set here is never reset,
                // so after its first contact that body keeps slowing for as long as it exists.
                contact.getFixtureB().getBody().setLinearDamping(2f);
            }

            @Override
            public void endContact(Contact contact) {
            }

            @Override
            public void preSolve(Contact contact, Manifold oldManifold) {
            }

            @Override
            public void postSolve(Contact contact, ContactImpulse impulse) {
            }


        });


    }

    private void createWorld() {

        // The world uses a downward gravity of 5, and the true flag lets resting bodies sleep.
        Vector2 gravity = new Vector2(0, -5);
        world = new World(gravity, true);
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        world.dispose();
        batch.dispose();
        scoreBatcher.dispose();
        stage.dispose();
        debugRenderer.dispose();
    }

    private void incScore(int incScore) {
        score += incScore;
    }

    private int getScore() {
        return score;
    }


}
