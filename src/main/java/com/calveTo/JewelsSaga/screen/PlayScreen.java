/*
 * Runs the play screen on four stages. Two of them, the background and the game board, are sized
 * in real screen pixels; the menu bar and the game-over layer use 720 by 1280 virtual units. The
 * constructor derives the board grid from the screen width and builds the frames, labels, pause
 * and game-over views. It then creates and initializes a GameLogic, which can read that geometry,
 * the atlas, the jewel sprites and the game stage through the getters. Results return through
 * setSpeed, setScore, the speed popups, particle bursts and showGameOverView. render picks which
 * layers to advance and draw from the visibility of the two overlay views.
 */
package com.calveTo.JewelsSaga.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.calveTo.JewelsSaga.GameCallback;
import com.calveTo.JewelsSaga.achor.GameOverView;
import com.calveTo.JewelsSaga.achor.PauseView;
import com.calveTo.JewelsSaga.logic.GameLogic;

/**
 * 游戏界面
 */
public class PlayScreen implements Screen{
    private GameCallback gameCallback;
    private TextureAtlas atlas;

    //粒子特效
    private ParticleEffectPool starEffectPool;
    /**
     * A separate batch, drawn after gameStage, so particle bursts appear above the board.
     */
    private SpriteBatch effectBatch;
    private ShapeRenderer shapeRenderer=new ShapeRenderer();
    //保存每一个粒子特效的实例————(用一个集合保存)
    private Array<ParticleEffectPool.PooledEffect> effects=new Array<ParticleEffectPool.PooledEffect>();
    //专门用于小方块的爆炸粒子颜色集合(蓝,绿,紫,红)
    private Array<Color> colorArray=new Array<Color>();

    //背景
    private Stage bgStage;

    //游戏主舞台(前景)
    private Stage gameStage;

    //游戏逻辑
    private GameLogic gameLogic;

    //所有的图片资源
    private Array<Sprite> jewelSprite;

    public GameLogic getGameLogic() {
        return gameLogic;
    }

    public TextureAtlas getTextureAtlas() {
        return atlas;
    }

    /**
     * The index follows the order in which atlas.createSprites returned the regions named jewel.
     * An index past the end throws.
     */
    public Sprite getJewelSpriteByIndex(int index) {
        return jewelSprite.get(index);
    }

    //游戏底部和主面板的y坐标
    private int cell;
    /**
     * Board geometry is in gameStage pixel coordinates and is fixed once in the constructor.
     */
    private int startYOfBottom;
    private int startYOfMain;

    public int getCell() {
        return cell;
    }

    public int getStartYOfBottom() {
        return startYOfBottom;
    }

    public int getStartYOfMain() {
        return startYOfMain;
    }

    public int getStartX() {
        return startX;
    }

    public Stage getGameStage() {
        return gameStage;
    }

    private int startX; //游戏主面板左边x的坐标

    private BitmapFont bf;
    private Stage systemStage;
    private Label speed;
    private Label score;
    /**
     * Bottom y of the menu bar in systemStage's 1280-unit height, unlike the pixel-based board
     * values.
     */
    private int startMenuY;
    private PauseView pauseView;
    private Stage gameOverStage;
    private GameOverView gameOverView;

    public GameCallback getGameCallback() {
        return gameCallback;
    }

