/*
 * Shows a logo centred on a fixed 720x1280 stage while the game's atlas, fonts, background image,
 * music and sounds are queued on the shared AssetManager supplied by the callback. The constructor
 * queues the loads, and each render call draws the logo and moves loading forward one step. Once
 * loading is done and more than two seconds have gone by, it sets linear filtering on both font
 * textures, shows ads, switches to the main screen and starts background music.
 */
package com.calveTo.JewelsSaga.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.calveTo.JewelsSaga.GameCallback;

public class IntroScreen implements Screen {
    private static final int WIDTH = 720;
    private static final int HEIGHT = 1280;

    private GameCallback gameCallback = null;
    private Stage stage = null;

    private Texture logoTexture = null;
    private Image logoImage = null;

    private float delayTime;

    public IntroScreen(GameCallback gameCallback){
        this.gameCallback = gameCallback;
        // Stretch scaling keeps stage coordinates at 720x1280 on any display, so the centring
        // below can use the constants directly.
        stage = new Stage(new ScalingViewport(Scaling.stretch, WIDTH, HEIGHT));

        logoTexture = new Texture(Gdx.files.internal("data/logo.png"));
        logoTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        logoImage = new Image(logoTexture);
        // For example, a 400x200 logo is placed at (160, 540).
        logoImage.setPosition((WIDTH - logoImage.getWidth()) / 2, (HEIGHT - logoImage.getHeight()) / 2);
        stage.addActor(logoImage);

        AssetManager assetManager = gameCallback.getAssetManager();
        // These calls only queue assets; nothing can be fetched with get() until update() reports
        // that loading is complete.
        assetManager.load("data/JewelsSaga.atlas", TextureAtlas.class);
        assetManager.load("data/text.fnt", BitmapFont.class);
        assetManager.load("data/gameOver.fnt", BitmapFont.class);
        assetManager.load("data/bg_music.ogg", Music.class);
        assetManager.load("data/playbg.jpg", Texture.class);
        assetManager.load("data/sfx_click.ogg", Sound.class);
        assetManager.load("data/sfx_clr.ogg", Sound.class);
        assetManager.load("data/sfx_combo.ogg", Sound.class);
        assetManager.load("data/lose_game.mp3", Sound.class);
        assetManager.load("data/start_game.mp3", Sound.class);
    }

    public void render(float delta) {

        Gdx.gl.glClearColor(0.99607843f, 0.48235294f, 0.07058824f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(delta);
        stage.draw();

        delayTime += delta;
        // update() comes first in the condition, so loading keeps advancing on every frame,
        // including the first two seconds.
        if (gameCallback.getAssetManager().update() && delayTime > 2){
            // Fonts from the manager are fetched here without the linear filter that the logo
            // gets, so it is applied to their page textures.
            gameCallback.getAssetManager().get("data/text.fnt", BitmapFont.class).getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
            gameCallback.getAssetManager().get("data/gameOver.fnt", BitmapFont.class).getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
            gameCallback.getGamePlat().showAds();
            gameCallback.switchScreen(GameCallback.SCREEN.MAIN);
            gameCallback.getSoundManager().playBackgroundSound();
        }
    }

    public void resize(int width, int height) {
    }

    public void show() {

    }

    public void hide() {

    }

    public void pause() {

    }

    public void resume() {

    }

    /**
     * Only what this screen created is freed; assets loaded through the manager stay loaded.
     */
    public void dispose() {
        logoTexture.dispose();
        stage.dispose();
    }
}
