package app.game;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import render.BatchRenderer;
import services.AchievementTracker;

public class GameScreen implements ApplicationListener {

    // UI display
    boolean debugOverlay = false;
    float swipeSpeed = 0;
    public StringBuilder textBuilder;

    private FontManager gameScreen;
    // Screen dimensions (virtual units)
    private short screenWidth;
    private short screenHeight;

    // Per-player control state
    private byte[] playerStates;
    // Direction flags: 1=up, 2=down, 3=left, 4=right
    boolean[] buttonsHeld;
    boolean[] buttonsQueued;
    private PlayerSlot[] players;

    private Stage stage;
    private Touchpad joystickPad;
    // Margins: 5% of each screen dimension
    private int marginX;
    private int marginY;

    private Image bannerA;
    private Image bannerB;
    private boolean animating;
    private LevelController gameData;
    private boolean finished;

    private GameStateMachine gameState2;
    private Filter filter;

    private long lastLoadTime;
    private BodyData playerData;
    private long frameTime;
    private short buttonLeft, buttonBottom;
    private long[] delays;

    private int screenWidth2, height;
    private LevelObjectFactory objectFactory;
    private ControllerMap[] buttonMappings;
    private float screenWidthPx;
    private float screenHeightPx;
    private int tryIndex;
    private float bufferHeight;

    private float releaseThreshold;
    private float knobY, knobX, speedA;
    private long[] cooldowns;
    private float knobRange;
    private AchievementTracker platform;
    private int axisIndices[];

    boolean debugMode;
    private boolean soundEffectsOn;
    private boolean hidden;
    private boolean musicOn;
    private boolean debugDraw = false;
    private int screenMode = 1;
    private int sessionCount;

    private Hud hud;
    private int hudMode;
    private float fontScale;
    private ContactHandler contactHandler;
    private long lastFrameTime;
    private Image[] images;
    private Label.LabelStyle hintStyle;
    private float statusRowHeight;
    private Image backgroundImage;
    private Label timeLabel;

    private long now;

    private Label scoreLabel;
    private boolean radarVisible;
    private LevelProgress gameState;
    private float capHeight;
    private float fontRatio;
    private long firstTapTime;
    private Image[][] buttonImages;
    private Image[] arrowImages;
    private Label[] labels;
    private SoundPlayer soundPlayer;
    private int delayFrames;
    private int waitFrames;
    private Label.LabelStyle scoreStyle;
    private Image statusBar;
    private Label infoLabel;

    boolean androidNameInput;
    private String pendingTrack;
    BatchRenderer box2dRenderer;
    public MenuNinePatch menuPatch;
    private Label disconnectLabel;
    TextureAtlas atlas;
    private Image exitImage;
    TextureRegionDrawable soundOnDrawable;
    private boolean nameChanged;
    private boolean hasHint;
    private int pendingAxis;
    private Label exitLabel;
    private TextField.TextFieldStyle textFieldStyle;
    private TextField nameField;
    private TextButton okButton;
    private TextButton cancelButton;
    boolean hintsShown;
    private float touchScaleX;
    private Label debugLabel;
    boolean autoFire;
    boolean exiting;

    private float axisDeadZone;
    private float axisScale;
    private int axisCount;
    private int tapCount;
    private int cellIndex;
    private int frameCounter;
    private int stepCounter;
    private Music music;
    private Image centerLine;
    TextureRegionDrawable soundOffDrawable;

    boolean paused;
    private FPSLogger fpsLogger;
    private GameContext board;

    private LoadingScreen loadingScreen;

    private LevelMap levelMap;
    private InputHistory inputSettings;
    private World world;

    private int comY;
    private float touchScaleY;
    private long[] pressTimes;
    private boolean inputLocked;
    private boolean hasCover;
    private Image overlayBackground;
    private int direction;

