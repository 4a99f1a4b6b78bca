/*
 * Builds a driveable Box2D excavator: a hull, two motor-driven wheels and two scoop bodies held by
 * spring wheel joints, plus two pedal bodies placed from the camera viewport. Touches are
 * unprojected to world coordinates and matched against fixtures. A hit on a pedal enables both
 * wheel motors with a signed speed, and any hit fixture gets a mouse joint. Releasing the touch
 * removes the joint, stops the motors and swaps the sounds. The W and S keys drive the same
 * motors, and drawExcavator, called each frame, moves every sprite to its body and starts the
 * motor sound while a motor runs.
 */
package com.ixberia.excavatorsimulator.gameobjects;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;
import com.badlogic.gdx.physics.box2d.joints.WheelJointDef;
import com.ixberia.excavatorsimulator.helpers.AssetsLoader;
import com.ixberia.excavatorsimulator.helpers.Box2DFactory;

public class Excavator extends InputAdapter {
    private Body backwardButton;
    private Sprite brakeSprite;
    private OrthographicCamera camera;
    private Sprite excavatorSprite;
    private Body forwardButton;
    private Music gasSound;
    private Sprite gasSprite;
    private Sprite lwheelSprite;
    private WheelJoint leftAxis;
    private Body leftWheel;
    private Body rightWheel;
    private Sprite rwheelSprite;
    private Body scoopLeftB;
    private WheelJoint scoopLeft;
    private Body scoopRightB;
    private WheelJoint scoopRight;
    private World world;
    private Body chassis;
    /**
     * Magnitude of the wheel motor speed; touchDown and keyDown give it a sign that picks the
     * direction: forward pedal and W negative, backward pedal and S positive.
     */
    private float motorSpeed = 15.0f;
    /**
     * Non-null only while a touch that hit some fixture is held; touchUp uses it to decide whether
     * to stop the motors.
     */
    private MouseJoint mouseJoint = null;
    /**
     * Reused for every touch: touchDown unprojects into it and the query callback reads it.
     */
    private Vector3 touchPosition;
    private MouseJointDef mouseJointDef;
    private WheelJoint rightAxis;
    private Music motorSound;

