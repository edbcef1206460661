/*
 * Checks the rules the jobs rest on. Some tests use a bare grid built without a stage, and others
 * use the running board. They cover which jewels form a group, how gaps close after a clear, how
 * group size moves speed and score, and when the rising board ends the game. They also cover how
 * the best score is kept and that effect sounds follow their switch.
 */
package com.calveTo.JewelsSaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.calveTo.JewelsSaga.achor.Jewels;
import com.calveTo.JewelsSaga.screen.PlayScreen;
import org.junit.Test;

/** The rules that the jobs rest on. */
public class RulesTest extends GameTestBase {

    /**
     * Builds a jewel with no stage and a null second argument, then places it in the grid at
     * [y][x] with matching indexes, which is what selectTheSameType reads in this test.
     */
    private static Jewels jewel(Jewels[][] grid, int x, int y, int type) {
        Jewels jewels = new Jewels(type, null);
        jewels.setIndexX(x);
        jewels.setIndexY(y);
        grid[y][x] = jewels;
        return jewels;
    }

    @Test
    public void aGroupHoldsOnlyTouchingJewelsOfOneKind() {
        Jewels[][] grid = new Jewels[12][10];
        // From (9,11) of kind 1, the jewels at (8,11) and (9,10) join the group. (8,10) is kind 2,
        // and (8,9) touches (9,10) only diagonally, so it stays out. (7,11) is kind 3. That makes
        // a group of 3.
        Jewels corner = jewel(grid, 9, 11, 1);
        jewel(grid, 8, 11, 1);
        jewel(grid, 9, 10, 1);
        jewel(grid, 8, 10, 2);
        jewel(grid, 8, 9, 1);
        jewel(grid, 7, 11, 3);
        Jewels lone = jewel(grid, 0, 0, 0);
        jewel(grid, 1, 1, 0);
        jewel(grid, 1, 0, 2);

        Array<Jewels> group = new Array<Jewels>();
        corner.selectTheSameType(grid, group);
        assertEquals(3, group.size);
        assertTrue(group.contains(grid[11][8], true) && group.contains(grid[10][9], true));

        group.clear();
        // The lone jewel's only same-kind neighbour is diagonal, so its group holds just the jewel
        // itself.
        lone.selectTheSameType(grid, group);
        assertEquals(1, group.size);
    }

    @Test
    public void jewelsFallAndColumnsCloseTowardTheMiddle() {
        PlayScreen playScreen = toBoard();
        Jewels[][] board = checkerboard();
        board[1][3].type = 2;
        board[2][3].type = 2;
        Jewels above = board[3][3];
        // Clearing rows 1 and 2 of column 3 drops the jewel from row 3 to row 1, at y =
        // startYOfMain + one cell.
        tap(board[1][3]);
        assertSame(above, board()[1][3]);
        assertEquals(playScreen.getStartYOfMain() + playScreen.getCell(), above.getY(), 0);

        board = checkerboard();
        for (int y = 0; y < 12; y++)
            for (int x = 4; x < 6; x++) if (board[y][x] != null) board[y][x].type = 3;
        Jewels left = board[0][3];
        Jewels right = board[0][6];
        tap(board[0][4]);
        board = board();
        // The columns close toward the middle: column 3 moves to 4 and column 6 to 5, so the left
        // jewel's x becomes startX + 4 cells, and columns 0 and 9 are left empty.
        assertSame(left, board[0][4]);
        assertSame(right, board[0][5]);
        assertEquals(playScreen.getStartX() + 4 * playScreen.getCell(), left.getX(), 0);
        assertNull(board[0][0]);
        assertNull(board[0][9]);
    }

