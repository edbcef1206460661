/*
 * Builds a full-screen game-over overlay for the play screen. It has a dimmed backdrop, the
 * game-over image, the final score, the stored best score, restart and menu buttons, and a row of
 * music and effect-sound toggles. The constructor only lays these out; show(int) fills the two
 * labels, updates the saved best score and makes the overlay visible. Restart hides the overlay
 * and re-initialises the game logic, and menu switches to the main screen. Sound state lives in
 * the sound manager reached through the play screen's callback, so these toggles read and write
 * the same settings as the pause overlay's.
 */
package com.calveTo.JewelsSaga.achor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.calveTo.JewelsSaga.GameCallback;
import com.calveTo.JewelsSaga.screen.PlayScreen;

public class GameOverView extends WidgetGroup {

    /**
     * Kept so the click listeners can reach the game logic and the callback after the constructor
     * returns.
     */
    private PlayScreen playScreen;
    private Label scoreLabel;
    private Label highScore;

    public GameOverView(final PlayScreen playScreen){
        this.playScreen = playScreen;
        TextureAtlas atlas = playScreen.getTextureAtlas();
        Image bg = new Image(new SpriteDrawable(atlas.createSprite("bg")));
        bg.setBounds(0, 0, 720, 1280);
        // Tinting the backdrop black at half alpha dims whatever is drawn beneath the overlay
        // instead of hiding it.
        bg.setColor(0,0,0, 0.5f);
        addActor(bg);

        // The overlay is sized to the same 720 by 1280 area as its backdrop, so the table that
        // fills it centres its rows on the whole screen.
        this.setBounds(0, 0, 720, 1280);
        Image gameOverImg = new Image(new SpriteDrawable(atlas.createSprite("gameover")));

        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.up = new SpriteDrawable(atlas.createSprite("restart"));
        style.down = new SpriteDrawable(atlas.createSprite("restart_down"));
        ImageButton restartButton = new ImageButton(style);
        restartButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Hiding before re-initialising means the overlay is gone for the fresh game; only
                // show(int) brings it back.
                GameOverView.this.setVisible(false);
                GameOverView.this.playScreen.getGameLogic().init();
                GameOverView.this.playScreen.getGameCallback().getSoundManager().playClickSound();
            }
        });

        style = new ImageButton.ImageButtonStyle();
        style.up = new SpriteDrawable(atlas.createSprite("menu"));
        style.down = new SpriteDrawable(atlas.createSprite("menu_down"));
        ImageButton menuButton = new ImageButton(style);
        menuButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Leaves for the main screen, then plays the click and asks the platform layer to
                // show an interstitial.
                GameOverView.this.playScreen.getGameCallback().switchScreen(GameCallback.SCREEN.MAIN);
                GameOverView.this.playScreen.getGameCallback().getSoundManager().playClickSound();
                GameOverView.this.playScreen.getGameCallback().getGamePlat().showInterstitial();
            }
        });

        style = new ImageButton.ImageButtonStyle();
        style.up = new SpriteDrawable(atlas.createSprite("music"));
        style.down = new SpriteDrawable(atlas.createSprite("music_down"));
        style.disabled = new SpriteDrawable(atlas.createSprite("music_disable"));
        final ImageButton musicButton = new ImageButton(style);
        musicButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The toggle reads the current music setting and flips it. If music was on, the
                // button becomes disabled, so it draws the music_disable image, and music is
                // switched off; a second click reverses both.
                boolean disable = GameOverView.this.playScreen.getGameCallback().getSoundManager().getBackgroundSoundEnable();
                musicButton.setDisabled(disable);
                GameOverView.this.playScreen.getGameCallback().getSoundManager().setBackgroundSoundEnable(!disable);
                GameOverView.this.playScreen.getGameCallback().getSoundManager().playClickSound();
            }
        });
        // Sets the starting look from the saved setting, so the button shows disabled exactly when
        // music is off, the same pairing the listener keeps after each click.
        boolean disable = playScreen.getGameCallback().getSoundManager().getBackgroundSoundEnable();
        musicButton.setDisabled(!disable);

        style = new ImageButton.ImageButtonStyle();
        style.up = new SpriteDrawable(atlas.createSprite("volumn"));
        style.down = new SpriteDrawable(atlas.createSprite("volumn_down"));
        style.disabled = new SpriteDrawable(atlas.createSprite("volumn_disable"));
        final ImageButton volumeButton = new ImageButton(style);
        volumeButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Same flip as the music toggle, applied to the effect-sound setting and the
                // volumn images.
                boolean disable = GameOverView.this.playScreen.getGameCallback().getSoundManager().getEffectSoundEnable();
                volumeButton.setDisabled(disable);
                GameOverView.this.playScreen.getGameCallback().getSoundManager().setEffectSoundEnable(!disable);
                GameOverView.this.playScreen.getGameCallback().getSoundManager().playClickSound();
            }
        });

        disable = playScreen.getGameCallback().getSoundManager().getEffectSoundEnable();
        volumeButton.setDisabled(!disable);

        Table soundTable = new Table();
        soundTable.add(musicButton).pad(30);
        soundTable.add(volumeButton).pad(30);

        // Both fonts are fetched from the asset manager, which throws if an asset has not been
        // loaded yet, so they must be loaded before this view is built.
        BitmapFont bitmapFont = playScreen.getGameCallback().getAssetManager().get("data/gameOver.fnt", BitmapFont.class);
        Label.LabelStyle labelStyle = new Label.LabelStyle(bitmapFont, Color.WHITE);
        scoreLabel = new Label("", labelStyle);

        bitmapFont = playScreen.getGameCallback().getAssetManager().get("data/text.fnt", BitmapFont.class);
        labelStyle = new Label.LabelStyle(bitmapFont, Color.WHITE);
        highScore = new Label("", labelStyle);

        // Rows stack top to bottom in the order they are added, and each cell is centred by the
        // table that fills the overlay.
        Table table = new Table();
        table.setFillParent(true);
        table.add(gameOverImg).pad(50);
        table.row();
        table.add(scoreLabel).pad(50);
        table.row();
        table.add(highScore).pad(20);
        table.row();
        table.add(restartButton).pad(30);
        table.row();
        table.add(menuButton).pad(30);
        table.row();
        table.add(soundTable).pad(30);
        table.row();

        addActor(table);
    }

    /**
     * Called with the final score; shows it, compares it with the stored best and reveals the
     * overlay.
     */
    public void show(int score){
        scoreLabel.setText(String.valueOf(score));
        Preferences preferences = Gdx.app.getPreferences("JewelsSage");
        // A missing key reads as 0, so the first game with any positive score becomes the best.
        int high = preferences.getInteger("best");
        // Only a strictly higher score is written. With a stored best of 120, a score of 150 saves
        // 150 and shows BEST: 150, while 90 or 120 leaves it and shows BEST: 120.
        if (high < score){
            high = score;
            preferences.putInteger("best", score);
            // flush writes the preference to storage; without it the new best may not survive a
            // restart of the app.
            preferences.flush();
        }
        highScore.setText(String.format("BEST: %d", high));
        this.setVisible(true);
    }
}