    /**
     * Every body is spawned at (positionX, positionY) from the same BodyDef, and the joints then
     * pull the wheels and scoops to their anchors. The calls at the end must keep their order:
     * sprites must exist before they become user data, and the pedals before the mouse joint
     * definition refers to them.
     */
    public Excavator(World world, float positionX, float positionY, float chassisWidth, float chassisHeight, OrthographicCamera camera) {
        this.world = world;
        this.camera = camera;
        BodyDef chassisDef = new BodyDef();
        chassisDef.type = BodyDef.BodyType.DynamicBody;
        chassisDef.position.set(positionX, positionY);
        FixtureDef chassisFixture = new FixtureDef();
        FixtureDef wheelFixture = new FixtureDef();
        chassisFixture.density = 5.0f;
        chassisFixture.friction = 0.4f;
        chassisFixture.restitution = 0.3f;
        // Wheels are 20 times denser than the hull (100 against 5) and have high friction for
        // grip.
        wheelFixture.density = chassisFixture.density * 20.0f;
        wheelFixture.friction = 20.0f;
        wheelFixture.restitution = 0.4f;
        PolygonShape chassisShape = new PolygonShape();
        // Four-sided hull, narrower on top: with width 3 and height 2 the vertices are (-1.5,-1),
        // (1.5,-1), (1.125,1) and (-1.2,0.8).
        chassisShape.set(new float[]{(-chassisWidth) / 2.0f, (-chassisHeight) / 2.0f, chassisWidth / 2.0f, (-chassisHeight) / 2.0f, (chassisWidth / 2.0f) * 0.75f, chassisHeight / 2.0f, ((-chassisWidth) / 2.0f) * 0.8f, (chassisHeight / 2.0f) * 0.8f});
        chassisFixture.shape = chassisShape;
        this.chassis = world.createBody(chassisDef);
        this.chassis.createFixture(chassisFixture);
        CircleShape wheelShape = new CircleShape();
        // Radius scales with hull height: a height of 2 gives about 0.571.
        wheelShape.setRadius(chassisHeight / 3.5f);
        wheelFixture.shape = wheelShape;
        this.leftWheel = world.createBody(chassisDef);
        this.leftWheel.createFixture(wheelFixture);
        this.rightWheel = world.createBody(chassisDef);
        this.rightWheel.createFixture(wheelFixture);
        ChainShape leftScoopShape = (ChainShape) Box2DFactory.createChainShape(new Vector2[]{new Vector2(-0.3f, 0.5f), new Vector2(0.0f, 0.2f), new Vector2(0.0f, -0.01f), new Vector2(-0.7f, -0.3f)});
        // The wheels already hold their fixtures, so changing wheelFixture from here on affects
        // only the scoops, which get zero density, friction and restitution.
        wheelFixture.shape = leftScoopShape;
        wheelFixture.density = 0.0f;
        wheelFixture.friction = 0.0f;
        wheelFixture.restitution = 0.0f;
        this.scoopLeftB = world.createBody(chassisDef);
        this.scoopLeftB.createFixture(wheelFixture);
        ChainShape rightScoopShape = (ChainShape) Box2DFactory.createChainShape(new Vector2[]{new Vector2(0.3f, 0.5f), new Vector2(0.0f, 0.2f), new Vector2(0.0f, -0.01f), new Vector2(0.7f, -0.3f)});
        wheelFixture.shape = rightScoopShape;
        wheelFixture.density = 0.0f;
        wheelFixture.friction = 0.0f;
        wheelFixture.restitution = 0.0f;
        this.scoopRightB = world.createBody(chassisDef);
        this.scoopRightB.createFixture(wheelFixture);
        WheelJointDef axisDef = new WheelJointDef();
        axisDef.bodyA = this.chassis;
        axisDef.bodyB = this.leftWheel;
        // Wheel joints get motor torque 50 and a 5 Hz spring, both derived from the hull density
        // of 5, acting along the hull's local Y axis as vertical suspension.
        axisDef.maxMotorTorque = chassisFixture.density * 10.0f;
        axisDef.frequencyHz = chassisFixture.density;
        // Left wheel anchor: with width 3, height 2 and radius about 0.571, x is -1.5 + 0.571 =
        // -0.929 and y is -1.5, below the hull.
        axisDef.localAnchorA.set((((-chassisWidth) / 2.0f) * 1.0f) + wheelShape.getRadius(), ((-chassisHeight) / 2.0f) * 1.5f);
        axisDef.localAxisA.set(Vector2.Y);
        this.leftAxis = (WheelJoint) world.createJoint(axisDef);
        axisDef.bodyB = this.rightWheel;
        // The definition is reused, so negating x mirrors the anchor to 0.929 for the right wheel;
        // this must follow the set call and precede createJoint.
        axisDef.localAnchorA.x *= -1.0f;
        this.rightAxis = (WheelJoint) world.createJoint(axisDef);
        axisDef.bodyA = this.chassis;
        axisDef.bodyB = this.scoopLeftB;
        // Scoop joints keep the same spring frequency but get a lower torque of 30.
        axisDef.maxMotorTorque = chassisFixture.density * 6.0f;
        axisDef.frequencyHz = chassisFixture.density;
        // With the same sizes, the left scoop anchor is x = -1.95 + 0.571 = -1.379, y = -1.4,
        // further out than the wheel; the right scoop mirrors it.
        axisDef.localAnchorA.set((((-chassisWidth) / 2.0f) * 1.3f) + wheelShape.getRadius(), ((-chassisHeight) / 2.0f) * 1.4f);
        axisDef.localAxisA.set(Vector2.Y);
        this.scoopLeft = (WheelJoint) world.createJoint(axisDef);
        axisDef.bodyB = this.scoopRightB;
        axisDef.localAnchorA.x *= -1.0f;
        this.scoopRight = (WheelJoint) world.createJoint(axisDef);
        // Shapes are disposed after all fixtures exist, because Box2D copies a shape into each
        // fixture at creation and every native shape must be freed.
        chassisShape.dispose();
        wheelShape.dispose();
        leftScoopShape.dispose();
        rightScoopShape.dispose();
        this.touchPosition = new Vector3();
        loadSprites();
        loadSounds();
        createButtons();
        createMouseJointDefinition(this.forwardButton, this.backwardButton);
        // User data drives drawExcavator: sprites on the hull and wheels, strings on the two pedal
        // bodies. A body whose user data is not of the expected type is skipped when drawing.
        this.chassis.setUserData(this.excavatorSprite);
        this.leftWheel.setUserData(this.lwheelSprite);
        this.rightWheel.setUserData(this.rwheelSprite);
        this.backwardButton.setUserData("brake");
        this.forwardButton.setUserData("gas");
    }

