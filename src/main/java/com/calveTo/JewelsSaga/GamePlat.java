/*
 * Platform hooks the game calls for leaderboards, achievements, score submission, ads and exit
 * dialogs.
 */
package com.calveTo.JewelsSaga;

public interface GamePlat {

    public void startLeaderBoard();

    public void startAchievements();

    public void gameOver(int score);

    public void showAds();

    public void showExitDialog();

    void showInterstitial();
}
