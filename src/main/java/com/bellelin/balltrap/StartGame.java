/*
 * libGDX entry point that, when created, shows a GameScreen built from the action resolver and
 * level passed at construction; render only delegates to Game so the current screen draws.
 */
package com.bellelin.balltrap;

import com.badlogic.gdx.Game;
import com.bellelin.balltrap.Screen.GameScreen;

public class StartGame extends Game {
    ActionResolver actionResolver;

    /**
     * This constructor leaves actionResolver null and level 0.
     */
    public StartGame() {
    }

    int level;

    public StartGame(ActionResolver actionResolver, int level) {
        this.actionResolver = actionResolver;
        this.level = level;
    }


    @Override
    public void create() {

        setScreen(new GameScreen(actionResolver, level));
    }

    @Override
    public void render() {
        super.render();
    }
}
