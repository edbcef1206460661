package com.calveTo.JewelsSaga;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.calveTo.JewelsSaga.achor.Jewels;
import com.calveTo.JewelsSaga.screen.MainScreen;
import com.calveTo.JewelsSaga.screen.PlayScreen;
import java.io.File;
import java.nio.IntBuffer;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.mockito.stubbing.Answer;

/**
 * Runs the real game with no window: headless backend, a mocked GL, a 360x640 screen as the desktop start opens,
 * sounds that record their calls, an input that keeps the processor the current screen set, and a recording GamePlat.
 */
public abstract class GameTestBase {
    protected static final float DELTA = 0.05f;

    protected JewelsSaga game;
    protected GamePlat gamePlat;

    @Before
    public void cleanPreferences() {
        // The headless backend keeps preferences as files under user.home/.prefs, so emptying that
        // folder gives every test first-run defaults.
        File[] prefs = new File(System.getProperty("user.home"), ".prefs").listFiles();
        if (prefs != null) for (File f : prefs) f.delete();
        startGame();
    }

    /** A new run of the game, as after quitting and starting it again: preferences are read back from disk. */
    protected void startGame() {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // A negative rate stops the backend thread from rendering the empty adapter, so the game
        // advances only when a test calls render.
        config.updatesPerSecond = -1;
        new HeadlessApplication(new ApplicationAdapter() {}, config);
        GL20 gl = mock(GL20.class);
        // The shader programs check the compile and link status written into the IntBuffer
        // (argument 2); the mock leaves it at 0, which counts as a failure, so these answers write
        // 1.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        Answer<Void> success = invocation -> {
            invocation.getArgument(2, IntBuffer.class).put(0, 1);
            return null;
        };
        doAnswer(success).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
        doAnswer(success).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
        // This comes after the HeadlessApplication is built, so the mocked GL replaces the one the
        // backend installs.
        Gdx.gl = Gdx.gl20 = gl;
        Graphics graphics = mock(Graphics.class);
        // This is half of the 720x1280 stage in each direction, so tap coordinates are scaled by
        // 0.5.
        when(graphics.getWidth()).thenReturn(360);
        when(graphics.getHeight()).thenReturn(640);
        // A fixed delta ties frames to game time: 20 frames are 1 s.
        when(graphics.getDeltaTime()).thenReturn(DELTA);
        Gdx.graphics = graphics;
        // The backend's MockInput drops the processor it is given, so this override keeps it for
        // stage(), tap() and key().
        Gdx.input = new MockInput() {
            private InputProcessor processor;

            @Override
            public void setInputProcessor(InputProcessor processor) {
                this.processor = processor;
            }

            @Override
            public InputProcessor getInputProcessor() {
                return processor;
            }
        };
        Audio audio = mock(Audio.class);
        // Each file gets its own mock, so verify(sound(name)) counts the calls for that file
        // alone.
        when(audio.newSound(any())).thenAnswer(invocation -> mock(Sound.class));
        when(audio.newMusic(any())).thenAnswer(invocation -> mock(Music.class));
        Gdx.audio = audio;
        gamePlat = mock(GamePlat.class);
        game = new JewelsSaga(gamePlat);
        game.create();
    }

    /** Renders frames until the condition holds; returns how many it took. */
    protected int renderUntil(BooleanSupplier condition) {
        // This is a 30 s wall-clock limit, so a condition that never holds fails the test instead
        // of hanging it.
        long end = System.currentTimeMillis() + 30000;
        int frames = 0;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out after " + frames + " frames");
            game.render();
            frames++;
        }
        return frames;
    }

    protected void render(int frames) {
        for (int i = 0; i < frames; i++) game.render();
    }

    protected int toMainMenu() {
        return renderUntil(() -> game.getScreen() instanceof MainScreen);
    }

    /** From the intro to the board, past the tutorial (a player who has played before). */
    protected PlayScreen toBoard() {
        // The file name "JewelsSage" is the one that holds firstStart and best; flush writes it to
        // disk before the menu reads it.
        Gdx.app.getPreferences("JewelsSage").putBoolean("firstStart", false).flush();
        toMainMenu();
        tap(stageActor(0, 2));
        return (PlayScreen) game.getScreen();
    }

    /** The index-th stage that the current screen hands to Gdx.input. */
    protected Stage stage(int index) {
        InputProcessor processor = Gdx.input.getInputProcessor();
        // With a multiplexer, index picks a stage in the order the screen added them; with a
        // single stage, index is ignored.
        if (processor instanceof InputMultiplexer) processor = ((InputMultiplexer) processor).getProcessors().get(index);
        return (Stage) processor;
    }

    protected Actor stageActor(int stage, int index) {
        return stage(stage).getActors().get(index);
    }

    /** The index-th child of a view's table (PauseView, GameOverView). */
    protected Actor viewChild(Actor view, int index) {
        return ((Group) ((Group) view).getChild(1)).getChild(index);
    }

    /** Taps the actor's centre where its stretched stage shows it on the screen as it is now. */
    protected void tap(Actor actor) {
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        // Stage units become screen pixels, with y flipped because the screen's y runs downward.
        // Example: stage point (360, 1000) on a 360x640 window gives x = 180, y = 640 - 500 = 140.
        int x = (int) (p.x * Gdx.graphics.getWidth() / actor.getStage().getWidth());
        int y = (int) (Gdx.graphics.getHeight() - p.y * Gdx.graphics.getHeight() / actor.getStage().getHeight());
        InputProcessor processor = Gdx.input.getInputProcessor();
        // A touchDown followed by a touchUp at the same point is what a ClickListener counts as a
        // click.
        processor.touchDown(x, y, 0, Input.Buttons.LEFT);
        processor.touchUp(x, y, 0, Input.Buttons.LEFT);
    }

    /** The window is resized, and the game is told as the desktop backend tells it. */
    protected void resize(int width, int height) {
        // The size is stubbed again so that tap() converts coordinates with the new window size.
        when(Gdx.graphics.getWidth()).thenReturn(width);
        when(Gdx.graphics.getHeight()).thenReturn(height);
        game.resize(width, height);
    }

    protected void key(int keycode) {
        Gdx.input.getInputProcessor().keyDown(keycode);
    }

    protected Sound sound(String name) {
        return game.getAssetManager().get("data/" + name, Sound.class);
    }

    protected Music music() {
        return game.getAssetManager().get("data/bg_music.ogg", Music.class);
    }

    /** Texts of the labels on the play screen's menu stage: speed, score, then the speed notices. */
    protected Array<String> labels() {
        Array<String> texts = new Array<String>();
        for (Actor actor : stage(1).getActors()) if (actor instanceof Label) texts.add(((Label) actor).getText().toString());
        return texts;
    }

    /** The main board, from the jewels on the game stage and their indexes; [row][column]. */
    protected Jewels[][] board() {
        PlayScreen playScreen = (PlayScreen) game.getScreen();
        Jewels[][] board = new Jewels[12][10];
        for (Actor actor : playScreen.getGameStage().getActors())
            if (actor instanceof Jewels && actor.getY() >= playScreen.getStartYOfMain())
                board[((Jewels) actor).getIndexY()][((Jewels) actor).getIndexX()] = (Jewels) actor;
        return board;
    }

    protected int bottomCount() {
        PlayScreen playScreen = (PlayScreen) game.getScreen();
        int count = 0;
        for (Actor actor : playScreen.getGameStage().getActors())
            if (actor instanceof Jewels && actor.getY() == playScreen.getStartYOfBottom()) count++;
        return count;
    }

    /** Gives the board's jewels kinds 0 and 1 in a checkerboard, so that no two touching jewels match. */
    protected Jewels[][] checkerboard() {
        Jewels[][] board = board();
        for (int y = 0; y < 12; y++)
            for (int x = 0; x < 10; x++)
                if (board[y][x] != null) board[y][x].type = (x + y) % 2;
        return board;
    }

    /** Clears a pair in the bottom-left corner of the main board. */
    protected void clearPair() {
        Jewels[][] board = checkerboard();
        // Kind 2 appears nowhere else on the checkerboard, so these two jewels are the only group.
        board[0][0].type = 2;
        board[0][1].type = 2;
        tap(board[0][0]);
    }

    protected Actor gameOverView() {
        return stageActor(0, 0);
    }
}
