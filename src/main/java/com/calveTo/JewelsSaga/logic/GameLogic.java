/*
 * Runs a falling-jewel puzzle on a 12-by-10 grid of scene2d actors. init fills the lower rows with
 * random columns and starts a self-rescheduling timer that adds jewels one by one to a pending row
 * beneath the grid. When that row holds ten jewels, the next step ends the game if the top row is
 * occupied, otherwise it pushes the grid up one row and drops the pending row into row 0. Touching
 * a jewel removes the group Jewels.selectTheSameType collects when it has two or more members,
 * scores it, and calls relayoutMain to drop jewels and squeeze columns toward the middle.
 */
package com.calveTo.JewelsSaga.logic;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Array;
import com.calveTo.JewelsSaga.achor.Jewels;
import com.calveTo.JewelsSaga.screen.PlayScreen;

public class GameLogic {

    /**
     * Pending row drawn below the grid, holding up to ten jewels; the last one added is drawn at
     * the far left, matching the column upJewels gives it.
     */
    private Array<Jewels> bottomJewels = new Array<Jewels>();
    /**
     * Indexed [row][column] with row 0 at the bottom; each jewel's indexX/indexY must match its
     * cell, because touch handlers clear cells through those indices.
     */
    private Jewels[][] jewelsList = new Jewels[12][10];
    /**
     * Gates both touch handling and the spawn loop; once false, createJewels stops rescheduling
     * itself.
     */
    private boolean hasInGame = false;
    private int score = 0;
    /**
     * Exponent of the spawn delay 0.5 * 0.5^speed seconds: speed 1 gives 0.25 s, speed 3 gives
     * 0.0625 s.
     */
    private int speed = 1;
    /**
     * The pending spawn step; each step replaces it with its successor, so it points at the one to
     * cancel.
     */
    private Action action = null;
    private PlayScreen playScreen = null;

    public GameLogic(PlayScreen playScreen){
        this.playScreen = playScreen;
    }

    public void init(){
        clearAll();

        // Must be true before createJewels runs, or it returns without scheduling its first step
        // and nothing ever spawns.
        hasInGame = true;

        initMainJewels();

        createJewels();

        score = 0;
        speed = 1;
        playScreen.setSpeed(speed);
        playScreen.setScore(score);

        playScreen.getGameCallback().getSoundManager().playStartSound();
    }

    private void clearAll(){
        for(int y = 0; y < 12; y++){
            for(int x = 0; x < 10; x++){
                if(jewelsList[y][x] != null){
                    jewelsList[y][x].remove();
                    jewelsList[y][x] = null;
                }
            }
        }
        for(Jewels j : bottomJewels){
            j.remove();
        }
        bottomJewels.clear();
        // Removing the pending step stops the old spawn loop; without it a restart would leave two
        // loops feeding the same grid.
        if(action != null){
            playScreen.getGameStage().getRoot().removeAction(action);
        }
    }

    /**
     * Pairs speed the game up, groups of five or more slow it down but never below 1, and every
     * group scores count squared: three jewels add 9, five add 25 and lower speed by one.
     */
    private void addScore(int count){
        if (count == 2) {
            speed += 1;
            playScreen.setSpeed(speed);
            playScreen.showSpeedUp();
        }
        else if (count > 4 && speed != 1) {
            speed -= 1;
            playScreen.showSpeedDown();
            playScreen.setSpeed(speed);
        }
        score = score + count * count;
        playScreen.setScore(score);
        playScreen.getGameCallback().getSoundManager().playTouchSound(count);
    }