    /**
     * Both tracks are loaded by path through AssetsLoader; drawExcavator, touchUp and keyUp switch
     * between them.
     */
    public void loadSounds() {
        this.motorSound = AssetsLoader.loadMusic("excavator/motorsound.wav");
        this.gasSound = AssetsLoader.loadMusic("excavator/gas.wav");
    }

    /**
     * Sizes are in world units, and each origin is set to the sprite centre so rotation turns
     * around the body position.
     */
    public void loadSprites() {
        this.gasSprite = new Sprite(AssetsLoader.gas);
        this.gasSprite.setSize(0.9f, 0.9f);
        this.gasSprite.setOrigin(this.gasSprite.getWidth() / 2.0f, this.gasSprite.getHeight() / 2.0f);
        this.brakeSprite = new Sprite(AssetsLoader.brake);
        this.brakeSprite.setSize(0.9f, 0.9f);
        this.brakeSprite.setOrigin(this.brakeSprite.getWidth() / 2.0f, this.brakeSprite.getHeight() / 2.0f);
        this.excavatorSprite = new Sprite(AssetsLoader.excavator);
        this.excavatorSprite.setSize(3.0f, 2.0f);
        this.excavatorSprite.setOrigin(this.excavatorSprite.getWidth() / 2.0f, this.excavatorSprite.getHeight() / 2.0f);
        this.rwheelSprite = new Sprite(AssetsLoader.rwheel);
        this.rwheelSprite.setSize(0.7f, 0.7f);
        this.rwheelSprite.setOrigin(this.rwheelSprite.getWidth() / 2.0f, this.rwheelSprite.getHeight() / 2.0f);
        this.lwheelSprite = new Sprite(AssetsLoader.rwheel);
        this.lwheelSprite.setSize(0.8f, 0.8f);
        this.lwheelSprite.setOrigin(this.lwheelSprite.getWidth() / 2.0f, this.lwheelSprite.getHeight() / 2.0f);
    }

