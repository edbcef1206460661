/*
 * Lets screens reach the game: request a screen switch by enum value and fetch the shared
 * managers.
 */
package com.calveTo.JewelsSaga;

import com.badlogic.gdx.assets.AssetManager;

public interface GameCallback {

    void switchScreen(SCREEN screen);

    public static enum SCREEN {
        MAIN,
        PLAY,
        TUTORIALS;
    }

    public AssetManager getAssetManager();
    public GamePlat getGamePlat();
    public SoundManager getSoundManager();
}
