/*
 * libGDX Screen that wraps a GameStage built for one level. Each render call advances the stage
 * and then draws it, dispose releases it, and the other lifecycle callbacks do nothing.
 */
package com.bellelin.balltrap.Screen;

import com.badlogic.gdx.Screen;
import com.bellelin.balltrap.ActionResolver;
import com.bellelin.balltrap.Game.GameStage;

/**
 * The one screen of the game: it plays a level on its GameStage.
 */
public class GameScreen implements Screen {

    GameStage stage;

    public GameScreen(ActionResolver actionResolver, int level) {
        stage = new GameStage(actionResolver, level);
    }

    @Override
    public void show() {
    }

    @Override
    public void render(float delta) {
        // act runs before draw, so each frame shows the state after this delta's update.
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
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
