/*
 * Plays the game through GameTestBase's headless setup, one test per player-facing feature. Each
 * test taps actors, sends keys, renders frames or resizes the window. Each test starts from
 * cleared preferences and a fresh run, reaches the main menu or the board, and then checks
 * screens, label texts, jewel counts, stored preferences and the calls on the mocked platform,
 * sounds and music. Actors are looked up by their index on a stage, so the order in which a screen
 * adds its actors is part of what these tests rely on.
 */
package com.calveTo.JewelsSaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.calveTo.JewelsSaga.achor.Jewels;
import com.calveTo.JewelsSaga.screen.IntroScreen;
import com.calveTo.JewelsSaga.screen.MainScreen;
import com.calveTo.JewelsSaga.screen.PlayScreen;
import com.calveTo.JewelsSaga.screen.TutorialsScreen;
import java.lang.reflect.Field;
import org.junit.Test;

/** One test for each job in shared/JOBS.md, driven as a player would. */
public class JobsTest extends GameTestBase {

    @Test
    public void startLoadsEverythingThenOpensTheMainMenu() {
        assertTrue(game.getScreen() instanceof IntroScreen);
        int frames = toMainMenu();
        // With DELTA at 0.05 s per frame, more than 40 frames must pass before the main menu
        // shows.
        assertTrue("at least 2 s of intro", frames * DELTA > 2);
        assertTrue(game.getAssetManager().isFinished());
        for (String name : new String[] {"JewelsSaga.atlas", "text.fnt", "gameOver.fnt", "bg_music.ogg", "playbg.jpg",
                "sfx_click.ogg", "sfx_clr.ogg", "sfx_combo.ogg", "lose_game.mp3", "start_game.mp3"})
            assertTrue(name, game.getAssetManager().isLoaded("data/" + name));
        verify(gamePlat).showAds();
        verify(music()).setLooping(true);
        verify(music()).play();
    }

    @Test
    public void playOpensTheTutorialTheFirstTimeOnly() {
        toMainMenu();
        // On a fresh run firstStart reads as true, so the play button at index 2 leads to the
        // tutorial first.
        tap(stageActor(0, 2));
        assertTrue(game.getScreen() instanceof TutorialsScreen);
        // The default passed here is true, so a false result means the screen stored firstStart as
        // false when the tutorial opened.
        assertFalse(Gdx.app.getPreferences("JewelsSage").getBoolean("firstStart", true));
        game.switchScreen(GameCallback.SCREEN.MAIN);
        // Resizing between taps checks that tap still finds the button once the window scale
        // changes, since tap converts through the stretched stage size.
        resize(540, 800);
        tap(stageActor(0, 2));
        assertTrue(game.getScreen() instanceof PlayScreen);
    }

    @Test
    public void tutorialTapGoesOnToPlay() {
        toMainMenu();
        tap(stageActor(0, 2));
        // Actor 1 of the tutorial stage is the full-stage label. At 1080x1920 its centre (360,
        // 640) lands on window point (540, 960).
        render(1);
        resize(1080, 1920);
        tap(stageActor(0, 1));
        // A verify without a count expects exactly one play in the whole test.
        verify(sound("sfx_click.ogg")).play();
        assertTrue(game.getScreen() instanceof PlayScreen);
    }

    @Test
    public void rankingOpensTheLeaderboard() {
        toMainMenu();
        tap(stageActor(0, 3));
        verify(sound("sfx_click.ogg")).play();
        verify(gamePlat).startLeaderBoard();
    }

    @Test
    public void achievementsOpensTheAchievements() {
        toMainMenu();
        tap(stageActor(0, 4));
        verify(sound("sfx_click.ogg")).play();
        verify(gamePlat).startAchievements();
    }