    private void buildLayout() {
        loadingScreen.logLine("ITW01");

        stage = new Stage(new ExtendViewport(screenWidth, screenHeight ));
        loadingScreen.logLine("Stage with dimensions (%s, %s)", String.valueOf(screenWidth), String.valueOf(screenHeight));
        // Physical screen dimensions for relative layout calculations
        screenHeightPx = Gdx.graphics.getHeight();
        screenWidthPx = Gdx.graphics.getWidth();

        // Padding = 5% of each screen dimension
        marginX = Math.round(screenWidthPx * 0.05f);
        marginY = Math.round(screenHeightPx * 0.05f);

        // Narrow screen
        if (screenWidthPx < 570.0f) {
            delayFrames = 2;
        }

        LevelConfig.insetHeight = platform.getTopInset();
        if (LevelConfig.insetHeight > 50) {
            marginY = (int) Math.round(marginY * 0.5);
        }

        soundPlayer.loadSounds();
        fontRatio = gameScreen.getScale(0);
        loadingScreen.logLine("Font Height: %s - Ratio: %s", String.valueOf(capHeight), String.valueOf(fontRatio));

        TextureAtlas.AtlasRegion buttonRegion = atlas.findRegion("controller");
        TextureRegion arcadeRegion = atlas.findRegion("knob");
        TextureAtlas.AtlasRegion whiteAttr=atlas.findRegion("white");
        overlayBackground = new Image(whiteAttr);
        overlayBackground.setBounds(0, 0, screenWidthPx, screenHeightPx );
        stage.addActor(overlayBackground);
        centerLine = new Image(whiteAttr);
        centerLine.setBounds(screenWidthPx/2-1, 0, 3, screenHeightPx );
        stage.addActor(centerLine);
        centerLine.setVisible(false);
        overlayBackground.addListener(new ActorGestureListener() {
            @Override public boolean longPress(Actor actor, float x, float y) {
                cooldowns[0]=System.currentTimeMillis();
                return true;
            }
            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                if (inputLocked) return;

                for( tryIndex = 0; tryIndex < 5; tryIndex++){
                    buttonsQueued[tryIndex]= false;
                }

                playerData = ((BodyData)gameData.heroes[ 0].body.getUserData());
                if(playerData != null) gameData.heroes[ 0].lastContactTime = playerData.contactTime;
                frameTime=System.currentTimeMillis();

                // normalised by the screen scale
                float horizSpeed = (velocityX / touchScaleX) ;
                float vertSpeed = (velocityY / touchScaleY) ;
                swipeSpeed = Math.abs(vertSpeed) > Math.abs(horizSpeed) ? Math.abs(vertSpeed) : Math.abs(horizSpeed);
                if(System.currentTimeMillis() > gameData.heroes[ 0].lastContactTime + 600){
                    if(vertSpeed > 0.8f){
                        buttonsQueued[1] = true;
                        delays[1]= frameTime + Math.round(swipeSpeed*55);
                        if(Math.abs(vertSpeed) > Math.abs(horizSpeed)) {
                            gameData.heroes[ 0].verticalSpeed = 2.3f;
                            if ( Math.abs(horizSpeed) > 120) {
                                gameData.heroes[ 0].horizontalSpeed = (Math.abs(horizSpeed) / Math.abs(vertSpeed)) * 2.3f;
                            }
                        }else {
                            gameData.heroes[ 0].horizontalSpeed = 2.0f;
                            gameData.heroes[ 0].verticalSpeed = ((Math.abs(vertSpeed) / Math.abs(horizSpeed)) * 2.0f);
                        }
                    }
                    if(vertSpeed < - 0.8f){
                        buttonsQueued[2] = true;
                        delays[2]= frameTime + Math.round(swipeSpeed*55);
                        if(Math.abs(vertSpeed) > Math.abs(horizSpeed)){
                            gameData.heroes[ 0].verticalSpeed = 2.3f;
                            if (Math.abs(horizSpeed) > 120) {
                                gameData.heroes[ 0].horizontalSpeed = (Math.abs(horizSpeed) / Math.abs(vertSpeed)) * 2.3f;
                            }
                        }else {
                            gameData.heroes[ 0].horizontalSpeed = 2.3f;
                            gameData.heroes[ 0].verticalSpeed = ((Math.abs(vertSpeed) / Math.abs(horizSpeed)) * 2.3f);
                        }
                    }

                    if(horizSpeed > 0.8f){
                        buttonsQueued[4] = true;
                        delays[4]= frameTime + Math.round(swipeSpeed*55);
                        if(Math.abs(vertSpeed) > Math.abs(horizSpeed)){
                            gameData.heroes[ 0].verticalSpeed = 2.3f;
                            gameData.heroes[ 0].horizontalSpeed = (Math.abs(horizSpeed) / Math.abs(vertSpeed)) * 2.3f;
                        }else {
                            gameData.heroes[ 0].horizontalSpeed = 2.3f;
                            if (Math.abs(vertSpeed) > 120) {
                                gameData.heroes[ 0].verticalSpeed = ((Math.abs(vertSpeed) / Math.abs(horizSpeed)) * 2.3f);
                            }
                        }
                    }
                    if(horizSpeed < - 0.8f){
                        buttonsQueued[3] = true;
                        delays[3]= frameTime + Math.round(swipeSpeed*55);
                        if(Math.abs(vertSpeed) > Math.abs(horizSpeed)){
                            gameData.heroes[ 0].verticalSpeed = 2.3f;
                            gameData.heroes[ 0].horizontalSpeed = (Math.abs(horizSpeed) / Math.abs(vertSpeed)) * 2.3f;
                        }else {
                            gameData.heroes[ 0].horizontalSpeed = 2.3f;
                            if (Math.abs(vertSpeed) > 120) {
                                gameData.heroes[ 0].verticalSpeed = ((Math.abs(vertSpeed) / Math.abs(horizSpeed)) * 2.3f);
                            }
                        }
                    }
                }
            }

            @Override
            public void zoom(InputEvent event, float initialDistance, float distance) {
            }
        });

