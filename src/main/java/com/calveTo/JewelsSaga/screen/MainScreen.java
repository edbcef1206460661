/*
 * Builds the main menu on one stage that uses a 720 by 1280 virtual space stretched to the window:
 * a background, a logo, three pulsing image buttons and two sound toggles. Clicks become calls on
 * the GameCallback, which switches screens, opens the leaderboard or achievements, and stores the
 * music and effect settings. The constructor also takes over input, so back or escape opens the
 * exit dialog. render only advances and draws the stage.
 */
package com.calveTo.JewelsSaga.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.calveTo.JewelsSaga.GameCallback;

/**
 * 主菜单页
 */
public class MainScreen implements Screen {
    private Stage stage;
    //回调接口
    private GameCallback gameCallback;

    /**
     * Everything is built eagerly here, including input routing. The callback's asset manager must
     * already hold the atlas and the background texture, and the callback must supply a sound
     * manager and a platform object.
     */
    public MainScreen(final GameCallback gameCallback) {
        this.gameCallback = gameCallback;

        // Scaling.stretch maps the 720 by 1280 virtual area onto the whole window. The fixed
        // positions below (logo at y 900, buttons at 700, 550, 400 and 200) therefore keep their
        // relative layout at any aspect ratio, though the image is distorted.
        stage = new Stage(new ScalingViewport(Scaling.stretch, 720, 1280));
        // AssetManager.get throws if the atlas is not loaded yet, so this screen can only be
        // constructed after loading finishes.
        TextureAtlas atlas = gameCallback.getAssetManager().get("data/JewelsSaga.atlas", TextureAtlas.class);

        //初始化背景
        Image bg = new Image(new SpriteDrawable(new Sprite(gameCallback.getAssetManager().get("data/playbg.jpg", Texture.class))));
        // Stage width and height are the virtual 720 and 1280, so the background covers the full
        // area whatever the window size.
        bg.setBounds(0, 0, stage.getWidth(), stage.getHeight());
        stage.addActor(bg);

        //初始化LOGO
        Image logo=new Image(new SpriteDrawable(atlas.createSprite("logo")));
        // Centers the logo horizontally: a logo 400 wide gets x = 360 - 200 = 160.
        logo.setPosition(720/2-logo.getWidth()/2,900);
        stage.addActor(logo);

        //初始化PLAY按钮,按下时切换Drawable
        final Drawable playDrawable = new SpriteDrawable(atlas.createSprite("play"));
        // Both drawables are captured by the listener below, which swaps the image between them to
        // imitate a pressed state, because a plain Image has no down state of its own.
        final Drawable playDownDrawable = new SpriteDrawable(atlas.createSprite("play_down"));
        final Image playButton = new Image(playDrawable);
        // The origin must be the center before the pulse starts, otherwise scaleTo would shrink
        // toward the bottom-left corner. One pulse lasts 4 seconds, 2 shrinking to 90% and 2
        // growing back, repeated forever.
        playButton.setOrigin(playButton.getWidth()/2,playButton.getHeight()/2);//设置缩放原点（缩放时以这个点居中）

        //设置呼吸动画效果
        playButton.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.9f,0.9f,2),Actions.scaleTo(1,1,2))));

        //设置播放按钮,绑定点击事件
        playButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                //首次游戏跳转到教程页,第二次往后开始界面
                Preferences preferences = Gdx.app.getPreferences("JewelsSage");
                // A missing key reads as true, so a fresh install goes to the tutorial once. The
                // flag is written and flushed before the switch so the choice persists. Every
                // later click goes straight to the play screen.
                boolean firstStart = preferences.getBoolean("firstStart", true);
                if (firstStart){
                    //设置false
                    preferences.putBoolean("firstStart",false);
                    preferences.flush();
                    gameCallback.switchScreen(GameCallback.SCREEN.TUTORIALS);
                }else {
                    gameCallback.switchScreen(GameCallback.SCREEN.PLAY);
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Shows the pressed image, then returns ClickListener's own result so the press is
                // tracked and clicked can fire on release.
                playButton.setDrawable(playDownDrawable);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Restores the normal image on release, whether or not the release counted as a
                // click.
                playButton.setDrawable(playDrawable);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                // Mouse hover also shows the pressed image, and exit restores it, so dragging off
                // the button returns it to normal.
                playButton.setDrawable(playDownDrawable);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
                playButton.setDrawable(playDrawable);
            }
        });

        //设置PLAY按钮位置
        playButton.setPosition(720/2-playButton.getWidth()/2,700);

        //添加按钮到舞台.
        stage.addActor(playButton);

        //初始化排行榜,成就按钮
        final Drawable rankingDrawable = new SpriteDrawable(atlas.createSprite("ranking"));
        final Drawable rankingDownDrawable = new SpriteDrawable(atlas.createSprite("ranking_down"));
        final Image rankingButton = new Image(rankingDrawable);
        // Same centering and pulse as the play button, 150 units lower.
        rankingButton.setPosition(720/2-rankingButton.getWidth()/2,550);
        rankingButton.setOrigin(rankingButton.getWidth()/2,rankingButton.getHeight()/2);
        rankingButton.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.9f,0.9f,2),Actions.scaleTo(1,1,2))));
        rankingButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Plays the click sound and hands off to the platform leaderboard. No screen
                // change happens here.
                gameCallback.getSoundManager().playClickSound();
                gameCallback.getGamePlat().startLeaderBoard();
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                rankingButton.setDrawable(rankingDownDrawable);
                return super.touchDown(event, x, y, pointer, button);
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                rankingButton.setDrawable(rankingDrawable);
            }
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                rankingButton.setDrawable(rankingDownDrawable);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
                rankingButton.setDrawable(rankingDrawable);
            }
        });
        stage.addActor(rankingButton);

        //成就按钮
        final Drawable achievementsDrawable = new SpriteDrawable(atlas.createSprite("achievements"));
        final Drawable achievementsDownDrawable = new SpriteDrawable(atlas.createSprite("achievements_down"));
        final Image achievementsButton = new Image(achievementsDrawable);
        // Another 150 units lower at y 400. The listener mirrors the ranking one but opens
        // achievements instead.
        achievementsButton.setPosition(720/2-achievementsButton.getWidth()/2,400);
        achievementsButton.setOrigin(achievementsButton.getWidth()/2,rankingButton.getHeight()/2);
        achievementsButton.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.9f,0.9f,2),Actions.scaleTo(1,1,2))));
        achievementsButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                gameCallback.getSoundManager().playClickSound();
                gameCallback.getGamePlat().startAchievements();
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                achievementsButton.setDrawable(achievementsDownDrawable);
                return super.touchDown(event, x, y, pointer, button);
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                achievementsButton.setDrawable(achievementsDrawable);
            }
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                achievementsButton.setDrawable(achievementsDownDrawable);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
                achievementsButton.setDrawable(achievementsDrawable);
            }
        });
        stage.addActor(achievementsButton);

        //初始化音乐,音效
        ImageButton.ImageButtonStyle musicStyle=new ImageButton.ImageButtonStyle();
        // The disabled drawable serves as the off image: setDisabled below shows music_disable
        // while background music is off.
        musicStyle.up=new SpriteDrawable(atlas.createSprite("music"));
        musicStyle.down=new SpriteDrawable(atlas.createSprite("music_down"));
        musicStyle.disabled=new SpriteDrawable(atlas.createSprite("music_disable"));
        final ImageButton musicButton=new ImageButton(musicStyle);
        // Centered at x 500, on the same row as the sound toggle at x 600.
        musicButton.setPosition(500-musicButton.getWidth()/2,200);
        stage.addActor(musicButton);

        musicButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                //播放音效
                gameCallback.getSoundManager().playClickSound();
                //切换背景音乐的开关状态
                 boolean disabled = gameCallback.getSoundManager().getBackgroundSoundEnable();
                 // The current setting is read first. If music was on (true), the button is set
                 // disabled to show the off image and the setting becomes false. The next click
                 // reverses both.
                 musicButton.setDisabled(disabled);
                //重新设置是否可用
                gameCallback.getSoundManager().setBackgroundSoundEnable(!disabled);
            }
        });
        //初始化音乐按钮状态
        boolean backgroundSoundEnable = gameCallback.getSoundManager().getBackgroundSoundEnable();
        // Aligns the starting look with the stored setting, since each click only flips relative
        // to whatever state is current.
        musicButton.setDisabled(!backgroundSoundEnable);

        ImageButton.ImageButtonStyle volumnStyle=new ImageButton.ImageButtonStyle();
        volumnStyle.up=new SpriteDrawable(atlas.createSprite("volumn"));
        volumnStyle.down=new SpriteDrawable(atlas.createSprite("volumn_down"));
        volumnStyle.disabled=new SpriteDrawable(atlas.createSprite("volumn_disable"));
        final ImageButton volumnButton=new ImageButton(volumnStyle);

        volumnButton.setPosition(600-volumnButton.getWidth()/2,200);
        stage.addActor(volumnButton);

        volumnButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                //禁用音效
                boolean disabled = gameCallback.getSoundManager().getEffectSoundEnable();
                // Same inversion as the music toggle, but for effect sounds. Here the click sound
                // is requested after the new setting is stored, whereas the music toggle requests
                // it before changing anything.
                volumnButton.setDisabled(disabled);
                //重新设置是否可用
                gameCallback.getSoundManager().setEffectSoundEnable(!disabled);
                //播放音效
                gameCallback.getSoundManager().playClickSound();

            }
        });
        //初始化音量按钮状态
        boolean soundEnable = gameCallback.getSoundManager().getEffectSoundEnable();
        // Shows the off image at start when effect sounds are already disabled.
        volumnButton.setDisabled(!soundEnable);

        InputProcessor backProcessor=new InputAdapter(){
            @Override
            public boolean keyDown(int keycode) {
                // Only back and escape are consumed by returning true. Every other key returns
                // false, so it is left unhandled.
                boolean result=false;
                if (keycode==Input.Keys.BACK||keycode==Input.Keys.ESCAPE) {//按返回键则弹出退出框确认框
                    //执行返回操作
                    gameCallback.getGamePlat().showExitDialog();
                    result=true;
                }
                return result;
            }
        };
        //处理输入————将stage作为第一个,处理多个输入可以用:InputMultiplexer集合来处理输入.
        InputMultiplexer multiplexer = new InputMultiplexer(stage,backProcessor);
        // The stage comes first so its actors receive touches. Key presses reach backProcessor
        // when the stage does not handle them. This replaces any processor installed before, and
        // only at construction, because show does not set it again.
        Gdx.input.setInputProcessor(multiplexer);
        //拦截返回键的处理,保证返回键是由我们自己处理的,而不是系统处理.在安卓端android使用back键.在desktop使用ESCAPE.
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void render(float delta) {
        //清屏
        Gdx.gl.glClearColor(0x14 / 255.0f, 0x13 / 255.0f, 0x3D / 255.0f, 1);
        // Clears to a fixed dark color so nothing from the previous frame remains under the stage.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // act runs the pulse actions with the frame delta; draw follows so each frame shows the
        // updated scale.
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // true recenters the camera on the 720 by 1280 area after the viewport size changes.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        // Only the stage is released. The atlas and the background texture come from the asset
        // manager and are not disposed here.
        stage.dispose();
    }
}