    @Test
    public void musicButtonFlipsAndStoresTheMusic() {
        toMainMenu();
        tap(stageActor(0, 5));
        assertFalse(Gdx.app.getPreferences("JewelsSaga").getBoolean("SoundEnable"));
        assertTrue(((ImageButton) stageActor(0, 5)).isDisabled());
        verify(music()).pause();

        // startGame begins a new run without clearing preferences, so the stored SoundEnable false
        // is read back and the board starts with music silent.
        startGame();
        toBoard();
        verify(music(), never()).play();
        // Actor 4 of the play screen's menu stage opens the pause view. Actor 5 is that view, and
        // its child 4 holds the music toggle at child 0.
        tap(stageActor(1, 4));
        render(1);
        ImageButton pauseMusic = (ImageButton) ((Group) viewChild(stageActor(1, 5), 4)).getChild(0);
        assertTrue(pauseMusic.isDisabled());
        tap(pauseMusic);
        assertFalse(pauseMusic.isDisabled());
        assertTrue(Gdx.app.getPreferences("JewelsSaga").getBoolean("SoundEnable"));
        // The earlier never() check shows no play before this point, so this single play comes
        // from switching the music back on.
        verify(music()).play();
    }

    @Test
    public void volumnButtonFlipsAndStoresTheEffects() {
        toMainMenu();
        ImageButton volumn = (ImageButton) stageActor(0, 6);
        tap(volumn);
        assertFalse(Gdx.app.getPreferences("JewelsSaga").getBoolean("EffectEnable"));
        assertTrue(volumn.isDisabled());
        // With effects switched off, the toggle's own click is silent. Switching them back on
        // produces the one click sound counted below.
        verify(sound("sfx_click.ogg"), never()).play();
        tap(volumn);
        assertTrue(Gdx.app.getPreferences("JewelsSaga").getBoolean("EffectEnable"));
        assertFalse(volumn.isDisabled());
        verify(sound("sfx_click.ogg")).play();
    }

    @Test
    public void backOnTheMainMenuAsksToLeave() {
        toMainMenu();
        key(Input.Keys.ESCAPE);
        verify(gamePlat).showExitDialog();
    }

    @Test
    public void theBoardStartsAndGrows() {
        toBoard();
        verify(sound("start_game.mp3")).play();
        // Label 0 shows the speed and label 1 the score.
        assertEquals("1", labels().get(0));
        assertEquals("0", labels().get(1));
        Jewels[][] board = board();
        for (int x = 0; x < 10; x++) {
            int height = 0;
            while (height < 12 && board[height][x] != null) {
                assertTrue(board[height][x].getType() >= 0 && board[height][x].getType() <= 3);
                height++;
            }
            // Every column starts with 4 to 6 jewels stacked from row 0 with no gap, each of kind
            // 0 to 3.
            assertTrue("column " + x + " holds " + height, height >= 4 && height <= 6);
        }

        // The bottom row starts with one jewel. After 4 frames (0.2 s) it still has one, and after
        // 6 frames (0.3 s) it has two, which fits a 0.25 s interval at speed 1.
        assertEquals(1, bottomCount());
        render(4);
        assertEquals(1, bottomCount());
        render(2);
        assertEquals("a new jewel after 0.5 * 0.5^1 s", 2, bottomCount());

        // Once the bottom row holds 10 jewels it pushes up: every main row y moves to y + 1, the
        // pushed row becomes row 0, and the bottom row empties.
        renderUntil(() -> bottomCount() == 10);
        Jewels[][] before = board();
        renderUntil(() -> bottomCount() == 0);
        Jewels[][] after = board();
        for (int y = 0; y < 11; y++)
            for (int x = 0; x < 10; x++) assertEquals(before[y][x], after[y + 1][x]);
        for (int x = 0; x < 10; x++) assertNotNull(after[0][x]);
    }

