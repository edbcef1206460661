/*
 * Entry point of the game, which owns the asset and sound managers and starts on the intro screen.
 * Each switch request builds a new screen object and hands it to setScreen.
 */
package com.calveTo.JewelsSaga;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.calveTo.JewelsSaga.screen.IntroScreen;
import com.calveTo.JewelsSaga.screen.MainScreen;
import com.calveTo.JewelsSaga.screen.PlayScreen;
import com.calveTo.JewelsSaga.screen.TutorialsScreen;

public class JewelsSaga extends Game implements GameCallback{

	private AssetManager assetManager;
	private SoundManager soundManager;
	private GamePlat gamePlat;

	/**
	 * The platform hooks are supplied by the caller and returned unchanged by getGamePlat.
	 */
	public JewelsSaga(GamePlat gamePlat){
		this.gamePlat = gamePlat;
	}
	
	@Override
	public void create () {
		// Created before the intro screen, so screens and the sound manager can reach it through
		// getAssetManager.
		assetManager = new AssetManager();
		soundManager = new SoundManager(this);
		setScreen(new IntroScreen(this));
	}

	@Override
	public void switchScreen(SCREEN screen){
		Screen newScreen = null;
		switch (screen){
			case MAIN:
				newScreen = new MainScreen(this);
				break;
			case PLAY:
				newScreen = new PlayScreen(this);
				break;
			case TUTORIALS:
				newScreen = new TutorialsScreen(this);
				break;
		}
		// With no matching case, the current screen stays active instead of being replaced by
		// null.
		if (newScreen != null) {
			this.setScreen(newScreen);
		}
	}

	@Override
	public AssetManager getAssetManager() {
		return assetManager;
	}

	@Override
	public GamePlat getGamePlat() {
		return gamePlat;
	}

	@Override
	public SoundManager getSoundManager() {
		return soundManager;
	}
}