    private void initMainJewels(){
        int cell = playScreen.getCell();
        int startMainY = playScreen.getStartYOfMain();
        int startX = playScreen.getStartX();
        for(int i = 0; i< 10; i++){
            // Both random calls are inclusive, so each column starts 4 to 6 high with jewel types
            // 0 to 3.
            int high = MathUtils.random(4, 6);
            for(int j = 0; j < high; j++){
                 final int type = MathUtils.random(3);
                 final Jewels jewels = new Jewels(type, new SpriteDrawable(playScreen.getJewelSpriteByIndex(type)));
                 jewels.setBounds(cell * i + startX, cell * j + startMainY, cell, cell);
                 jewelsList[j][i] = jewels;
                 jewels.setIndexX(i);
                 jewels.setIndexY(j);
                 jewels.addListener(new InputListener(){
                     @Override
                     public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                         // Returning false lets the touch pass while paused or after game over;
                         // otherwise the touch is claimed even when nothing is removed.
                         if (!hasInGame || playScreen.isPause()) return false;
                         Array<Jewels> sameTypeJewels = new Array<Jewels>();
                         jewels.selectTheSameType(jewelsList, sameTypeJewels);
                         // A group of one, the touched jewel alone, is never removed.
                         if (sameTypeJewels.size > 1){
                             addScore(sameTypeJewels.size);
                             for (Jewels jewel : sameTypeJewels){
                                 playScreen.addSmallStarAnimation(
                                         jewel.getX() + jewel.getWidth() / 2, jewel.getY() + jewel.getHeight() / 2, jewel.getType());
                                 jewel.remove();
                                 // Cells are cleared through each jewel's stored indices, and the
                                 // grid is only compacted once the whole group is gone.
                                 jewelsList[jewel.getIndexY()][jewel.getIndexX()] = null;
                             }
                             relayoutMain();
                         }
                         return true;
                     }
                 });
                 playScreen.getGameStage().addActor(jewels);
            }
        }
    }

    private void createJewels(){
        // After game over this returns before scheduling, which ends the loop.
        if (!hasInGame) return;
        // Below ten pending jewels one more is added; a full row instead ends the game or is
        // pushed into the grid, so the grid rises once every eleven steps.
        if (bottomJewels.size < 10){
            final int type = MathUtils.random(3);
            Jewels jewels = new Jewels(type, new SpriteDrawable(playScreen.getJewelSpriteByIndex(type)));
            playScreen.getGameStage().addActor(jewels);
            bottomJewels.add(jewels);
            relayoutBottomJewels();
        }
        else{
            // Row 11 must be empty before upJewels, which shifts rows 10 to 0 up and would
            // otherwise lose nothing but overwrite row 11.
            if (isGameOver()){
                gameOver();
            }
            else{
                upJewels();
            }
        }
        // Scheduled on the stage so clearAll can remove it; the delay reads the current speed, so
        // a speed change applies from the next step.
        action = Actions.sequence(Actions.delay(0.5f * (float) Math.pow(0.5, speed)), Actions.run(new Runnable() {
            @Override
            public void run() {
                createJewels();
            }
        }));
        playScreen.getGameStage().addAction(action);
    }

    private void upJewels(){
        int cell = playScreen.getCell();
        int startMainY = playScreen.getStartYOfMain();
        int startX = playScreen.getStartX();
        // Walks from row 10 downward so each jewel moves into a cell already vacated; row 11 is
        // skipped because isGameOver has just shown it empty.
        for(int y = 10; y >= 0; y--){
            for(int x = 0; x < 10; x++){
                Jewels jewels = jewelsList[y][x];
                if (jewels != null){
                    jewels.setBounds(cell * x + startX, (y + 1) * cell + startMainY, cell, cell);
                    jewelsList[y][x] = null;
                    jewelsList[y + 1][x] = jewels;
                    jewels.setIndexX(x);
                    jewels.setIndexY(y + 1);
                }
            }
        }
        int x = 0;
        // The last-added pending jewel lands in column 0, the same left-to-right order
        // relayoutBottomJewels draws.
        for(int i = bottomJewels.size - 1; i >= 0; i--,x++){
            final Jewels jewels = bottomJewels.get(i);
            jewels.setBounds(x * cell + startX, startMainY, cell, cell);
            jewelsList[0][x] = jewels;
            jewels.setIndexX(x);
            jewels.setIndexY(0);
            // Pending jewels get a touch listener only here, so they cannot be cleared while still
            // below the grid.
            jewels.addListener(new InputListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (!hasInGame || playScreen.isPause()) return false;

                    Array<Jewels> sameTypeJewels = new Array<Jewels>();
                    jewels.selectTheSameType(jewelsList, sameTypeJewels);
                    if (sameTypeJewels.size > 1){
                        addScore(sameTypeJewels.size);
                        for (Jewels jewel : sameTypeJewels){
                            playScreen.addSmallStarAnimation(
                                    jewel.getX() + jewel.getWidth()/ 2, jewel.getY() + jewel.getHeight() / 2, jewel.getType());
                            jewel.remove();
                            jewelsList[jewel.getIndexY()][jewel.getIndexX()] = null;
                        }
                        relayoutMain();
                    }
                    return true;
                }
            });
        }
        bottomJewels.clear();
    }

    private void relayoutBottomJewels(){
        int cell = playScreen.getCell();
        int startBottomY = playScreen.getStartYOfBottom();
        int startX = playScreen.getStartX();
        int x = 0;
        // The newest pending jewel sits at startX and each older one one cell further right.
        for(int i = bottomJewels.size - 1; i >= 0; i--){
            bottomJewels.get(i).setBounds(startX + x, startBottomY, cell, cell);
            x += cell;
        }
    }

    /**
     * First lets jewels fall within each column, then closes empty columns toward the middle: the
     * left half shifts right toward column 4, the right half shifts left toward column 5.
     */
    private void relayoutMain(){
        int cell = playScreen.getCell();
        int startMainY = playScreen.getStartYOfMain();
        int startX = playScreen.getStartX();
        for(int x = 0; x < 10 ; x++){
            for(int y = 0; y < 12; y++){
                 Jewels jewels = jewelsList[y][x];
                 // Pulls the nearest jewel above into the gap, so after this pass a column with an
                 // empty row 0 is empty throughout.
                 if (jewels == null){
                     for(int nY = y + 1; nY < 12; nY++){
                         Jewels nextJewels = jewelsList[nY][x];
                         if (nextJewels != null){
                             jewelsList[nY][x] = null;
                             nextJewels.setIndexY(y);
                             nextJewels.setBounds(cell * x + startX, cell * y + startMainY, cell, cell);
                             jewelsList[y][x] = nextJewels;
                             break;
                         }
                     }
                 }
            }
        }

        // Relies on that by testing only row 0. Example: column 3 empty and column 2 filled moves
        // column 2 whole into 3, and column 2 is then refilled from column 1 on the next
        // iteration.
        for(int x = 4; x >= 0; x--){
            Jewels jewels = jewelsList[0][x];
            if (jewels == null){
                for(int nX = x - 1; nX >= 0; nX--){
                    Jewels nextJewels = jewelsList[0][nX];
                    if (nextJewels != null) {
                        for (int y = 0; y < 12; y++) {
                            jewels = jewelsList[y][nX];
                            if (jewels != null) {
                                jewelsList[y][nX] = null;
                                jewels.setIndexX(x);
                                jewels.setBounds(cell * x + startX, cell * y + startMainY, cell, cell);
                                jewelsList[y][x] = jewels;
                            }
                        }
                        break;
                    }
                }
            }
        }

        // Mirror of the left pass: an empty column from 5 to 9 takes the nearest occupied column
        // to its right.
        for(int x = 5; x < 10; x++){
            Jewels jewels = jewelsList[0][x];
            if (jewels == null){
                for(int nX = x + 1; nX < 10; nX++){
                    Jewels nextJewels = jewelsList[0][nX];
                    if (nextJewels != null) {
                        for (int y = 0; y < 12; y++) {
                            jewels = jewelsList[y][nX];
                            if (jewels != null) {
                                jewelsList[y][nX] = null;
                                jewels.setIndexX(x);
                                jewels.setBounds(cell * x + startX, cell * y + startMainY, cell, cell);
                                jewelsList[y][x] = jewels;
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Only row 11 is checked, the one row upJewels cannot shift up.
     */
    private boolean isGameOver(){
        for(int x = 0; x < 10; x++){
            if(jewelsList[11][x] != null){
                return true;
            }
        }
        return false;
    }

    /**
     * Clearing hasInGame stops both the spawn loop and touches; the final score goes to the
     * game-over view and the platform, and showInterstitial is called only above 1000 points.
     */
    private void gameOver(){
        hasInGame = false;
        playScreen.showGameOverView(score);
        playScreen.getGameCallback().getGamePlat().gameOver(score);
        playScreen.getGameCallback().getSoundManager().playLoseSound();
        if (score > 1000){
            playScreen.getGameCallback().getGamePlat().showInterstitial();
        }
    }

}
