/*
 * Builds a full-screen pause overlay for the play screen with a dimmed backdrop, the paused image,
 * resume, restart and menu buttons, and music and effect-sound toggles. Resume only hides the
 * overlay. Restart hides it and re-initialises the game logic through the play screen. Menu
 * switches to the main screen and asks the platform layer for an interstitial. The sound toggles
 * read and write the shared sound manager, so their state matches the same toggles on the
 * game-over overlay.
 */
package com.calveTo.JewelsSaga.achor;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.calveTo.JewelsSaga.GameCallback;
import com.calveTo.JewelsSaga.screen.PlayScreen;

public class PauseView extends WidgetGroup {
    /**
     * Held so the listeners can reach the game logic and callback after construction.
     */
    private PlayScreen playScreen;

    public PauseView(final PlayScreen playScreen){
        this.playScreen = playScreen;
        TextureAtlas atlas = playScreen.getTextureAtlas();
        Image bg = new Image(new SpriteDrawable(atlas.createSprite("bg")));
        bg.setBounds(0, 0, 720, 1280);
        // Black at half alpha dims the board beneath instead of covering it.
        bg.setColor(0,0,0, 0.5f);
        addActor(bg);

        // Sized to the full 720 by 1280 area, so the table that fills it centres the column of
        // controls on screen.
        this.setBounds(0, 0, 720, 1280);
        Image pauseImg = new Image(new SpriteDrawable(atlas.createSprite("paused")));
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.up = new SpriteDrawable(atlas.createSprite("resume"));
        style.down = new SpriteDrawable(atlas.createSprite("resume_down"));
        ImageButton resumeButton = new ImageButton(style);
        resumeButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Resume changes no game state here; it only hides the overlay and plays the
                // click.
                PauseView.this.setVisible(false);
                PauseView.this.playScreen.getGameCallback().getSoundManager().playClickSound();
            }
        });

        style = new ImageButton.ImageButtonStyle();
        style.up = new SpriteDrawable(atlas.createSprite("restart"));
        style.down = new SpriteDrawable(atlas.createSprite("restart_down"));
        ImageButton retryButton = new ImageButton(style);
        retryButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Hides first, then re-initialises the game logic, so the new game starts without
                // the overlay on top.
                PauseView.this.setVisible(false);
                PauseView.this.playScreen.getGameLogic().init();
                PauseView.this.playScreen.getGameCallback().getSoundManager().playClickSound();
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
                // Switches to the main screen, then plays the click and requests an interstitial
                // from the platform layer.
                PauseView.this.playScreen.getGameCallback().switchScreen(GameCallback.SCREEN.MAIN);
                PauseView.this.playScreen.getGameCallback().getSoundManager().playClickSound();
                PauseView.this.playScreen.getGameCallback().getGamePlat().showInterstitial();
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
                // Flips the music setting. When music was on, the button is set disabled, which
                // draws music_disable, and music is turned off; the next click turns both back.
                boolean disable = PauseView.this.playScreen.getGameCallback().getSoundManager().getBackgroundSoundEnable();
                musicButton.setDisabled(disable);
                PauseView.this.playScreen.getGameCallback().getSoundManager().setBackgroundSoundEnable(!disable);
                PauseView.this.playScreen.getGameCallback().getSoundManager().playClickSound();
            }
        });

        // The starting state mirrors the stored setting, disabled exactly when music is off, which
        // is the same pairing the listener keeps.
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
                // Same flip as the music toggle, applied to effect sounds and the volumn images.
                boolean disable = PauseView.this.playScreen.getGameCallback().getSoundManager().getEffectSoundEnable();
                volumeButton.setDisabled(disable);
                PauseView.this.playScreen.getGameCallback().getSoundManager().setEffectSoundEnable(!disable);
                PauseView.this.playScreen.getGameCallback().getSoundManager().playClickSound();
            }
        });

        disable = playScreen.getGameCallback().getSoundManager().getEffectSoundEnable();
        volumeButton.setDisabled(!disable);

        // The two toggles share one row, which sits as a single cell in the main table.
        Table soundTable = new Table();
        soundTable.add(musicButton).pad(30);
        soundTable.add(volumeButton).pad(30);

        // Rows are added top to bottom: title, resume, restart, menu, then the sound row.
        Table table = new Table();
        table.setFillParent(true);
        table.add(pauseImg).pad(50);
        table.row();
        table.add(resumeButton).pad(30);
        table.row();
        table.add(retryButton).pad(30);
        table.row();
        table.add(menuButton).pad(30);
        table.row();
        table.add(soundTable).pad(30);
        table.row();

        addActor(table);
    }
}