        TextureRegionDrawable padFondo = new TextureRegionDrawable(buttonRegion);
        TextureRegionDrawable padKnob = new TextureRegionDrawable(arcadeRegion);
        Touchpad.TouchpadStyle zStyle = new Touchpad.TouchpadStyle(padFondo, padKnob);

// Crea el Touchpad con el estilo y la distancia de desplazamiento
        joystickPad = new Touchpad(8, zStyle);
        speedA = joystickPad.getWidth() * bufferHeight / 2f;
        knobRange = (joystickPad.getWidth() - arcadeRegion.getRegionWidth()) / 2f;
        joystickPad.setColor(0.9f,0.9f,0.9f, 0.7f);
        joystickPad.setScale(1.0f);

// Agrega un listener al touchpad
        joystickPad.addListener(new ChangeListener() {
                                    public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                                        Touchpad pad = (Touchpad) actor;
                                        if (inputLocked) return;

                                        for( comY = 0; comY < 5; comY++){
                                            buttonsHeld[comY] = false;
                                        }
                                        pad.setColor(0.9f,0.9f,0.9f, 0.7f);
                                        playerData = ((BodyData)gameData.heroes[ 0].body.getUserData());
                                        if(playerData != null) gameData.heroes[ 0].lastContactTime = playerData.contactTime;

                                        if(System.currentTimeMillis() > gameData.heroes[ 0].lastContactTime + 600){
                                            knobY = pad.getKnobY();
                                            knobX = pad.getKnobX();
                                            if(knobY > speedA+7){
                                                buttonsHeld[1] =true;

                                                gameData.heroes[ 0].verticalSpeed = (pad.getKnobY() - speedA) /knobRange * 0.75f;

                                                markTime();
                                            }
                                            if(knobY < speedA-7){
                                                buttonsHeld[2] =true;

                                                gameData.heroes[ 0].verticalSpeed = (speedA -pad.getKnobY()) /knobRange * 0.75f;
                                                markTime();
                                            }

                                            if(knobX < speedA-7){
                                                buttonsHeld[3] =true;

                                                gameData.heroes[ 0].horizontalSpeed = (speedA -pad.getKnobX()) /knobRange * 0.75f;
                                                markTime();
                                            }
                                            if(knobX > speedA+7){
                                                buttonsHeld[4] =true;

                                                gameData.heroes[ 0].horizontalSpeed = (pad.getKnobX() - speedA) /knobRange * 0.75f;

                                                markTime();
                                            }
                                            pressTimes[0]=System.currentTimeMillis();
                                        }

                                    }
                                });

        buttonLeft = (short) Math.round(marginX * 1.1f);
        buttonBottom = (short) Math.round(marginY * 1.1f);

        joystickPad.setBounds(buttonLeft,buttonBottom, joystickPad.getWidth() * bufferHeight, joystickPad.getHeight() * bufferHeight);

        stage.addActor(joystickPad);

        releaseThreshold = screenWidthPx / 940f;
        if (releaseThreshold < 0.55) {
            releaseThreshold = 0.55f;
        }
        loadingScreen.logLine("Scale factor (%s)", String.valueOf(releaseThreshold));

        // Red button on the right side, y+32*scaleFactor
        TextureRegion redButtonRegion = atlas.findRegion("button_red");
        bannerA = new Image(redButtonRegion);
        bannerA.setBounds(screenWidthPx - Math.round(redButtonRegion.getRegionWidth() * releaseThreshold) - buttonLeft,
                buttonBottom + Math.round(32 * releaseThreshold),
                Math.round(redButtonRegion.getRegionWidth() * releaseThreshold),
                Math.round(redButtonRegion.getRegionHeight() * releaseThreshold));
        stage.addActor(bannerA);

        // Green button, left of the red one
        TextureRegion greenButtonRegion = atlas.findRegion("button_green");
        bannerB = new Image(greenButtonRegion);
        bannerB.setBounds(screenWidthPx - Math.round((greenButtonRegion.getRegionWidth() * 2 + 16) * releaseThreshold) -  buttonLeft,
                buttonBottom,
                Math.round(greenButtonRegion.getRegionWidth() * releaseThreshold),
                Math.round(greenButtonRegion.getRegionHeight() * releaseThreshold));
        stage.addActor(bannerB);

        // Button listeners
        bannerA.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (inputLocked) return true;

                if (autoFire) {
                    debugOverlay = true;
                } else {
                    advanceCell(1, 40);

                    pressTimes[0]=System.currentTimeMillis();
                    bannerA.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    bannerB.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                }

                return true;
            }

            ;
        });

        bannerB.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (inputLocked) return true;

                if (playerStates[0] > 2) {
                    handleCellAction(1);
                    hidden = true;

                    pressTimes[0]=System.currentTimeMillis();
                } else if (playerStates[0] == 1) {
                    hidden = true;
                    buttonsHeld[0] = true;
                    bannerB.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    bannerA.setColor(1.0f, 1.0f, 1.0f, 1.0f);

                    pressTimes[0]=System.currentTimeMillis();
                    return true;

                } else if (playerStates[0] == 2) {
                    gameData.heroes[ 0].shotMode = 2;
                    gameData.heroes[ 0].prepareShot();
                    gameData.heroes[ 0].scheduleAction( (byte) 1, (short)5000);
                    pressTimes[0]=System.currentTimeMillis();
                    bannerB.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    bannerA.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    buttonsHeld[5] = true;
                    return true;
                } else {
                    pressTimes[0]=System.currentTimeMillis();
                }
                bannerB.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                bannerA.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                return true;
            }

            ;

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (inputLocked) return;

                if (playerStates[0] == 1) {
                    buttonsHeld[0] = false;
                    pressTimes[0]=System.currentTimeMillis();
                } else if (playerStates[0] == 2) {
                    if (System.currentTimeMillis() > cooldowns[0] + 10) {
                        buttonsHeld[5] = false;
                        fireBullet(0);
                    }
                }
                hidden = false;
                pressTimes[0]=System.currentTimeMillis();
                bannerB.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                bannerA.setColor(1.0f, 1.0f, 1.0f, 1.0f);

            }
        });
        joystickPad.setVisible(hintsShown);
        if (!inputLocked && !debugMode && !exiting) {
            bannerA.setVisible(androidNameInput);
            bannerB.setVisible(androidNameInput);
        } else {
            bannerA.setVisible(false);
            bannerB.setVisible(false);
        }

        // Font height for score/timer labels
        capHeight = gameScreen.getCapHeight(2);
        fontRatio = gameScreen.getScale(2);

        menuPatch = new MenuNinePatch(atlas);
        statusBar = new Image(menuPatch);

        statusBar.setBounds(marginX, screenHeightPx - capHeight * 1.44f - marginY - LevelConfig.insetHeight,
                screenWidthPx - (marginX * 2), capHeight * 1.44f);

        stage.addActor(statusBar);
        statusRowHeight = capHeight * 1.44f;

        hintStyle = new Label.LabelStyle( gameScreen.getFont(2),null);
        GlyphLayout glyphLayout = new GlyphLayout();
        glyphLayout.setText( gameScreen.getFont(2), "Press PAUSE to Resume");
        backgroundImage = new Image(menuPatch);
        backgroundImage.setBounds((screenWidthPx - glyphLayout.width)/2-capHeight,(screenHeightPx - 3.5f * capHeight)/2,glyphLayout.width + 2*capHeight,capHeight * 3.75f);
        stage.addActor(backgroundImage);
        backgroundImage.setVisible(false);
        backgroundImage.addListener(new ClickListener(){

            public void clicked(InputEvent event, float x, float y) {
                setPaused(!paused);

            }
        });
        exitImage = new Image(menuPatch);
        exitImage.setBounds(15,(screenHeightPx - 3*capHeight)/2,screenWidthPx - 30,capHeight * 3);
        stage.addActor(exitImage);
        exitImage.setVisible(false);
        exitImage.addListener(new ClickListener(){

            public void clicked(InputEvent event, float x, float y) {
                setHudVisible(false);

            }
        });

        capHeight = gameScreen.getCapHeight(2);

        int bottomButtonScale = (int) Math.ceil(capHeight * 1.37f);

        TextureRegion mainTexture = atlas.findRegion("mushroom");
        mainTexture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        TextureRegion soundOnRegion = atlas.findRegion("sound_on");
        TextureRegion socImg = atlas.findRegion("sound_off");

        buttonImages = new Image [2][11];
        arrowImages = new Image[2];
        labels = new Label[2];

        int bottomIconSize = (byte) Math.round(capHeight);

        if (screenWidthPx> 1000) {
            bottomIconSize += 8;
            bottomIconSize = (byte) bottomIconSize;
        }

        int bottomHorizontalPadding = (int) Math.ceil(screenWidthPx * 0.015f);

        if (bottomHorizontalPadding < 8) bottomHorizontalPadding = 8;

        scoreStyle = new Label.LabelStyle(gameScreen.getFont(2), null);
        textBuilder.delete(0, textBuilder.length());
        textBuilder.append("50000");
        glyphLayout.setText(gameScreen.getFont(2), textBuilder);
        arrowImages[0] = new Image(menuPatch);
        arrowImages[0].setBounds(marginX,
                screenHeightPx - (capHeight * 1.45f * 2 + 8 + marginY + LevelConfig.insetHeight),
                glyphLayout.width + 20, capHeight * 1.45f);

        stage.addActor(arrowImages[0]);

        arrowImages[1] = new Image(menuPatch);
        arrowImages[1].setBounds(screenWidthPx - (glyphLayout.width + 20 + marginX),
                screenHeightPx - (capHeight * 1.45f * 2 + 8 + marginY + LevelConfig.insetHeight),
                glyphLayout.width + 20, capHeight * 1.45f);
        stage.addActor(arrowImages[1]);

        textBuilder.delete(0, textBuilder.length());
        textBuilder.append("50000");
        labels[0] = new Label(textBuilder, scoreStyle);
        labels[0].setColor(1,1,1,1);
        labels[0].setBounds(marginX + 7, screenHeightPx - capHeight * 1.23f * 2 - 8 -
                        Math.round((capHeight * 1.45 - capHeight * 1.23) / 2) - 1 - marginY - LevelConfig.insetHeight
                , glyphLayout.width + 13, capHeight );

        labels[0].setEllipsis(false);
        stage.addActor(labels[0]);

        labels[1] = new Label(textBuilder, scoreStyle);
        labels[1].setColor(1,1,1,1);
        labels[1].setBounds(screenWidthPx - (marginX + glyphLayout.width*1.05f),
                Gdx.graphics.getHeight() - capHeight * 1.23f * 2 - 8 - Math.round((capHeight * 1.45 - capHeight * 1.23) / 2) - 1 - marginY - LevelConfig.insetHeight
                , (glyphLayout.width*1.37f) + 13, capHeight );
        labels[1].setEllipsis(false);
        stage.addActor(labels[1]);

        textBuilder.delete(0, textBuilder.length());
        textBuilder.append("00:00");

        glyphLayout.setText(gameScreen.getFont(0), textBuilder);

        for (byte i = 0; i < 11; i = (byte) (i + 1)) {
            TextureAtlas.AtlasRegion region = atlas.findRegion(LevelConfig.spriteNames[i]);
            if(region==null) {
                loadingScreen.logLine("ITW07");
            }
            buttonImages[0][i] = new Image(region);

            buttonImages[0][i].setBounds(marginX + 8 + bottomIconSize + bottomHorizontalPadding, screenHeightPx - bottomButtonScale - marginY - LevelConfig.insetHeight + (((bottomButtonScale -bottomIconSize )/2)), bottomIconSize, bottomIconSize);
            buttonImages[0][i].setVisible(false);
            buttonImages[0][i].addListener(new InputListener() {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (inputLocked) return true;

                    advanceCell(1, 40);

                    return true;
                }
            });
            stage.addActor(buttonImages[0][i]);

            buttonImages[1][i] = new Image(region);

            buttonImages[1][i].setBounds(screenWidthPx - (glyphLayout.width + marginX + 10) -bottomIconSize - bottomHorizontalPadding,
                    screenHeightPx - bottomButtonScale - marginY - LevelConfig.insetHeight+(((bottomButtonScale -bottomIconSize )/2)), bottomIconSize, bottomIconSize);

            buttonImages[1][i].setVisible(false);
            buttonImages[1][i].addListener(new InputListener() {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (inputLocked) return true;

                    advanceCell(2, 40);

                    return true;
                }
            });
            stage.addActor(buttonImages[1][i]);

        }

        soundOnRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        images[0] = new Image(mainTexture);
        images[0].setBounds(((screenWidthPx / 2)) - (bottomIconSize + 22),
                screenHeightPx - (bottomButtonScale)-LevelConfig.insetHeight - marginY  + (((bottomButtonScale -bottomIconSize )/2)), bottomIconSize, bottomIconSize);

        stage.addActor(images[0]);

        soundOnDrawable = new TextureRegionDrawable(soundOnRegion);
        soundOffDrawable = new TextureRegionDrawable(socImg);

        images[1] = new Image(soundOnRegion);
        images[1].setBounds(marginX + 8, screenHeightPx - ((bottomButtonScale)) - marginY - LevelConfig.insetHeight +  (((bottomButtonScale -bottomIconSize )/2)), bottomIconSize, bottomIconSize);

        stage.addActor(images[1]);

        images[1].addListener(new ClickListener() {

            public void clicked(InputEvent event, float x, float y) {
                if (inputLocked) return;
                musicOn = !musicOn;
                if (musicOn) {
                    soundEffectsOn = true;
                    savePreferences();
                    images[1].setDrawable(soundOnDrawable);
                    soundPlayer.setEnabled(soundEffectsOn);
                    playBounceSound();
                } else {
                    images[1].setDrawable(soundOffDrawable);
                    soundEffectsOn = false;
                    savePreferences();
                    soundPlayer.setEnabled(soundEffectsOn);
                    pauseMusic();
                }

            }

        });

        scoreStyle = new Label.LabelStyle(gameScreen.getFont(2), null);

        fontRatio = gameScreen.getScale(2);
        fontScale = gameScreen.getSavedScale(2);

        capHeight = gameScreen.getCapHeight(2);

        textBuilder.delete(0, textBuilder.length());
        textBuilder.append("00");

        scoreLabel = new Label(textBuilder, scoreStyle);
        scoreLabel.setFontScale(fontScale);
        GlyphLayout layout = new GlyphLayout();
        scoreLabel.setColor(0.7f,0,0,1);
        layout.setText(gameScreen.getFont(2), textBuilder);
        scoreLabel.setBounds(screenWidthPx/2-20, (screenHeightPx - layout.height -(statusRowHeight - layout.height)/2.5f - marginY - LevelConfig.insetHeight) , 100, capHeight);
        scoreLabel.setEllipsis(false);
        stage.addActor(scoreLabel);

        capHeight = gameScreen.getCapHeight(2);
        exitLabel = new Label("Press CANCEL to Exit", hintStyle);
        exitLabel.setColor(0.95f,0.95f,0,1);
        exitLabel.getGlyphLayout().setText(gameScreen.getFont(2), "Press CANCEL to Exit");
        exitLabel.setFontScale(fontScale);
        exitLabel.setBounds((screenWidthPx -  exitLabel.getWidth())/2, screenHeightPx/2 + capHeight * 0.25f + 4,  exitLabel.getWidth() + 20 , capHeight );
        exitLabel.setEllipsis(false);
        stage.addActor(exitLabel);
        exitLabel.setVisible(false);

        infoLabel= new Label("Press PAUSE to Resume", hintStyle);
        infoLabel.setColor(0,1,0,1);
        GlyphLayout pauseLayout = new GlyphLayout();
        pauseLayout = infoLabel.getGlyphLayout();
        infoLabel.setFontScale(fontScale);
        infoLabel.setBounds((screenWidthPx -  infoLabel.getWidth())/2, (screenHeightPx -  capHeight * 2.3f)/2 + 4,  infoLabel.getWidth() + 20 , capHeight );
        infoLabel.setEllipsis(false);
        stage.addActor(infoLabel);
        infoLabel.setVisible(false);

        exitLabel.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (inputLocked) return;
                setPaused(!paused);
            }
        });
        infoLabel.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (inputLocked) return;
                setPaused(!paused);
            }
        });

        disconnectLabel= new Label("Wireless Joystick Disconnected!", hintStyle);
        disconnectLabel.setColor(0,1,0,1);
        GlyphLayout disconnectLayout = new GlyphLayout();
        disconnectLayout = disconnectLabel.getGlyphLayout();
        disconnectLabel.setFontScale(fontScale);
        disconnectLabel.setX((screenWidthPx - disconnectLayout.width)/2);
        disconnectLabel.setY((screenHeightPx -  capHeight * 0.1f)/2);
        disconnectLabel.setEllipsis(false);
        stage.addActor(disconnectLabel);
        disconnectLabel.setVisible(false);
        disconnectLabel.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                setHudVisible(false);

            }
        });

        debugLabel= new Label("Reconnect it, or Click to Continue", hintStyle);
        debugLabel.setColor(0,1,0,1);
        GlyphLayout reconnectLayout = new GlyphLayout();
        reconnectLayout = debugLabel.getGlyphLayout();
        debugLabel.setFontScale(fontScale);
        debugLabel.setX((screenWidthPx - reconnectLayout.width)/2);
        debugLabel.setY((screenHeightPx -  capHeight * 2.6f)/2);
        debugLabel.setEllipsis(false);
        stage.addActor(debugLabel);
        debugLabel.setVisible(false);
        debugLabel.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                setHudVisible(false);

            }
        });

        capHeight = gameScreen.getCapHeight(2);

        textBuilder.delete(0, textBuilder.length());
        textBuilder.append("00:00");

        glyphLayout.setText(gameScreen.getFont(2), textBuilder);

        timeLabel = new Label(textBuilder, scoreStyle);
        timeLabel.setFontScale(fontScale);
        timeLabel.setBounds(screenWidthPx - ((glyphLayout.width+10) + marginX), screenHeightPx - glyphLayout.height -(statusRowHeight - glyphLayout.height)/2.5f - marginY - LevelConfig.insetHeight, glyphLayout.width + 10, capHeight);
        timeLabel.setEllipsis(false);

        timeLabel.setVisible(false);

        stage.addActor(timeLabel);

        objectFactory.setGameContext(board);
        objectFactory.setAtlas(atlas);
        Vector2 gravity = new Vector2(LevelConfig.gravityX[gameState.getCurrentIndex()], LevelConfig.gravityY[gameState.getCurrentIndex()]);
        world = new World(gravity, true);
        contactHandler=new ContactHandler();
        world.setContactListener(contactHandler);
        objectFactory.setWorld(world);

        gameData = new LevelController(objectFactory,  stage,  world, board, soundPlayer);
        gameData.setDragOrigin(screenWidth2, height);

        gameData.loadTextures();

        gameData.setState(gameState);

        gameData.refreshHud();
        gameData.setEnabled(radarVisible);
        soundPlayer.setEnabled(soundEffectsOn);

        lastFrameTime = System.currentTimeMillis();
        animating = true;
        BatchRenderer.setUseBatch(true);
        box2dRenderer=new BatchRenderer(world);
        box2dRenderer.setScale(1f);
        box2dRenderer.setDrawBodies(true);
        box2dRenderer.setDrawJoints(true);
        box2dRenderer.setLayer(1);
        box2dRenderer.setActive(true);
        loadLevel();
        levelMap.camera.update(true);
        box2dRenderer.setProjection(levelMap.camera.combined);

        if(soundEffectsOn){
            soundPlayer.play( (byte) 6);
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }

        }
        buttonImages[0][playerStates[ 0]].setVisible(true);
        refreshHud();

        if (debugMode || exiting) {
            if(hud!=null){
                hud.setSoundDisabled(false);
                hud.setBottomVisible(false);
            }
            if(bannerA!=null){
                bannerA.setVisible(false);
                bannerB.setVisible(false);
            }
            if(joystickPad!=null)joystickPad.setVisible(false);
            if(images[1]!=null)images[1].setVisible(false);
        }

    }


}
