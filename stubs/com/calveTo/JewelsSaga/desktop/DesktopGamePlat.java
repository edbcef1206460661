package com.calveTo.JewelsSaga.desktop;

import com.badlogic.gdx.Gdx;
import com.calveTo.JewelsSaga.GamePlat;

/**
 * Stand-in for the platform services (Google Play leaderboard and achievements, ads, the exit dialog),
 * which the desktop does not have: each call logs its name, and the exit dialog quits as confirming it would.
 */
public class DesktopGamePlat implements GamePlat {

    @Override
    public void startLeaderBoard() {
        Gdx.app.log("GamePlat", "startLeaderBoard");
    }

    @Override
    public void startAchievements() {
        Gdx.app.log("GamePlat", "startAchievements");
    }

    @Override
    public void gameOver(int score) {
        Gdx.app.log("GamePlat", "gameOver " + score);
    }

    @Override
    public void showAds() {
        Gdx.app.log("GamePlat", "showAds");
    }

    @Override
    public void showExitDialog() {
        Gdx.app.log("GamePlat", "showExitDialog");
        Gdx.app.exit();
    }

    @Override
    public void showInterstitial() {
        Gdx.app.log("GamePlat", "showInterstitial");
    }
}
