/*
 * Shows a one-page instruction screen on a 720x1280 stretched stage. The page is a background
 * image with a centred white label of play rules, and both are sized to the whole stage. The
 * constructor takes the texture and font from the callback's asset manager, so both must already
 * be loaded before the screen is built. A click anywhere plays the click sound and asks the
 * callback to switch to the play screen. render clears the frame, then acts and draws the stage;
 * resize refits the viewport; dispose releases the stage.
 */
package com.calveTo.JewelsSaga.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.calveTo.JewelsSaga.GameCallback;

/**
 * 教程页
 */
public class TutorialsScreen implements Screen {
    private Stage stage;
    //回调接口
    private GameCallback gameCallback;

    public TutorialsScreen(final GameCallback gameCallback) {
        this.gameCallback = gameCallback;

        // Stretch scaling maps the fixed 720x1280 world onto any window without bars, so each axis
        // scales on its own: a 360x640 window halves both, and 540x800 scales x by 0.75 and y by
        // 0.625.
        stage = new Stage(new ScalingViewport(Scaling.stretch, 720, 1280));

        //初始化背景
        Image bg = new Image(new SpriteDrawable(new Sprite(gameCallback.getAssetManager().get("data/playbg.jpg", Texture.class))));
        bg.setBounds(0, 0, stage.getWidth(), stage.getHeight());
        stage.addActor(bg);

        //教程说明
        BitmapFont bf = gameCallback.getAssetManager().get("data/text.fnt", BitmapFont.class);
        Label text = new Label("HOW TO PLAY\n\n"
                + "Tap a group of 2 or more\ntouching jewels of one kind.\n\n"
                + "A pair speeds the game up,\n5 or more slow it down.\n\n"
                + "A full bottom row pushes\nthe board up.\n\n"
                + "The game ends when the\nboard reaches the top.\n\n\n"
                + "Tap to start", new Label.LabelStyle(bf, Color.WHITE));
        text.setAlignment(Align.center);
        text.setBounds(0, 0, stage.getWidth(), stage.getHeight());
        stage.addActor(text);

        //点击任意位置开始游戏
        stage.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The listener sits on the stage root, so a tap on either actor reaches it by
                // bubbling; together the two actors cover the whole stage. The sound is played
                // before the switch.
                super.clicked(event, x, y);
                gameCallback.getSoundManager().playClickSound();
                gameCallback.switchScreen(GameCallback.SCREEN.PLAY);
            }
        });
        // The stage takes input as soon as the screen is built, not in show, and it keeps it until
        // another screen sets its own processor.
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render(float delta) {
        //清屏
        Gdx.gl.glClearColor(0x14 / 255.0f, 0x13 / 255.0f, 0x3D / 255.0f, 1);
        // Each clear-colour channel above is its hex byte divided by 255, giving a float in 0..1.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true centres the camera on the 720x1280 world, so stage coordinates keep their
        // origin at the bottom-left corner of the window.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void show() {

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
        // Only the stage is freed; the texture and font came from the asset manager and are left
        // to it.
        stage.dispose();
    }
}
