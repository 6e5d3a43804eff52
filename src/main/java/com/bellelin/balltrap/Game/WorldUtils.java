/*
 * Builds the shared Box2D world and, on request, a ball made of a textured sprite plus a circular
 * physics body, both wrapped in a Ball model. createWorld must run before drawBall, since drawBall
 * adds its body to the static world field. Each drawBall call replaces the static ball, body and
 * sprite fields with new ones.
 */
package com.bellelin.balltrap.Game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.bellelin.balltrap.Constants;
import com.bellelin.balltrap.Model.Ball;

public class WorldUtils {

    public static World world;
    private static Body ball_body;
    private static Sprite ball_sprite;
    /**
     * Collision category bits: PHYSICS_ENTITY is 1 and WORLD_ENTITY is 2, so a mask of both is 3.
     */
    public static short PHYSICS_ENTITY = 0x1 << 0;
    public static short WORLD_ENTITY = 0x1 << 1;

    static Ball ball;

    public static World createWorld() {
        world = new World(Constants.WORLD_GRAVITY, true);
        return world;
    }


    public static Ball drawBall(float x, float y,String ballType) {
        ball = new Ball();
        ball_sprite = new Sprite(new Texture("images/ic_ball.png"));
        ball_sprite.setPosition(x, y);
        ball_sprite.setSize(.18f, .18f);
        ball_sprite.setOrigin(ball_sprite.getWidth()/2,ball_sprite.getHeight()/2);
        BodyDef bodyDef = new BodyDef();
        // "sball" balls are fixed in place; every other ball moves
        if(ballType.equals("sball"))
        {
            bodyDef.type = BodyDef.BodyType.StaticBody;
        }
        else
        {
            bodyDef.type = BodyDef.BodyType.DynamicBody;
        }
        // The body sits half a sprite below and left of the sprite's corner; for x=1, y=2 and size
        // .18 it lands at (0.91, 1.91).
        bodyDef.position.set(
                ball_sprite.getX() - ball_sprite.getWidth() / 2,
                ball_sprite.getY() - ball_sprite.getHeight() / 2
        );
        ball_body = world.createBody(bodyDef);

        CircleShape circle = new CircleShape();
        // Radius is half the width less .01, here .09 - .01 = .08, so the shape is slightly
        // smaller than the sprite.
        circle.setRadius(ball_sprite.getWidth() / 2f-.01f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = circle;
        fixtureDef.friction =0.1f;
        fixtureDef.filter.categoryBits = WORLD_ENTITY;
        // The ball belongs to the WORLD_ENTITY category and collides with fixtures of either
        // category.
        fixtureDef.filter.maskBits = (short) (WORLD_ENTITY | PHYSICS_ENTITY);

        ball_body.createFixture(fixtureDef);
        circle.dispose();


        // The model keeps the raw x, y, not the offset body position.
        ball.setPosition(new Vector2(x,y));
        ball.setHeight(ball_sprite.getHeight());
        ball.setWidth(ball_sprite.getWidth());
        ball.setBallBody(ball_body);
        ball.setBallSprite(ball_sprite);
        return ball;
    }
}
