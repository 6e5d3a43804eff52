/*
 * Plain holder pairing a Box2D body with a float rotation and an integer sprite position, read and
 * written only through its getters and setters.
 */
package com.bellelin.balltrap.Model;

import com.badlogic.gdx.physics.box2d.Body;

public class BodyRotation {

    Body body;
    float rotation;
    int spritePosition;

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public int getSpritePosition() {
        return spritePosition;
    }

    public void setSpritePosition(int spritePosition) {
        this.spritePosition = spritePosition;
    }
}
