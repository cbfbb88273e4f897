package app.game;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import platform.AchievementTracker;
import ui.BatchRenderer;
import ui.Slot;

public class GameScreen implements ApplicationListener {
    private static Session session;
    private static final String[] defaultValues = {"100"};
    private static final int[] BLOCK_SIZES = {4, 2, 8, 4};
    protected static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    private int frameCounter;
    private int selectedIndex;
    private boolean touchActive;
    public MenuNinePatch menuPatch;
    Body firstBody;
    private long lastUpdateTime;
    private boolean soundEnabled;
    private byte inputState;
    private OptionsMenu hud;
    Body secondBody;
    private int frameTotal;
    private Image[][] buttonImages;
    private short cursorStep;
    private OptionsMenu mainMenu;
    long firstTimestamp;
    private long pauseStart;
    private short[] playerSlots;
    private long lastTouchTime;
    TiledMapTileLayer tileLayer;
    long secondTimestamp;
    private float elapsedTime;
    private byte[] playerStates;
    private boolean gameModeMulti;
    private boolean paused;
    Image overlay;
    private boolean fullscreen;
    private float menuScale;
    private int tapCount;
    private int swipeCount;
    Table nameInputTable;
    private int lastKey;
    private float cameraX;
    private Texture blankTexture;
    private boolean musicOn;
    boolean menuReady;
    private int hintIndex;
    private float cameraY;
    String statusText;
    private boolean hintShown;
    boolean resultsShown;
    private int retryCount;
    private String enteredName;
    private InputHistory inputHistory;
    Vector2 touchPos;
    boolean androidNameInput;
    private int bindIndex;
    private String eventText;
    public StringBuilder textBuilder;
    private float launchVelocity;
    boolean debugMode;
    private int bindTotal;
    private long sessionStart;
    private long levelStartTime;
    private float launchAngle;
    boolean exiting;
    private int lives;
    private long lastSaveTime;
    private long lastFrameTime;
    private float bounceBoost;
    boolean allowPause;
    private int score;
    private int tipIndex;
    private int elapsedSeconds;
    private boolean hasHint;
    boolean loaded;
    private int activePlayer;
    private long lastRepeat;
    private int mode;
    private int[] axisValues;
    boolean infoMode;
    private int controllerIndex;
    private BasicCallback levelCompleteCallback;
    private short bindState;
    private long[] pressTimes;
    private float speedBoost;
    private SpriteBatch batch;
    private String nameCheckResult;
    private long[] releaseTimes;
    TextureAtlas graphics1Atlas;
    private String[] playerNames;
    private GameContext context;
    private Label.LabelStyle titleStyle;
    private int axisCount;
    TextureAtlas graphics2Atlas;
    private Label scoreLabel;
    private long lastInputTime;
    private Label.LabelStyle hintStyle;
    private float dustParticleX;
    BatchRenderer batchRenderer;
    private Label infoLabel;
    private int swipeAccumX;
    private boolean soundEffectsOn;
    private float dustParticleY;
    Slot[] slots;
    private Label nameLabel;
    private int swipeAccumY;
    byte inputPhase;
    private float bouncerPosX;
    boolean[] buttonsHeld;
    private boolean nameAccepted;
    private String backgroundMusic;
    byte cycleIndex;
    private float bouncerPosY;
    String[] padNames;
    private int waitFrames;
    private String[] controllerNames;
    private Vector2 startPos;
    private float bouncerAngle;
    String[] buttonNames;
    private int previousButton;
    private int lastKeyCode;
    private Vector2 endPos;
    private SoundPlayer soundPlayer;
    int actionResult;
    private int frameDelta;
    private int lastTouchX;
    private Vector2 linearVelocity;
    private World world;
    int previousAction;
    private int[] axisBindings;
    private boolean nameChanged;
    private EffectManager effectManager;
    private Box2DDebugRenderer debugRenderer;
    int actorTypeA;
    private InputMapper inputMap;
    private boolean keyboardOpen;
    TextureRegionDrawable normalDrawable;
    int actorTypeB;
    private String pendingTrack;
    private boolean inputFinished;
    TextureRegionDrawable pressedDrawable;
    int pendingLevelIndex;
    private boolean debugDraw;
    private int renameIndex;
    private int backButtonStep;
    private float recoilVelocity;
    private int gameplaySkipStep;
    private Filter collisionFilter;
    private int confirmButtonStep;
    private int menuRed;
    private float spinBoost;
    private int halfActiveCounter;
    private ContactHandler contactHandler;
    private Image[] lifeImages;
    private int menuGreen;
    private float camera1X;
    private LevelObjectFactory objectFactory;
    private int axisScanIndex;
    private TextField.TextFieldStyle nameFieldStyle;
    private Image backgroundImage;
    private int menuBlue;
    private float camera1Y;
    private GameData gameData;
    private int timeoutCode;
    private TextField nameField;
    private Image loader;
    private int labelIndex;
    private int cancelButtonStep;
    private Music music;
    private int lastPhase;
    private TextButton okButton;
    private Image centerLine;
    private boolean bottomHidden;
    private int keyScanIndex;
    private int lastMode;
    private boolean debugBuffersInitialized;
    private TextButton cancelButton;
    private Image bannerImage;
    private int friction;
    private int bindCount;
    private int pendingAxis;
    private int[] axisIndices;
    private boolean joystickActive;
    private Image pauseImage;
    private int axisBinding;
    private int tryIndex;
    private float viewWidth;
    int contactCount;
    private IntArrayData[] highScores;
    private Image[] buttonIcons;
    private float ballSpeed;
    private boolean scaleApplied;
    private float baseHeight;
    private DebugLog log;
    private Label[] labels;
    private float releaseThreshold;
    private short rotationPhase;
    private float viewHeight;
    private FPSLogger fpsLogger;
    private Image exitImage;
    private int activeCounter;
    private short timingCycle;
    private boolean[][] buttonStates;
    private int controllerCount;
    private float smallRadius;
    private boolean leaderboardsAllowed;
    private long[] flashTimes;
    boolean[] buttonPressed;
    private int hudMode;
    private float largeRadius;
    private boolean configDirty;
    private long lastDustTime;
    boolean[] buttonsQueued;
    private boolean borderVisible;
    private Label coinLabel;
    private long lastCycleTime;
    private long ceilingTapExpireTime;
    private boolean musicPlaying;
    private Label exitLabel;
    private byte[] cipherBuffer;
    private long firstPressTime;
    private FontManager fontManager;
    private Label disconnectLabel;
    private BodyData playerData;
    private long lastTimestamp;
    private GameState gameState;
    private Label levelLabel;
    private BodyData bodyDataA;
    private Touchpad touchpad;
    boolean animating;
    private Controller[] controllers;
    private Image touchpadImage;
    private BodyData bodyDataB;
    private long[] holdTimes;
    private ControllerLayout[] buttonMappings;
    private boolean hintVisible;
    private Fixture collisionFixture;
    private long flashTicks;
    private int[] columns;
    private boolean autoCrop;
    private Fixture sensorFixture;
    private long frameStart;
    private GameStage gameStage;
    private float puffParticleTimer;
    private short bodyCount;
    private float ppiY;
    private long now;
    private int animIndex;
    private short rotationStep;
    private float ppiX;
    private String deviceId;
    private int historyIndex;
    private byte difficulty;
    private long[] lastPressTimes;
    private boolean hasPlayers;
    private int dragOffset;
    private boolean finishedConfig;
    private String encodedId;
    private Stage stage;
    private volatile boolean inputDone;
    private boolean loadingPhase;
    private String leaderboardHash;
    private boolean initialized = false;
    private int screenMode = 1;
    boolean infoShown = false;
    boolean debugShown = false;
    boolean pauseShown = false;
    boolean buttonsWereDown = false;
    boolean resourcesLoaded = false;
    int actorIdA = 0;
    private long lastRepeatTime = 0L;
    private int touchCount = 0;
    int actorIdB = 0;
    float inputSpeed = 0.0F;
    int drawMode = 0;
    private String[] bindPrompts = {"Press ACTION btn", "Press CANCEL btn", "Press AUX button", "Press PAUSE button",
            "Press LEFT or RIGHT", "Press UP or DOWN", "Press ACTION btn", "Press CANCEL btn", "Press AUX button",
            "Press PAUSE button", "Press LEFT or RIGHT", "Press UP or DOWN"};
    private AchievementTracker platform;
    private short screenWidth;
    private short screenHeight;
    private short halfWidth;
    private short quarterWidth;

