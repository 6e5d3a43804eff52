/*
 * Mutable data object for a single ball, filled in through setters. The body and sprite also have
 * getters, but position, width and height are only written here.
 */
package com.bellelin.balltrap.Model;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * Plain holder for one ball: its start position, size, physics body and sprite. Setters store
 * values unchecked.
 */
public class Ball {

    /**
     * Package-private, and this class has no getter for position, width or height, so only code in
     * the Model package can read them.
     */
    Vector2 position;
    float width;
    float height;
    Body ballBody;
    Sprite ballSprite;

    public void setPosition(Vector2 position) {
        this.position = position;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public Body getBallBody() {
        return ballBody;
    }

    public void setBallBody(Body ballBody) {
        this.ballBody = ballBody;
    }

    public Sprite getBallSprite() {
        return ballSprite;
    }

    public void setBallSprite(Sprite ballSprite) {
        this.ballSprite = ballSprite;
    }
}
