package com.ixberia.excavatorsimulator.helpers;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.ixberia.excavatorsimulator.utils.Constants;

/**
 * Builds the bodies of a round. The ground and the side lines are edges with no area, so a touch
 * never hits them; the pedals are boxes that a touch hits and that collide with nothing.
 */
public class Box2DFactory {

    public static Shape createChainShape(Vector2[] vertices) {
        ChainShape shape = new ChainShape();
        // Box2D needs at least two vertices here. The chain stays open, not joined back to its
        // first vertex.
        shape.createChain(vertices);
        return shape;
    }

    public static Body createButtons(World world, OrthographicCamera camera, Vector2 position) {
        PolygonShape shape = new PolygonShape();
        // Half of the 0.9 x 0.9 pedal sprite.
        shape.setAsBox(0.45f, 0.45f);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.filter.categoryBits = Constants.BUTTON;
        return createBody(world, BodyDef.BodyType.StaticBody, position.x, position.y, shape, fixtureDef);
    }

    /**
     * "big", "medium" and anything else as small match the 0.5, 0.3 and 0.2 stone sprites.
     */
    public static Body createStone(World world, OrthographicCamera camera, Vector2 position, String objectName) {
        CircleShape shape = new CircleShape();
        // Each radius is half the sprite width: 0.5 gives 0.25, 0.3 gives 0.15, 0.2 gives 0.1. The
        // name is compared with equals, so a null name throws.
        shape.setRadius(objectName.equals("big") ? 0.25f : objectName.equals("medium") ? 0.15f : 0.1f);
        FixtureDef fixtureDef = new FixtureDef();
        // With a radius of 0.25 the big stone's mass is 5 * pi * 0.0625, about 0.98.
        fixtureDef.density = 5.0f;
        fixtureDef.friction = 0.5f;
        fixtureDef.restitution = 0.2f;
        fixtureDef.filter.categoryBits = Constants.STONE;
        return createBody(world, BodyDef.BodyType.DynamicBody, position.x, position.y, shape, fixtureDef);
    }

    /**
     * GameScreen draws its 9.4 x 5.6 background from this body's position (x - 4.7, y - 5.6 / 2.6),
     * so the body sits where that picture fills the view; the surface spans the view's width.
     */
    public static Body createGroundBody(World world, OrthographicCamera camera) {
        // Example: with the camera at y 2.8 and a view height of 5.6, the body sits at 2.2.
        // surfaceY is then 2.8 - 2.8 + 0.5 = 0.5, so the edge lies at local y -1.7.
        float y = camera.position.y - 0.6f;
        float halfWidth = camera.viewportWidth / 2.0f;
        float surface = surfaceY(camera) - y;
        EdgeShape shape = new EdgeShape();
        // The edge is in body-local coordinates around camera.position.x, from one side of the
        // view to the other.
        shape.set(-halfWidth, surface, halfWidth, surface);
        // A default FixtureDef has category 0x0001 and mask 0xFFFF, so the ground collides with
        // every category.
        return createBody(world, BodyDef.BodyType.StaticBody, camera.position.x, y, shape, new FixtureDef());
    }

    public static Body createLeftLineBody(World world, OrthographicCamera camera) {
        return createLineBody(world, camera, -1.0f);
    }

    public static Body createRightLineBody(World world, OrthographicCamera camera) {
        return createLineBody(world, camera, 1.0f);
    }

    /**
     * Half a unit above the bottom of the view.
     */
    private static float surfaceY(OrthographicCamera camera) {
        return camera.position.y - camera.viewportHeight / 2.0f + 0.5f;
    }

    /**
     * A slope down and out from one end of the ground that only stones collide with: it carries a
     * stone pushed off that end past the scoring bounds, while the excavator falls through it.
     */
    private static Body createLineBody(World world, OrthographicCamera camera, float side) {
        EdgeShape shape = new EdgeShape();
        // The slope is 45 degrees, dropping 1.75 over 1.75 outward. A side of -1 mirrors it to the
        // left.
        shape.set(0.0f, 0.0f, side * 1.75f, -1.75f);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.filter.categoryBits = Constants.LINES;
        fixtureDef.filter.maskBits = Constants.STONE;
        // Anchored at the view's edge at surface height, so the slope starts where the ground edge
        // ends.
        return createBody(world, BodyDef.BodyType.StaticBody, camera.position.x + side * camera.viewportWidth / 2.0f, surfaceY(camera), shape, fixtureDef);
    }

    private static Body createBody(World world, BodyDef.BodyType type, float x, float y, Shape shape, FixtureDef fixtureDef) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = type;
        bodyDef.position.set(x, y);
        Body body = world.createBody(bodyDef);
        // Box2D copies the shape into the fixture, so the shape can be disposed at once. Each
        // caller passes a fresh shape, which must not be used after this call.
        fixtureDef.shape = shape;
        body.createFixture(fixtureDef);
        shape.dispose();
        return body;
    }
}