    @Test
    public void tappingAGroupClearsIt() throws Exception {
        PlayScreen playScreen = toBoard();
        Jewels[][] board = checkerboard();
        int jewels = playScreen.getGameStage().getActors().size;
        // In a checkerboard no neighbour matches, so a tap clears nothing and the score stays 0.
        tap(board[0][0]);
        assertEquals(jewels, playScreen.getGameStage().getActors().size);
        assertEquals("0", labels().get(1));

        // A cleared pair removes both actors, scores 2 * 2 = 4, raises the speed from 1 to 2 and
        // shows the "Speed +1" notice.
        board[0][4].type = 2;
        board[0][5].type = 2;
        tap(board[0][5]);
        assertNull(board[0][4].getStage());
        assertNull(board[0][5].getStage());
        assertEquals(jewels - 2, playScreen.getGameStage().getActors().size);
        assertEquals("2", labels().get(0));
        assertEquals("4", labels().get(1));
        assertEquals("Speed +1", labels().get(2));
        verify(sound("sfx_clr.ogg")).play();

        // The effects field is private, so it is read by reflection. One burst exists per cleared
        // jewel, and only the red, green and blue of the kind-2 tint are compared.
        Field field = PlayScreen.class.getDeclaredField("effects");
        field.setAccessible(true);
        Array<ParticleEffectPool.PooledEffect> effects = (Array<ParticleEffectPool.PooledEffect>) field.get(playScreen);
        assertEquals(2, effects.size);
        Color purple = Color.valueOf("f73be088");
        float[] tint = effects.get(0).getEmitters().get(0).getTint().getColors();
        assertEquals(purple.r, tint[0], 0.001f);
        assertEquals(purple.g, tint[1], 0.001f);
        assertEquals(purple.b, tint[2], 0.001f);
        // 30 frames is 1.5 s of game time.
        render(30);
        assertEquals("the burst is over within a second or so", 0, effects.size);
    }

    @Test
    public void pauseStopsTheBoardUntilResumed() {
        PlayScreen playScreen = toBoard();
        resize(540, 800);
        Actor pauseView = stageActor(1, 5);
        tap(stageActor(1, 4));
        assertTrue(pauseView.isVisible());
        int bottom = bottomCount();
        // 20 frames is 1 s of paused time, and the bottom row must not gain a jewel in it.
        render(20);
        assertEquals(bottom, bottomCount());
        tap(viewChild(pauseView, 1));
        assertFalse(pauseView.isVisible());
        render(20);
        assertTrue(bottomCount() > bottom);

        // A pair is cleared first so that the restart in view child 2 is seen resetting speed,
        // score and the bottom row from non-starting values.
        clearPair();
        key(Input.Keys.ESCAPE);
        assertTrue(pauseView.isVisible());
        // A frame is rendered after the view opens and before one of its children is tapped, as in
        // the other view taps here.
        render(1);
        tap(viewChild(pauseView, 2));
        assertFalse(pauseView.isVisible());
        assertEquals("1", labels().get(0));
        assertEquals("0", labels().get(1));
        assertEquals(1, bottomCount());

        // BACK opens the same pause view as ESCAPE, and child 3 leaves for the main menu with one
        // interstitial.
        key(Input.Keys.BACK);
        render(1);
        tap(viewChild(pauseView, 3));
        assertTrue(game.getScreen() instanceof MainScreen);
        verify(gamePlat).showInterstitial();
    }

    @Test
    public void aFullBoardEndsTheGame() {
        toBoard();
        // The pair scores 4, and the board is then left to rise until the game-over view shows.
        clearPair();
        Actor gameOverView = gameOverView();
        renderUntil(gameOverView::isVisible);

        assertEquals(10, bottomCount());
        boolean topTaken = false;
        for (Jewels jewels : board()[11]) topTaken |= jewels != null;
        assertTrue(topTaken);
        verify(gamePlat).gameOver(4);
        verify(sound("lose_game.mp3")).play();
        // This game ends at score 4 with no interstitial shown.
        verify(gamePlat, never()).showInterstitial();
        render(1);
        assertEquals("4", ((Label) viewChild(gameOverView, 1)).getText().toString());
        assertEquals("BEST: 4", ((Label) viewChild(gameOverView, 2)).getText().toString());
        // The best score is stored under the preferences name JewelsSage, not JewelsSaga.
        assertEquals(4, Gdx.app.getPreferences("JewelsSage").getInteger("best"));

        resize(540, 800);
        // Child 3 of the game-over view starts a new game: the view hides, the score is 0 and the
        // bottom row holds one jewel.
        tap(viewChild(gameOverView, 3));
        assertFalse(gameOverView.isVisible());
        assertEquals("0", labels().get(1));
        assertEquals(1, bottomCount());
    }
}