    /**
     * Call once per frame on a batch that has begun. Each sprite is centred on its body by
     * subtracting half its size from the body position.
     */
    public void drawExcavator(SpriteBatch batch) {
        if (this.chassis.getUserData() != null && (this.chassis.getUserData() instanceof Sprite)) {
            Sprite sprite = (Sprite) this.chassis.getUserData();
            sprite.setPosition(this.chassis.getPosition().x - (sprite.getWidth() / 2.0f), this.chassis.getPosition().y - (sprite.getHeight() / 2.0f));
            // Box2D angles are in radians, while Sprite rotation is in degrees.
            sprite.setRotation(this.chassis.getAngle() * MathUtils.radiansToDegrees);
            sprite.draw(batch);
        }
        if (this.leftWheel.getUserData() != null && (this.leftWheel.getUserData() instanceof Sprite)) {
            Sprite sprite = (Sprite) this.leftWheel.getUserData();
            sprite.setPosition(this.leftWheel.getPosition().x - (sprite.getWidth() / 2.0f), this.leftWheel.getPosition().y - (sprite.getHeight() / 2.0f));
            // Wheel sprites spin cumulatively: each call adds the joint speed to the current
            // rotation, so a joint speed of zero leaves the sprite at its last angle.
            sprite.rotate(this.leftAxis.getJointSpeed());
            sprite.draw(batch);
        }
        if (this.rightWheel.getUserData() != null && (this.rightWheel.getUserData() instanceof Sprite)) {
            Sprite sprite = (Sprite) this.rightWheel.getUserData();
            sprite.setPosition(this.rightWheel.getPosition().x - (sprite.getWidth() / 2.0f), this.rightWheel.getPosition().y - (sprite.getHeight() / 2.0f));
            sprite.rotate(this.rightAxis.getJointSpeed());
            sprite.draw(batch);
        }
        if (this.backwardButton.getUserData() != null && (this.backwardButton.getUserData() instanceof String)) {
            this.brakeSprite.setPosition(this.backwardButton.getPosition().x - (this.brakeSprite.getWidth() / 2.0f), this.backwardButton.getPosition().y - (this.brakeSprite.getHeight() / 2.0f));
            this.brakeSprite.draw(batch);
        }
        if (this.forwardButton.getUserData() != null && (this.forwardButton.getUserData() instanceof String)) {
            this.gasSprite.setPosition(this.forwardButton.getPosition().x - (this.gasSprite.getWidth() / 2.0f), this.forwardButton.getPosition().y - (this.gasSprite.getHeight() / 2.0f));
            this.gasSprite.draw(batch);
        }
        // Starts the motor loop on the first frame in which a motor is enabled and the loop is not
        // playing, and cuts the gas sound. Only the left motor is checked, but every input path
        // here enables both motors together.
        if (!this.motorSound.isPlaying() && this.leftAxis.isMotorEnabled()) {
            this.gasSound.stop();
            this.motorSound.play();
        }
    }

    public void createButtons() {
        // Pedal positions come from the viewport: with viewportWidth 10 and viewportHeight 6, the
        // brake sits at (5.78, 5.3) and the gas at (14.2, 5.3).
        Vector2 brakePosition = new Vector2(this.camera.viewportWidth / 1.73f, this.camera.viewportHeight - 0.7f);
        this.backwardButton = Box2DFactory.createButtons(this.world, this.camera, brakePosition);
        Vector2 gasPosition = new Vector2(this.camera.viewportWidth * 1.42f, this.camera.viewportHeight - 0.7f);
        this.forwardButton = Box2DFactory.createButtons(this.world, this.camera, gasPosition);
    }

