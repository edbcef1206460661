/*
 * Plays music and sound effects taken from the game's asset manager. Two on/off flags in the
 * JewelsSaga preferences gate playback, and both default to on when they were never saved. Each
 * clip must already be loaded, because AssetManager.get throws for an unloaded asset.
 */
package com.calveTo.JewelsSaga;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class SoundManager {

    /**
     * Read on each call, so assets loaded after construction are still found.
     */
    private GameCallback gameCallback;

    public SoundManager(GameCallback gameCallback){
        this.gameCallback = gameCallback;
    }

    public void playBackgroundSound(){
        // Looping is set on each start so the track repeats while music stays enabled.
        if (getBackgroundSoundEnable()) {
            Music backgroundMusic = gameCallback.getAssetManager().get("data/bg_music.ogg", Music.class);
            backgroundMusic.setLooping(true);
            backgroundMusic.play();
        }
    }

    public void setBackgroundSoundEnable(boolean enable){
        // Acts only on a real change, so repeated calls neither rewrite preferences nor restart
        // playback.
        if (enable != getBackgroundSoundEnable()){
            Preferences preference = Gdx.app.getPreferences("JewelsSaga");
            preference.putBoolean("SoundEnable", enable);
            // flush persists the flag so it survives a restart.
            preference.flush();
            if (enable){
                Music backgroundMusic = gameCallback.getAssetManager().get("data/bg_music.ogg", Music.class);
                backgroundMusic.setLooping(true);
                backgroundMusic.play();
            }
            else {
                Music backgroundMusic = gameCallback.getAssetManager().get("data/bg_music.ogg", Music.class);
                backgroundMusic.setLooping(true);
                // Paused rather than stopped, so enabling again resumes the track where it left
                // off.
                backgroundMusic.pause();
            }
        }
    }

    public void setEffectSoundEnable(boolean enable){
        // Only the flag changes here; each effect reads it at play time, so nothing has to be
        // stopped.
        if (enable != getEffectSoundEnable()){
            Preferences preference = Gdx.app.getPreferences("JewelsSaga");
            preference.putBoolean("EffectEnable", enable);
            preference.flush();
        }
    }

    /**
     * Read from preferences on every call rather than cached, so it reflects the last saved value.
     */
    public boolean getBackgroundSoundEnable(){
        Preferences preference = Gdx.app.getPreferences("JewelsSaga");
        return preference.getBoolean("SoundEnable", true);
    }

    public boolean getEffectSoundEnable(){
        Preferences preference = Gdx.app.getPreferences("JewelsSaga");
        return preference.getBoolean("EffectEnable", true);
    }

    public void playTouchSound(int number){
        if(getEffectSoundEnable()) {
            // Counts below 5 play the clear sound and counts of 5 or more play the combo sound;
            // for example, 3 gives sfx_clr and 7 gives sfx_combo.
            if (number < 5)
                gameCallback.getAssetManager().get("data/sfx_clr.ogg", Sound.class).play();
            else
                gameCallback.getAssetManager().get("data/sfx_combo.ogg", Sound.class).play();
        }

    }

    public void playStartSound(){
        if(getEffectSoundEnable())
            gameCallback.getAssetManager().get("data/start_game.mp3", Sound.class).play();
    }

    public void playLoseSound(){
        if(getEffectSoundEnable())
            gameCallback.getAssetManager().get("data/lose_game.mp3", Sound.class).play();
    }

    public void playClickSound(){
        if(getEffectSoundEnable())
            gameCallback.getAssetManager().get("data/sfx_click.ogg", Sound.class).play();
    }
}