    public PlayScreen(GameCallback gameCallback) {
        this.gameCallback = gameCallback;
        atlas=gameCallback.getAssetManager().get("data/JewelsSaga.atlas",TextureAtlas.class);
        //小方块粒子资源加载
        ParticleEffect smallEffect=new ParticleEffect();
        // Particle images are looked up in the shared atlas instead of being loaded as separate
        // files.
        smallEffect.load(Gdx.files.internal("data/particle_fishblood.p"),atlas);//设置图片从打包图集中选择
        effectBatch=new SpriteBatch();
        // The pool starts with room for 200 effects and keeps at most 1000 freed ones. Each burst
        // obtains a copy of smallEffect from it.
        starEffectPool=new ParticleEffectPool(smallEffect,200,1000);

        //拿到所有的图片资源
        jewelSprite = atlas.createSprites("jewel");

        //游戏背景
        bgStage=new Stage(new ScalingViewport(Scaling.stretch,Gdx.graphics.getWidth(),Gdx.graphics.getHeight()));
        // bgStage measures in real pixels, like gameStage, which is why render can reuse its
        // camera to draw grid lines that line up with the board.
        Image bg = new Image(new SpriteDrawable(new Sprite(gameCallback.getAssetManager().get("data/playbg.jpg", Texture.class))));
        bg.setBounds(0, 0, bgStage.getWidth(), bgStage.getHeight());
        bgStage.addActor(bg);

        //计算游戏的底部和主面板的y坐标
        cell=(Gdx.graphics.getWidth()-10*2-11*2)/10;
        // cell is the screen width minus a margin of 10 and a frame border of 11 on each side,
        // split into 10 columns by integer division. At 720 pixels that is (720 - 20 - 22) / 10 =
        // 67. The bottom row starts at 130 + 11 = 141, just inside its frame.
        startYOfBottom=141;
        // The main grid sits above the bottom frame (height cell + 22), a gap of 20 and the border
        // of 11: 130 + cell + 22 + 20 + 11 = cell + 183, which is 250 at 720 pixels wide.
        startYOfMain=cell+183;
        // Margin of 10 plus border of 11.
        startX = 21;
        //主面板上方剩余的高度,用于计算速度、分数菜单的y坐标
        int tooHigh=(int)(1280-(startYOfMain+cell*12+11)/(float)Gdx.graphics.getHeight()*1280);
        // tooHigh is the space above the main frame's top (startYOfMain + 12 cells + 11 of
        // border), converted from pixels to the 1280-unit height. The 60-unit menu bar is centered
        // in that space. At 720 by 1280: top 1065, tooHigh 215, startMenuY = 1065 + 155/2 = 1142.
        startMenuY=1280-tooHigh+(tooHigh-60)/2;

        //需要一个游戏舞台
        gameStage=new Stage(new ScalingViewport(Scaling.stretch, Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));

        //面板的实现(底部部分)
        Image bottomFrame=new Image(atlas.createPatch("frame"));
        // The frames are nine-patches, so they stretch to hold one row (bottom) or twelve rows
        // (main) of cells plus 11 on each side.
        bottomFrame.setBounds(10,130,Gdx.graphics.getWidth()-10*2,cell+11*2);
        gameStage.addActor(bottomFrame);
        //面板的实现(主面板部分)
        Image mainFrame=new Image(atlas.createPatch("frame"));
        // Starts 20 above the top of the bottom frame.
        mainFrame.setBounds(10,bottomFrame.getY()+bottomFrame.getHeight()+20,Gdx.graphics.getWidth()-10*2,cell*12+11*2);
        gameStage.addActor(mainFrame);

        //设置菜单舞台
        bf = gameCallback.getAssetManager().get("data/text.fnt",BitmapFont.class);
        // The menu bar uses virtual units, so its x positions (20, 120, 400, 630) stay fixed
        // regardless of screen size.
        systemStage=new Stage(new ScalingViewport(Scaling.stretch, 720, 1280));

        Image speedBg=new Image(new SpriteDrawable(new Sprite(atlas.createSprite("speed"))));
        speedBg.setPosition(20,startMenuY);
        systemStage.addActor(speedBg);

        speed=new Label("",new Label.LabelStyle(bf, Color.WHITE));
        speed.setAlignment(Align.center);//设置对齐方式
        //设置位置
        speed.setPosition(120,startMenuY + 30);
        systemStage.addActor(speed);

        Image scoreBackground=new Image(new SpriteDrawable(new Sprite(atlas.createSprite("score"))));
        scoreBackground.setPosition(400-scoreBackground.getWidth()/2,startMenuY);
        systemStage.addActor(scoreBackground);

        score=new Label("",new Label.LabelStyle(bf, Color.WHITE));
        score.setAlignment(Align.center);
        // No position is set yet; setScore places the label each time the text changes.
        systemStage.addActor(score);

        ImageButton.ImageButtonStyle pauseStyle=new ImageButton.ImageButtonStyle();
        pauseStyle.up=new SpriteDrawable(atlas.createSprite("stop"));
        pauseStyle.down=new SpriteDrawable(atlas.createSprite("stop_down"));

        final ImageButton pauseButton=new ImageButton(pauseStyle);
        pauseButton.setPosition(630,startMenuY-5);
        pauseButton.addListener(new ClickListener(){
            @Override
            public boolean isPressed() {//暂停框显示时不显示按下状态
                return super.isPressed()&&!pauseView.isVisible();
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // pauseView is read at click time, not when the listener is built, so it has
                // already been assigned below by the time a click arrives.
                super.clicked(event, x, y);
                //暂停框未显示时才弹出暂停框
                if (!pauseView.isVisible()){
                    //显示暂停框,播放点击音效
                    pauseView.setVisible(true);
                    getGameCallback().getSoundManager().playClickSound();
                }
            }
        });
        systemStage.addActor(pauseButton);
        //实现一个暂停框
        pauseView = new PauseView(this);
        pauseView.setVisible(false);
        // Added after the pause button, so it draws on top and receives touches before it.
        systemStage.addActor(pauseView);

        //实现一个游戏结束框
        gameOverStage = new Stage(new ScalingViewport(Scaling.stretch, 720, 1280));
        // A separate stage lets render show the game-over layer alone, skipping the board and the
        // menu bar.
        gameOverView = new GameOverView(this);
        gameOverView.setVisible(false);
        gameOverStage.addActor(gameOverView);

        //初始化游戏逻辑
        gameLogic = new GameLogic(this);

        //专门用于设置,小方块爆炸效果的颜色,以此调整特效
        colorArray.add(Color.valueOf("39aff788"));
        // The colors are RRGGBBAA hex. Their order must match the type values 0 to 3 passed to
        // addSmallStarAnimation.
        colorArray.add(Color.valueOf("3cf65688"));
        colorArray.add(Color.valueOf("f73be088"));
        colorArray.add(Color.valueOf("ff413388"));

        //游戏开始的时候需要初始化数据
        gameLogic.init();
/*
处理手机上面的back键
 */

        InputProcessor backProcessor=new InputAdapter(){
            @Override
            public boolean keyDown(int keycode) {
                boolean result=false;
                if (keycode==Input.Keys.BACK||keycode==Input.Keys.ESCAPE) {
                    // While the game-over view shows, back or escape is still consumed but changes
                    // nothing. Otherwise each press toggles the pause view open or closed.
                    if (!gameOverView.isVisible()){
                        pauseView.setVisible(!pauseView.isVisible());
                    }
                    result=true;
                }
                return result;
            }
        };
        //处理输入————处理多个输入可以用:InputMultiplexer集合来处理输入.
        InputMultiplexer multiplexer = new InputMultiplexer(gameOverStage,systemStage,gameStage,backProcessor);
        // The order decides who sees input first: the game-over layer, then the menu bar with the
        // pause view, then the board, and last the back-key handler. Like the menu screen, this is
        // set only in the constructor.
        Gdx.input.setInputProcessor(multiplexer);
        //拦截返回键的处理,保证返回键是由我们自己处理的,而不是系统处理.在安卓端android使用back键.在desktop使用ESCAPE.
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void render(float delta) {
        //清屏
        Gdx.gl.glClearColor(0x14 / 255.0f, 0x13 / 255.0f, 0x3D / 255.0f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The background is drawn every frame but never acted, since it holds only a static image.
        bgStage.draw();
        // When game over shows, only gameOverStage is advanced and drawn. When paused, the grid,
        // board and particles are skipped, so the board is hidden and its actions stop until the
        // pause view closes. The menu bar keeps running in both of those cases except game over.
        if (!gameOverView.isVisible()){
            if (!pauseView.isVisible()){
                //绘制用于显示格子的线段框
                shapeRenderer.setColor(Color.valueOf("e7db84ff"));
                //ShapeRenderer需要配合Stage的相机一起使用
                shapeRenderer.setProjectionMatrix(bgStage.getCamera().combined);//绑定
                shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
                //绘制格子竖线(10格有9条线)
                for (int i=0;i<9;i++){
                    // Lines share the board's cell grid: with a cell of 67, the first vertical
                    // line (i = 0) is at x = 21 + 67 = 88.
                    shapeRenderer.line(startX+cell*(i+1),startYOfBottom,startX+cell*(i+1),startYOfBottom+cell);//底部面板的竖线,两个点的x,y
                    shapeRenderer.line(startX+cell*(i+1),startYOfMain,startX+cell*(i+1),startYOfMain+cell*12);//12行的主面板的竖线
                }
                //绘制主面板的格子横线(12行有11条线)
                for (int i=0;i<11;i++){
                    // Each horizontal line spans all 10 columns, from startX to startX + 10 cells.
                    shapeRenderer.line(startX,startYOfMain+cell*(i+1),startX+cell*10,startYOfMain+cell*(i+1));
                }
                shapeRenderer.end();
                gameStage.act(delta);
                gameStage.draw();
                //使用舞台相机的矩阵,让粒子特效与舞台坐标一致
                effectBatch.setProjectionMatrix(gameStage.getCamera().combined);
                effectBatch.begin();
                //循环绘制每一个效果
                for (int i=effects.size-1;i>=0;i--){
                    // Iterating from the end lets removeIndex drop a finished effect without
                    // skipping the one after it.
                    ParticleEffectPool.PooledEffect effect = effects.get(i);
                    // Drawing with delta both updates and renders the effect.
                    effect.draw(effectBatch,delta);
                    if (effect.isComplete()){//如果当前效果在一次绘制后已经完成,进行free处理,归还到对象池里面去
                        // Returns the finished effect to starEffectPool for the next burst.
                        effect.free();
                        effects.removeIndex(i);
                    }
                }
                effectBatch.end();
            }
            // The menu bar and the pause view are acted and drawn even while paused, so the pause
            // view stays usable.
            systemStage.act(delta);
            systemStage.draw();
        }else{
            gameOverStage.act(delta);
            gameOverStage.draw();
        }
    }

    @Override
    public void resize(int width, int height) {
        // Each viewport recenters its camera on its own world after the size changes.
        gameStage.getViewport().update(width, height, true);
        systemStage.getViewport().update(width, height, true);
        gameOverStage.getViewport().update(width, height, true);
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
        bgStage.dispose();
        gameStage.dispose();
        systemStage.dispose();
        gameOverStage.dispose();
        shapeRenderer.dispose();
        effectBatch.dispose();
        // Remaining effects go back to the pool before the list is cleared. Their images come from
        // the atlas and are not disposed here.
        for(int i=effects.size-1;i>=0;i--){
            effects.get(i).free();
        }
        effects.clear();
    }

    /**
     * 设置当前的游戏速度
     */
    public void setSpeed(int speed) {
        this.speed.setText(String.valueOf(speed));
    }

    /**
     * 设置当前的游戏分数
     */
    public void setScore(int score) {
        // The width depends on the new text, so the position is recomputed after setText. The
        // label is centered on x 400, the center of the score background, at startMenuY + 30 like
        // the speed label.
        this.score.setText(String.valueOf(score));
        //设置中心点
        this.score.setPosition(400-this.score.getWidth()/2,startMenuY+30);
    }
    /**
     * 加速显示特效
     */
    public void showSpeedUp() {
        // moveTo without a duration places the label instantly, centered at y 900. It then rises
        // 200 units to y 1100 over 0.8 seconds with easing. The final run removes it, so repeated
        // popups do not pile up on the stage.
        final Label label=new Label("Speed +1",new Label.LabelStyle(bf,Color.ORANGE));
        label.addAction(Actions.sequence(Actions.moveTo(720/2-label.getWidth()/2,900),Actions.moveBy(0,200,0.8f, Interpolation.sineOut), Actions.run(new Runnable() {
            @Override
            public void run() {
                label.remove();
            }
        })));
        systemStage.addActor(label);
    }

    /**
     * 减速显示特效
     */
    public void showSpeedDown() {
        // Same rise and removal as showSpeedUp, shown in green with the opposite text.
        final Label label=new Label("Speed -1",new Label.LabelStyle(bf,Color.GREEN));
        label.addAction(Actions.sequence(Actions.moveTo(720/2-label.getWidth()/2,900),Actions.moveBy(0,200,0.8f, Interpolation.sineOut), Actions.run(new Runnable() {
            @Override
            public void run() {
                label.remove();
            }
        })));
        systemStage.addActor(label);
    }

    /**
     * 从对象池取出粒子特效实例,按类型设置颜色后加入集合叠加显示.
     * @param type 类型:0代表蓝色粒子烟花;1代表绿色;2代表紫色;3代表红色;
     */
    public void addSmallStarAnimation(float x, float y, int type) {
        //根据不同的type来修改粒子效果的颜色
        ParticleEffectPool.PooledEffect effect = starEffectPool.obtain();
        // type indexes colorArray, so only 0 to 3 are valid; any other value makes get throw.
        Color color = colorArray.get(type);
        float[] col = new float[]{color.r,color.g,color.b,color.a};
        for(int i=0;i<effect.getEmitters().size;i++){
            // Every emitter gets the same tint, replacing the colors loaded from the particle
            // file.
            effect.getEmitters().get(i).getTint().setColors(col);
        }
        // x and y are gameStage pixel coordinates, since render draws the effects with that
        // stage's camera.
        effect.setPosition(x,y);
        // From here render draws the effect each frame while the board is visible, and frees it
        // once it is complete.
        effects.add(effect);
    }

    /**
     * 当前游戏逻辑是否暂停,以及是否显示游戏结束
     */
    public boolean isPause(){
        // Matches the condition under which render stops advancing and drawing the board.
        return pauseView.isVisible()||gameOverView.isVisible();
    }

    /**
     * 显示游戏结束
     */
    public void showGameOverView(int score) {
        // Once the view is visible, render draws gameOverStage alone, and the back key no longer
        // toggles pause.
        gameOverView.show(score);
    }
}