    /**
     * bodyA is the forward pedal and bodyB the backward pedal. A MouseJoint built from this
     * definition pulls bodyB toward its target with up to 5000 force, using a stiff undamped 100
     * Hz spring. collideConnected lets the two pedals still collide with each other.
     */
    private void createMouseJointDefinition(Body staticBodyA, Body dynamicBodyB) {
        this.mouseJointDef = new MouseJointDef();
        this.mouseJointDef.bodyA = staticBodyA;
        this.mouseJointDef.bodyB = dynamicBodyB;
        this.mouseJointDef.collideConnected = true;
        this.mouseJointDef.maxForce = 5000.0f;
        this.mouseJointDef.dampingRatio = 0.0f;
        this.mouseJointDef.frequencyHz = 100.0f;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        QueryCallback callback = new QueryCallback() {
            @Override
            public boolean reportFixture(Fixture fixture) {
                // QueryAABB filters only by bounding box, so testPoint checks the exact shape.
                if (fixture.testPoint(Excavator.this.touchPosition.x, Excavator.this.touchPosition.y)) {
                    if (fixture.getBody() == Excavator.this.forwardButton) {
                        Excavator.this.leftAxis.enableMotor(true);
                        Excavator.this.leftAxis.setMotorSpeed(-Excavator.this.motorSpeed);
                        Excavator.this.rightAxis.enableMotor(true);
                        Excavator.this.rightAxis.setMotorSpeed(-Excavator.this.motorSpeed);
                    }
                    if (fixture.getBody() == Excavator.this.backwardButton) {
                        Excavator.this.leftAxis.enableMotor(true);
                        Excavator.this.leftAxis.setMotorSpeed(Excavator.this.motorSpeed);
                        Excavator.this.rightAxis.enableMotor(true);
                        Excavator.this.rightAxis.setMotorSpeed(Excavator.this.motorSpeed);
                    }
                    Excavator.this.mouseJointDef.target.set(Excavator.this.touchPosition.x, Excavator.this.touchPosition.y);
                    // A mouse joint is created for any hit fixture, not only pedals, and replaces
                    // any earlier one, which is destroyed first.
                    if (Excavator.this.mouseJoint != null)
                        Excavator.this.world.destroyJoint(Excavator.this.mouseJoint);
                    Excavator.this.mouseJoint = (MouseJoint) Excavator.this.world.createJoint(Excavator.this.mouseJointDef);
                }
                // Returning true keeps the query going, so every hit fixture is processed in turn
                // and the joint from the last one remains.
                return true;
            }
        };
        // Must run before QueryAABB, because the callback reads touchPosition during the query; a
        // zero-size box at that point finds the fixtures under the touch.
        this.camera.unproject(this.touchPosition.set(screenX, screenY, 0.0f));
        this.world.QueryAABB(callback, this.touchPosition.x, this.touchPosition.y, this.touchPosition.x, this.touchPosition.y);
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Only a touch that created a mouse joint stops the motors, so releasing a touch after a
        // keyboard-started drive leaves the motors running.
        boolean released = false;
        if (this.mouseJoint != null) {
            this.world.destroyJoint(this.mouseJoint);
            // Cleared so that a later release does not destroy the same joint twice.
            this.mouseJoint = null;
            this.leftAxis.enableMotor(false);
            this.rightAxis.enableMotor(false);
            this.motorSound.stop();
            // Swaps the sounds back; drawExcavator restarts the motor loop once a motor is enabled
            // again.
            this.gasSound.play();
            released = true;
        }
        return released;
    }

    @Override
    public boolean keyDown(int keycode) {
        // Keys other than S and W change nothing, yet the event is still reported as handled.
        switch (keycode) {
            // S drives with positive speed, W with negative.
            case Input.Keys.S:
                this.leftAxis.enableMotor(true);
                this.leftAxis.setMotorSpeed(this.motorSpeed);
                this.rightAxis.enableMotor(true);
                this.rightAxis.setMotorSpeed(this.motorSpeed);
                break;
            case Input.Keys.W:
                this.leftAxis.enableMotor(true);
                this.leftAxis.setMotorSpeed(-this.motorSpeed);
                this.rightAxis.enableMotor(true);
                this.rightAxis.setMotorSpeed(-this.motorSpeed);
                break;
        }
        return true;
    }

    @Override
    public boolean keyUp(int keycode) {
        // Releasing either S or W stops both motors, even if the other key is still held.
        switch (keycode) {
            case Input.Keys.S:
            case Input.Keys.W:
                this.leftAxis.enableMotor(false);
                this.rightAxis.enableMotor(false);
                this.motorSound.stop();
                this.gasSound.play();
                break;
        }
        return true;
    }

    /**
     * The accessors return references to the live sprites and bodies, so callers act directly on
     * the excavator's own state.
     */
    public Sprite getExcavatorSprite() {
        return this.excavatorSprite;
    }

    public Sprite getRwheelSprite() {
        return this.rwheelSprite;
    }

    public Sprite getLwheelSprite() {
        return this.lwheelSprite;
    }

    public Sprite getBrakeSprite() {
        return this.brakeSprite;
    }

    public Sprite getGasSprite() {
        return this.gasSprite;
    }

    public Body getChassis() {
        return this.chassis;
    }

    public Body getLeftWheel() {
        return this.leftWheel;
    }

    public Body getRightWheel() {
        return this.rightWheel;
    }

    public Body getScoopLeftB() {
        return this.scoopLeftB;
    }

    public Body getScoopRightB() {
        return this.scoopRightB;
    }

    public Body getForwardButton() {
        return this.forwardButton;
    }

    public Body getBackwardButton() {
        return this.backwardButton;
    }
}