    @Test
    public void speedAndScoreFollowTheGroupSize() {
        toBoard();
        clearRowOfFive();
        assertEquals("1", labels().get(0));
        // Five from speed 1 scores 5 * 5 = 25 and leaves the speed at 1.
        assertEquals("25", labels().get(1));

        clearPair();
        assertEquals("2", labels().get(0));
        // A pair adds 4 for a total of 29 and raises the speed to 2. Five more add 25 for 54 and
        // lower the speed to 1, and the "Speed -1" notice is the last label.
        assertEquals("29", labels().get(1));

        clearRowOfFive();
        assertEquals("1", labels().get(0));
        assertEquals("54", labels().get(1));
        assertEquals("Speed -1", labels().peek());
        // The combo sound plays once for each group of five.
        verify(sound("sfx_combo.ogg"), times(2)).play();
    }

    private void clearRowOfFive() {
        Jewels[][] board = checkerboard();
        // Row 0, columns 0 to 4, becomes kind 3, touching side by side. Column 5 and row 1 keep
        // checker kinds 0 or 1, so the group is exactly five.
        for (int x = 0; x < 5; x++) board[0][x].type = 3;
        tap(board[0][0]);
    }

    @Test
    public void aFullBottomRowPushesUpUntilTheTopRowIsTaken() {
        toBoard();
        Actor gameOverView = gameOverView();
        renderUntil(() -> topRow(10));
        // Rows fill one at a time, so row 10 holds a jewel before row 11 does.
        assertFalse(topRow(11));
        renderUntil(() -> topRow(11));
        assertFalse("the push that fills the top row is not yet the end", gameOverView.isVisible());
        // The push that fills row 11 empties the bottom row, and the game continues.
        assertEquals(0, bottomCount());
        Jewels[][] board = board();
        renderUntil(gameOverView::isVisible);
        // The next full bottom row cannot push, so it stays, the game ends, and the top row is
        // unchanged.
        assertEquals("the last row stays at the bottom", 10, bottomCount());
        for (int x = 0; x < 10; x++) assertSame(board[11][x], board()[11][x]);
    }

    private boolean topRow(int row) {
        for (Jewels jewels : board()[row]) if (jewels != null) return true;
        return false;
    }

    @Test
    public void theBestScoreStaysWhenALaterScoreIsLower() {
        toBoard();
        Jewels[][] board = board();
        int count = 0;
        for (Jewels[] row : board)
            for (Jewels jewels : row)
                if (jewels != null) {
                    jewels.type = 0;
                    count++;
                }
        // Every jewel is one kind, so one tap clears all count jewels and scores count * count.
        tap(board[0][0]);
        Actor gameOverView = gameOverView();
        renderUntil(gameOverView::isVisible);
        verify(gamePlat).gameOver(count * count);
        verify(gamePlat).showInterstitial();

        render(1);
        tap(viewChild(gameOverView, 3));
        renderUntil(gameOverView::isVisible);
        verify(gamePlat).gameOver(0);
        // Still exactly one interstitial in total, so ending the second game at 0 showed none.
        verify(gamePlat).showInterstitial();
        // The lower second score leaves the shown and stored best at count * count.
        assertEquals("BEST: " + count * count, ((Label) viewChild(gameOverView, 2)).getText().toString());
        assertEquals(count * count, Gdx.app.getPreferences("JewelsSage").getInteger("best"));
    }

    @Test
    public void effectSoundsPlayOnlyWhileOn() {
        SoundManager soundManager = game.getSoundManager();
        toMainMenu();
        // With effects off, none of the five sounds play, whatever the call.
        soundManager.setEffectSoundEnable(false);
        soundManager.playClickSound();
        soundManager.playTouchSound(2);
        soundManager.playTouchSound(5);
        soundManager.playStartSound();
        soundManager.playLoseSound();
        for (String name : new String[] {"sfx_click.ogg", "sfx_clr.ogg", "sfx_combo.ogg", "start_game.mp3", "lose_game.mp3"})
            verify(sound(name), never()).play();

        soundManager.setEffectSoundEnable(true);
        soundManager.playTouchSound(4);
        // A touch of 4 plays the clear sound, and a touch of 5 plays the combo sound.
        verify(sound("sfx_clr.ogg")).play();
        verify(sound("sfx_combo.ogg"), never()).play();
        soundManager.playTouchSound(5);
        verify(sound("sfx_combo.ogg")).play();
    }
}