    public GameScreen(AchievementTracker platform, int width, int height, int option) {
        this.platform = platform;
        initState();
        short widthValue = screenWidth = (short) width;
        screenHeight = (short) height;
        quarterWidth = (short) ((halfWidth = (short) (widthValue / 2)) / 2);
        log.logLine("AAAB1: %s, t %s", "v2.0.13", String.valueOf(mode));
        initSession();
        GameRegistry.setPlatform(platform);
        GameRegistry.setScreen(this);
    }

    public static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int value = bytes[i] & 0xff;
            int pos = i * 2;
            char[] digits = GameScreen.HEX_DIGITS;
            chars[pos] = digits[value >>> 4];
            chars[pos + 1] = digits[value & 0xf];
        }
        return new String(chars);
    }

    public static byte[] fromHex(String hex) {
        int length = hex.length();
        if (length % 2 == 1) {
            hex = "0" + hex;
            length++;
        }
        byte[] bytes = new byte[length / 2];
        int end;
        for (int start = 0; start < hex.length(); start = end) {
            end = start + 2;
            int value = Integer.parseInt(hex.substring(start, end), 16);
            bytes[start / 2] = (byte) (value & 0xff);
        }
        return bytes;
    }

    private void initStage() {
        if (screenWidth == -1) {
            screenWidth = (short) Gdx.graphics.getWidth();
            screenHeight = (short) Gdx.graphics.getHeight();
            quarterWidth = (short) ((halfWidth = (short) (screenWidth / 2)) / 2);
        }

        gameStage = new GameStage(screenWidth, screenHeight, false, batch);
        initGame();
        gameStage.setContext(context);

        context.setShowOverlay(gameState.getLevel() == 2);
        context.setShowBkgTiles(false);

        context.setScreenState(screenMode);

        Gdx.input.setInputProcessor(gameStage);

        final Texture texture = blankTexture = new Texture(Gdx.files.internal("data/images/blank.png"));
        final TextureRegion textureRegion = new TextureRegion(texture);
        textureRegion.setRegion(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Image image = overlay = new Image(textureRegion);
        gameStage.addActor(image);
        overlay.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent inputEvent, final float n, final float n2) {
                final boolean worldReady = GameScreen.this.context.worldReady;
            }
        });

        final FontManager manager = fontManager;

        if (manager != null) {
            manager.refreshFonts();
        } else {
            FontManager created = fontManager = new FontManager(context);
            context.setNextLevel(created);
            fontManager.loadFonts();
        }
    }

    private void showLevelResults() {
        gameModeMulti = false;

        Creature player = gameData.units[1];
        if (player.hasSpawnY || player.lastFlipTime > 0L) {
            gameModeMulti = true;
        }

        // Prepare menu
        menuRed = 224;
        menuGreen = 161;
        menuBlue = 25;

        if (screenWidth < 720) {
            menuRed = 0;
            menuGreen = 133;
            menuBlue = 255;
        }

        if (gameState.getCurrentIndex() == 61) {
            menuRed = 246;
            menuGreen = 199;
            menuBlue = 4;
        }

        mainMenu = new OptionsMenu(graphics2Atlas, 0, 0, Gdx.graphics.getWidth(),
                Gdx.graphics.getHeight(), "newmenu", 113,
                "gem_white", 32,
                false, menuRed, menuGreen, menuBlue);

        mainMenu.setBaseY(menuScale);
        mainMenu.setBatch(batch);
        mainMenu.setFadeSpeed(0.45F);

        // Calculate scores

        elapsedSeconds = (int) ((System.currentTimeMillis() - levelStartTime) / 1000L);
        int remainingTime = LevelConfig.levelTimeLimits[gameState.getCurrentIndex()] - elapsedSeconds;

        int timeBonus = (remainingTime < 1 ? 1 : remainingTime) * LevelConfig.timeBonusRates[difficulty];
        int finalScore = gameData.units[0].energy;

        if (gameState.getCurrentIndex() < 61) {
            if (finalScore + timeBonus > highScores[0].getValue(gameState.getCurrentIndex())) {
                mainMenu.setMenuText(0, "Y,7,7,C,C,2,100,100/" +
                        "001:P001.{font1}  Congratulations!," +
                        "002:P020.  NEW HIGH SCORE," +
                        "003:P010.," +
                        "004:P030.," +
                        "005:P040.," +
                        "006:P010.," +
                        "007:P002.        Continue");
            } else {
                mainMenu.setMenuText(0, "Y,7,7,C,C,2,100,100/" +
                        "001:P001.{font1}  Congratulations!," +
                        "002:P020.You Cleared the Level!," +
                        "003:P010.," +
                        "004:P030.," +
                        "005:P040.," +
                        "006:P010.," +
                        "007:P002.        Continue");
            }
        } else {
            mainMenu.setMenuText(0, "Y,7,7,C,C,2,100,100/" +
                    "001:P001.{font1}You Beat the Game!," +
                    "002:P020.," +
                    "003:P010.," +
                    "004:P030.," +
                    "005:P040.," +
                    "006:P010.," +
                    "007:P002.        Continue");
        }

        if (gameModeMulti)
        { // minimum value 10 on multi player
            if (gameData.units[0].energy < 10) {
                gameData.units[0].energy = 10;
            }
            if (gameData.units[1].energy < 10) {
                gameData.units[1].energy = 10;
            }

            mainMenu.replaceItemText(4, truncateName(playerNames[0]) + " -  " + String.valueOf(gameData.units[0].energy));
            mainMenu.replaceItemText(5, truncateName(playerNames[1]) + " -  " + String.valueOf(gameData.units[1].energy));
            if (gameData.units[1].energy > gameData.units[0].energy) {
                mainMenu.replaceItemText(6, "Winner is: " + truncateName(playerNames[1]));
            } else if (gameData.units[0].energy > gameData.units[1].energy) {
                mainMenu.replaceItemText(6, "Winner is: " + truncateName(playerNames[0]));
            } else {
                mainMenu.replaceItemText(6, "Game was a DRAW!");
            }

            recordScore(1, gameState.getCurrentIndex(), gameData.units[1].energy);
        } else {
            finalScore = gameData.units[0].energy + timeBonus;
            mainMenu.replaceItemText(3, truncateName(playerNames[0]) + "'s Score:");
            mainMenu.replaceItemText(4, "Bounced -  " + String.valueOf(gameData.units[0].energy));
            mainMenu.replaceItemText(5, "Time Bonus -  " + String.valueOf(timeBonus));
            mainMenu.replaceItemText(6, "Final Score -  " + String.valueOf(finalScore));
        }

        recordScore(0, gameState.getCurrentIndex(), finalScore);

        if (playerNames[0].contentEquals("Player 1")) {
            tipIndex = (int) Math.round(Math.random() * 3.0);

            if (tipIndex == 0) {
                mainMenu.replaceItemText(1, "{font1}Rename your Bouncer");
                mainMenu.replaceItemText(2, "to have scores saved!");
            }
        }

        mainMenu.setTextSource(fontManager);
        mainMenu.setListener(soundPlayer);
        mainMenu.reloadMenu();

        mainMenu.menuData.setEnabled(true);

        if (bottomHidden) {
            mainMenu.setBottomVisible(false);
        } else {
            mainMenu.setBottomVisible(androidNameInput);
        }

        mainMenu.setTouchInput(androidNameInput);
        mainMenu.update();

        resultsShown = true;
    }

    private void beginNameInput(int playerIndex, int slot) {
        if (androidNameInput) {
            log.logLine("Android - Getting name from player");
            // Native keyboard dialog
            promptRename("Enter new name for " + playerNames[playerIndex] + ":", "", 0, slot);
        } else {
            if (inputFinished) {
                return;
            }
            log.logLine("StringInput is not finished");

            if (!keyboardOpen) {
                log.logLine("getting String Input is false; beginning to get String Input");
                hud.hideItems();

                nameField.setText(playerNames[playerIndex]);
                nameField.setCursorPosition(nameField.getText().length());
                nameField.setVisible(true);
                nameField.setDisabled(false);
                okButton.setVisible(true);
                cancelButton.setVisible(true);
                nameLabel.setVisible(true);
                nameInputTable.setVisible(true);
                hud.stage.setKeyboardFocus(nameField);
                renameIndex = playerIndex;
                keyboardOpen = true;
            }
        }
    }

    private void initRendering() {
        ppiY = Gdx.graphics.getPpiY();
        ppiX = Gdx.graphics.getPpiX();

        loaded = false;
        objectFactory = new LevelObjectFactory();
        debugRenderer = new Box2DDebugRenderer();
        batch = new SpriteBatch(1200);
        soundPlayer = new SoundPlayer(context);
        FontManager manager = fontManager = new FontManager(context);
        context.setNextLevel(manager);

        float height = viewHeight = baseHeight;
        fontManager.setViewSize(viewWidth, height);
    }

    private void buildNameInput() {
        platform.trackEvent(21);

        // popups only for android && only in orientation based
        // on current player event

        boolean isTablet = false;

        isTablet = (!debugMode &&
                !exiting &&
                mode == 1 &&
                screenWidth >= 640);

        if (isTablet) {
            platform.setPopupsEnabled(true);
        } else {
            platform.setPopupsEnabled(false);
        }

        if (platform.isPopupsBlocked() ||
                gameState.getLevel() == 2) {
            platform.setPopupsEnabled(false);
        }

        initRendering();

        // Update size factor
        menuScale = Gdx.graphics.getWidth() / 720.0F;
        if (menuScale < 1.125f)
        { menuScale = 1.125f; }

        soundPlayer.load();
        Skin skin = new Skin(Gdx.files.internal("data/images/uiskin.json"));

        // Create Assets if needed

        if (context.assets.isLoaded("data/images/graphics1pack.txt")) {
            graphics1Atlas = context.assets.get("data/images/graphics1pack.txt", TextureAtlas.class);
        }

        if (context.assets.isLoaded("data/images/graphics2pack.txt")) {
            graphics2Atlas = context.assets.get("data/images/graphics2pack.txt", TextureAtlas.class);
        }

        // Prepare menu
        menuRed = 70;
        menuGreen = 70;
        menuBlue = 70;

        if (screenWidth < 720) {
            menuRed = 0;
            menuGreen = 73;
            menuBlue = 255;
        }

        hud = new OptionsMenu(graphics2Atlas, 0, 0, Gdx.graphics.getWidth(),
                Gdx.graphics.getHeight(), "newmenu", 113,
                "gem_white", 32,
                false, menuRed, menuGreen, menuBlue);
        hud.setBaseY(menuScale);

        hud.setBatch(batch);

        if (bottomHidden || exiting) {
            hud.setBottomVisible(false);
        } else {
            hud.setBottomVisible(androidNameInput);
        }

        hud.setTouchInput(androidNameInput);

        fontManager.setAtlas(graphics1Atlas);
        fontManager.loadFonts();

        if (hud != null) {
            hud.setTextSource(fontManager);
            hud.setListener(soundPlayer);
        }

        hud.update();

        String mapName = new String(playerNames[0]);

        nameFieldStyle = new TextField.TextFieldStyle();
        nameFieldStyle.fontColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
        nameField = new TextField(mapName, skin);
        nameField.setFillParent(false);
        nameField.setVisible(false);
        nameField.setDisabled(true);
        nameField.setSize(190, 34);
        nameField.setWidth(190);
        nameField.setCursorPosition(nameField.getText().length());

        nameField.setTextFieldListener(new TextField.TextFieldListener() {

            @Override
            public void keyTyped (TextField textField, char key) {
                lastKeyCode = Integer.valueOf(key);
                if (lastKeyCode == 13) { // Carriage return from native Android keyboard
                    textField.getOnscreenKeyboard().show(false);
                    enteredName = textField.getText();
                    inputFinished = true;
                    inputDone = true;
                    nameAccepted = true;
                    hud.resetTimers();
                    hud.moveDown();
                } else {
                    soundPlayer.play((byte) 2);
                }
            }
        });

        skin.getRegion("default-slider-knob");
        skin.getRegion("default-slider-knob");

        // Load fonts
        BitmapFont font11 = skin.getFont("default-font");

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.fontColor = new Color(0.0f, 0.0f, 0.0f, 1.0f);
        labelStyle.font      = font11;

        String name = "Enter new name:";

        nameLabel = new Label(name, labelStyle);

        if (screenWidth > 720) {
            nameLabel.setColor(0.0f, 0.0f, 0.0f, 1f);
        } else {
            nameLabel.setColor(1.0f, 1.0f, 1.0f, 1f);
        }

        nameLabel.setVisible(true);
        GlyphLayout labelLayout = new GlyphLayout();
        labelLayout = nameLabel.getGlyphLayout();

        nameInputTable = new Table();
        nameInputTable.setSize(420, 90);
        nameInputTable.align(Align.center);
        nameInputTable.setY(screenHeight/2 - screenHeight * 0.1f);

        okButton = new TextButton("OK", skin);
        okButton.setVisible(false);
        okButton.setWidth(110);
        okButton.addListener(new InputListener() {
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                nameField.getOnscreenKeyboard().show(false);
                enteredName = nameField.getText();
                inputFinished = true;
                inputDone = true;
                nameAccepted = true;
                hud.resetTimers();
                hud.moveDown();
                return false;
            }
        });
        cancelButton = new TextButton("Cancel", skin);
        cancelButton.setVisible(false);
        cancelButton.setWidth(110);
        cancelButton.addListener(new InputListener() {
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                nameField.getOnscreenKeyboard().show(false);
                inputFinished = true;
                inputDone = true;
                hud.resetTimers();
                nameAccepted = false;
                hud.moveUp();
                return false;
            }
        });

        nameInputTable.add(nameLabel).padLeft(((screenWidth - labelLayout.width) / 2) - 78);
        nameInputTable.row();
        nameInputTable.add(nameField).width(190).padLeft(((screenWidth - 420) / 2) - 40).padBottom(5f).padRight(0f);
        nameInputTable.add(okButton).width(110).padLeft(-40f);
        nameInputTable.add(cancelButton).width(110).padLeft(5f);
        nameInputTable.row();
        nameInputTable.pack();

        hud.stage.addActor(nameInputTable);

        menuReady = true;
    }
}
