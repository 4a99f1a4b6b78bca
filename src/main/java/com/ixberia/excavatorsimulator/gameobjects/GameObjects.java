/*
 * Spawns objects through Box2DFactory just past the right edge of the camera viewport and removes
 * bodies from the shared World.
 */
package com.ixberia.excavatorsimulator.gameobjects;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.ixberia.excavatorsimulator.helpers.Box2DFactory;

public class GameObjects {
    private World world;
    private OrthographicCamera camera;
    private Vector2 position;

    public GameObjects(World world, OrthographicCamera camera) {
        this.world = world;
        this.camera = camera;
        this.position = new Vector2();
    }

    /**
     * x is offset from the viewport width, so positionX 2 with a width of 10 places the object at
     * x 12, height 10; the single position vector is overwritten on each call.
     */
    public Body generateObject(float positionX, String objectName) {
        this.position.x = this.camera.viewportWidth + positionX;
        this.position.y = 10.0f;
        return Box2DFactory.createStone(this.world, this.camera, this.position, objectName);
    }

    /**
     * A null body returns false without touching the world; otherwise the body is destroyed and
     * true is returned.
     */
    public boolean destroyObject(Body object) {
        boolean destroyed = false;
        if (object != null) {
            this.world.destroyBody(object);
            destroyed = true;
        }
        return destroyed;
    }
}
