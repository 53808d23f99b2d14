/*
 * Holds the behaviour all screens share. Each frame clears to the theme background, then acts and
 * draws the stage shared through GameCore. show routes input to that stage, and resize updates the
 * stage's viewport. The other lifecycle hooks are empty, so subclasses override only what they
 * need.
 */
package screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.core.GameCore;
import app.core.ThemeColors;

/**
 * Base of the game's screens. All screens draw on the game's one shared stage, which is in screen
 * pixels; subclasses add their content on show() and set their own input processor after it.
 */
public abstract class BaseScreen implements Screen {

    protected Stage getStage() {
        // Looked up through the accessor each time, so screens keep no stage reference. This works
        // only after GameCore.create has built the stage.
        return GameCore.accessor.getCurrent().getStage();
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(getStage());
    }

    @Override
    public void render(float delta) {
        Color background = ThemeColors.getBackground();
        Gdx.gl.glClearColor(background.r, background.g, background.b, background.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        getStage().act(delta);
        getStage().draw();
    }

    @Override
    public void resize(int width, int height) {
        // The true argument centres the camera, so stage coordinates stay in screen pixels with
        // the origin at the bottom left.
        getStage().getViewport().update(width, height, true);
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
    }
}
