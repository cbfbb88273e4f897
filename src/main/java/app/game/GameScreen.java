/*
 * Runs the game as a libGDX ApplicationListener. render() dispatches on gameStage.gamePhase: 1 is
 * the loading wait, 2 the menu, 4 a 60-frame lead-in, 6 the results screen. Any other phase runs
 * the play loop, which turns keyboard, touch and controller input into inputFlags, steps the Box2D
 * world and draws one or two camera views plus the HUD stage. The constructor must run before
 * create(), which loads preferences, scans controllers, reads their bindings and builds the
 * loading stage. Menu actions, level end, exit and pause switch screens by writing gamePhase, and
 * timestamps and lastInputTimes act as shared per-player debounce clocks.
 */
package app.game;

import box2dLight.Light;
import box2dLight.RayHandler;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerAdapter;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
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
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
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
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import java.util.UUID;
import platform.AchievementTracker;

public class GameScreen implements ApplicationListener {
    private static final String[] defaultValues = {"100"};
    private static final int[] BLOCK_SIZES = {4, 2, 8, 4};
    /**
     * Lookup from a nibble value 0 to 15 to its lowercase hex digit, read by toHex.
     */
    protected static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    private int frameCounter;
    private int selectedIndex;
    private boolean touchActive;
    public MenuNinePatch menuPatch;
    Body firstBody;
    private long lastUpdateTime;
    private boolean soundEnabled;
    private byte inputState;
    private Hud hud;
    Body secondBody;
    private int frameTotal;
    private Image[][] buttonImages;
    private short cursorStep;
    private Hud resultsMenu;
    long firstTimestamp;
    private long pauseStart;
    /**
     * Controller slot used by each player in the play loop; initState sets player 0 to slot 0 and
     * player 1 to slot 1, and the slot times six is the offset into padBindings.
     */
    private short[] playerSlots;
    private long lastTouchTime;
    TiledMapTileLayer tileLayer;
    long secondTimestamp;
    private float elapsedTime;
    /**
     * Selected action cell per player, kept in 1..10 by advanceCell and cycleBackward; it indexes
     * buttonImages[player], picks the branch in handleCellAction and is saved as preferences s and
     * t.
     */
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
    private Skin menuSkin;
    private boolean musicOn;
    private int hintIndex;
    private float cameraY;
    String statusText;
    private boolean hintShown;
    private int retryCount;
    private String enteredName;
    /**
     * The play loop appends a code per input here, for example 9 for action, 10 for cancel and 1
     * to 8 for the directions and diagonals.
     */
    private InputHistory inputHistory;
    Vector2 touchPos;
    boolean onAndroid;
    private int bindIndex;
    private String eventText;
    public StringBuilder textBuilder;
    private float launchVelocity;
    boolean onOuya;
    private int bindTotal;
    private long sessionStart;
    private float launchAngle;
    boolean onFireTv;
    private int lives;
    private long lastSaveTime;
    private long lastFrameTime;
    private float bounceBoost;
    boolean allowPause;
    private int matchingPresses;
    private int tipIndex;
    private int elapsedSeconds;
    private boolean hasHint;
    boolean loaded;
    private int activePlayer;
    private long lastRepeat;
    private int mode;
    /**
     * Six bindings per controller slot, slot 0 at 0..5 and slot 1 at 6..11, in the order action,
     * cancel, aux, pause, horizontal axis, vertical axis. Codes below 500 are controller buttons,
     * keyboard keys are stored as key code plus 1000, and axis entries hold an axis index or -1
     * when the D-pad replaces the axes.
     */
    private int[] padBindings;
    boolean infoMode;
    private int flashPhase;
    private short bindState;
    private float speedBoost;
    private SpriteBatch batch;
    private String nameCheckResult;
    private long[] releaseTimes;
    TextureAtlas graphics1Atlas;
    private String[] playerNames;
    private Label.LabelStyle titleStyle;
    private int axisCount;
    TextureAtlas graphics2Atlas;
    private Label remainingLabel;
    private long lastInputTime;
    private Label.LabelStyle hintStyle;
    private float dustParticleX;
    private Label infoLabel;
    private int swipeAccumX;
    private boolean soundEffectsOn;
    private float dustParticleY;
    Light[] slots;
    private Label nameLabel;
    private int swipeAccumY;
    byte inputPhase;
    private float bouncerPosX;
    /**
     * Touch-driven flags for player 0, indexed like inputFlags; the joystick and green button set
     * them, and the play loop copies each true entry into inputFlags[0] every frame until a
     * listener clears it.
     */
    boolean[] buttonsHeld;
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
    /**
     * Per player; a value above 99 makes the menu and play loop read the controller's D-pad
     * buttons through buttonMappings. Gamepad config stores 100 or 101 here when the D-pad is used
     * in place of an axis.
     */
    private int[] dpadModes;
    private boolean nameChanged;
    private Box2DDebugRenderer debugRenderer;
    int actorTypeA;
    private InputMapper rayCallback;
    private boolean keyboardOpen;
    TextureRegionDrawable normalDrawable;
    int actorTypeB;
    private String pendingTrack;
    private boolean inputFinished;
    TextureRegionDrawable pressedDrawable;
    int pendingLevelIndex;
    private boolean debugDraw;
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
    private LevelController gameData;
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
    /**
     * Codes captured on the last three presses during gamepad config; a binding is accepted only
     * when all three match.
     */
    private int[] recentPresses;
    private boolean appPaused;
    private Image pauseImage;
    private int axisBinding;
    private int tryIndex;
    int contactCount;
    /**
     * Best score per level for player 0 and player 1, 62 entries each; recordScore raises them and
     * savePreferences writes them encrypted under q and r.
     */
    private IntArrayData[] highScores;
    private Image[] buttonIcons;
    private float ballSpeed;
    private boolean scaleApplied;
    private Logger log;
    private Label[] energyLabels;
    private float buttonScale;
    private short rotationPhase;
    private float viewHeight;
    private FPSLogger fpsLogger;
    private Image disconnectPanel;
    private int activeCounter;
    private short timingCycle;
    private boolean[][] buttonStates;
    private int controllerCount;
    private float smallRadius;
    private boolean leaderboardsAllowed;
    private long[] flashTimes;
    /**
     * One flag per controller slot, set by scanControllers for each controller found; button and
     * axis reads check it before touching controllers[].
     */
    boolean[] padConnected;
    private int hudMode;
    private float largeRadius;
    private boolean padConfigured;
    private long lastDustTime;
    /**
     * Direction flags queued by a fling, with each one's expiry in queuedUntil; render keeps
     * feeding them into inputFlags[0] until that time has passed.
     */
    boolean[] buttonsQueued;
    private boolean borderVisible;
    private Label coinLabel;
    private long lastCycleTime;
    private long ceilingTapExpireTime;
    private boolean musicPlaying;
    private Label exitLabel;
    /**
     * Scratch buffer shared by encryptString and decryptString; each call overwrites it.
     */
    private byte[] cipherBuffer;
    private long firstPressTime;
    private FontManager fontManager;
    private Label disconnectLabel;
    private BodyData playerData;
    private long lastTimestamp;
    /**
     * Level cursor: current level index, world and stage number, completion flag and the mode
     * restored from preference p.
     */
    private TileSelector gameState;
    private Label levelLabel;
    private BodyData bodyDataA;
    boolean animating;
    private Controller[] controllers;
    private Image touchpadImage;
    private BodyData bodyDataB;
    private long[] holdTimes;
    /**
     * Button layout chosen by scanControllers from each controller's name; it supplies the D-pad
     * button codes and the default bindings.
     */
    private ControllerLayout[] buttonMappings;
    private boolean hintVisible;
    private Fixture collisionFixture;
    private long flashTicks;
    private int[] columns;
    private boolean autoCrop;
    private Fixture sensorFixture;
    private long levelStartTime;
    private GameStage gameStage;
    private float puffParticleTimer;
    private short creatureChoice;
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
    private int renamingPlayer;
    private boolean finishedConfig;
    private String encodedId;
    private Stage stage;
    /**
     * Set by the name-entry listeners and dialog callbacks, and saved as preference a.
     */
    private volatile boolean inputDone;
    private boolean loadingPhase;
    private String leaderboardHash;
    /**
     * Passed to the loading screen in initStage; renderMenu opens the offer only when it is not 2.
     */
    private int screenMode = 1;
    boolean infoShown = false;
    boolean debugShown = false;
    boolean pauseShown = false;
    boolean buttonsWereDown = false;
    boolean resourcesLoaded = false;
    int kindA = 0;
    private long lastRepeatTime = 0L;
    private int touchCount = 0;
    int kindB = 0;
    float inputSpeed = 0.0F;
    int drawMode = 0;
    /**
     * Prompts for the twelve binding steps, six per controller; renderMenu reads the identical
     * bindingPrompts array.
     */
    private String[] bindPrompts = {"Press ACTION btn", "Press CANCEL btn", "Press AUX button", "Press PAUSE button",
            "Press LEFT or RIGHT", "Press UP or DOWN", "Press ACTION btn", "Press CANCEL btn", "Press AUX button",
            "Press PAUSE button", "Press LEFT or RIGHT", "Press UP or DOWN"};
    /**
     * Platform hooks for ads, web pages, toasts, window focus and the isFireTv check.
     */
    private AchievementTracker platform;
    private short screenWidth;
    private short screenHeight;
    /**
     * halfWidth is the width of each split-screen half and the scissor width; quarterWidth shifts
     * each split camera so its player sits mid-half. For a 1280-wide screen they are 640 and 320.
     */
    private short halfWidth;
    private short quarterWidth;

    /**
     * Order matters: platform must be set before initState, which calls platform.positionAd, and
     * initState creates log, which the next lines use. A width of -1 stays -1 after the cast, so
     * initStage later reads the real size from Gdx.graphics. For width 1280 the chained assignment
     * gives halfWidth 640 and quarterWidth 320. initSession creates the cipher that
     * loadPreferences needs in create().
     */
    public GameScreen(AchievementTracker platform, int width, int height, int option) {
        this.platform = platform;
        initState();
        short widthValue = screenWidth = (short) width;
        screenHeight = (short) height;
        quarterWidth = (short) ((halfWidth = (short) (widthValue / 2)) / 2);
        log.logLine("AAAB1: %s, t %s", "v2.0.13", String.valueOf(mode));
        initSession();
        GameServices.setPlatform(platform);
        GameServices.setGameScreen(this);
    }

    /**
     * Writes two lowercase hex digits per byte, high nibble first, after masking the byte to
     * 0..255 so negative bytes do not sign-extend. For {-1, 10} the values are 255 and 10, giving
     * "ff0a"; an empty array gives an empty string.
     */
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

    /**
     * Inverse of toHex. An odd-length string gets a leading "0", so "abc" becomes "0abc" and
     * decodes to {0x0a, 0xbc}. Each pair is parsed base 16 and stored at start/2; a pair with a
     * non-hex character makes Integer.parseInt throw NumberFormatException.
     */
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

    /**
     * Builds the loading stage. When the constructor was given -1, the size is read from
     * Gdx.graphics here. initGameScreen writes gameStage.gamePhase, so gameStage has to exist
     * first. It also creates board and a new FontManager, so the board calls below have a target
     * and the font branch at the end finds a manager to refresh.
     */
    private void initStage() {
        if (screenWidth == -1) {
            screenWidth = (short) Gdx.graphics.getWidth();
            screenHeight = (short) Gdx.graphics.getHeight();
            quarterWidth = (short) ((halfWidth = (short) (screenWidth / 2)) / 2);
        }

        gameStage = new GameStage(screenWidth, screenHeight, false, batch);
        initGameScreen();
        gameStage.setContext(board);

        // The overlay is shown only in mode 2, the mode renderMenu switches to after the
        // corner-tap sequence.
        board.setShowOverlay(gameState.getMode() == 2);
        board.setShowBkgTiles(false);

        board.setScreenState(screenMode);

        // From here on, scene2d input goes to the loading stage until the menu or play stage takes
        // it over.
        Gdx.input.setInputProcessor(gameStage);

        // The previous texture is disposed before a new one is loaded, since initStage runs again
        // from resume().
        if (blankTexture != null) blankTexture.dispose();
        final Texture texture = blankTexture = new Texture(Gdx.files.internal("data/images/blank.png"));
        final TextureRegion textureRegion = new TextureRegion(texture);
        // The region is stretched over the whole screen so the overlay image covers it.
        textureRegion.setRegion(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Image image = overlay = new Image(textureRegion);
        gameStage.addActor(image);
        overlay.addListener(new ClickListener() {
            @Override
            public void clicked(final InputEvent inputEvent, final float n, final float n2) {
                final boolean worldReady = GameScreen.this.board.worldReady;
            }
        });

        final FontManager manager = fontManager;

        if (manager != null) {
            manager.refreshFonts();
        } else {
            FontManager created = fontManager = new FontManager(board);
            board.setFontManager(created);
            fontManager.loadFonts();
        }
    }

    /**
     * Builds resultsMenu for the level just finished and records the scores; renderResults calls
     * it once per level, guarded by resultsBuilt.
     */
    private void showLevelResults() {
        gameModeMulti = false;

        // The results show two scores when player 2 has spawned or has a respawn time pending.
        Creature player = gameData.units[1];
        if (player.hasSpawnY || player.respawnTime > 0L) {
            gameModeMulti = true;
        }

        // Prepare menu
        menuRed = 224;
        menuGreen = 161;
        menuBlue = 25;

        // Narrow screens get a different tint, and level 61, checked afterwards, overrides both.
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

        resultsMenu = new Hud(graphics2Atlas, 0, 0, Gdx.graphics.getWidth(),
                Gdx.graphics.getHeight(), "newmenu", 113,
                "gem_white", 32,
                false, menuRed, menuGreen, menuBlue);

        resultsMenu.setBaseY(menuScale);
        resultsMenu.setBatch(batch);
        resultsMenu.setFadeSpeed(0.45F);

        // Calculate scores

        elapsedSeconds = (int) ((System.currentTimeMillis() - levelStartTime) / 1000L);
        // Time bonus is the seconds left of the level's limit times the difficulty's rate, with
        // the seconds floored at 1. With a limit of 120, 90 s elapsed and a rate of 5, 30 s remain
        // and the bonus is 150; at 130 s elapsed the bonus is 1 × 5 = 5.
        int remainingTime = LevelConfig.levelTimeLimits[gameState.getCurrentIndex()] - elapsedSeconds;

        int timeBonus = (remainingTime < 1 ? 1 : remainingTime) * LevelConfig.timeBonusRates[difficulty];
        // Read before the multiplayer clamp below, so in that mode player 0's recorded value is
        // the raw energy without the time bonus.
        int finalScore = gameData.units[0].energy;

        // Levels below 61 compare energy plus bonus with the stored best to pick the headline;
        // level 61 gets its own text.
        if (gameState.getCurrentIndex() < 61) {
            if (finalScore + timeBonus > highScores[0].getValue(gameState.getCurrentIndex())) {
                resultsMenu.setMenuText(0, "Y,7,7,C,C,2,100,100/" +
                        "001:P001.{font1}  Congratulations!," +
                        "002:P020.  NEW HIGH SCORE," +
                        "003:P010.," +
                        "004:P030.," +
                        "005:P040.," +
                        "006:P010.," +
                        "007:P002.        Continue");
            } else {
                resultsMenu.setMenuText(0, "Y,7,7,C,C,2,100,100/" +
                        "001:P001.{font1}  Congratulations!," +
                        "002:P020.You Cleared the Level!," +
                        "003:P010.," +
                        "004:P030.," +
                        "005:P040.," +
                        "006:P010.," +
                        "007:P002.        Continue");
            }
        } else {
            resultsMenu.setMenuText(0, "Y,7,7,C,C,2,100,100/" +
                    "001:P001.{font1}You Beat the Game!," +
                    "002:P020.," +
                    "003:P010.," +
                    "004:P030.," +
                    "005:P040.," +
                    "006:P010.," +
                    "007:P002.        Continue");
        }

        // In multiplayer both energies are raised to at least 10 before they are shown and
        // compared; equal energies show a draw.
        if (gameModeMulti)
        { // minimum value 10 on multi player
            if (gameData.units[0].energy < 10) {
                gameData.units[0].energy = 10;
            }
            if (gameData.units[1].energy < 10) {
                gameData.units[1].energy = 10;
            }

            resultsMenu.replaceItemText(4, truncateName(playerNames[0]) + " -  " + String.valueOf(gameData.units[0].energy));
            resultsMenu.replaceItemText(5, truncateName(playerNames[1]) + " -  " + String.valueOf(gameData.units[1].energy));
            if (gameData.units[1].energy > gameData.units[0].energy) {
                resultsMenu.replaceItemText(6, "Winner is: " + truncateName(playerNames[1]));
            } else if (gameData.units[0].energy > gameData.units[1].energy) {
                resultsMenu.replaceItemText(6, "Winner is: " + truncateName(playerNames[0]));
            } else {
                resultsMenu.replaceItemText(6, "Game was a DRAW!");
            }

            // Player 2's score is recorded here; player 0's is recorded below in both modes.
            recordScore(1, gameState.getCurrentIndex(), gameData.units[1].energy);
        } else {
            // Single player: the final score is energy plus time bonus, and items 3 to 6 show the
            // breakdown.
            finalScore = gameData.units[0].energy + timeBonus;
            resultsMenu.replaceItemText(3, truncateName(playerNames[0]) + "'s Score:");
            resultsMenu.replaceItemText(4, "Bounced -  " + String.valueOf(gameData.units[0].energy));
            resultsMenu.replaceItemText(5, "Time Bonus -  " + String.valueOf(timeBonus));
            resultsMenu.replaceItemText(6, "Final Score -  " + String.valueOf(finalScore));
        }

        // recordScore keeps the higher of the stored and the new value.
        recordScore(0, gameState.getCurrentIndex(), finalScore);

        if (playerNames[0].contentEquals("Player 1")) {
            // Math.round of a value in 0..3 gives 0 to 3, and 0 comes up for random values below
            // 1/6. So about one finish in six with the default name shows the rename hint.
            tipIndex = (int) Math.round(Math.random() * 3.0);

            if (tipIndex == 0) {
                resultsMenu.replaceItemText(1, "{font1}Rename your Bouncer");
                resultsMenu.replaceItemText(2, "to have scores saved!");
            }
        }

        resultsMenu.setFontManager(fontManager);
        resultsMenu.setSoundPlayer(soundPlayer);
        resultsMenu.reloadMenu();

        resultsMenu.oLevel.setCursorEnabled(true);

        // bottomHidden forces the cursor to show; otherwise it is hidden on Android, where the
        // menu is used by touch.
        if (bottomHidden) {
            resultsMenu.setCursorHidden(false);
        } else {
            resultsMenu.setCursorHidden(onAndroid);
        }

        resultsMenu.setTouchMode(onAndroid);
        resultsMenu.update();

        // Stops renderResults from rebuilding the menu on the next frame; endLevel clears the flag
        // again.
        resultsBuilt = true;
    }

    /**
     * Starts renaming a player. On Android a native text dialog is used, and slot becomes
     * gamePhase when it closes. Elsewhere the hidden name row on the menu stage is shown and
     * focused, and renderMenu later applies or drops the name once the OK, Cancel or Enter handler
     * sets inputFinished.
     */
    private void beginNameInput(int playerIndex, int slot) {
        if (onAndroid) {
            log.logLine("Android - Getting name from player");
            // Native keyboard dialog
            promptRename("Enter new name for " + playerNames[playerIndex] + ":", "", playerIndex, slot);
        } else {
            // A finished edit that renderMenu has not consumed yet blocks a new one.
            if (inputFinished) {
                return;
            }
            log.logLine("StringInput is not finished");

            // keyboardOpen makes repeated calls do nothing while the row is shown.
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
                // renderMenu writes the entered name into playerNames at this index.
                renamingPlayer = playerIndex;
                keyboardOpen = true;
            }
        }
    }

    /**
     * Recreates the debug renderer, sprite batch, sound player and font manager, disposing the old
     * renderer and batch first. viewHeight and the font view size come from rowHeight and
     * columnWidth, which resize() sets to an eighth of the height and a tenth of the width.
     */
    private void initRendering() {
        ppiY = Gdx.graphics.getPpiY();
        ppiX = Gdx.graphics.getPpiX();

        loaded = false;
        objectFactory = new LevelObjectFactory();
        if (debugRenderer != null) debugRenderer.dispose();
        debugRenderer = new Box2DDebugRenderer();
        if (batch != null) batch.dispose();
        // The batch holds up to 1200 sprites before it flushes.
        batch = new SpriteBatch(1200);
        soundPlayer = new SoundPlayer(board);
        FontManager manager = fontManager = new FontManager(board);
        board.setFontManager(manager);

        float height = viewHeight = rowHeight;
        fontManager.setViewSize(columnWidth, height);
    }

    /**
     * Builds the main menu Hud and the desktop name-entry row, loading sounds, skin, fonts and
     * atlases first. renderMenu calls it once, when the loading screen is ready and menuBuilt is
     * false.
     */
    private void buildMainMenu() {
        platform.positionAd(21);

        // popups only for android && only in orientation based
        // on current player event

        boolean showAd = false;

        // Ads show only when neither onOuya nor onFireTv is set, in mode 1, on screens at least
        // 640 wide; the next check hides them again under isFireTv or mode 2.
        showAd = (!onOuya &&
                !onFireTv &&
                mode == 1 &&
                screenWidth >= 640);

        if (showAd) {
            platform.setAdVisible(true);
        } else {
            platform.setAdVisible(false);
        }

        if (platform.isFireTv() ||
                gameState.getMode() == 2) {
            platform.setAdVisible(false);
        }

        initRendering();

        // Update size factor
        menuScale = Gdx.graphics.getWidth() / 720.0F;
        // Menu scale is screen width over 720 with a floor of 1.125: 1080 wide gives 1.5, while
        // 640 wide would give 0.89 and is raised to 1.125.
        if (menuScale < 1.125f)
        { menuScale = 1.125f; }

        soundPlayer.load();
        Skin skin = new Skin(Gdx.files.internal("data/images/uiskin.json"));
        // The previous skin is disposed only after the new one has loaded.
        if (menuSkin != null) menuSkin.dispose();
        menuSkin = skin;

        // Create Assets if needed

        if (board.assets.isLoaded("data/images/graphics1pack.txt")) {
            // Atlases are taken from the loading screen's asset manager only when loaded;
            // otherwise the fields keep their previous values.
            graphics1Atlas = board.assets.get("data/images/graphics1pack.txt", TextureAtlas.class);
        }

        if (board.assets.isLoaded("data/images/graphics2pack.txt")) {
            graphics2Atlas = board.assets.get("data/images/graphics2pack.txt", TextureAtlas.class);
        }

        // Prepare menu
        menuRed = 70;
        menuGreen = 70;
        menuBlue = 70;

        // Narrow screens use a different menu tint.
        if (screenWidth < 720) {
            menuRed = 0;
            menuGreen = 73;
            menuBlue = 255;
        }

        hud = new Hud(graphics2Atlas, 0, 0, Gdx.graphics.getWidth(),
                Gdx.graphics.getHeight(), "newmenu", 113,
                "gem_white", 32,
                false, menuRed, menuGreen, menuBlue);
        hud.setBaseY(menuScale);

        hud.setBatch(batch);

        // The cursor is forced visible with bottomHidden or onFireTv, and otherwise hidden on
        // Android.
        if (bottomHidden || onFireTv) {
            hud.setCursorHidden(false);
        } else {
            hud.setCursorHidden(onAndroid);
        }

        hud.setTouchMode(onAndroid);

        // The font manager needs the atlas before loadFonts.
        fontManager.setAtlas(graphics1Atlas);
        fontManager.loadFonts();

        if (hud != null) {
            hud.setFontManager(fontManager);
            hud.setSoundPlayer(soundPlayer);
        }

        hud.update();

        // The name field starts with player 0's name and stays hidden and disabled until
        // beginNameInput shows it.
        String playerName = new String(playerNames[0]);

        nameFieldStyle = new TextField.TextFieldStyle();
        nameFieldStyle.fontColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
        nameField = new TextField(playerName, skin);
        nameField.setFillParent(false);
        nameField.setVisible(false);
        nameField.setDisabled(true);
        nameField.setSize(190, 34);
        nameField.setWidth(190);
        nameField.setCursorPosition(nameField.getText().length());

        nameField.setTextFieldListener(new TextField.TextFieldListener() {

            @Override
            public void keyTyped (TextField textField, char key) {
                lastKeyCode = key;
                // Key 13 ends entry like OK: it closes the on-screen keyboard, stores the text and
                // raises the flags renderMenu waits for; other keys only play a sound.
                if (lastKeyCode == 13) { // Carriage return from native Android keyboard
                    textField.getOnscreenKeyboard().show(false);
                    enteredName = textField.getText();
                    inputFinished = true;
                    inputDone = true;
                    nameChanged = true;
                    hud.resetTimers();
                    hud.playSelectSound();
                } else {
                    soundPlayer.play((byte) 2);
                }
            }
        });

        skin.getRegion("default-slider-knob");
        skin.getRegion("default-slider-knob");

        // Load fonts
        BitmapFont defaultFont = skin.getFont("default-font");

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.fontColor = new Color(0.0f, 0.0f, 0.0f, 1.0f);
        labelStyle.font      = defaultFont;

        String name = "Enter new name:";

        nameLabel = new Label(name, labelStyle);

        // Black text on screens wider than 720, white at 720 and below.
        if (screenWidth > 720) {
            nameLabel.setColor(0.0f, 0.0f, 0.0f, 1f);
        } else {
            nameLabel.setColor(1.0f, 1.0f, 1.0f, 1f);
        }

        nameLabel.setVisible(true);
        GlyphLayout labelLayout = nameLabel.getGlyphLayout();

        // Row of label, field and buttons, placed a tenth of the screen height below the middle.
        nameInputTable = new Table();
        nameInputTable.setSize(420, 90);
        nameInputTable.align(Align.center);
        nameInputTable.setY(screenHeight/2 - screenHeight * 0.1f);

        okButton = new TextButton("OK", skin);
        okButton.setVisible(false);
        okButton.setWidth(110);
        // OK stores the text and sets inputFinished and nameChanged; renderMenu applies them on
        // its next pass. Returning false means this listener gets no touchUp for the press.
        okButton.addListener(new InputListener() {
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                nameField.getOnscreenKeyboard().show(false);
                enteredName = nameField.getText();
                inputFinished = true;
                inputDone = true;
                nameChanged = true;
                hud.resetTimers();
                hud.playSelectSound();
                return false;
            }
        });
        cancelButton = new TextButton("Cancel", skin);
        cancelButton.setVisible(false);
        cancelButton.setWidth(110);
        // Cancel sets inputFinished with nameChanged false, so renderMenu closes the row and keeps
        // the old name.
        cancelButton.addListener(new InputListener() {
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                nameField.getOnscreenKeyboard().show(false);
                inputFinished = true;
                inputDone = true;
                hud.resetTimers();
                nameChanged = false;
                hud.playBackSound();
                return false;
            }
        });

        // The pad centers the label: on a 1280-wide screen with a 200-pixel label it is (1280 -
        // 200) / 2 - 78 = 462.
        nameInputTable.add(nameLabel).padLeft(((screenWidth - labelLayout.width) / 2) - 78);
        nameInputTable.row();
        // The field row is offset from the centered 420-wide table: at 1280 wide the pad is (1280
        // - 420) / 2 - 40 = 390.
        nameInputTable.add(nameField).width(190).padLeft(((screenWidth - 420) / 2) - 40).padBottom(5f).padRight(0f);
        nameInputTable.add(okButton).width(110).padLeft(-40f);
        nameInputTable.add(cancelButton).width(110).padLeft(5f);
        nameInputTable.row();
        nameInputTable.pack();

        hud.stage.addActor(nameInputTable);

        // Stops renderMenu from rebuilding the menu every frame; resetSession and dispose clear
        // it.
        menuBuilt = true;
    }



    // UI display
    boolean debugOverlay = false;
    float swipeSpeed = 0;



    private Touchpad joystickPad;
    // Margins: 5% of each screen dimension
    private int marginX;
    private int marginY;

    private Image redButton;
    private Image greenButton;
    private boolean finished;

    private Filter filter;

    private long lastLoadTime;
    private long frameTime;
    private short buttonLeft, buttonBottom;
    /**
     * Expiry time per queued fling direction; 0 means no expiry pending.
     */
    private long[] queuedUntil;

    private float screenWidthPx;
    private float screenHeightPx;

    private float knobY, knobX;
    /**
     * Per-player fire timing. The green button's release fires only once 10 ms have passed since
     * cooldowns[0], which a long press stamps. An action press on cell 2 sets it to now + 30 for
     * render's fire window, and fireBullet resets it to 0.
     */
    private long[] cooldowns;
    /**
     * Knob travel from center to edge, half of pad width minus knob width; knob offsets are
     * divided by it.
     */
    private float knobRange;

    /**
     * Set while the green button is held on an action cell; render calls handleCellAction(1) on
     * each play frame while it is true.
     */
    private boolean hidden;
    private int sessionCount;

    private float fontScale;
    /**
     * images[0] is the icon near the screen center and images[1] the sound toggle.
     */
    private Image[] images;
    private float statusRowHeight;
    private Label timeLabel;


    private boolean radarVisible;
    private float capHeight;
    private float fontRatio;
    private long firstTapTime;
    private Image[] energyPanels;
    private int delayFrames;
    private Label.LabelStyle scoreStyle;
    private Image statusBar;

    RayHandler rayHandler;
    TextureRegionDrawable soundOnDrawable;
    private TextField.TextFieldStyle textFieldStyle;
    /**
     * Shows the touch joystick; toggled by menu option 14 and saved as preference h.
     */
    boolean screenJoystickOn;
    private Label reconnectLabel;
    /**
     * Mirrors the pause panel's visibility. While true, the red button sets debugOverlay instead
     * of cycling, and a controller's cancel button exits the level.
     */
    boolean pausePanelShown;

    private float axisScale;
    private int cellIndex;
    private int stepCounter;
    TextureRegionDrawable soundOffDrawable;

    /**
     * Loading screen and asset owner; the phases wait on its ready and worldReady flags.
     */
    private LoadingScreen board;



    private int heldIndex;
    /**
     * When true, the touch widgets ignore input.
     */
    private boolean inputLocked;
    private boolean hasCover;
    private Image overlayBackground;
    private int direction;

    /**
     * Builds the play stage for the loaded level: touch controls, HUD panels and labels, then the
     * physics world, level controller, lighting and the level itself. awaitLevelLoad calls it once
     * board.worldReady is set. It replaces the previous stage, world and ray handler, disposing
     * each first.
     */
    private void buildLayout() {
        log.logLine("ITW01");

        if (stage != null) stage.dispose();
        stage = new Stage(new ExtendViewport(screenWidth, screenHeight ));
        log.logLine("Stage with dimensions (%s, %s)", String.valueOf(screenWidth), String.valueOf(screenHeight));
        // Physical screen dimensions for relative layout calculations
        screenHeightPx = Gdx.graphics.getHeight();
        screenWidthPx = Gdx.graphics.getWidth();

        // Padding = 5% of each screen dimension
        marginX = Math.round(screenWidthPx * 0.05f);
        // Margins are 5% of each dimension: 1280×720 gives 64 and 36.
        marginY = Math.round(screenHeightPx * 0.05f);

        // Narrow screen
        if (screenWidthPx < 570.0f) {
            // Screens under 570 pixels wide set delayFrames to 2.
            delayFrames = 2;
        }

        LevelConfig.insetHeight = platform.getAdHeight();
        // A top inset taller than 50 halves the vertical margin, so 36 becomes 18.
        if (LevelConfig.insetHeight > 50) {
            marginY = (int) Math.round(marginY * 0.5);
        }

        soundPlayer.loadSounds();
        fontRatio = fontManager.getScale(0);
        log.logLine("Font Height: %s - Ratio: %s", String.valueOf(capHeight), String.valueOf(fontRatio));

        TextureAtlas.AtlasRegion padRegion = graphics1Atlas.findRegion("controller");
        TextureRegion knobRegion = graphics1Atlas.findRegion("knob");
        TextureAtlas.AtlasRegion whiteRegion=graphics1Atlas.findRegion("white");
        overlayBackground = new Image(whiteRegion);
        overlayBackground.setBounds(0, 0, screenWidthPx, screenHeightPx );
        stage.addActor(overlayBackground);
        overlayBackground.setColor(1f, 1f, 1f, 0f); // clear until the results screen fades it in
        centerLine = new Image(whiteRegion);
        // A 3-pixel strip down the middle, shown by render only in split screen.
        centerLine.setBounds(screenWidthPx/2-1, 0, 3, screenHeightPx );
        stage.addActor(centerLine);
        centerLine.setVisible(false);
        // Gestures on the full-screen background: a long press stamps cooldowns[0], and a fling
        // queues direction inputs for player 0.
        overlayBackground.addListener(new ActorGestureListener() {
            @Override public boolean longPress(Actor actor, float x, float y) {
                cooldowns[0]=System.currentTimeMillis();
                return true;
            }
            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                if (inputLocked) return;

                // Earlier queued directions are cleared so only this fling's take effect.
                for( tryIndex = 0; tryIndex < 5; tryIndex++){
                    buttonsQueued[tryIndex]= false;
                }

                // Copies the dash time from the body's user data so the 600 ms check below sees
                // the latest dash.
                playerData = ((BodyData)gameData.units[ 0].body.getUserData());
                if(playerData != null) gameData.units[ 0].lastDashTime = playerData.lastDashTime;
                frameTime=System.currentTimeMillis();

                // normalised by the screen scale
                float horizSpeed = (velocityX / ppiX) ;
                float vertSpeed = (velocityY / ppiY) ;
                // Velocities are in pixels per second; dividing by pixels per inch gives inches
                // per second. swipeSpeed is the larger magnitude, and each queued direction lasts
                // swipeSpeed × 55 ms, so a 4 in/s swipe holds for 220 ms.
                swipeSpeed = Math.abs(vertSpeed) > Math.abs(horizSpeed) ? Math.abs(vertSpeed) : Math.abs(horizSpeed);
                // No fling input is taken within 600 ms after the last dash.
                if(System.currentTimeMillis() > gameData.units[ 0].lastDashTime + 600){
                    // Components beyond 0.8 in/s queue a direction, so a diagonal fling can queue
                    // two. Positive y is upward in this listener and maps to index 1, up.
                    if(vertSpeed > 0.8f){
                        buttonsQueued[1] = true;
                        queuedUntil[1]= frameTime + Math.round(swipeSpeed*55);
                        // When vertical dominates, scaleX becomes 2.3 and scaleY is set from the
                        // component ratio only if the horizontal part exceeds 120. When horizontal
                        // dominates, scaleY is 2.0 and scaleX is the ratio times 2.0. A later
                        // branch can overwrite these: an up-right fling of 1.0 up and 2.0 right
                        // ends with scaleX 1.0 and scaleY 2.3.
                        if(Math.abs(vertSpeed) > Math.abs(horizSpeed)) {
                            gameData.units[ 0].scaleX = 2.3f;
                            if ( Math.abs(horizSpeed) > 120) {
                                gameData.units[ 0].scaleY = (Math.abs(horizSpeed) / Math.abs(vertSpeed)) * 2.3f;
                            }
                        }else {
                            gameData.units[ 0].scaleY = 2.0f;
                            gameData.units[ 0].scaleX = ((Math.abs(vertSpeed) / Math.abs(horizSpeed)) * 2.0f);
                        }
                    }
                    if(vertSpeed < - 0.8f){
                        buttonsQueued[2] = true;
                        queuedUntil[2]= frameTime + Math.round(swipeSpeed*55);
                        if(Math.abs(vertSpeed) > Math.abs(horizSpeed)){
                            gameData.units[ 0].scaleX = 2.3f;
                            if (Math.abs(horizSpeed) > 120) {
                                gameData.units[ 0].scaleY = (Math.abs(horizSpeed) / Math.abs(vertSpeed)) * 2.3f;
                            }
                        }else {
                            gameData.units[ 0].scaleY = 2.3f;
                            gameData.units[ 0].scaleX = ((Math.abs(vertSpeed) / Math.abs(horizSpeed)) * 2.3f);
                        }
                    }

                    if(horizSpeed > 0.8f){
                        buttonsQueued[4] = true;
                        queuedUntil[4]= frameTime + Math.round(swipeSpeed*55);
                        if(Math.abs(vertSpeed) > Math.abs(horizSpeed)){
                            gameData.units[ 0].scaleX = 2.3f;
                            gameData.units[ 0].scaleY = (Math.abs(horizSpeed) / Math.abs(vertSpeed)) * 2.3f;
                        }else {
                            gameData.units[ 0].scaleY = 2.3f;
                            if (Math.abs(vertSpeed) > 120) {
                                gameData.units[ 0].scaleX = ((Math.abs(vertSpeed) / Math.abs(horizSpeed)) * 2.3f);
                            }
                        }
                    }
                    if(horizSpeed < - 0.8f){
                        buttonsQueued[3] = true;
                        queuedUntil[3]= frameTime + Math.round(swipeSpeed*55);
                        if(Math.abs(vertSpeed) > Math.abs(horizSpeed)){
                            gameData.units[ 0].scaleX = 2.3f;
                            gameData.units[ 0].scaleY = (Math.abs(horizSpeed) / Math.abs(vertSpeed)) * 2.3f;
                        }else {
                            gameData.units[ 0].scaleY = 2.3f;
                            if (Math.abs(vertSpeed) > 120) {
                                gameData.units[ 0].scaleX = ((Math.abs(vertSpeed) / Math.abs(horizSpeed)) * 2.3f);
                            }
                        }
                    }
                }
            }

            @Override
            public void zoom(InputEvent event, float initialDistance, float distance) {
            }
        });

        TextureRegionDrawable padBackground = new TextureRegionDrawable(padRegion);
        TextureRegionDrawable padKnob = new TextureRegionDrawable(knobRegion);
        Touchpad.TouchpadStyle touchpadStyle = new Touchpad.TouchpadStyle(padBackground, padKnob);

// Crea el Touchpad con el estilo y la distancia de desplazamiento
        joystickPad = new Touchpad(8, touchpadStyle);
        // speedA, half the scaled pad width, serves as the knob's resting coordinate in the
        // listener below.
        speedA = joystickPad.getWidth() * menuScale / 2f;
        // Knob travel is half the difference between pad and knob widths.
        knobRange = (joystickPad.getWidth() - knobRegion.getRegionWidth()) / 2f;
        joystickPad.setColor(0.9f,0.9f,0.9f, 0.7f);
        joystickPad.setScale(1.0f);

// Agrega un listener al touchpad
        joystickPad.addListener(new ChangeListener() {
                                    public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                                        Touchpad pad = (Touchpad) actor;
                                        if (inputLocked) return;

                                        for( heldIndex = 0; heldIndex < 5; heldIndex++){
                                            buttonsHeld[heldIndex] = false;
                                        }
                                        pad.setColor(0.9f,0.9f,0.9f, 0.7f);
                                        playerData = ((BodyData)gameData.units[ 0].body.getUserData());
                                        if(playerData != null) gameData.units[ 0].lastDashTime = playerData.lastDashTime;

                                        // No joystick input is taken within 600 ms after a dash.
                                        if(System.currentTimeMillis() > gameData.units[ 0].lastDashTime + 600){
                                            knobY = pad.getKnobY();
                                            knobX = pad.getKnobX();
                                            // A knob more than 7 past speedA holds that direction
                                            // and scales the unit by offset over travel times
                                            // 0.75. With speedA 75, knobRange 50 and knobY 100, up
                                            // is held and scaleX is 25 / 50 × 0.75 = 0.375.
                                            if(knobY > speedA+7){
                                                buttonsHeld[1] =true;

                                                gameData.units[ 0].scaleX = (pad.getKnobY() - speedA) /knobRange * 0.75f;

                                                // markTime stamps timestamps[0], which advanceCell's
                                                // debounce for player 1 also reads.
                                                markTime();
                                            }
                                            if(knobY < speedA-7){
                                                buttonsHeld[2] =true;

                                                gameData.units[ 0].scaleX = (speedA -pad.getKnobY()) /knobRange * 0.75f;
                                                markTime();
                                            }

                                            if(knobX < speedA-7){
                                                buttonsHeld[3] =true;

                                                gameData.units[ 0].scaleY = (speedA -pad.getKnobX()) /knobRange * 0.75f;
                                                markTime();
                                            }
                                            if(knobX > speedA+7){
                                                buttonsHeld[4] =true;

                                                gameData.units[ 0].scaleY = (pad.getKnobX() - speedA) /knobRange * 0.75f;

                                                markTime();
                                            }
                                            // An accepted joystick move counts as activity for the
                                            // control fade in render.
                                            lastInputTimes[0]=System.currentTimeMillis();
                                        }

                                    }
                                });

        // Touch controls sit 1.1 margins from the corner: a 64-pixel margin gives 70.
        buttonLeft = (short) Math.round(marginX * 1.1f);
        buttonBottom = (short) Math.round(marginY * 1.1f);

        joystickPad.setBounds(buttonLeft,buttonBottom, joystickPad.getWidth() * menuScale, joystickPad.getHeight() * menuScale);

        stage.addActor(joystickPad);

        // Button scale is width over 940 with a floor of 0.55: 1280 wide gives about 1.36.
        buttonScale = screenWidthPx / 940f;
        if (buttonScale < 0.55) {
            buttonScale = 0.55f;
        }
        log.logLine("Scale factor (%s)", String.valueOf(buttonScale));

        // Red button on the right side, y+32*scaleFactor
        TextureRegion redButtonRegion = graphics1Atlas.findRegion("button_red");
        redButton = new Image(redButtonRegion);
        // The red button is right-aligned at the joystick's inset and sits 32 scaled pixels higher
        // than the green one.
        redButton.setBounds(screenWidthPx - Math.round(redButtonRegion.getRegionWidth() * buttonScale) - buttonLeft,
                buttonBottom + Math.round(32 * buttonScale),
                Math.round(redButtonRegion.getRegionWidth() * buttonScale),
                Math.round(redButtonRegion.getRegionHeight() * buttonScale));
        stage.addActor(redButton);

        // Green button, left of the red one
        TextureRegion greenButtonRegion = graphics1Atlas.findRegion("button_green");
        greenButton = new Image(greenButtonRegion);
        // The green button starts two button widths plus 16 left of the right inset, so it ends
        // just left of the red one.
        greenButton.setBounds(screenWidthPx - Math.round((greenButtonRegion.getRegionWidth() * 2 + 16) * buttonScale) -  buttonLeft,
                buttonBottom,
                Math.round(greenButtonRegion.getRegionWidth() * buttonScale),
                Math.round(greenButtonRegion.getRegionHeight() * buttonScale));
        stage.addActor(greenButton);

        // Button listeners
        redButton.addListener(new InputListener() {
            // While the pause panel shows, this sets debugOverlay; otherwise it cycles player 1's
            // action cell with a 40 ms debounce and brightens both buttons.
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (inputLocked) return true;

                if (pausePanelShown) {
                    debugOverlay = true;
                } else {
                    advanceCell(1, 40);

                    lastInputTimes[0]=System.currentTimeMillis();
                    redButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    greenButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                }

                return true;
            }

            ;
        });

        greenButton.addListener(new InputListener() {
            // What a press does depends on the action cell. Above 2 it runs the action and sets
            // hidden, so render repeats it each frame. On 1 it holds the action flag. On 2 it
            // stops the unit and starts a charge, held through buttonsHeld[5], which the release
            // fires.
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (inputLocked) return true;

                if (playerStates[0] > 2) {
                    handleCellAction(1);
                    hidden = true;

                    lastInputTimes[0]=System.currentTimeMillis();
                } else if (playerStates[0] == 1) {
                    hidden = true;
                    buttonsHeld[0] = true;
                    greenButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    redButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);

                    lastInputTimes[0]=System.currentTimeMillis();
                    return true;

                } else if (playerStates[0] == 2) {
                    gameData.units[ 0].targetType = 2;
                    gameData.units[ 0].stopMotion();
                    gameData.units[ 0].setAction( (byte) 1, (short)5000);
                    lastInputTimes[0]=System.currentTimeMillis();
                    greenButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    redButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    buttonsHeld[5] = true;
                    return true;
                } else {
                    lastInputTimes[0]=System.currentTimeMillis();
                }
                greenButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                redButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                return true;
            }

            ;

            // Release ends the hold on cell 1. On cell 2 it fires the charged shot, but only once
            // 10 ms have passed since cooldowns[0].
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (inputLocked) return;

                if (playerStates[0] == 1) {
                    buttonsHeld[0] = false;
                    lastInputTimes[0]=System.currentTimeMillis();
                } else if (playerStates[0] == 2) {
                    if (System.currentTimeMillis() > cooldowns[0] + 10) {
                        buttonsHeld[5] = false;
                        fireBullet(0);
                    }
                }
                hidden = false;
                lastInputTimes[0]=System.currentTimeMillis();
                greenButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                redButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);

            }
        });
        joystickPad.setVisible(screenJoystickOn);
        // Touch buttons show on Android unless input is locked or onOuya or onFireTv is set.
        if (!inputLocked && !onOuya && !onFireTv) {
            redButton.setVisible(onAndroid);
            greenButton.setVisible(onAndroid);
        } else {
            redButton.setVisible(false);
            greenButton.setVisible(false);
        }

        // Font height for the energy and timer texts
        capHeight = fontManager.getCapHeight(2);
        fontRatio = fontManager.getScale(2);

        menuPatch = new MenuNinePatch(graphics1Atlas);
        statusBar = new Image(menuPatch);

        // The status bar is one row of 1.44 cap heights, placed below the top margin and the
        // inset.
        statusBar.setBounds(marginX, screenHeightPx - capHeight * 1.44f - marginY - LevelConfig.insetHeight,
                screenWidthPx - (marginX * 2), capHeight * 1.44f);

        stage.addActor(statusBar);
        statusRowHeight = capHeight * 1.44f;

        hintStyle = new Label.LabelStyle( fontManager.getFont(2),null);
        GlyphLayout glyphLayout = new GlyphLayout();
        glyphLayout.setText( fontManager.getFont(2), "Press PAUSE to Resume");
        backgroundImage = new Image(menuPatch);
        // The pause panel is the width of "Press PAUSE to Resume" plus a cap height on each side,
        // centered on screen; tapping it toggles pause.
        backgroundImage.setBounds((screenWidthPx - glyphLayout.width)/2-capHeight,(screenHeightPx - 3.5f * capHeight)/2,glyphLayout.width + 2*capHeight,capHeight * 3.75f);
        stage.addActor(backgroundImage);
        backgroundImage.setVisible(false);
        backgroundImage.addListener(new ClickListener(){

            public void clicked(InputEvent event, float x, float y) {
                setPaused(!paused);

            }
        });
        disconnectPanel = new Image(menuPatch);
        // The disconnect panel spans the width less 15 pixels on each side; tapping it hides the
        // notice and resumes.
        disconnectPanel.setBounds(15,(screenHeightPx - 3*capHeight)/2,screenWidthPx - 30,capHeight * 3);
        stage.addActor(disconnectPanel);
        disconnectPanel.setVisible(false);
        disconnectPanel.addListener(new ClickListener(){

            public void clicked(InputEvent event, float x, float y) {
                setDisconnectNoticeVisible(false);

            }
        });

        capHeight = fontManager.getCapHeight(2);

        // The icon row is 1.37 cap heights tall, rounded up, and icons are centered vertically in
        // it.
        int bottomButtonScale = (int) Math.ceil(capHeight * 1.37f);

        TextureRegion mushroomRegion = graphics1Atlas.findRegion("mushroom");
        mushroomRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        TextureRegion soundOnRegion = graphics1Atlas.findRegion("sound_on");
        TextureRegion soundOffRegion = graphics1Atlas.findRegion("sound_off");

        buttonImages = new Image [2][11];
        energyPanels = new Image[2];
        energyLabels = new Label[2];

        // Icon size is the rounded cap height, plus 8 on screens over 1000 wide; it passes through
        // a byte cast, which keeps values from -128 to 127 unchanged.
        int bottomIconSize = (byte) Math.round(capHeight);

        if (screenWidthPx> 1000) {
            bottomIconSize += 8;
            bottomIconSize = (byte) bottomIconSize;
        }

        // The horizontal gap is 1.5% of the width, at least 8: 1280 wide gives 20.
        int bottomHorizontalPadding = (int) Math.ceil(screenWidthPx * 0.015f);

        if (bottomHorizontalPadding < 8) bottomHorizontalPadding = 8;

        scoreStyle = new Label.LabelStyle(fontManager.getFont(2), null);
        // The energy panels are sized to the width of "50000" plus 20 pixels.
        textBuilder.delete(0, textBuilder.length());
        textBuilder.append("50000");
        glyphLayout.setText(fontManager.getFont(2), textBuilder);
        energyPanels[0] = new Image(menuPatch);
        energyPanels[0].setBounds(marginX,
                screenHeightPx - (capHeight * 1.45f * 2 + 8 + marginY + LevelConfig.insetHeight),
                glyphLayout.width + 20, capHeight * 1.45f);

        stage.addActor(energyPanels[0]);

        energyPanels[1] = new Image(menuPatch);
        // Player 2's panel mirrors player 1's at the right margin.
        energyPanels[1].setBounds(screenWidthPx - (glyphLayout.width + 20 + marginX),
                screenHeightPx - (capHeight * 1.45f * 2 + 8 + marginY + LevelConfig.insetHeight),
                glyphLayout.width + 20, capHeight * 1.45f);
        stage.addActor(energyPanels[1]);

        textBuilder.delete(0, textBuilder.length());
        textBuilder.append("50000");
        energyLabels[0] = new Label(textBuilder, scoreStyle);
        energyLabels[0].setColor(1,1,1,1);
        // The label's y places the text inside its panel, offset by half the difference between
        // the 1.45 and 1.23 cap-height rows.
        energyLabels[0].setBounds(marginX + 7, screenHeightPx - capHeight * 1.23f * 2 - 8 -
                        Math.round((capHeight * 1.45 - capHeight * 1.23) / 2) - 1 - marginY - LevelConfig.insetHeight
                , glyphLayout.width + 13, capHeight );

        energyLabels[0].setEllipsis(false);
        stage.addActor(energyLabels[0]);

        energyLabels[1] = new Label(textBuilder, scoreStyle);
        energyLabels[1].setColor(1,1,1,1);
        energyLabels[1].setBounds(screenWidthPx - (marginX + glyphLayout.width*1.05f),
                Gdx.graphics.getHeight() - capHeight * 1.23f * 2 - 8 - Math.round((capHeight * 1.45 - capHeight * 1.23) / 2) - 1 - marginY - LevelConfig.insetHeight
                , (glyphLayout.width*1.37f) + 13, capHeight );
        energyLabels[1].setEllipsis(false);
        stage.addActor(energyLabels[1]);

        textBuilder.delete(0, textBuilder.length());
        textBuilder.append("00:00");

        glyphLayout.setText(fontManager.getFont(0), textBuilder);

        // Eleven icons per player, one per action cell 0 to 10, stacked at the same spot; only the
        // current cell's icon is made visible, and tapping it cycles that player's cell.
        for (byte i = 0; i < 11; i++) {
            TextureAtlas.AtlasRegion region = graphics1Atlas.findRegion(LevelConfig.spriteNames[i]);
            // A missing region is logged, and the Image is still built from it.
            if(region==null) {
                log.logLine("ITW07");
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

        // images[0] sits just left of the screen center in the icon row.
        images[0] = new Image(mushroomRegion);
        images[0].setBounds(((screenWidthPx / 2)) - (bottomIconSize + 22),
                screenHeightPx - (bottomButtonScale)-LevelConfig.insetHeight - marginY  + (((bottomButtonScale -bottomIconSize )/2)), bottomIconSize, bottomIconSize);

        stage.addActor(images[0]);

        soundOnDrawable = new TextureRegionDrawable(soundOnRegion);
        soundOffDrawable = new TextureRegionDrawable(soundOffRegion);

        images[1] = new Image(soundOnRegion);
        images[1].setBounds(marginX + 8, screenHeightPx - ((bottomButtonScale)) - marginY - LevelConfig.insetHeight +  (((bottomButtonScale -bottomIconSize )/2)), bottomIconSize, bottomIconSize);

        stage.addActor(images[1]);

        images[1].addListener(new ClickListener() {

            // The sound toggle switches music and sound effects together, saves at once, and
            // starts or stops the level music.
            public void clicked(InputEvent event, float x, float y) {
                if (inputLocked) return;
                musicOn = !musicOn;
                if (musicOn) {
                    soundEffectsOn = true;
                    savePreferences();
                    images[1].setDrawable(soundOnDrawable);
                    soundPlayer.setEnabled(soundEffectsOn);
                    playLevelMusic();
                } else {
                    images[1].setDrawable(soundOffDrawable);
                    soundEffectsOn = false;
                    savePreferences();
                    soundPlayer.setEnabled(soundEffectsOn);
                    stopMusic();
                }

            }

        });

        scoreStyle = new Label.LabelStyle(fontManager.getFont(2), null);

        fontRatio = fontManager.getScale(2);
        fontScale = fontManager.getSavedScale(2);

        capHeight = fontManager.getCapHeight(2);

        textBuilder.delete(0, textBuilder.length());
        textBuilder.append("00");

        remainingLabel = new Label(textBuilder, scoreStyle);
        remainingLabel.setFontScale(fontScale);
        GlyphLayout layout = new GlyphLayout();
        remainingLabel.setColor(0.7f,0,0,1);
        layout.setText(fontManager.getFont(2), textBuilder);
        // remainingLabel shows the count of good units left, near the screen center in the status
        // bar.
        remainingLabel.setBounds(screenWidthPx/2-20, (screenHeightPx - layout.height -(statusRowHeight - layout.height)/2.5f - marginY - LevelConfig.insetHeight) , 100, capHeight);
        remainingLabel.setEllipsis(false);
        stage.addActor(remainingLabel);

        capHeight = fontManager.getCapHeight(2);
        // exitLabel and infoLabel make up the pause panel with backgroundImage; tapping either
        // toggles pause.
        exitLabel = new Label("Press CANCEL to Exit", hintStyle);
        exitLabel.setColor(0.95f,0.95f,0,1);
        exitLabel.getGlyphLayout().setText(fontManager.getFont(2), "Press CANCEL to Exit");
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

        // The disconnect labels are shown by the controller listener and
        // setDisconnectNoticeVisible; tapping one dismisses the notice and resumes.
        disconnectLabel= new Label("Wireless Joystick Disconnected!", hintStyle);
        disconnectLabel.setColor(0,1,0,1);
        GlyphLayout disconnectLayout = disconnectLabel.getGlyphLayout();
        disconnectLabel.setFontScale(fontScale);
        disconnectLabel.setX((screenWidthPx - disconnectLayout.width)/2);
        disconnectLabel.setY((screenHeightPx -  capHeight * 0.1f)/2);
        disconnectLabel.setEllipsis(false);
        stage.addActor(disconnectLabel);
        disconnectLabel.setVisible(false);
        disconnectLabel.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                setDisconnectNoticeVisible(false);

            }
        });

        reconnectLabel= new Label("Reconnect it, or Click to Continue", hintStyle);
        reconnectLabel.setColor(0,1,0,1);
        GlyphLayout reconnectLayout = reconnectLabel.getGlyphLayout();
        reconnectLabel.setFontScale(fontScale);
        reconnectLabel.setX((screenWidthPx - reconnectLayout.width)/2);
        reconnectLabel.setY((screenHeightPx -  capHeight * 2.6f)/2);
        reconnectLabel.setEllipsis(false);
        stage.addActor(reconnectLabel);
        reconnectLabel.setVisible(false);
        reconnectLabel.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                setDisconnectNoticeVisible(false);

            }
        });

        capHeight = fontManager.getCapHeight(2);

        textBuilder.delete(0, textBuilder.length());
        textBuilder.append("00:00");

        glyphLayout.setText(fontManager.getFont(2), textBuilder);

        timeLabel = new Label(textBuilder, scoreStyle);
        timeLabel.setFontScale(fontScale);
        // timeLabel fits "00:00" plus 10 pixels at the right margin; it starts hidden, and
        // setPlayerVisible shows it on levels other than 0.
        timeLabel.setBounds(screenWidthPx - ((glyphLayout.width+10) + marginX), screenHeightPx - glyphLayout.height -(statusRowHeight - glyphLayout.height)/2.5f - marginY - LevelConfig.insetHeight, glyphLayout.width + 10, capHeight);
        timeLabel.setEllipsis(false);

        timeLabel.setVisible(false);

        stage.addActor(timeLabel);

        objectFactory.setGameContext(board);
        objectFactory.setAtlas(graphics1Atlas);
        // Gravity comes from per-level tables, and the world lets bodies sleep.
        Vector2 gravity = new Vector2(LevelConfig.gravityX[gameState.getCurrentIndex()], LevelConfig.gravityY[gameState.getCurrentIndex()]);
        if (world != null) world.dispose();
        world = new World(gravity, true);
        contactHandler=new ContactHandler();
        // The ContactHandler listens to the world, and updateContacts also walks the world's
        // contact list each play frame.
        world.setContactListener(contactHandler);
        objectFactory.setWorld(world);

        // LevelController owns the units, which the rest of this class reaches through
        // gameData.units.
        gameData = new LevelController(objectFactory,  stage,  world, board, soundPlayer);
        // setDragOrigin receives the size last passed to setScreenSize.
        gameData.setDragOrigin(screenWidth2, height);

        gameData.loadTextures();

        gameData.setState(gameState);

        gameData.attachEmitterSprites();
        gameData.setEnabled(radarVisible);
        soundPlayer.setEnabled(soundEffectsOn);

        lastFrameTime = System.currentTimeMillis();
        animating = true;
        // Lighting uses a full white ambient with culling, one blur pass and shadows; render
        // points it at the map camera each frame.
        RayHandler.useDiffuseLight(true);
        if (rayHandler != null) rayHandler.dispose();
        rayHandler=new RayHandler(world);
        rayHandler.setAmbientLight(1f, 1f, 1f, 1f);
        rayHandler.setCulling(true);
        rayHandler.setBlur(true);
        rayHandler.setBlurNum(1);
        rayHandler.setShadows(true);
        // loadLevel must come after world, gameData and rayHandler exist, since it fills the world
        // and the controller; its camera then feeds the ray handler.
        loadLevel();
        tileMap.worldCamera.update(true);
        rayHandler.setCombinedMatrix(tileMap.worldCamera.combined);

        // With sound effects on, cue 6 plays and the calling thread is held for 1.5 s.
        if(soundEffectsOn){
            soundPlayer.play( (byte) 6);
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }

        }
        // Shows player 1's current action icon.
        buttonImages[0][playerStates[ 0]].setVisible(true);
        refreshHud();

        // With onOuya or onFireTv set, the touch controls and sound toggle are hidden and the menu
        // cursor stays visible.
        if (onOuya || onFireTv) {
            if(hud!=null){
                hud.setKeepCursorOnBack(false);
                hud.setCursorHidden(false);
            }
            if(redButton!=null){
                redButton.setVisible(false);
                greenButton.setVisible(false);
            }
            if(joystickPad!=null)joystickPad.setVisible(false);
            if(images[1]!=null)images[1].setVisible(false);
        }

    }




	private long lastTick;

	private boolean musicOn2;
	private String[] levelNames;
	/**
	 * Static cipher created by initSession and used by encryptString and decryptString.
	 */
	private static ByteTransform cipher;
	private boolean configuringGamepad;
	private byte playerIndex;
	private int actionCode;
	/**
	 * Set by exit keys, buttons and menu option 7. render leaves the level while it is true, and
	 * pause() skips switching to the loading phase.
	 */
	private boolean exitRequested;
	private boolean hintFlag;

	private boolean blinking;

	private float fallSpeed;
	private float idleTime;

	private boolean hudVisible;
	private int prevCellState;
	private int maxPlayers;

	

	private int cornerTaps;
	private boolean hasPendingAction;
	/**
	 * When true, renderMenu skips updating and drawing the menu.
	 */
	private boolean paused2;
	private float stateTime;
	boolean menuBuilt;
	private int triesLeft;
	private int lastButton;
	String[] controllerKeys;
	private int tip;
	int virtualPadCount;
	/**
	 * Background text job; renderMenu waits for it on the first menu frame.
	 */
	private TextInput textJob;
	int pressedKey;
	private String jobError;
	int axisOffset;
	private int bindStep;
	private int axisScan;
	private int helpPage;
	private int helpLine;
	int stepCount;
	/**
	 * Per-player debounce clock: advanceCell, the cell 6 action and markTime write it, and the
	 * menu uses timestamps[0] and [1] for its own repeat delays.
	 */
	private long[] timestamps;
	/**
	 * Negative stick deflection needed to count as up or left; create() sets -0.25, or -0.31 with
	 * onOuya.
	 */
	private float axisLowThreshold;
	private boolean flagP;
	private boolean loadTimedOut;
	/**
	 * Prompt for each of the twelve binding steps, indexed by bindStep.
	 */
	private String[] bindingPrompts = { "Press ACTION btn", "Press CANCEL btn", "Press AUX button", "Press PAUSE button", "Press LEFT or RIGHT", "Press UP or DOWN", "Press ACTION btn", "Press CANCEL btn", "Press AUX button", "Press PAUSE button", "Press LEFT or RIGHT", "Press UP or DOWN" };

	/**
	 * Draws the menu and handles menu, name input and gamepad configuration input.
	 */
	public void renderMenu() {
		board.render();
		// First ready frame: build the menu once, fill the item texts from the current settings,
		// and hand input to the menu stage.
		if (board.ready && !menuBuilt) {
			bindStep = 0;
			bindTotal = 4;
			buildMainMenu();
			if (!flagP) {
				// With flagP set, the default track waits until the first select sound, checked
				// further down.
				playDefaultTrack();
			}
			soundPlayer.setEnabled(soundEffectsOn);
			board.setShowProgress(false);
			// Item 20 shows the level as "index. name".
			hud.replaceItemText(20, String.valueOf(gameState.getCurrentIndex()) + ". " + LevelConfig.names[gameState.getCurrentIndex()]);
			// Item 24 offers the creature choice only once gameState reports completion.
			if (gameState.isComplete())
				hud.replaceItemTextWithKey(24, "Be a " + ActorConfig.names[creatureChoice], "P024");
			if (padConnected[0])
				hud.replaceItemText(61, "P2: " + controllerNames[0]);
			hud.replaceItemText(72, "v2.0.13");

			hud.replaceItemText(14, screenJoystickOn ? "Screen Joystick: ON" : "Screen Joystick: OFF");
			switch (difficulty) {
			case 0:
				hud.replaceItemText(12, "Difficulty: Easy");
				break;
			case 1:
				hud.replaceItemText(12, "Difficulty: Normal");
				break;
			}

			hud.replaceItemText(10, musicOn ? "Music: ON" : "Music: OFF");
			hud.replaceItemText(11, soundEffectsOn ? "Sound Effects: ON" : "Sound Effects: OFF");
			hud.invalidateItems();
			hud.reloadMenu();
			Gdx.input.setInputProcessor(hud.stage);
			sessionStart = System.currentTimeMillis();
			// Waits for the text job at most 500 × 10 ms = 5 s, blocking this frame. Its error is
			// logged, and a job still running after that is cancelled and loadTimedOut set.
			if (textJob.started) {
				waitFrames = 0;
				while (!textJob.isDone() && waitFrames < 500) {
					waitFrames++;
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				jobError = textJob.takeError();
				textJob.release();
				if (jobError != null) {
					logJobError(jobError);
				}
				if (waitFrames == 500) {
					textJob.cancel();
					loadTimedOut = true;
				}
			}
		} else if (board.ready) {

			// paused2 suppresses menu updates and drawing; the step is capped at 1/60 s.
			if (!paused2) {
				hud.update();
				hud.stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 60f));
				hud.stage.draw();
			}

			// With flagP, the default track starts once the menu has played its first select
			// sound.
			if (flagP && hud.selectSoundCount == 1) {
				flagP = false;
				playDefaultTrack();
			}
			// Option 7 saves and exits the app. Any other finished menu starts loading the
			// selected level unless debugOverlay is set, and phase 1 takes over on the next frame.
			if (hud.finished) {
				if (hud.optionCode == 7) {
					debugOverlay = true;
					exitRequested = true;
					savePreferences();
					Gdx.app.exit();
				} else {
					if (!debugOverlay) {
						board.unloadWorld();
						savePreferences();
						board.setLevel(
								gameState.getCurrentIndex(),
								gameState.getWorldNumber());
						board.setLoadWorld(true);
						gameStage.gamePhase = 1;
					}
				}
				return;
			}
			// Corner taps are counted from the first tap. Once 30 s have passed since it, the next
			// tap checks for exactly 18 taps, switches to mode 2 if so (hiding ads, showing the
			// overlay and saving), and resets the count either way.
			if (hud.bClickedL) {
				hud.bClickedL = false;
				log.logLine("WEBL10");
				cornerTaps++;
				if (cornerTaps == 1)
					firstTapTime = System.currentTimeMillis();
				if (System.currentTimeMillis() > firstTapTime + 30000) {
					if (cornerTaps == 18) {
						log.logLine("CC-ACTV " + String.valueOf(cornerTaps));
						// eventText is saved as preference u.
						eventText = "GR93)3#vnb@k0";
						mode = 2;
						platform.setAdVisible(false);
						board.setShowOverlay(true);
						gameState.setMode(mode);
						savePreferences();
						soundPlayer.playJingle((byte) 6);
					}
					cornerTaps = 0;
				}
				log.logLine("CC: " + String.valueOf(cornerTaps));
			}
			// The offer opens unless already in mode 2 or screenMode 2.
			if (hud.bClickedT && gameState.getMode() != 2 && screenMode != 2)
				showOffer();
			if (hud.bClickedM && leaderboardsAllowed) {
				savePreferences();
				hud.bClickedM = false;
				log.logLine("WEBL12");
				platform.showWebsite(17);
			}
			if (hud.reportedLinkChosen) {
				log.logLine("VST01 %s", String.valueOf(hud.optionCode));
				if (hud.optionCode == 20) {
					hud.replaceItemText(hud.nSelectedIndex, "Level");
				}
				hud.reportedLinkChosen = false;
			}
			// Applies a finished desktop name entry: keeps at most 24 characters and updates item
			// 90 or 91. It then hides the row and hands input and focus back to the menu.
			if (inputFinished) {
				if (nameChanged) {
					if (enteredName.length() < 24)
						playerNames[renamingPlayer] = enteredName;
					else
						playerNames[renamingPlayer] = enteredName.substring(0, 24);
					hud.replaceItemText(renamingPlayer + 90, "Rename " + truncateName(playerNames[renamingPlayer]));
					hud.invalidateItems();
				}
				Gdx.input.setOnscreenKeyboardVisible(false);
				nameField.setVisible(false);
				nameField.setDisabled(true);
				okButton.setVisible(false);
				cancelButton.setVisible(false);
				nameLabel.setVisible(false);
				nameInputTable.setVisible(false);
				hud.optionCode = 0;
				hud.actionChosen = false;
				hud.showItems();
				hud.selectLast();
				inputFinished = false;
				keyboardOpen = false;
				inputDone = true;
				nameChanged = false;
				Gdx.input.setInputProcessor(hud.stage);
				hud.stage.setKeyboardFocus(hud.oBackgroundActor);
			}
			if (hud.actionChosen) {
				log.logLine("PKG02 %s", String.valueOf(hud.optionCode));
				// Menu actions by option code; most rewrite their item text and call
				// invalidateItems so the menu redraws it.
				if (hud.optionCode == 5) {
					showOffer();
				} else if (hud.optionCode == 90) {
					beginNameInput(0, 2);
				} else if (hud.optionCode == 91) {
					beginNameInput(1, 2);
				} else if (hud.optionCode == 10) {
					musicOn = !musicOn;
					if (musicOn) {
						hud.replaceItemText(10, "Music: ON");
						if (!flagP) {
							playDefaultTrack();
						}
					} else {
						hud.replaceItemText(10, "Music: OFF");
						stopMusic();
					}
					hud.invalidateItems();
				} else if (hud.optionCode == 11) {
					soundEffectsOn = !soundEffectsOn;
					soundPlayer.setEnabled(soundEffectsOn);
					if (soundEffectsOn) {
						hud.replaceItemText(11, "Sound Effects: ON");
						soundPlayer.playSound((byte) 0);
					} else {
						hud.replaceItemText(11, "Sound Effects: OFF");
					}
					hud.invalidateItems();
				} else if (hud.optionCode == 20 || hud.optionCode == 23) {
					// The level starts at most once per 5 s and not within 220 ms of the last menu
					// step; a lastLoadTime of 0 lets the first start through.
					if (now > timestamps[0] + 220) {
						if (lastLoadTime == 0 || now > lastLoadTime + 5000) {
							if (!debugOverlay) {
								log.logLine("Setting current level");
								board.setLevel(gameState.getCurrentIndex(),
										gameState.getWorldNumber());
								board.setLoadWorld(true);
							}
							board.setShowNextLevel(true);
							log.logLine("Set State to Loading");
							gameStage.gamePhase = 1;
							lastLoadTime = timestamps[0] = now;
							return;
						}
					}
				}
				if (hud.optionCode == 21) {
					// advance and retreat return whether the level index changed, and only then is
					// item 20 rewritten.
					hasPendingAction = gameState.advance();
					if (hasPendingAction) {
						hud.replaceItemText(20, String.valueOf(gameState.getCurrentIndex()) + ". " + LevelConfig.names[gameState.getCurrentIndex()]);
						hud.invalidateItems();
						timestamps[0] = now;
					}
				} else if (hud.optionCode == 22) {
					hasPendingAction = gameState.retreat();
					if (hasPendingAction) {
						hud.replaceItemText(20, String.valueOf(gameState.getCurrentIndex()) + ". " + LevelConfig.names[gameState.getCurrentIndex()]);
						hud.invalidateItems();
						timestamps[0] = now;
					}
				} else if (hud.optionCode == 24) {
					if (gameState.isComplete()) {
						// Thirteen creature choices, 0 to 12, wrapping back to 0.
						creatureChoice++;
						if (creatureChoice == 13)
							creatureChoice = 0;
						hud.replaceItemText(24, "Be a " + ActorConfig.names[creatureChoice]);
						hud.invalidateItems();
						timestamps[0] = now;
					}
				} else if (hud.optionCode == 12) {
					// Difficulty alternates between 0 and 1.
					difficulty++;
					if (difficulty > 1)
						difficulty = 0;
					switch (difficulty) {
					case 0:
						hud.replaceItemText(12, "Difficulty: Easy");
						break;
					case 1:
						hud.replaceItemText(12, "Difficulty: Normal");
						break;
					case 2:
						hud.replaceItemText(12, "Difficulty: Hard");
						break;
					}
					hud.invalidateItems();
					timestamps[0] = now;
				} else if (hud.optionCode == 13) {
					// This item wraps hudMode back to 0 past 1, so it alternates between None and
					// StatusBar; cycleHudMode during play steps through all four modes.
					hudMode++;
					if (hudMode > 1)
						hudMode = 0;
					switch (hudMode) {
					case 0:
						hud.replaceItemText(13, "HUD: None");
						hudVisible = false;
						radarVisible = false;
						break;
					case 1:
						hud.replaceItemText(13, "HUD: StatusBar");
						hudVisible = true;
						radarVisible = false;
						break;
					case 2:
						hud.replaceItemText(13, "HUD: Radar");
						hudVisible = false;
						radarVisible = true;
						break;
					case 3:
						hud.replaceItemText(13, "HUD: Status&Radar");
						hudVisible = true;
						radarVisible = true;
						break;
					}
					hud.invalidateItems();
				} else if (hud.optionCode == 14) {
					screenJoystickOn = !screenJoystickOn;
					hud.replaceItemText(14, screenJoystickOn ? "Screen Joystick: ON" : "Screen Joystick: OFF");
					hud.invalidateItems();
				} else if (hud.optionCode == 65) {
					// Opens the gamepad config menu at binding step 0; its item 60 makes the
					// config scan below run on later frames.
					bindStep = 0;
					hud.setMenuText(4,
							"Y,6,7,C,C,2,99,90/060:P060.{font1}Gamepad Config,061:P060.         (Player 1),,063:P060.Press ACTION btn 3X,,065:P061.         [Return]");
					hud.nSelectedIndex = 1;
					hud.optionCode = 65;
					hud.actionChosen = false;
					hud.reportedLinkChosen = false;
					hud.exitChosen = false;
					hud.linkChosen = true;
					hud.playSelectSound();
					hud.fadedOut = false;
					hud.startFadeOut();
					return;
				} else if (hud.optionCode == 81) {
					if (!appPaused && now > timestamps[0]) {
					}
				} else if (hud.optionCode >= 40 && hud.optionCode <= 50) {
				} else if (hud.optionCode == 92) {
					if (appPaused)
						log.logLine("WEBL03");
					if (!platform.isFireTv()) {
						if (!appPaused && now > timestamps[0])
							;
					} else {
						log.logLine("Unable to launch Leaderboards webpage on Amazon Fire TV.");
						platform.showToast("This feature is not available on Amazon Fire TV");
					}
				} else if (hud.optionCode == 93) {
					if (appPaused)
						log.logLine("WEBL01");
					if (!platform.isFireTv()) {
						if (!appPaused && now > timestamps[0] + 660) {
							log.logLine("WEBL02");
							hud.actionChosen = false;
							hud.optionCode = 0;
							savePreferences();
							// Spaces in the name become %20 for the URL.
							platform.setWebsiteUrl(playerNames[0].replaceAll(" ", "%20"));
							platform.showWebsite(15);
							timestamps[1] = timestamps[0] = now;
							platform.showWebsite(18);
						}
					} else {
						log.logLine("Unable to launch Personal Leaderboards webpage on Amazon Fire TV.");
						platform.showToast("This feature is not available on Amazon Fire TV");
					}
				} else if (hud.optionCode == 70) {
					if (!debugOverlay) {
						// Jumps to level 0 and starts loading it.
						gameState.moveTo(0);
						board.setLevel(gameState.getCurrentIndex(),
								gameState.getWorldNumber());
						board.setLoadWorld(true);
					}
					log.logLine("MRM201");
					gameStage.gamePhase = 1;
					return;
				} else if (hud.optionCode >= 120 && hud.optionCode <= 131) {
					// Help text, shown seven lines per page.
					String[] mushroomDesc02 = {
							"The object of the game is to", // 1
							"clear each level of Mushrooms", // 2
							"by pushing or bopping them", // 3
							"down the various holes found", // 4
							"in each level. You get points", // 5
							"for each creature you push", // 6
							"down a hole. You also get a", // 7
							"time bonus. So faster is", // 8
							"better! ", // 9
							"The bouncer has several", // 10
							"special abilities to help you", // 11
							"in your mission. You can run -", // 12
							"dash - grab and even set off ", // 13
							"confetti bombs to get things", // 14
							"moving!", // 15
							"There are several varieties of", // 16
							"Mushrooms which must be", // 17
							"bounced. Play the Tutorial", // 18
							"level for more info.", // 19
							"There are other creatures", // 20
							"and items in the various", // 21
							"levels. These can be pushed", // 22
							"out of the way or even", // 23
							"bopped down a hole. You DO", // 24
							"get points for every item", // 25
							"you dispatch.", // 26
							"Don't forget to check out the", // 27
							"Options menu. If you have a", // 28
							"gamepad (highly recom-", // 29
							"mended) you can customize", // 30
							"the buttons in Gamepad" // 31
							, "Cfg.          ", "              ",
							"              ", "              ",
							"              "
					};
					switch (helpPage) {
					case 0:
						helpLine = 0;
						log.logLine("HELP-MODE");
						hud.m_aMenus[8] = "Y,5,7,C,C,2,99,74/120:P120.There are 4 buttons,121:P121.ACTION- Do Action,122:P122.CANCEL- Cycle next,123:P123.AUX- Hide Overlay,124:P124.PAUSE- Pause Game,125:P125.,126:>070.       [Return]";
						hud.setCursorLimit(7);
						hud.setCursorHidden(true);
						helpPage++;
						hud.reloadMenu();
						// falls through to show the first page
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
						for (int page1 = 0; page1 < 7; page1++) {
							// The first line of each page gets the {font2} tag.
							if (page1 == 0) {
								hud.replaceItemText(page1 + 120, "{font2}" + mushroomDesc02[page1 + helpLine]);
							} else {
								hud.replaceItemText(page1 + 120,
										mushroomDesc02[page1 + helpLine]);
							}
						}
						helpLine += 7;
						helpPage++;
						hud.reloadMenu();
						hud.oLevel.setCursorEnabled(false);
						hud.setCursorHidden(true);
						hud.invalidateItems();
						break;
					case 6:
						for (int page1 = 0; page1 < 7; page1++)
							hud.replaceItemText(page1 + 120, "               ");

						hud.setCursorLimit(6);
						hud.oLevel.setEntryCount((short) 7);
						hud.reloadMenu();
						hud.invalidateItems();

						hud.m_aMenus[8] = "Y,5,6,C,C,2,99,74/120:P120.There are 4 buttons,121:P121.ACTION- Do Action,122:P122.CANCEL- Cycle next,123:P123.AUX- Hide Overlay,124:P124.PAUSE- Pause Game,125:P125.";
						String[] mushroomDesc9 = {"{font1}        ", "               ", "Happy Bouncing!", "               ", "       [Return]", "               "};
						for (int page9 = 0; page9 < 6; page9++)
							hud.replaceItemTextWithKey(page9 + 120,
									mushroomDesc9[page9], ">070");
						helpPage = 0;
						helpLine = 0;

						hud.setCursorLimit(5);
						hud.reloadMenu();
						hud.oLevel.setCursorEnabled(true);
						hud.oLevel.setEntryCount((short) 6);
						hud.setCursorHidden(onAndroid);
						hud.invalidateItems();
						hud.m_aMenus[8] = "Y,4,6,C,C,2,99,74/120:P120.There are 4 buttons,121:P121.ACTION- Do Action,122:P122.CANCEL- Cycle next,123:P123.AUX- Hide Overlay,124:P124.PAUSE- Pause Game,126:>070.       [Return]";
						break;
					}
				}
				hud.actionChosen = false;
			}
			// Gamepad config scan, run while the config menu (item 60) is showing and not
			// mid-transition. Each frame it looks for a pressed key, controller button or axis and
			// feeds the three-press binding logic.
			if (hud.containsItem(60) && !hud.linkChosen) {
				pressedKey = -1;
				axisBinding = -1;
				pendingAxis = -1;

				// With no controller and not on Android there is nothing to bind: the menu resets
				// and the pad counts as configured.
				if (controllerCount < 1 && !onAndroid) {
					log.logLine("CNCLJY01");
					bindStep = 0;
					matchingPresses = 0;
					hud.setMenuText(4,
							"Y,6,7,C,C,2,99,90/060:P060.{font1}Gamepad Config,061:P060.         (Player 1),062:P060.   ,063:P060.Press ACTION btn 3X,,065:>001.           [Return]");
					hud.jumpToItem(1);
					hud.playBackSound();
					padConfigured = true;
					savePreferences();
					return;
				} else {
					if (firstPressTime == 0) {
						firstPressTime = now;
					}

					// Steps 0 to 5 bind controller slot 0 and steps 6 to 11 slot 1.
					activePlayer = bindStep < 6 ? 0 : 1;
					// Keys are recorded as code plus 1000, the convention isButtonDown decodes;
					// when several are held, the highest code wins. Arrow keys also mark the D-pad
					// as horizontal (100) or vertical (101).
					for (keyScanIndex = 0; keyScanIndex < Input.Keys.MAX_KEYCODE; keyScanIndex++) {
						if (Gdx.input.isKeyPressed(keyScanIndex)) {
							pressedKey = keyScanIndex + 1000;

							log.logLine("Pressed Keyboard key: " + String.valueOf(keyScanIndex));

							if (keyScanIndex == Input.Keys.DPAD_LEFT || keyScanIndex == Input.Keys.DPAD_RIGHT) {
								axisBinding = pendingAxis = 100;
							}
							if (keyScanIndex == Input.Keys.DPAD_UP || keyScanIndex == Input.Keys.DPAD_DOWN) {
								axisBinding = pendingAxis = 101;
							}
						}
					}
					// Without a key, the controller is checked: buttons 0 to 124 with the highest
					// pressed winning, then the first axis past axisHighThreshold in either
					// direction.
					if (pressedKey == -1) {
						if (padConnected[activePlayer]) {
							// test gamepad buttons first
							for (keyScanIndex = 0; keyScanIndex < 125; keyScanIndex++) {
								if (controllers[activePlayer].getButton(keyScanIndex)) {
									pressedKey = keyScanIndex;
									log.logLine("Pressed ctlr key: " + String.valueOf(keyScanIndex));
								}
							}
							// test gamepad axes second
							for (axisScan = 0; axisScan < axisCount; axisScan++) {
								if (Math.abs(controllers[activePlayer].getAxis(axisScan)) > axisHighThreshold) {
									log.logLine("****** Axis %s shows activity on Controller %s", String.valueOf(axisScan), String.valueOf(activePlayer));
									axisBinding = axisScan;
									break;
								}
							}
							// finally, fall back to the D-pad keys
							if (axisBinding == -1 && (Gdx.input.isKeyPressed(Input.Keys.DPAD_RIGHT) || Gdx.input.isKeyPressed(Input.Keys.DPAD_LEFT))) {
								pendingAxis = 100;
							} else if (axisBinding == -1 && (Gdx.input.isKeyPressed(Input.Keys.DPAD_UP) || Gdx.input.isKeyPressed(Input.Keys.DPAD_DOWN))) {
								pendingAxis = 101;
							}
						}
					}
					// Input is taken only 500 ms after the last accepted press and 1300 ms after
					// the scan first ran.
					if (now > timestamps[0] + 500 && now > firstPressTime + 1300 && firstPressTime > 0) {
						if (pressedKey > -1 || axisBinding > -1) {
							// Six bindings per controller, and six when none is connected.
							bindTotal = (controllerCount <= 0 ? 1: controllerCount) * 6;
							// On the third press all three recorded codes must match, or the count
							// restarts.
							if (matchingPresses == 2) {
								if (pressedKey > -1) {
									recentPresses[matchingPresses] = pressedKey;
								} else if (axisBinding > -1) {
									recentPresses[matchingPresses] = axisBinding;
								}
								lastButton = recentPresses[matchingPresses];
								// verify that last 3 taps were consistent
								for (tryIndex = matchingPresses; tryIndex >= 0; tryIndex--) {
									if (recentPresses[tryIndex] != lastButton) {
										log.logLine("On Try #3, noticed different button pressed.");
										matchingPresses = 0;
										hud.replaceItemText(63, bindingPrompts[bindStep] + " 3X");
										hud.invalidateItems();
										timestamps[0] = now;
										return;
									}
								}

								// Steps 4, 5, 10 and 11 are axis steps and store the axis index;
								// the others store the button or key code.
								if (bindStep > 3 && bindStep < 6 || bindStep > 9 && bindStep < 12) {
									padBindings[bindStep] = axisBinding;
								} else {
									padBindings[bindStep] = pressedKey;
								}
								// A code equal to the previous step's binding is rejected and the
								// step restarts, so one button cannot take two functions in a row.
								if (padBindings[bindStep] == previousButton) {
									log.logLine("Last Button, This Button: " + String.valueOf(previousButton) + ", "+ String.valueOf(padBindings[bindStep]));
									hud.replaceItemText(63, bindingPrompts[bindStep] + " 3X");
									hud.invalidateItems();
									matchingPresses = 0;
									timestamps[0] = now + 500;
									return;
								} else {
									previousButton = padBindings[bindStep];
								}
								// Binding with no controller creates a virtual keyboard pad in
								// slot 0 named VirtKeyboard.
								if (controllerCount == 0) {
									controllerCount = 1;
									virtualPadCount = 1;
									padConfigured = true;
									controllerNames[0] = "VirtKeyboard";
									controllerKeys[0] = "VirtKeyboard";
								}
								bindStep++;
								matchingPresses = 0;
								// With steps left, the next prompt shows. After the last step, the
								// config menu resets, settings are saved and the cursor goes back,
								// or to item 20 when finishedConfig is set.
								if (bindStep < bindTotal) {
									hud.replaceItemText(63, bindingPrompts[bindStep] + " 3X");
									hud.invalidateItems();
								} else if (bindStep == bindTotal) {
									bindStep = 0;
									hud.setMenuText(4,
											"Y,6,7,C,C,2,99,90/060:P060.{font1}Gamepad Config,061:P060.         (Player 1),062:P060.   ,063:P060.Press ACTION btn 3X,,065:>001.           [Return]");
									padConfigured = true;
									savePreferences();
									hud.selectLast();
									if (finishedConfig) {
										finishedConfig = false;
										hud.jumpToItem(20);
										timestamps[0] = now + 500;
										return;
									}
								}
								// Reaching step 6 with two controllers relabels the header for the
								// second one.
								if (bindStep == 6 && bindTotal > 6) {
									hud.replaceItemText(61, "P1: " + controllerNames[1]);
									hud.invalidateItems();
								}
								timestamps[0] = now;
							} else {
								// First or second press: it is recorded and consecutive matches
								// are counted, and a mismatch resets the count. The prompt shows
								// the presses remaining, for example "Press ACTION btn 2X" after
								// one press.
								if (pressedKey > -1) {
									recentPresses[matchingPresses] = pressedKey;
								} else if (axisBinding > -1) {
									recentPresses[matchingPresses] = axisBinding;
								}
								lastButton = recentPresses[matchingPresses];
								// verify that this tap is consistent with last
								// two taps
								matchingPresses++;
								for (tryIndex = matchingPresses - 1; tryIndex >= 0; tryIndex--) {
									if (recentPresses[tryIndex] != lastButton) {
										log.logLine("Latest: %s - Different button pressed in the past. Different button: %s (#%s)", String.valueOf(lastButton), String.valueOf(recentPresses[tryIndex]), String.valueOf(tryIndex));
										matchingPresses = 0;
									}
								}
								triesLeft = 3 - matchingPresses;
								hud.replaceItemText(63, bindingPrompts[bindStep] + " " + triesLeft + "X");
								hud.invalidateItems();
								timestamps[0] = now;
							}
						} else if (pendingAxis > -1) {
							// D-pad on an axis step: both axis bindings of that controller become
							// -1, dpadModes takes 100 or 101, and the step jumps past the axis
							// steps to 6 or 12.
							log.logLine("Skipping Axis config.");
							bindTotal = (controllerCount <= 0 ? 1: controllerCount) * 6;
							if (bindStep > 3 && bindStep < 6
									|| bindStep > 9 && bindStep < 12) {
								if (bindStep < 6) {
									padBindings[4] = padBindings[5] = -1;
									dpadModes[0] = pendingAxis;
									bindStep = 6;
								} else {
									padBindings[10] = padBindings[11] = -1;
									dpadModes[1] = pendingAxis;
									bindStep = 12;
								}
								if (bindStep < bindTotal) {
									hud.replaceItemText(63, bindingPrompts[bindStep] + " 3X");
									hud.invalidateItems();
								} else if (bindStep == bindTotal) {
									bindStep = 0;
									hud.setMenuText(4, "Y,6,7,C,C,2,99,90/060:P060.{font1}Gamepad Config,061:P060.         (Player 1),,063:P060.Press ACTION btn 3X,,065:P061.           [Return]");
									padConfigured = true;
									savePreferences();
									hud.selectLast();
									if (finishedConfig) {
										finishedConfig = false;
										hud.jumpToItem(20);
										timestamps[0] = now + 500;
										return;
									}
								}
								if (bindStep == 6 && bindTotal > 6) {
									hud.replaceItemText(61, "P1: " + controllerNames[1]);
									hud.invalidateItems();
								}
								timestamps[0] = now;
							}
						}
					}
				}
			}
			// The centre D-pad key selects while the level item is shown.
			if (hud.containsItem(20)) {
				if (Gdx.input.isKeyPressed(Input.Keys.DPAD_CENTER)) {
					hud.selectCurrent();
					log.logLine("Pressed Center key on Alexa 01");
					timestamps[0] = now;
				}
			}
			// While configuring or entering a name, the menu navigation below is skipped.
			if (hud.containsItem(60)) {
				return;
			}
			if (keyboardOpen) {
				return;
			}
			// Pads in D-pad mode call moveCursor(1) on up and moveCursor(2) on down. On the level
			// item, right and left change the level with a 220 ms repeat delay; everything here
			// waits 40 ms after the last step.
			for (activePlayer = 0; activePlayer < controllerCount; activePlayer++) {
				axisOffset = activePlayer * 6;
				if (axisOffset < 0)
					axisOffset = 0;
				if (padConnected[activePlayer] && now - timestamps[0] > 40) {
					if (dpadModes[activePlayer] > 99) {
						if (controllers[activePlayer].getButton(buttonMappings[activePlayer].dpadUp)) {
							hud.setCursorHidden(false);
							hud.moveCursor(1);
						}
						if (controllers[activePlayer].getButton(buttonMappings[activePlayer].dpadDown)) {
							hud.setCursorHidden(false);
							hud.moveCursor(2);
						}
						if (hud.containsItem(20)) {
							if (controllers[activePlayer].getButton(buttonMappings[activePlayer].dpadRight) && now - timestamps[0] > 220) {
								hasPendingAction = gameState.advance();
								if (hasPendingAction) {
									hud.replaceItemText(20, String.valueOf(gameState.getCurrentIndex()) + ". " + LevelConfig.names[gameState.getCurrentIndex()]);
									hud.invalidateItems();
								}
								timestamps[0] = now;
							}
							if (controllers[activePlayer].getButton(buttonMappings[activePlayer].dpadLeft) && now - timestamps[0] > 220) {
								hasPendingAction = gameState.retreat();
								if (hasPendingAction) {
									hud.replaceItemText(20, String.valueOf(gameState.getCurrentIndex()) + ". " + LevelConfig.names[gameState.getCurrentIndex()]);
									hud.invalidateItems();
								}
								timestamps[0] = now;
							}
						}
					}
				}
			}
			// Both slots are also read through their bindings: the vertical axis moves the cursor,
			// the horizontal axis past ±0.3 changes level, cancel goes back and action selects.
			// getAxisValue gives 0 for disconnected slots and D-pad markers.
			for (activePlayer = 0; activePlayer < 2; activePlayer++) {
				if (now - timestamps[0] > 40) {
					axisOffset = activePlayer * 6;
					if (axisOffset < 0) {
						axisOffset = 0;
					}

					if (getAxisValue(activePlayer, padBindings[axisOffset + 5]) < axisLowThreshold) {
						hud.setCursorHidden(false);
						hud.moveCursor(1);
						timestamps[0] = now;
					}
					if (getAxisValue(activePlayer, padBindings[axisOffset + 5]) > axisHighThreshold) {
						hud.setCursorHidden(false);
						hud.moveCursor(2);
						timestamps[0] = now;
					}

					if (hud.containsItem(20)) {
						if (getAxisValue(activePlayer, padBindings[axisOffset + 4]) < -0.3f
								&& now - timestamps[0] > 220) {
							hasPendingAction = gameState.advance();
							if (hasPendingAction) {
								hud.replaceItemText(20, String.valueOf(gameState.getCurrentIndex()) + ". " + LevelConfig.names[gameState.getCurrentIndex()]);
								hud.invalidateItems();
							}
							timestamps[0] = now;
						}
						if (getAxisValue(activePlayer, padBindings[axisOffset + 4]) > 0.3f
								&& now - timestamps[0] > 220) {
							hasPendingAction = gameState.retreat();
							if (hasPendingAction) {
								hud.replaceItemText(20, String.valueOf(gameState.getCurrentIndex()) + ". " + LevelConfig.names[gameState.getCurrentIndex()]);
								hud.invalidateItems();
							}
							timestamps[0] = now;
						}
					}
					if (isButtonDown(activePlayer, padBindings[axisOffset + 1])) {
						hud.setCursorHidden(false);
						hud.selectLast();
					}
					if (isButtonDown(activePlayer, padBindings[axisOffset + 0])) {
						hud.setCursorHidden(false);
						hud.selectCurrent();
					}
				}
			}
			// Keyboard select keys are right Control, right arrow and the centre key.
			if (Gdx.input.isKeyPressed(Input.Keys.CONTROL_RIGHT)) {
				hud.selectCurrent();
				timestamps[0] = now;
			}
			if (Gdx.input.isKeyPressed(Input.Keys.DPAD_RIGHT)) {

				log.logLine("Keyboard pressed: RIGHT");
				hud.selectCurrent();
				timestamps[0] = now;
			}

			if (Gdx.input.isKeyPressed(Input.Keys.DPAD_CENTER)) {
				hud.selectCurrent();
				log.logLine("Pressed Center key on Alexa 02");
				timestamps[0] = now;
			}
		}
	}


    /**
     * Overlay alpha, on a 0–255 scale, past which the results menu is drawn; set by endLevel.
     */
    private int fadeThreshold;
    private long startTime;
    /**
     * Alpha added per frame once the tint has faded; endLevel derives it.
     */
    private float fadeStep;
    boolean resultsBuilt;
    /**
     * Overlay tint channels on a 0–255 scale, each fading by 23 a frame in renderResults.
     */
    private int fadeRed;
    private int fadeGreen;
    private int fadeBlue;
    /**
     * Last energy shown per player, compared on each timer update to detect changes.
     */
    private int[] counts;
    private LevelMap tileMap;
    private short minutes;
    /**
     * When each energy label last changed; render fades the label 4 s later and hides it after 8
     * s.
     */
    private long[] lastChangeTimes;
    private float fadeAlpha;
    private SpriteBatch spriteBatch;
    private String lastError;
    /**
     * When a player's energy last dropped; 0 means no flash.
     */
    private long[] flashStartTimes;
    private String messageText;
    byte levelTrack;
    private int contactIndex;
    private int pendingCount;
    private int[] slotValues;
    private boolean levelComplete;
    private int menuIndex;
    private int selectedLevel;
    private int pageIndex;
    private int cursorX;
    private int cursorY;
    private Image panelImage;
    private Image logoImage;
    private int frameCount;
    /**
     * Size from the last setScreenSize or resize, also passed to setDragOrigin.
     */
    private int screenWidth2;
    private Image menuImage;
    private int height;
    private float stickThreshold;
    private float unitHeight;
    private float axisHighThreshold;
    private boolean musicSuppressed;
    private BodyData soundManager;
    private Fixture fixtureA;
    private int counter;
    private String savedText;
    boolean cheatMode = false;

    /**
     * Draws the end-of-level screen. The first ready frame builds the results menu, restarts the
     * default track and starts a 2.5 s input delay. Later frames fade the overlay from the level's
     * tint toward its alpha, draw the menu once the fade passes fadeThreshold, and load the next
     * level on a choice.
     */
    public void renderResults() {
        this.board.render();
        if (this.board.ready && !this.resultsBuilt) {
            showLevelResults();
            this.centerLine.setVisible(false);
            this.resultsMenu.invalidateItems();
            playDefaultTrack();
            this.startTime = this.now;
            Gdx.input.setInputProcessor(this.resultsMenu.stage);
            return;
        }
        if (!this.board.ready) {
            return;
        }
        // Each tint channel drops 23 per frame to 0; a channel starting at 230 takes 10 frames.
        if (this.fadeRed > 0) {
            int i = this.fadeRed - 23;
            this.fadeRed = i;
            if (i < 0) {
                this.fadeRed = 0;
            }
        }
        if (this.fadeGreen > 0) {
            int i2 = this.fadeGreen - 23;
            this.fadeGreen = i2;
            if (i2 < 0) {
                this.fadeGreen = 0;
            }
        }
        if (this.fadeBlue > 0) {
            int i3 = this.fadeBlue - 23;
            this.fadeBlue = i3;
            if (i3 < 0) {
                this.fadeBlue = 0;
            }
        }
        if (this.fadeAlpha < 0.0f) {
            this.fadeAlpha = 0.0f;
        }
        // Only with all three channels at 0 does alpha grow by fadeStep, capped at 255.
        if (this.fadeRed == 0 && this.fadeGreen == 0 && this.fadeBlue == 0) {
            float f = this.fadeAlpha;
            if (f < 255.0f) {
                float f2 = f + this.fadeStep;
                this.fadeAlpha = f2;
                if (f2 > 255.0f) {
                    this.fadeAlpha = 255.0f;
                }
            }
        }
        // Channels and alpha are kept on a 0–255 scale and divided down for the color.
        this.overlayBackground.setColor(this.fadeRed / 255.0f, this.fadeGreen / 255.0f, this.fadeBlue / 255.0f, this.fadeAlpha / 255.0f);
        this.stage.act(Math.min(Gdx.graphics.getDeltaTime(), 0.033333335f));
        this.stage.draw();
        if (this.fadeAlpha > this.fadeThreshold && this.fadeRed == 0 && this.fadeGreen == 0 && this.fadeBlue == 0) {
            this.resultsMenu.update();
            this.resultsMenu.stage.act(Math.min(Gdx.graphics.getDeltaTime(), 0.016666668f));
            this.resultsMenu.stage.draw();
        }
        // Choices are ignored for 2.5 s after the screen appears.
        if (this.now < this.startTime + 2500) {
            return;
        }
        // A chosen item finishes the screen: the world unloads, the level advances and is saved,
        // then phase 1 loads it.
        if (this.resultsMenu.actionChosen) {
            this.resultsMenu.finished = true;
        }
        if (this.resultsMenu.finished) {
            this.board.unloadWorld();
            advanceLevel();
            this.board.setLevel(this.gameState.getCurrentIndex(), this.gameState.getWorldNumber());
            this.board.setLoadWorld(true);
            this.gameStage.gamePhase = 1;
            this.resultsMenu.finished = false;
            this.resultsMenu.actionChosen = false;
            return;
        }
        // Controller navigation mirrors the menu's: D-pad buttons for connected pads in D-pad
        // mode, then axes and the cancel and action bindings for both slots.
        this.activePlayer = 0;
        while (true) {
            int i5 = this.activePlayer;
            if (i5 >= this.controllerCount) {
                break;
            }
            this.axisOffset = i5 * 6;
            if (this.axisOffset < 0) {
                this.axisOffset = 0;
            }
            if (this.padConnected[i5] && this.dpadModes[i5] > 99) {
                if (this.controllers[i5].getButton(this.buttonMappings[i5].dpadUp)) {
                    this.resultsMenu.setCursorHidden(false);
                    this.resultsMenu.moveCursor(1);
                }
                if (this.controllers[this.activePlayer].getButton(this.buttonMappings[this.activePlayer].dpadDown)) {
                    this.resultsMenu.setCursorHidden(false);
                    this.resultsMenu.moveCursor(2);
                }
            }
            this.activePlayer++;
        }
        this.activePlayer = 0;
        while (true) {
            int i6 = this.activePlayer;
            if (i6 < 2) {
                this.axisOffset = i6 * 6;
                if (this.axisOffset < 0) {
                    this.axisOffset = 0;
                }
                if (getAxisValue(i6, this.padBindings[this.axisOffset + 5]) < this.axisLowThreshold) {
                    this.resultsMenu.setCursorHidden(false);
                    this.resultsMenu.moveCursor(1);
                }
                if (getAxisValue(this.activePlayer, this.padBindings[this.axisOffset + 5]) > this.axisHighThreshold) {
                    this.resultsMenu.setCursorHidden(false);
                    this.resultsMenu.moveCursor(2);
                }
                if (isButtonDown(this.activePlayer, this.padBindings[this.axisOffset + 1])) {
                    this.resultsMenu.setCursorHidden(false);
                    this.resultsMenu.selectLast();
                }
                if (isButtonDown(this.activePlayer, this.padBindings[this.axisOffset + 0])) {
                    this.resultsMenu.setCursorHidden(false);
                    this.resultsMenu.selectCurrent();
                }
                this.activePlayer++;
            } else {
                return;
            }
        }
    }

    /**
     * Replaces the ray handler for the current world. When a map exists it first resets the units,
     * removes the map's bodies from the world, and disposes the map renderer and the old handler.
     * tileMap has to be set by then, since its camera feeds the new handler.
     */
    public void createWorld() {
        LevelMap tileMap = this.tileMap;
        if (tileMap != null) {
            this.gameData.resetAll();
            World world = this.world;
            if (world != null) {
                tileMap.destroyBodies(world);
            }
            this.tileMap.disposeRenderer();
            this.rayHandler.dispose();
            System.gc();
        }
        RayHandler.useDiffuseLight(true);
        this.rayHandler = new RayHandler(this.world);
        this.rayHandler.setAmbientLight(1.0f, 1.0f, 1.0f, 1.0f);
        this.rayHandler.setCulling(true);
        this.rayHandler.setBlur(true);
        this.rayHandler.setBlurNum(1);
        this.rayHandler.setShadows(true);
        this.tileMap.worldCamera.update(true);
        this.rayHandler.setCombinedMatrix(this.tileMap.worldCamera.combined);
    }

    /**
     * Resumes the current music only when the window has focus, music is enabled and nothing is
     * playing; unlike playMusic it never changes track.
     */
    public void maybePlayMusic() {
        if (this.platform.isWindowFocused() && !this.finished && !this.musicSuppressed && this.musicOn && !isMusicPlaying()) {
            this.music.play();
        }
    }

    /**
     * Writes the settings to the "mushroombounce" preferences under one-letter keys, with bindings
     * under the controller's key plus a suffix and encrypted id and score strings, then flushes.
     * loadPreferences and loadControllerPrefs read the same keys.
     */
    public void savePreferences() {
        Preferences prefs = Gdx.app.getPreferences("mushroombounce");
        prefs.putBoolean("a", this.inputDone);
        prefs.putBoolean("b", this.musicOn2);
        prefs.putInteger("c", this.gameState.getCurrentIndex());
        prefs.putBoolean("d", this.soundEffectsOn);
        prefs.putBoolean("e", this.musicOn);
        prefs.putInteger("f", this.difficulty);
        prefs.putInteger("g", this.hudMode);
        prefs.putBoolean("h", this.screenJoystickOn);
        prefs.putBoolean("i", this.padConfigured);
        prefs.putInteger("j", this.virtualPadCount);
        prefs.putInteger("k", this.sessionCount);
        prefs.putBoolean("l", this.musicPlaying);
        prefs.putInteger("s", this.playerStates[0]);
        prefs.putInteger("t", this.playerStates[1]);
        prefs.putString("u", this.eventText);
        // Slot 0 bindings are saved when a pad is connected or on Android, slot 1 only with a
        // second pad; the key prefix ties them to that controller's name.
        if (this.padConnected[0] || this.onAndroid) {
            prefs.putInteger(this.controllerKeys[0] + "_1", this.padBindings[0]);
            prefs.putInteger(this.controllerKeys[0] + "_2", this.padBindings[1]);
            prefs.putInteger(this.controllerKeys[0] + "_3", this.padBindings[2]);
            prefs.putInteger(this.controllerKeys[0] + "_4", this.padBindings[3]);
            prefs.putInteger(this.controllerKeys[0] + "_x", this.padBindings[4]);
            prefs.putInteger(this.controllerKeys[0] + "_y", this.padBindings[5]);
            prefs.putInteger(this.controllerKeys[0] + "_dpad", this.dpadModes[0]);
        }
        if (this.padConnected[1]) {
            prefs.putInteger(this.controllerKeys[1] + "_5", this.padBindings[6]);
            prefs.putInteger(this.controllerKeys[1] + "_6", this.padBindings[7]);
            prefs.putInteger(this.controllerKeys[1] + "_7", this.padBindings[8]);
            prefs.putInteger(this.controllerKeys[1] + "_8", this.padBindings[9]);
            prefs.putInteger(this.controllerKeys[1] + "_x2", this.padBindings[10]);
            prefs.putInteger(this.controllerKeys[1] + "_y2", this.padBindings[11]);
            prefs.putInteger(this.controllerKeys[1] + "_dpad2", this.dpadModes[1]);
        }
        prefs.putString("m", this.playerNames[0]);
        prefs.putString("n", this.playerNames[1]);
        prefs.putString("o", this.deviceId);
        // p holds deviceId, a fresh random UUID and the mode, joined by commas and encrypted;
        // loadPreferences accepts the mode only if the first part matches the stored deviceId. The
        // random middle makes the stored text change on each save.
        this.encodedId = encryptString(this.deviceId + "," + UUID.randomUUID().toString().replace("-", "") + "," + String.valueOf(this.mode));
        prefs.putString("p", this.encodedId);
        // Scores are saved as CSV and encrypted, one string per player.
        prefs.putString("q", encryptString(this.highScores[0].toCsv()));
        prefs.putString("r", encryptString(this.highScores[1].toCsv()));
        prefs.flush();
    }

    /**
     * Keeps the best value per player and level; a player whose name differs from both defaults
     * also sets nameChanged.
     */
    public void recordScore(int playerIndex, int levelIndex, int value) {
        if (this.highScores[playerIndex].getValue(levelIndex) < value) {
            this.highScores[playerIndex].setValue(levelIndex, value);
        }
        if (!this.playerNames[playerIndex].equals("Player 1") && !this.playerNames[playerIndex].equals("Player 2")) {
            this.nameChanged = true;
        }
    }

    /**
     * Stamps player 1's debounce clock, so advanceCell(1, ...) and the menu repeat delays wait
     * again.
     */
    public void markTime() {
        this.timestamps[0] = System.currentTimeMillis();
    }

    /**
     * Hiding the notice resumes a paused game. Showing it pauses and then hides the pause panel
     * that setPaused turned on, so only the notice is visible.
     */
    public void setDisconnectNoticeVisible(boolean visible) {
        if (!visible) {
            this.disconnectPanel.setVisible(false);
            this.disconnectLabel.setVisible(false);
            this.reconnectLabel.setVisible(false);
            if (this.paused) {
                setPaused(!this.paused);
            }
        } else if (visible) {
            this.disconnectPanel.setVisible(true);
            this.disconnectLabel.setVisible(true);
            this.reconnectLabel.setVisible(true);
            if (!this.paused) {
                setPaused(!this.paused);
                setPausePanelVisible(false);
            }
        }
    }

    /**
     * Picks the track for the current world from LevelConfig.musicTracks, overridden for world 4
     * stages below 4, world 21 stage 1 and level 55, the last check winning. playMusic then reuses
     * or switches the stream.
     */
    public void playLevelMusic() {
        if (this.platform.isWindowFocused() && !this.finished && !this.musicSuppressed && this.musicOn) {
            this.levelTrack = (byte) LevelConfig.musicTracks[this.gameState.getWorldNumber()];
            if (this.gameState.getWorldNumber() == 4 && this.gameState.getStageNumber() < 4) {
                this.levelTrack = 20;
            }
            if (this.gameState.getWorldNumber() == 21 && this.gameState.getStageNumber() == 1) {
                this.levelTrack = 3;
            }
            if (this.gameState.getCurrentIndex() == 55) {
                this.levelTrack = 5;
            }
            playMusic(this.levelTrack);
        }
    }

    /**
     * Switches to track 0 through playMusic when music is on.
     */
    public void stopSounds() {
        if (!this.musicSuppressed && this.musicOn) {
            playMusic(0);
        }
    }

    // Codes below 500 are controller buttons; higher codes are keyboard keys offset by 1000.
    boolean isButtonDown(int i, int i2) {
        // i is the controller slot, -1 meaning none. For example, key code 62 is stored as 1062
        // and read back with isKeyPressed(62).
        if (i == -1) {
            return false;
        }
        if (i2 < 500) {
            if (this.padConnected[i]) {
                return this.controllers[i].getButton(i2);
            }
            return false;
        }
        return Gdx.input.isKeyPressed(i2 - 1000);
    }

    /**
     * The default track is 100, played only when music is on.
     */
    public void playDefaultTrack() {
        if (this.musicOn) {
            playMusic(100);
        }
    }

    public boolean isMusicPlaying() {
        Music music = this.music;
        return music != null && music.isPlaying();
    }

    public void stopMusic() {
        if (isMusicPlaying()) {
            this.music.stop();
        }
    }

    /**
     * Recreates the loading screen when board is missing and reports true; initGameScreen also
     * puts the game back in phase 2.
     */
    public boolean isGameMissing() {
        if (this.board == null) {
            this.log.logLine("BVPE01");
            initGameScreen();
            return true;
        }
        return false;
    }

    /**
     * Steps hudMode through 0 none, 1 status bar, 2 radar and 3 both, wrapping after 3. It
     * brightens the energy labels and restamps lastChangeTimes, so render's 4 s label fade
     * restarts. The status bar follows through refreshHud and the radar through
     * gameData.setEnabled.
     */
    public void cycleHudMode() {
        this.hudMode++;
        if (this.hudMode > 3) {
            this.hudMode = 0;
        }
        int i = this.hudMode;
        if (i != 0) {
            if (i == 1) {
                this.hudVisible = true;
                this.radarVisible = false;
            } else if (i == 2) {
                this.hudVisible = false;
                this.radarVisible = true;
            } else if (i == 3) {
                this.hudVisible = true;
                this.radarVisible = true;
            }
        } else {
            this.hudVisible = false;
            this.radarVisible = false;
        }
        this.lastChangeTimes[0] = System.currentTimeMillis();
        this.energyLabels[0].setColor(1.0f, 1.0f, 1.0f, 1.0f);
        this.energyPanels[0].setColor(1.0f, 1.0f, 1.0f, 1.0f);
        if (this.gameData.units[1].hasSpawnY) {
            this.lastChangeTimes[1] = System.currentTimeMillis();
            this.energyLabels[1].setColor(1.0f, 1.0f, 1.0f, 1.0f);
            this.energyPanels[1].setColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
        refreshHud();
        this.gameData.setEnabled(this.radarVisible);
    }

    /**
     * Stops play drawing, forces the menu to rebuild on its next pass, clears the pause and
     * overlay flags, and unloads the level's world from the loading screen.
     */
    public void resetSession() {
        this.log.logLine("ULD01");
        this.animating = false;
        this.menuBuilt = false;
        this.paused = false;
        this.pausePanelShown = false;
        this.debugOverlay = false;
        this.board.unloadWorld();
    }

    /**
     * Returns 0 for no slot, for codes 100 and up (the D-pad markers and keyboard codes) and for
     * disconnected slots. The axis is read from the controller at activePlayer; the callers here
     * pass activePlayer as i, so both name the same slot.
     */
    public float getAxisValue(int i, int i2) {
        if (i == -1) {
            return 0.0f;
        }
        if (i2 < 100 && this.padConnected[i]) {
            return this.controllers[this.activePlayer].getAxis(i2);
        }
        return 0.0f;
    }

    /**
     * For each player sitting on cell 5 when the level has no left flipper, moves to the next
     * cell, wrapping past 10 to 1, and shows its icon, as advanceCell does.
     */
    public void cycleCharacterImages() {
        this.animIndex = 0;
        while (true) {
            int i = this.animIndex;
            if (i >= 2) {
                return;
            }
            byte b = this.playerStates[i];
            if (b == 5 && this.gameData.leftFlipper == null) {
                this.buttonImages[i][b].setVisible(false);
                byte[] bArr = this.playerStates;
                int i2 = this.animIndex;
                bArr[i2] = (byte) (bArr[i2] + 1);
                if (bArr[i2] > 10) {
                    bArr[i2] = 1;
                }
                this.buttonImages[i2][bArr[i2]].setVisible(true);
                this.buttonImages[this.animIndex][this.playerStates[this.animIndex]].setColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
            this.animIndex++;
        }
    }

    /**
     * Opens the platform text dialog. Both callbacks release the keyboard, set inputDone and put
     * the game in phase returnLevel; phase 1 also shows the next-level screen. Accepted text is
     * cut to 24 characters and shown in menu item 90 or 91, shortened to 9.
     */
    public void promptRename(final String title, final String currentName, final int playerIndex, final int returnLevel) {
        Gdx.input.getTextInput(new Input.TextInputListener() {
            @Override
            public void input(String text) {
                GameScreen.this.log.logLine("Complete rename...");
                if (text.length() < 24) {
                    GameScreen.this.playerNames[playerIndex] = text;
                } else {
                    GameScreen.this.playerNames[playerIndex] = text.substring(0, 24);
                }
                if (playerIndex == 0) {
                    GameScreen.this.hud.replaceItemText(90, "Rename " + GameScreen.this.truncateName(GameScreen.this.playerNames[0]));
                }
                if (playerIndex == 1) {
                    Hud hud = GameScreen.this.hud;
                    hud.replaceItemText(91, "Rename " + GameScreen.this.truncateName(GameScreen.this.playerNames[1]));
                }
                GameScreen.this.hud.invalidateItems();
                Gdx.input.setOnscreenKeyboardVisible(false);
                GameScreen.this.inputDone = true;
                GameScreen.this.gameStage.gamePhase = returnLevel;
                if (GameScreen.this.gameStage.gamePhase == 1) {
                    GameScreen.this.board.setShowNextLevel(true);
                }
            }

            @Override
            public void canceled() {
                GameScreen.this.log.logLine("Cancel rename...");
                GameScreen.this.lastError = "cancel";
                Gdx.input.setOnscreenKeyboardVisible(false);
                GameScreen.this.inputDone = true;
                GameScreen.this.gameStage.gamePhase = returnLevel;
                if (GameScreen.this.gameStage.gamePhase == 1) {
                    GameScreen.this.board.setShowNextLevel(true);
                }
            }
        }, title, "", "Type a new name");
        Gdx.input.setOnscreenKeyboardVisible(true);
    }

    /**
     * Flashes a player's energy label and panel after a drop. Red stays 1 while green and blue
     * follow the milliseconds since the drop modulo 255, so the color runs from red toward white
     * every 255 ms. After 2 s the color is reset and the method returns, leaving the other label
     * for the next call.
     */
    public void updateFlashLabels() {
        this.labelIndex = 0;
        while (true) {
            int i = this.labelIndex;
            if (i < 2) {
                if (this.flashStartTimes[i] > 0) {
                    this.flashPhase = (int) (System.currentTimeMillis() - this.flashStartTimes[this.labelIndex]);
                    if (this.flashPhase > 2000) {
                        this.flashStartTimes[this.labelIndex] = 0;
                        this.energyLabels[this.labelIndex].setColor(1.0f, 1.0f, 1.0f, 1.0f);
                        this.energyPanels[this.labelIndex].setColor(1.0f, 1.0f, 1.0f, 1.0f);
                        return;
                    }
                    this.flashPhase = this.flashPhase % 255;
                    this.energyLabels[this.labelIndex].setColor(1.0f, this.flashPhase / 255.0f, this.flashPhase / 255.0f, 1.0f);
                    this.energyPanels[this.labelIndex].setColor(1.0f, this.flashPhase / 255.0f, this.flashPhase / 255.0f, 1.0f);
                }
                this.labelIndex++;
            } else {
                return;
            }
        }
    }

    /**
     * Stores the size and derives stickThreshold as a tenth of the width and unitHeight as an
     * eighth of the height, or height/7.5 under 720 wide. For 1280×720 that gives 128 and 90.
     */
    public void setScreenSize(int width, int height) {
        this.screenWidth2 = width;
        this.height = height;
        this.stickThreshold = width / 10.0f;
        this.unitHeight = height / 8.0f;
        if (width < 720) {
            this.unitHeight = height / 7.5f;
        }
    }

    /**
     * Applies hudVisible to the status bar widgets.
     */
    public void refreshHud() {
        setPlayerVisible(this.hudVisible);
    }

    /**
     * Order: device flags and stick thresholds first, then preferences, which need the cipher and
     * arrays built by the constructor. The controller scan and the bindings saved for the
     * controllers found come next, and the loading stage last.
     */
    @Override
    public void create() {
        this.onOuya = false;
        this.onFireTv = this.platform.isFireTv();
        this.onAndroid = Gdx.app.getType() == Application.ApplicationType.Android;
        // lastMode, 2000 from initState, becomes 20000 here, or 50000 with onOuya.
        this.lastMode = !this.onOuya ? this.lastMode * 10 : this.lastMode * 25;
        int count;
        // axisCount is both the number of axes scanned in gamepad config and the Box2D iteration
        // count for each world step in render.
        if (!this.onOuya) {
            this.axisHighThreshold = 0.25f;
            this.axisLowThreshold = -0.25f;
            count = 8;
        } else {
            this.axisHighThreshold = 0.31f;
            this.axisLowThreshold = -0.31f;
            count = 6;
        }
        this.axisCount = count;
        loadPreferences();
        scanControllers();
        loadControllerPrefs();
        initStage();
    }

    /**
     * Hex text becomes bytes, then is decrypted. If decryption throws, the trace is printed and
     * the hex-decoded bytes are returned as text, using the platform default charset.
     */
    public String decryptString(String encoded) {
        this.cipherBuffer = fromHex(encoded);
        try {
            this.cipherBuffer = cipher.decrypt(this.cipherBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String(this.cipherBuffer);
    }

    /**
     * Shows or hides the status bar, center icon, remaining count and, on levels above 0, the
     * timer; the sound toggle is left alone when onOuya is set.
     */
    public void setPlayerVisible(boolean visible) {
        this.statusBar.setVisible(visible);
        this.images[0].setVisible(visible);
        if (!this.onOuya) {
            this.images[1].setVisible(visible);
        }
        if (this.gameState.getCurrentIndex() > 0) {
            this.timeLabel.setVisible(visible);
        }
        this.remainingLabel.setVisible(visible);
    }

    /**
     * On desktop this returns at once and releases nothing. Elsewhere it disposes the stage and
     * loaded assets, stops music when it is on, and clears the flags that mark play and menu as
     * built.
     */
    @Override
    public void dispose() {
        this.log.logLine("DSP01");
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            return;
        }
        GameStage gameStage = this.gameStage;
        if (gameStage != null) {
            gameStage.dispose();
        }
        LoadingScreen board = this.board;
        if (board != null) {
            board.disposeAssets();
        }
        if (this.musicOn) {
            Music music2 = this.music;
            if (music2 != null) {
                music2.stop();
            }
        }
        this.animating = false;
        this.menuBuilt = false;
    }

    /**
     * Encrypts with the shared cipher and returns lowercase hex; decryptString reverses it.
     */
    public String encryptString(String text) {
        this.cipherBuffer = null;
        try {
            this.cipherBuffer = cipher.encrypt(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toHex(this.cipherBuffer);
    }

    /**
     * Refreshes the remaining-units count, the mm:ss timer (except on level 0) and each changed
     * energy label. For 125 s since levelStartTime the timer reads 02:05.
     */
    public void updateTimerDisplay() {
        this.textBuilder.delete(0, this.textBuilder.length());
        this.textBuilder.append(this.gameData.countGoodUnits());
        this.remainingLabel.setText(this.textBuilder);
        if (this.gameState.getCurrentIndex() == 0) {
            return;
        }
        this.elapsedSeconds = (int) ((System.currentTimeMillis() - this.levelStartTime) / 1000);
        this.minutes = (short) (this.elapsedSeconds / 60);
        this.elapsedSeconds -= this.minutes * 60;
        this.textBuilder.delete(0, this.textBuilder.length());
        if (this.minutes < 10) {
            this.textBuilder.append("0");
        }
        this.textBuilder.append(this.minutes);
        this.textBuilder.append(":");
        if (this.elapsedSeconds < 10) {
            this.textBuilder.append("0");
        }
        this.textBuilder.append(this.elapsedSeconds);
        this.timeLabel.setText(this.textBuilder);
        this.labelIndex = 0;
        while (true) {
            int i = this.labelIndex;
            if (i < 2) {
                // On a change, energy below 0 is clamped to 0, and a drop starts the flash in
                // updateFlashLabels. The label is brightened and restamped for render's fade.
                if (this.counts[i] != this.gameData.units[i].energy) {
                    if (this.gameData.units[i].energy < 0) {
                        this.gameData.units[i].energy = 0;
                    }
                    if (this.counts[i] > this.gameData.units[i].energy) {
                        this.flashStartTimes[i] = System.currentTimeMillis();
                        this.flashPhase = 0;
                    }
                    this.counts[this.labelIndex] = this.gameData.units[this.labelIndex].energy;
                    this.textBuilder.delete(0, this.textBuilder.length());
                    this.textBuilder.append(this.counts[this.labelIndex]);
                    this.energyLabels[this.labelIndex].setText(this.textBuilder);
                    this.energyLabels[this.labelIndex].setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    this.energyPanels[this.labelIndex].setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    this.lastChangeTimes[this.labelIndex] = System.currentTimeMillis();
                }
                this.labelIndex++;
            } else {
                return;
            }
        }
    }

    /**
     * Names longer than 9 characters are cut to their first 9 for menu text.
     */
    public String truncateName(String name) {
        if (name.length() <= 9) {
            return name;
        }
        return name.substring(0, 9);
    }



    private int extraCode;
    private Vector2 rayEnd;
    private short categoryA;
    private short categoryB;
    Body bodyA;
    Body bodyB;
    private int unitIndex;
    /**
     * Knob rest coordinate, half the scaled pad width; set in buildLayout.
     */
    private float speedA;
    /**
     * Contact effect body A receives from B's kind, forced to 2.0 when B is a player; effectOnB is
     * the same the other way.
     */
    private float effectOnA;
    long lastActionA;
    long lastActionB;
    private float effectOnB;
    private boolean pausedInPlay;
    private boolean pausedOutsidePlay;

    private short currentPlayer;
    private Vector2 rayStart;
    private int gap;
    private int rayLength;
    private int rayHalfSpread;
    private int rayOffset;
    private Image iconImage;
    private boolean started;

    /**
     * Runs the action of a player's current cell; unitId is 1-based. The bombs check energy only
     * above difficulty 0, the launch always; a result of 1 costs 10, 20 or 10. A refusal or too
     * little energy plays cue 4. Cell 2 is not handled here; the callers treat it as the
     * charge-and-fire cell.
     */
    public void handleCellAction(int unitId) {
        int idx = unitId - 1;
        switch (playerStates[idx]) {
            case 3: {
                if (difficulty > 0) {
                    if (gameData.units[idx].energy >= 10) {
                        actionResult = gameData.placeBomb(idx);
                        // A nonzero result ends here, and only result 1 costs energy.
                        if (actionResult != 0) {
                            if (actionResult == 1)
                                gameData.units[idx].addEnergy(-10);
                            return;
                        }
                    }
                } else {
                    actionResult = gameData.placeBomb(idx);
                    if (actionResult != 0)
                        return;
                }
                soundPlayer.playCue((byte) 4);
                return;
            }
            case 4: {
                if (difficulty > 0) {
                    if (gameData.units[idx].energy >= 20) {
                        actionResult = gameData.placeBigBomb(idx);
                        if (actionResult != 0) {
                            if (actionResult == 1)
                                gameData.units[idx].addEnergy(-20);
                            return;
                        }
                    }
                } else {
                    actionResult = gameData.placeBigBomb(idx);
                    if (actionResult != 0)
                        return;
                }
                soundPlayer.playCue((byte) 4);
                return;
            }
            case 5: {
                if (gameData.leftFlipper == null) {
                    soundPlayer.playCue((byte) 4);
                    return;
                }
                // Both flippers are kicked; cue 13 depends on the right one's result alone.
                hasPendingAction = gameData.leftFlipper.tryKick();
                if (hasPendingAction = gameData.rightFlipper.tryKick())
                    soundPlayer.playCue((byte) 13);
                return;
            }
            case 10: {
                if (gameData.units[idx].energy >= 10) {
                    actionResult = gameData.launchUnit(idx);
                    if (actionResult != 0) {
                        if (actionResult == 1)
                            gameData.units[idx].addEnergy(-10);
                        return;
                    }
                }
                soundPlayer.playCue((byte) 4);
                return;
            }
            case 9: {
                // Cell 9 casts a fan of rays from the unit's body in its facing direction.
                castRays(gameData.units[idx].body.getPosition().x, gameData.units[idx].body.getPosition().y,
                        gameData.units[idx].facing, idx);
                soundPlayer.playCueFor((byte) 17, 1200, 0.25f);
                return;
            }
            case 6: {
                // Cell 6 is debounced to 220 ms per player. A linked unit is released first;
                // otherwise, on difficulty 0 or with at least 10 energy, queryDirection(idx + 1)
                // runs.
                if (System.currentTimeMillis() > timestamps[idx] + 220) {
                    Creature u = gameData.units[idx];
                    if (u.linkCount > 0) {
                        gameData.units[u.linkedId].breakLink();
                        gameData.units[idx].linkCount--;
                    } else if (difficulty <= 0 || u.energy >= 10) {
                        u.queryDirection(idx + 1);
                    } else {
                        soundPlayer.playCue((byte) 4);
                    }
                    timestamps[idx] = System.currentTimeMillis();
                }
                return;
            }
            case 1: {
                // Cell 1 sets the player's action flag, read by the move calls this frame.
                inputFlags[idx][0] = true;
                return;
            }
            case 7: {
                // Cells 7 and 8 zoom by 0.01 per call, with scale kept in 0.4..4 and camera zoom
                // its reciprocal: scale 2 gives zoom 0.5.
                tileMap.scale += 0.01f;
                if (tileMap.scale > 4.0f) {
                    tileMap.scale = 4.0f;
                    tileMap.worldCamera.zoom = 1.0f / tileMap.scale;
                } else {
                    tileMap.worldCamera.zoom = 1.0f / tileMap.scale;
                }
                return;
            }
            case 8: {
                tileMap.scale -= 0.01f;
                if (tileMap.scale < 0.4f) {
                    tileMap.scale = 0.4f;
                    tileMap.worldCamera.zoom = 1.0f / tileMap.scale;
                } else {
                    tileMap.worldCamera.zoom = 1.0f / tileMap.scale;
                }
                return;
            }
        }
    }

    /**
     * Walks every Box2D contact from the last step and updates the BodyData of both bodies.
     * Sleepers are woken, hits and pushes flagged at most every 400 ms per body, and bodies
     * touched by kind 0 broken. Player ownership and pushes are tagged, growing kinds grow, and
     * bodies touching kinds 10, 94, 47 or 48 can be captured. setUserData writes each object back
     * to its body.
     */
    public void updateContacts() {
        // now is refreshed here as the contact debounce clock.
        now = System.currentTimeMillis();
        contactCount = world.getContactCount();
        if (contactCount <= 0)
            return;
        Array<Contact> list = world.getContactList();
        for (contactIndex = 0; contactIndex < list.size; ++contactIndex) {

            // Cleared so a body without user data does not reuse the previous contact's.
            if (bodyDataA != null)
                bodyDataA = null;
            if (bodyDataB != null)
                bodyDataB = null;
            fixtureA = list.get(contactIndex).getFixtureA();
            collisionFixture = list.get(contactIndex).getFixtureB();
            categoryA = fixtureA.getFilterData().categoryBits;
            categoryB = collisionFixture.getFilterData().categoryBits;
            bodyA = fixtureA.getBody();
            bodyB = collisionFixture.getBody();
            kindA = -1;
            kindB = -1;
            if (bodyA != null)
                bodyDataA = (BodyData) bodyA.getUserData();
            if (bodyB != null)
                bodyDataB = (BodyData) bodyB.getUserData();

            // One-sided pass: if A has data, a non-player kickable A gets hitPending; otherwise a
            // kickable B touched by a category-4 fixture is pushed. The same follows with A and B
            // swapped, each at most once per 400 ms per body.
            if (bodyDataA != null) {
                if (bodyDataA.sleeping)
                    bodyDataA.awake = true;
                if (!bodyDataA.isPlayer && ActorConfig.kickable[bodyDataA.kind]) {
                    if (now > bodyDataA.lastEventTime + 400L) {
                        bodyDataA.hitPending = true;
                        bodyDataA.lastEventTime = now;
                        bodyA.setUserData(bodyDataA);
                    }
                }
            } else if (bodyDataB != null) {
                if (bodyDataB.sleeping)
                    bodyDataB.awake = true;
                if (categoryA == 4 && ActorConfig.kickable[bodyDataB.kind]) {
                    if (now > bodyDataB.lastEventTime + 400L) {
                        bodyDataB.pushed = true;
                        bodyDataB.moved = true;
                        bodyDataB.lastEventTime = now;
                        bodyB.setUserData(bodyDataB);
                    }
                }
            }
            if (bodyDataB != null) {
                if (bodyDataB.sleeping)
                    bodyDataB.awake = true;
                if (!bodyDataB.isPlayer && ActorConfig.kickable[bodyDataB.kind]) {
                    if (now > bodyDataB.lastEventTime + 400L) {
                        bodyDataB.hitPending = true;
                        bodyDataB.lastEventTime = now;
                        bodyB.setUserData(bodyDataB);
                    }
                }
            } else if (bodyDataA != null) {
                if (bodyDataA.sleeping)
                    bodyDataA.awake = true;
                if (categoryB == 4 && ActorConfig.kickable[bodyDataA.kind]) {
                    if (now > bodyDataA.lastEventTime + 400L) {
                        bodyDataA.pushed = true;
                        bodyDataA.moved = true;
                        bodyDataA.lastEventTime = now;
                        bodyA.setUserData(bodyDataA);
                    }
                }
            }
            // The rest needs data and a valid kind on both bodies.
            if (bodyDataA == null || bodyDataB == null) {
                continue;
            }
            if (bodyDataA.kind == -1 || bodyDataB.kind == -1) {
                continue;
            }
            kindA = bodyDataA.kind;
            kindB = bodyDataB.kind;
            lastActionA = bodyDataA.lastActionTime;
            // Each side's effect comes from the other's kind, and a player opponent forces 2.0,
            // which lets a growing kind grow.
            effectOnA = ActorConfig.contactEffect[kindB];
            effectOnB = ActorConfig.contactEffect[kindA];
            if (bodyDataA.isPlayer)
                effectOnB = 2.0f;
            if (bodyDataB.isPlayer) {
                effectOnA = 2.0f;
            }
            // Kind 0 marks any non-player body it touches as broken and skips the rest for this
            // contact.
            if (kindA == 0 && !bodyDataB.isPlayer) {
                bodyDataB.broken = true;
                bodyB.setUserData(bodyDataB);
                continue;
            }
            if (kindB == 0 && !bodyDataA.isPlayer) {
                bodyDataA.broken = true;
                bodyA.setUserData(bodyDataA);
                continue;
            }
            // When B is a player, A takes B's owner id unless asleep and, if kickable and not kind
            // 94, is pushed. A light body hit while the player moves faster than 6 in positive x
            // or y plays cue 7 when its owner has no link.
            if (bodyDataB.isPlayer) {
                if (!bodyDataA.sleeping)
                    bodyDataA.ownerIndex = bodyDataB.ownerId;
                if (ActorConfig.kickable[kindA] && kindA != 94) {
                    bodyDataA.pushed = true;
                    if (!ActorConfig.heavy[kindA]) {
                        linearVelocity = bodyB.getLinearVelocity();
                        if ((linearVelocity.y > 6.0f || linearVelocity.x > 6.0f)
                                && gameData.units[bodyDataA.ownerId].linkCount == 0) {
                            soundPlayer.playCue((byte) 7);
                        }
                    }
                }
            }
            // Growing kinds gain 0.00021 scale per contact frame up to their limit, so 1000 frames
            // of contact add 0.21.
            if (!bodyDataA.grounded) {
                if (ActorConfig.growing[kindA] && effectOnA == 2.0f) {
                    bodyDataA.scale += 0.00021f;
                    if (bodyDataA.scale > ActorConfig.growLimit[kindA]) {
                        bodyDataA.scale = ActorConfig.growLimit[kindA];
                    }
                }
            }
            // Effect 3.0: contact with another owner's body marks A's move done and wakes B; with
            // the same owner B's awake flag is cleared.
            if (!bodyDataA.grounded && effectOnA == 3.0f) {
                if (bodyDataB.ownerIndex != bodyDataA.ownerId) {
                    bodyDataA.moveDone = true;
                    bodyDataB.awake = true;
                } else {
                    bodyDataB.awake = false;
                }
            }
            bodyDataA.moved = true;
            bodyA.setUserData(bodyDataA);
            bodyB.setUserData(bodyDataB);
            lastActionB = bodyDataB.lastActionTime;
            if (bodyDataA.isPlayer) {
                if (!bodyDataB.sleeping)
                    bodyDataB.ownerIndex = bodyDataA.ownerId;
                if (ActorConfig.kickable[kindB] && kindB != 94) {
                    bodyDataB.pushed = true;
                    if (!ActorConfig.heavy[kindB]) {
                        linearVelocity = bodyA.getLinearVelocity();
                        if ((linearVelocity.y > 6.0f || linearVelocity.x > 6.0f)
                                && gameData.units[bodyDataB.ownerId].linkCount == 0) {
                            soundPlayer.playCue((byte) 7);
                        }
                    }
                }
            }
            // Two kind-1 bodies mark B as linked.
            if (kindA == 1 && kindB == 1)
                bodyDataB.linked = true;
            bodyDataB.moved = true;
            if (!bodyDataB.grounded) {
                if (ActorConfig.growing[kindB] && effectOnB == 2.0f) {
                    bodyDataB.scale += 0.00021f;
                    if (bodyDataB.scale > ActorConfig.growLimit[kindB]) {
                        bodyDataB.scale = ActorConfig.growLimit[kindB];
                    }
                }
            }
            if (!bodyDataB.grounded && effectOnB == 3.0f) {
                if (bodyDataA.ownerIndex != bodyDataB.ownerId) {
                    bodyDataB.moveDone = true;
                    bodyDataA.awake = true;
                } else {
                    bodyDataA.awake = false;
                }
            }
            bodyA.setUserData(bodyDataA);
            bodyB.setUserData(bodyDataB);
            // Kinds 10 and 94 capture the other body once its last action is old enough
            if (((kindA == 10 || kindA == 94) && now > lastActionB + 240L)
                    || ((kindB == 10 || kindB == 94) && now > lastActionA + 240L)) {
                // A is checked first, so when both are capturing kinds A captures B. Capture needs
                // the other kind to be light or kickable.
                if (kindA == 10 || kindA == 94) {
                    if (!ActorConfig.heavy[kindB] || ActorConfig.kickable[kindB]) {
                        bodyDataB.captured = true;
                        bodyDataB.ownerIndex = bodyDataA.ownerId;
                        bodyB.setUserData(bodyDataB);
                    }
                } else if (kindB == 10 || kindB == 94) {
                    if (!ActorConfig.heavy[kindA] || ActorConfig.kickable[kindA]) {
                        bodyDataA.captured = true;
                        bodyDataA.ownerIndex = bodyDataB.ownerId;
                        bodyA.setUserData(bodyDataA);
                    }
                }
            }
            // Kind 47 captures while its angle is above -0.45 rad and kind 48 while below 0.45
            // rad, both after the same 240 ms wait. The captured body's action time is restamped,
            // so the same check waits another 240 ms for it.
            if ((kindA == 47 && now > lastActionB + 240L) || (kindB == 47 && now > lastActionA + 240L)) {
                if (kindA == 47) {
                    if (bodyA.getAngle() > -0.45f) {
                        bodyDataB.captured = true;
                        bodyDataB.ownerIndex = bodyDataA.ownerId;
                        bodyDataB.lastActionTime = now;
                        bodyB.setUserData(bodyDataB);
                    }
                } else if (kindB == 47 && bodyB.getAngle() > -0.45f) {
                    bodyDataA.captured = true;
                    bodyDataA.ownerIndex = bodyDataB.ownerId;
                    bodyDataA.lastActionTime = now;
                    bodyA.setUserData(bodyDataA);
                }
            }
            if ((kindA == 48 && now > lastActionB + 240L) || (kindB == 48 && now > lastActionA + 240L)) {
                if (kindA == 48) {
                    if (bodyA.getAngle() < 0.45f) {
                        bodyDataB.captured = true;
                        bodyDataB.ownerIndex = bodyDataA.ownerId;
                        bodyDataB.lastActionTime = now;
                        bodyB.setUserData(bodyDataB);
                    }
                } else if (kindB == 48 && bodyB.getAngle() < 0.45f) {
                    bodyDataA.captured = true;
                    bodyDataA.ownerIndex = bodyDataB.ownerId;
                    bodyDataA.lastActionTime = now;
                    bodyA.setUserData(bodyDataA);
                }
            }
        }
    }

    /**
     * Creates a fresh loading screen for the current level and world with a new font manager,
     * without loading the world yet, and sets phase 2 so the next frame shows the menu. gameStage
     * must already exist.
     */
    public void initGameScreen() {
        board = new LoadingScreen(batch, "v2.0.13", false, onOuya, this.gameState.getCurrentIndex(),
                this.gameState.getWorldNumber());
        board.setLoadWorld(false);
        fontManager = new FontManager(board);
        board.setFontManager(fontManager);
        gameStage.gamePhase = 2;
    }

    // Casts a fan of rays from just beside the anchor point in the given direction
    public void castRays(float anchorX, float anchorY, int facingDir, int unitIdx) {
        // Each call casts 13 rays, offsets -6 to 6, 11 units long from 1 unit beside the anchor.
        // Facing 1 from (5, 5) starts at (5, 6) and ends at x from -1 to 11 on y 16; facings 2, 3
        // and 4 go down, left and right. Any other facing casts nothing.
        rayCallback.select(unitIdx);
        rayLength = 11;
        rayHalfSpread = 6;
        if (facingDir == 1) {
            rayStart.x = anchorX;
            rayStart.y = 1.0f + anchorY;
            rayEnd.y = anchorY + rayLength;
            rayOffset = rayHalfSpread * -1;
            while (rayOffset <= rayHalfSpread) {
                rayEnd.x = anchorX + rayOffset;
                world.rayCast(rayCallback, rayStart, rayEnd);
                ++rayOffset;
            }
        } else if (facingDir == 2) {
            rayStart.x = anchorX;
            rayStart.y = anchorY - 1.0f;
            rayEnd.y = anchorY - rayLength;
            rayOffset = rayHalfSpread * -1;
            while (rayOffset <= rayHalfSpread) {
                rayEnd.x = anchorX + rayOffset;
                world.rayCast(rayCallback, rayStart, rayEnd);
                ++rayOffset;
            }
        } else if (facingDir == 3) {
            rayStart.x = anchorX - 1.0f;
            rayStart.y = anchorY;
            rayEnd.x = anchorX - rayLength;
            rayOffset = rayHalfSpread * -1;
            while (rayOffset <= rayHalfSpread) {
                rayEnd.y = anchorY + rayOffset;
                world.rayCast(rayCallback, rayStart, rayEnd);
                ++rayOffset;
            }
        } else if (facingDir == 4) {
            rayStart.x = anchorX + 1.0f;
            rayStart.y = anchorY;
            rayEnd.x = anchorX + rayLength;
            rayOffset = rayHalfSpread * -1;
            while (rayOffset <= rayHalfSpread) {
                rayEnd.y = anchorY + rayOffset;
                world.rayCast(rayCallback, rayStart, rayEnd);
                ++rayOffset;
            }
        }
    }

    /**
     * Moves a player's cell forward once delay ms have passed since its timestamps entry. Cell 5
     * is skipped when the level has no left flipper, and cells past 10 wrap to 1: with no flipper
     * 4 goes to 6, and 10 goes to 1. Leaving cell 2 fires the pending shot. unitId is 1-based.
     */
    public void advanceCell(int unitId, int delay) {
        int idx = unitId - 1;
        if (System.currentTimeMillis() > timestamps[idx] + delay) {
            int oldState = prevCellState = playerStates[idx];
            buttonImages[idx][oldState].setVisible(false);
            playerStates[idx] = (byte) (playerStates[idx] + 1);
            if (playerStates[idx] == 5 && gameData.leftFlipper == null)
                playerStates[idx] = (byte) (playerStates[idx] + 1);
            if (playerStates[idx] > 10)
                playerStates[idx] = 1;
            buttonImages[idx][playerStates[idx]].setVisible(true);
            buttonImages[idx][playerStates[idx]].setColor(1.0f, 1.0f, 1.0f, 1.0f);
            timestamps[idx] = System.currentTimeMillis();
            if (prevCellState == 2)
                fireBullet(idx);
        }
    }

    /**
     * Player 1's cell moves back, at most every 300 ms, skipping 5 without a left flipper and
     * wrapping below 1 to 10; with no flipper, 6 goes to 4. It stamps both lastCycleTime and
     * timestamps[0], and leaving cell 2 fires.
     */
    public void cycleBackward() {
        if (System.currentTimeMillis() > lastCycleTime + 300L) {
            int oldState = this.prevCellState = this.playerStates[0];
            this.buttonImages[0][oldState].setVisible(false);
            this.playerStates[0] = (byte) (this.playerStates[0] - 1);
            if (this.playerStates[0] == 5 && this.gameData.leftFlipper == null)
                this.playerStates[0] = (byte) (this.playerStates[0] - 1);
            if (this.playerStates[0] < 1)
                this.playerStates[0] = 10;
            this.buttonImages[0][this.playerStates[0]].setVisible(true);
            this.buttonImages[0][this.playerStates[0]].setColor(1.0f, 1.0f, 1.0f, 1.0f);
            this.lastCycleTime = System.currentTimeMillis();
            this.timestamps[0] = this.lastCycleTime;
            if (this.prevCellState == 2)
                fireBullet(0);
        }
    }

    /**
     * Releases a unit's shot: clears its action and moves it once in direction 5 with continuous
     * collision on. It then turns that off and clears the fire flag and cooldown. Removed units
     * and units without hasSpawnX are skipped.
     */
    public void fireBullet(int unitId) {
        if (gameData.units[unitId].wasRemoved || !gameData.units[unitId].hasSpawnX) {
            return;
        }
        gameData.units[unitId].setAction((byte) 0, (short) 0);
        inputFlags[unitId][5] = true;
        gameData.units[unitId].body.setBullet(true);
        gameData.units[unitId].move(5, inputFlags[unitId]);
        gameData.units[unitId].body.setBullet(false);
        inputFlags[unitId][5] = false;
        cooldowns[unitId] = 0L;
    }

    /**
     * Keeps pausePanelShown in step with the panel, which changes what the red button and the
     * cancel binding do.
     */
    public void setPausePanelVisible(boolean visible) {
        backgroundImage.setVisible(visible);
        exitLabel.setVisible(visible);
        infoLabel.setVisible(visible);
        this.pausePanelShown = visible;
    }

    /**
     * On desktop, pause only marks appPaused and clears a pending menu choice. Elsewhere the
     * session is reset, music stopped, and whether play was running is noted. Unless an exit is
     * pending, phase 1 follows.
     */
    @Override
    public void pause() {
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            if (hud != null)
                hud.actionChosen = false;
            appPaused = true;
            return;
        }
        log.logLine("PSG01");
        resetSession();
        stopMusic();
        if (gameStage.gamePhase == 5) {
            pausedInPlay = true;
            animating = false;
        } else {
            pausedInPlay = false;
            pausedOutsidePlay = true;
        }
        if (exitRequested)
            return;
        if (gameStage != null) {
            log.logLine("PSG02");
            gameStage.gamePhase = 1;
        }
    }

    /**
     * Spawns player 2 and sets the map's useAlt; render then draws split screen, since
     * units[1].hasSpawnY is set.
     */
    public void joinSecondPlayer() {
        gameData.units[1].hasSpawnY = true;
        tileMap.useAlt = true;
        gameData.refreshUnit(1);
        buttonImages[1][playerStates[1]].setVisible(true);
    }




	private static final String[] DEFAULT_VALUES = { "100" };
	private float speedFactor;
	private int loadingFrames;
	/**
	 * Clear color for each play frame.
	 */
	private float clearRed;
	private float clearGreen;
	private float clearBlue;
	private long lastChangeTime;
	/**
	 * Minimum milliseconds between updateTimerDisplay calls in render.
	 */
	private int timerInterval;
	private int timerValue;
	private int loopIndex;
	private String gameTitle;
	private int bonusCount;
	/**
	 * Milliseconds the last play frame took, for the 27 ms frame cap.
	 */
	private int delay;
	private int livesCount;
	private int roundCount;
	private int killCount;
	private int waveCount;
	private int hitCount;
	private Image overlayImage;
	private Image frameImage;
	/**
	 * Players the play loop iterates, 2 from initState.
	 */
	private int playerCount;
	private int pointerIndex;
	private int pointerCount;
	private float touchX;
	private short mapIndex;
	// Per player: [0] action, [1] up, [2] down, [3] left, [4] right, [5] fire
	private boolean[][] inputFlags;
	/**
	 * Per-player time of the last accepted input, used for 220–350 ms repeat delays and for the 5
	 * s and 15 s fade of the touch controls.
	 */
	private long[] lastInputTimes;
	private long lastTimerUpdate;
	private long lastFlashUpdate;
	private String versionText;
	private int cellX;
	private int cellY;
	/**
	 * When true, Box2D debug shapes are drawn over the level.
	 */
	private boolean showPhysicsDebug = false;
	boolean collided = false;
	boolean landed = false;
	boolean boosted = false;
	boolean blocked = false;

	// Per-frame work: input handling for each player, view follow, drawing of one
	// or two views and the HUD, and the frame timing.
	@Override
	public void render() {
		// now is the frame clock for the input delays below.
		now = System.currentTimeMillis();

		switch (gameStage.gamePhase) {
		case 1:
			awaitLevelLoad();
			return;
		case 2:
			renderMenu();
			return;
		// Phase 4 shows the loading screen for 60 more frames, then starts play in phase 5. Touch
		// buttons show on Android unless fullscreen, onOuya or onFireTv is set, and the ad is
		// repositioned.
		case 4:
			board.render();
			if (++loadingFrames > 60) {
				board.setClearScreen(false);
				board.setShowNextLevel(false);
				board.setShowProgress(false);
				loadingFrames = 0;
				gameStage.gamePhase = 5;
				if (this.fullscreen || this.onOuya || this.onFireTv) {
					this.redButton.setVisible(false);
					this.greenButton.setVisible(false);
				} else {
					this.redButton.setVisible(this.onAndroid);
					this.greenButton.setVisible(this.onAndroid);
				}
				this.paused = false;
				platform.positionAd(22);
				if (platform.isFireTv() || this.gameState.getMode() == 2) {
					platform.positionAd(23);
				}
				this.lastInputTimes[0] = now;
			}
			return;
		case 6:
			renderResults();
			return;
		default:
			break;
		}

		// First play frame: beginPlay draws the loading stage once and starts the music and the
		// level clock.
		if (!this.loaded) {
			beginPlay();
			return;
		}

		// No good units left ends the level and switches to the results phase.
		if (this.gameData.countGoodUnits() == 0) {
			endLevel();
			return;
		}

		if (!paused) {
			// Flags 0 to 4 are cleared each frame; flag 5, the fire flag, persists until
			// fireBullet clears it.
			this.loopIndex = 0;
			while (this.loopIndex < 5) {
				this.inputFlags[0][this.loopIndex] = false;
				this.inputFlags[1][this.loopIndex] = false;
				++this.loopIndex;
			}
			this.loopIndex = 0;
			// Touch holds, including buttonsHeld[5] for the charge, are copied into player 1's
			// flags.
			while (this.loopIndex < 6) {
				if (this.buttonsHeld[this.loopIndex]) {
					this.inputFlags[0][this.loopIndex] = true;
				}
				++this.loopIndex;
			}

			this.frameTime = this.now;
			// Held inputs stay pressed until their expiry time has passed
			this.loopIndex = 1;
			// Queued entries start at 1; index 0 is not used by flings.
			while (this.loopIndex < 5) {
				if (this.buttonsQueued[this.loopIndex]) {
					this.inputFlags[0][this.loopIndex] = true;
				}
				if (this.queuedUntil[this.loopIndex] > 0L && this.frameTime > this.queuedUntil[this.loopIndex]) {
					this.buttonsQueued[this.loopIndex] = false;
					this.queuedUntil[this.loopIndex] = 0L;
				}
				++this.loopIndex;
			}

			this.collided = false;
			this.landed = false;
			this.boosted = false;
			this.blocked = false;
			// The dash time in the body's user data gates the keyboard for 600 ms after a dash.
			BodyData bodyData = (BodyData) this.gameData.units[0].body.getUserData();
			this.playerData = bodyData;
			if (bodyData != null) {
				this.gameData.units[0].lastDashTime = bodyData.lastDashTime;
			}
			// Keyboard controls for player 1, off for 600 ms after a dash and while the unit is
			// stuck. Arrow keys also reset the unit's scale, which flings and the joystick change,
			// back to 1.
			if (this.now > this.gameData.units[0].lastDashTime + 600L && !this.gameData.units[0].isStuck) {
				if (Gdx.input.isKeyPressed(Input.Keys.DPAD_UP)) {
					this.inputFlags[0][1] = true;
					this.gameData.units[0].scaleX = 1.0f;
					this.gameData.units[0].scaleY = 1.0f;
				}
				if (Gdx.input.isKeyPressed(Input.Keys.DPAD_DOWN)) {
					this.inputFlags[0][2] = true;
					this.gameData.units[0].scaleX = 1.0f;
					this.gameData.units[0].scaleY = 1.0f;
				}
				if (Gdx.input.isKeyPressed(Input.Keys.DPAD_RIGHT)) {
					this.inputFlags[0][4] = true;
					this.gameData.units[0].scaleX = 1.0f;
					this.gameData.units[0].scaleY = 1.0f;
				}
				if (Gdx.input.isKeyPressed(Input.Keys.DPAD_LEFT)) {
					this.inputFlags[0][3] = true;
					this.gameData.units[0].scaleX = 1.0f;
					this.gameData.units[0].scaleY = 1.0f;
				}
				// Page keys zoom by 0.015 per 100 ms, with scale kept in 0.4..4 and zoom at
				// 1/scale.
				if (Gdx.input.isKeyPressed(Input.Keys.PAGE_DOWN)) {
					if (this.now - this.lastInputTimes[0] > 100L) {
						final LevelMap zoomMap = this.tileMap;
						zoomMap.scale += 0.015f;
						if (zoomMap.scale > 4.0f) {
							zoomMap.scale = 4.0f;
						}
						zoomMap.worldCamera.zoom = 1.0f / zoomMap.scale;
						this.lastInputTimes[0] = this.now;
					}
				}
				if (Gdx.input.isKeyPressed(Input.Keys.PAGE_UP)) {
					if (this.now - this.lastInputTimes[0] > 100L) {
						final LevelMap zoomMap = this.tileMap;
						zoomMap.scale -= 0.015f;
						if (zoomMap.scale < 0.4f) {
							zoomMap.scale = 0.4f;
						}
						zoomMap.worldCamera.zoom = 1.0f / zoomMap.scale;
						this.lastInputTimes[0] = this.now;
					}
				}
				// Delete cycles the cell forward with a 350 ms debounce, and Insert backward with
				// 300 ms.
				if (Gdx.input.isKeyPressed(Input.Keys.FORWARD_DEL)) {
					this.inputHistory.append(10);
					this.advanceCell(1, 350);
				}
				if (Gdx.input.isKeyPressed(Input.Keys.INSERT)) {
					this.cycleBackward();
				}
				// X and C place small and big bombs. Above difficulty 0 they need and cost 10 or
				// 20 energy, and a refused placement plays sound 4.
				if (Gdx.input.isKeyPressed(Input.Keys.X)) {
					if (this.difficulty > 0) {
						if (this.gameData.units[0].energy < 10) {
							this.soundPlayer.playSound((byte) 4);
						} else {
							this.actionResult = this.gameData.placeBomb(0);
							if (this.actionResult == 0) {
								this.soundPlayer.playSound((byte) 4);
							} else if (this.actionResult == 1) {
								this.gameData.units[0].addEnergy(-10);
							}
						}
					} else {
						this.actionResult = this.gameData.placeBomb(0);
						if (this.actionResult == 0) {
							this.soundPlayer.playSound((byte) 4);
						}
					}
				}
				if (Gdx.input.isKeyPressed(Input.Keys.C)) {
					if (this.difficulty > 0) {
						if (this.gameData.units[0].energy < 20) {
							this.soundPlayer.playSound((byte) 4);
						} else {
							this.actionResult = this.gameData.placeBigBomb(0);
							if (this.actionResult == 0) {
								this.soundPlayer.playSound((byte) 4);
							} else if (this.actionResult == 1) {
								this.gameData.units[0].addEnergy(-20);
							}
						}
					} else {
						this.actionResult = this.gameData.placeBigBomb(0);
						if (this.actionResult == 0) {
							this.soundPlayer.playSound((byte) 4);
						}
					}
				}
				if (Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT)) {
					this.inputFlags[0][0] = true;
				}
				// Z, at most every 350 ms, releases an existing link, refuses on low energy above
				// difficulty 0, or calls queryDirection(1).
				if (Gdx.input.isKeyPressed(Input.Keys.Z) && this.now > this.lastInputTimes[0] + 350L) {
					if (this.gameData.units[0].linkCount > 0) {
						this.gameData.units[this.gameData.units[0].linkedId].breakLink();
						this.gameData.units[0].linkCount--;
					} else if (this.difficulty > 0 && this.gameData.units[0].energy < 10) {
						this.soundPlayer.playSound((byte) 4);
					} else {
						this.gameData.units[0].queryDirection(1);
					}
					this.lastInputTimes[0] = this.now;
				}
				if (Gdx.input.isKeyPressed(Input.Keys.BACKSPACE) && this.now - this.lastInputTimes[0] > 350L) {
					this.cycleHudMode();
					this.lastInputTimes[0] = this.now;
				}
				if (Gdx.input.isKeyPressed(Input.Keys.CONTROL_RIGHT)) {
					this.handleCellAction(1);
				}
				// While the green button is held on an action cell, the action repeats each frame.
				if (this.hidden) {
					this.lastInputTimes[0] = this.now;
					this.greenButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
					this.redButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
					this.handleCellAction(1);
				}
				// Off Android, on cell 2, holding right Control charges; once it is released, the
				// shot fires while the unit still matches type 1.
				if (!this.onAndroid && this.playerStates[0] == 2) {
					if (Gdx.input.isKeyPressed(Input.Keys.CONTROL_RIGHT)) {
						this.inputHistory.append(9);
						this.gameData.units[0].stopMotion();
						this.gameData.units[0].setAction((byte) 1, (short) 5000);
						this.gameData.units[0].targetType = 1;
						this.inputFlags[0][5] = true;
					} else if (this.gameData.units[0].matchesType((byte) 1)) {
						this.fireBullet(0);
					}
				}
			}
			this.currentPlayer = 0;
			// Controller input per player through its slot's bindings, again gated by the dash
			// delay.
			while (this.currentPlayer < this.playerCount) {
				if (this.gameData.units[this.currentPlayer].hasSpawnY) {
					final BodyData bodyData2 = (BodyData) this.gameData.units[this.currentPlayer].body.getUserData();
					this.playerData = bodyData2;
					if (bodyData2 != null) {
						this.gameData.units[this.currentPlayer].lastDashTime = bodyData2.lastDashTime;
					}
				}
				if (this.now > this.gameData.units[this.currentPlayer].lastDashTime + 600L && !this.gameData.units[this.currentPlayer].isStuck) {
					// A set fire flag also sets the flag of the direction the unit faces.
					if (this.inputFlags[this.currentPlayer][5]) {
						this.inputFlags[this.currentPlayer][this.gameData.units[this.currentPlayer].facing] = true;
					}
					this.activePlayer = this.playerSlots[this.currentPlayer];
					// Each controller slot has six bindings
					if ((this.axisOffset = this.activePlayer * 6) < 0) {
						this.axisOffset = 0;
					}
					// Any of the four buttons from player 2 before player 2 has spawned joins that
					// player and ends the frame.
					if (this.isButtonDown(this.activePlayer, this.padBindings[this.axisOffset + 1])) {
						if (this.currentPlayer == 1 && !this.gameData.units[this.currentPlayer].hasSpawnY) {
							joinSecondPlayer();
							return;
						}
						this.inputHistory.append(10);
						// Cancel cycles the cell with a 220 ms debounce.
						this.advanceCell(this.currentPlayer + 1, 220);
					}
					if (this.isButtonDown(this.activePlayer, this.padBindings[this.axisOffset + 0])) {
						this.inputHistory.append(9);
						if (this.currentPlayer == 1 && !this.gameData.units[this.currentPlayer].hasSpawnY) {
							joinSecondPlayer();
							return;
						}
						// Action runs the cell's action, except on cell 2, where it starts a
						// charge and schedules the shot 30 ms ahead in cooldowns.
						if (this.playerStates[this.currentPlayer] != 2) {
							this.handleCellAction(this.currentPlayer + 1);
						} else {
							this.gameData.units[this.currentPlayer].stopMotion();
							this.gameData.units[this.currentPlayer].setAction((byte) 1, (short) 5000);
							this.cooldowns[this.currentPlayer] = this.now + 30L;
							this.gameData.units[this.currentPlayer].targetType = 2;
							this.inputFlags[this.currentPlayer][5] = true;
						}
					}
					if (this.isButtonDown(this.activePlayer, this.padBindings[this.axisOffset + 2])) {
						this.inputHistory.append(11);
						if (this.currentPlayer == 1 && !this.gameData.units[this.currentPlayer].hasSpawnY) {
							joinSecondPlayer();
							return;
						}
						// Aux cycles the HUD mode, and pause toggles pause, each at most every 220
						// ms per player.
						if (this.now - this.lastInputTimes[this.currentPlayer] > 220L) {
							this.cycleHudMode();
							this.lastInputTimes[this.currentPlayer] = this.now;
						}
					}
					if (this.isButtonDown(this.activePlayer, this.padBindings[this.axisOffset + 3])) {
						this.inputHistory.append(12);
						if (this.currentPlayer == 1 && !this.gameData.units[this.currentPlayer].hasSpawnY) {
							joinSecondPlayer();
							return;
						}
						if (this.now - this.lastInputTimes[this.currentPlayer] > 220L) {
							this.setPaused(!this.paused);
							this.lastInputTimes[this.currentPlayer] = this.now;
						}
					}
					// Sticks past the thresholds map to directions: vertical below low is up and
					// above high is down; horizontal below low is left and above high is right.
					if (this.getAxisValue(this.activePlayer, this.padBindings[this.axisOffset + 5]) < this.axisLowThreshold) {
						this.inputFlags[this.currentPlayer][1] = true;
						this.gameData.units[this.currentPlayer].scaleX = 1.0f;
						this.gameData.units[this.currentPlayer].scaleY = 1.0f;
					}
					if (this.getAxisValue(this.activePlayer, this.padBindings[this.axisOffset + 5]) > this.axisHighThreshold) {
						this.inputFlags[this.currentPlayer][2] = true;
						this.gameData.units[this.currentPlayer].scaleX = 1.0f;
						this.gameData.units[this.currentPlayer].scaleY = 1.0f;
					}
					if (this.getAxisValue(this.activePlayer, this.padBindings[this.axisOffset + 4]) < this.axisLowThreshold) {
						this.inputFlags[this.currentPlayer][3] = true;
						this.gameData.units[this.currentPlayer].scaleX = 1.0f;
						this.gameData.units[this.currentPlayer].scaleY = 1.0f;
					}
					if (this.getAxisValue(this.activePlayer, this.padBindings[this.axisOffset + 4]) > this.axisHighThreshold) {
						this.inputFlags[this.currentPlayer][4] = true;
						this.gameData.units[this.currentPlayer].scaleX = 1.0f;
						this.gameData.units[this.currentPlayer].scaleY = 1.0f;
					}
					// D-pad buttons add the same directions for pads in D-pad mode.
					if (this.padConnected[this.activePlayer] && this.dpadModes[this.activePlayer] > 99) {
						if (this.controllers[this.activePlayer].getButton(this.buttonMappings[this.activePlayer].dpadUp)) {
							this.inputFlags[this.currentPlayer][1] = true;
							this.gameData.units[this.currentPlayer].scaleX = 1.0f;
							this.gameData.units[this.currentPlayer].scaleY = 1.0f;
						}
						if (this.controllers[this.activePlayer].getButton(this.buttonMappings[this.activePlayer].dpadDown)) {
							this.inputFlags[this.currentPlayer][2] = true;
							this.gameData.units[this.currentPlayer].scaleX = 1.0f;
							this.gameData.units[this.currentPlayer].scaleY = 1.0f;
						}
						if (this.controllers[this.activePlayer].getButton(this.buttonMappings[this.activePlayer].dpadLeft)) {
							this.inputFlags[this.currentPlayer][3] = true;
							this.gameData.units[this.currentPlayer].scaleX = 1.0f;
							this.gameData.units[this.currentPlayer].scaleY = 1.0f;
						}
						if (this.controllers[this.activePlayer].getButton(this.buttonMappings[this.activePlayer].dpadRight)) {
							this.inputFlags[this.currentPlayer][4] = true;
							this.gameData.units[this.currentPlayer].scaleX = 1.0f;
							this.gameData.units[this.currentPlayer].scaleY = 1.0f;
						}
					}
					// Fire only within 100 ms after the scheduled fire time
					if (this.playerStates[this.currentPlayer] == 2 && this.now > this.cooldowns[this.currentPlayer] && this.now - 100L < this.cooldowns[this.currentPlayer]) {
						this.fireBullet(this.currentPlayer);
					}
				}
				++this.currentPlayer;
			}
		}
		if (!this.paused) {
			// Movement phase: the view goes to the level first, then each spawned unit moves per
			// held direction.
			this.gameData.setView(this.tileMap.worldCamera, this.tileMap.scale);
			this.currentPlayer = 0;
			while (this.currentPlayer < this.playerCount) {
				if (this.gameData.units[this.currentPlayer].hasSpawnY) {
					if (this.inputFlags[this.currentPlayer][5]) {
						this.soundPlayer.playSound((byte) 15);
					}
					// Codes appended to inputHistory: 1 up, 2 down, 3 left, 4 right, 5 up-left, 6
					// up-right, 7 down-left and 8 down-right, chosen by the flag combinations
					// below.
					if (this.inputFlags[this.currentPlayer][4] && this.gameData.units[this.currentPlayer].hasSpawnY) {
						if (!this.inputFlags[this.currentPlayer][1] && !this.inputFlags[this.currentPlayer][2]) {
							this.inputHistory.append(4);
						} else if (!this.inputFlags[this.currentPlayer][1] && this.inputFlags[this.currentPlayer][2]) {
							this.inputHistory.append(8);
						} else if (this.inputFlags[this.currentPlayer][1] && !this.inputFlags[this.currentPlayer][2]) {
							this.inputHistory.append(6);
						}
						this.gameData.units[this.currentPlayer].move(4, this.inputFlags[this.currentPlayer]);
					}
					if (this.inputFlags[this.currentPlayer][3]) {
						if (!this.inputFlags[this.currentPlayer][1] && !this.inputFlags[this.currentPlayer][2]) {
							this.inputHistory.append(3);
						} else if (!this.inputFlags[this.currentPlayer][1] && this.inputFlags[this.currentPlayer][2]) {
							this.inputHistory.append(7);
						} else if (this.inputFlags[this.currentPlayer][1] && !this.inputFlags[this.currentPlayer][2]) {
							this.inputHistory.append(5);
						}
						if (this.gameData.units[this.currentPlayer].hasSpawnY) {
							this.gameData.units[this.currentPlayer].move(3, this.inputFlags[this.currentPlayer]);
						}
					}
					if (this.inputFlags[this.currentPlayer][1]) {
						if (!this.inputFlags[this.currentPlayer][3] && !this.inputFlags[this.currentPlayer][4]) {
							this.inputHistory.append(1);
						}
						if (this.gameData.units[this.currentPlayer].hasSpawnY) {
							this.gameData.units[this.currentPlayer].move(1, this.inputFlags[this.currentPlayer]);
						}
					}
					if (this.inputFlags[this.currentPlayer][2]) {
						if (!this.inputFlags[this.currentPlayer][3] && !this.inputFlags[this.currentPlayer][4]) {
							this.inputHistory.append(2);
						}
						if (this.gameData.units[this.currentPlayer].hasSpawnY) {
							this.gameData.units[this.currentPlayer].move(2, this.inputFlags[this.currentPlayer]);
						}
					}
					// With no direction held, the unit's push flag is cleared and its velocity
					// damped.
					if (!this.inputFlags[this.currentPlayer][1] && !this.inputFlags[this.currentPlayer][2] && !this.inputFlags[this.currentPlayer][3] && !this.inputFlags[this.currentPlayer][4]) {
						this.gameData.units[this.currentPlayer].wasPushed = false;
						this.gameData.units[this.currentPlayer].dampVelocity();
					}
				}
				++this.currentPlayer;
			}
		}
		if (!this.paused) {
			// The level updates, then Box2D steps by the frame time with axisCount velocity and
			// position iterations.
			this.gameData.update();
			this.world.step(Gdx.app.getGraphics().getDeltaTime(), this.axisCount, this.axisCount);
		}

		Gdx.gl.glClearColor(this.clearRed, this.clearGreen, this.clearBlue, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Camera position is body position times 32 pixels per metre, clamped to keep the view
		// inside the map. With halfWidth 640 and a 3200-pixel-wide map, x stays in 640..2560.
		if (!this.gameData.units[1].hasSpawnY) {
			// Single view following the first player
			if (!this.gameData.units[0].wasRemoved) {
				this.tileMap.worldCamera.position.x = this.gameData.units[0].body.getPosition().x * 32.0f;
				this.tileMap.worldCamera.position.y = this.gameData.units[0].body.getPosition().y * 32.0f;
				if (this.tileMap.worldCamera.position.x < this.halfWidth) {
					this.tileMap.worldCamera.position.x = this.halfWidth;
				}
				if (this.tileMap.worldCamera.position.x >= this.tileMap.getMapWidthPx() - this.halfWidth) {
					this.tileMap.worldCamera.position.x = this.tileMap.getMapWidthPx() - this.halfWidth;
				}
				if (this.tileMap.worldCamera.position.y < Gdx.graphics.getHeight() / 2) {
					this.tileMap.worldCamera.position.y = Gdx.graphics.getHeight() / 2;
				}
				if (this.tileMap.worldCamera.position.y >= this.tileMap.getMapHeightPx() - Gdx.graphics.getHeight() / 2) {
					this.tileMap.worldCamera.position.y = this.tileMap.getMapHeightPx() - Gdx.graphics.getHeight() / 2;
				}
				this.tileMap.worldCamera.update();
			}
			// Draw order is lower map layers, units, upper layers (several when the map has more
			// than four layers), then lights.
			this.tileMap.renderFrame(LevelMap.LOWER_LAYERS);
			this.batch.setProjectionMatrix(this.tileMap.worldCamera.combined);
			this.gameData.render(this.batch, !this.paused, this.paused);
			if (this.tileMap.layerCount > 4) {
				this.tileMap.renderFrame(LevelMap.UPPER_LAYERS);
			} else {
				this.tileMap.renderFrame(LevelMap.UPPER_LAYER);
			}
			this.rayHandler.setCombinedMatrix(this.tileMap.worldCamera.combined);
			this.rayHandler.updateAndRender();
		} else {
			// Split screen: left half follows the first player, right half the second
			this.centerLine.setVisible(true);
			if (!this.gameData.units[0].wasRemoved) {
				// Player 1's camera is shifted right by quarterWidth over the map scale, 320
				// pixels at scale 1, to place the player mid-way in the left half. A removed
				// unit's camera stays on its last position.
				this.tileMap.worldCamera.position.x = this.gameData.units[0].body.getPosition().x * 32.0f + this.quarterWidth / this.tileMap.scale;
				this.tileMap.worldCamera.position.y = this.gameData.units[0].body.getPosition().y * 32.0f;
			} else {
				this.tileMap.worldCamera.position.x = this.gameData.units[0].prevX * 32.0f + this.quarterWidth / this.tileMap.scale;
				this.tileMap.worldCamera.position.y = this.gameData.units[0].prevY * 32.0f;
			}
			if (this.tileMap.worldCamera.position.x < this.halfWidth) {
				this.tileMap.worldCamera.position.x = this.halfWidth;
			}
			if (this.tileMap.worldCamera.position.x >= this.tileMap.getMapWidthPx()) {
				this.tileMap.worldCamera.position.x = this.tileMap.getMapWidthPx();
			}
			if (this.tileMap.worldCamera.position.y < Gdx.graphics.getHeight() / 2) {
				this.tileMap.worldCamera.position.y = Gdx.graphics.getHeight() / 2;
			}
			if (this.tileMap.worldCamera.position.y >= this.tileMap.getMapHeightPx() - Gdx.graphics.getHeight() / 2) {
				this.tileMap.worldCamera.position.y = this.tileMap.getMapHeightPx() - Gdx.graphics.getHeight() / 2;
			}
			this.tileMap.worldCamera.update();
			// Scissoring limits each pass to its half; the lights get the matching viewport, with
			// blur off for both halves.
			Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
			Gdx.gl.glScissor(0, 0, this.halfWidth, this.screenHeight);
			this.tileMap.renderFrame(LevelMap.LOWER_LAYERS);
			this.batch.setProjectionMatrix(this.tileMap.worldCamera.combined);
			this.gameData.render(this.batch, !this.paused, this.paused);
			if (this.tileMap.layerCount > 4) {
				this.tileMap.renderFrame(LevelMap.UPPER_LAYERS);
			} else {
				this.tileMap.renderFrame(LevelMap.UPPER_LAYER);
			}
			this.rayHandler.setCombinedMatrix(this.tileMap.worldCamera.combined, 0.0f, 0.0f, this.halfWidth, this.screenHeight);
			this.rayHandler.setBlur(false);
			this.rayHandler.updateAndRender();

			if (!this.gameData.units[1].wasRemoved) {
				// Player 2's camera is shifted left by the same amount and drawn into the right
				// half with the non-flipping map calls.
				this.tileMap.worldCamera.position.x = this.gameData.units[1].body.getPosition().x * 32.0f - this.quarterWidth / this.tileMap.scale;
				this.tileMap.worldCamera.position.y = this.gameData.units[1].body.getPosition().y * 32.0f;
			} else {
				this.tileMap.worldCamera.position.x = this.gameData.units[1].prevX * 32.0f - this.quarterWidth / this.tileMap.scale;
				this.tileMap.worldCamera.position.y = this.gameData.units[1].prevY * 32.0f;
			}
			if (this.tileMap.worldCamera.position.x < 0.0f) {
				this.tileMap.worldCamera.position.x = 0.0f;
			}
			if (this.tileMap.worldCamera.position.x >= this.tileMap.getMapWidthPx() - Gdx.graphics.getWidth() / 2) {
				this.tileMap.worldCamera.position.x = this.tileMap.getMapWidthPx() - Gdx.graphics.getWidth() / 2;
			}
			if (this.tileMap.worldCamera.position.y < Gdx.graphics.getHeight() / 2) {
				this.tileMap.worldCamera.position.y = Gdx.graphics.getHeight() / 2;
			}
			if (this.tileMap.worldCamera.position.y >= this.tileMap.getMapHeightPx() - Gdx.graphics.getHeight() / 2) {
				this.tileMap.worldCamera.position.y = this.tileMap.getMapHeightPx() - Gdx.graphics.getHeight() / 2;
			}
			this.tileMap.worldCamera.update();
			Gdx.gl.glScissor(this.halfWidth, 0, this.halfWidth, this.screenHeight);
			this.tileMap.renderFrameNoFlip(LevelMap.LOWER_LAYERS);
			this.batch.setProjectionMatrix(this.tileMap.worldCamera.combined);
			this.gameData.render(this.batch, false, this.paused);
			if (this.tileMap.layerCount > 4) {
				this.tileMap.renderFrameNoFlip(LevelMap.UPPER_LAYERS);
			} else {
				this.tileMap.renderFrameNoFlip(LevelMap.UPPER_LAYER);
			}
			this.rayHandler.setCombinedMatrix(this.tileMap.worldCamera.combined, this.halfWidth, 0.0f, this.halfWidth, this.screenHeight);
			this.rayHandler.setBlur(false);
			this.rayHandler.updateAndRender();
			Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
		}
		if (this.showPhysicsDebug) {
			this.debugRenderer.render(this.world, this.tileMap.getCamera().combined.scale(32.0f, 32.0f, 32.0f));
		}
		if (!this.paused) {
			// The timer text refreshes every timerInterval ms and the energy flash every 20 ms.
			if ((this.frameTime = this.now) > this.lastTimerUpdate + this.timerInterval) {
				this.updateTimerDisplay();
				this.lastTimerUpdate = this.frameTime;
			}
			if (this.frameTime > this.lastFlashUpdate + 20L) {
				this.updateFlashLabels();
				this.lastFlashUpdate = this.frameTime;
			}

			// Fade the touch controls after a while without input
			if (this.frameTime > this.lastInputTimes[0] + 5000L) {
				// After 5 s without input, controls drop to alpha 0.33 and the cell icon to 0.55;
				// after 15 s to 0.2 and 0.35. The listeners' setColor calls restore them on input.
				if (this.frameTime > this.lastInputTimes[0] + 15000L) {
					this.joystickPad.setColor(0.9f, 0.9f, 0.9f, 0.2f);
					this.redButton.setColor(1.0f, 1.0f, 1.0f, 0.2f);
					this.greenButton.setColor(1.0f, 1.0f, 1.0f, 0.2f);
					this.buttonImages[0][this.playerStates[0]].setColor(0.9f, 0.9f, 0.9f, 0.35f);
				} else {
					this.joystickPad.setColor(0.9f, 0.9f, 0.9f, 0.33f);
					this.redButton.setColor(1.0f, 1.0f, 1.0f, 0.33f);
					this.greenButton.setColor(1.0f, 1.0f, 1.0f, 0.33f);
					this.buttonImages[0][this.playerStates[0]].setColor(0.9f, 0.9f, 0.9f, 0.55f);
				}
			}
			if (this.frameTime > this.lastInputTimes[1] + 5000L) {
				if (this.frameTime > this.lastInputTimes[1] + 15000L) {
					this.buttonImages[1][this.playerStates[1]].setColor(0.9f, 0.9f, 0.9f, 0.35f);
				} else {
					this.buttonImages[1][this.playerStates[1]].setColor(0.9f, 0.9f, 0.9f, 0.55f);
				}
			}
			this.labelIndex = 0;
			while (this.labelIndex < 2) {
				// Energy labels go to half alpha 4 s after their last change and vanish after 8 s.
				if (this.frameTime > this.lastChangeTimes[this.labelIndex] + 4000L) {
					if (this.frameTime > this.lastChangeTimes[this.labelIndex] + 8000L) {
						this.energyLabels[this.labelIndex].setColor(1.0f, 1.0f, 1.0f, 0.0f);
						this.energyPanels[this.labelIndex].setColor(1.0f, 1.0f, 1.0f, 0.0f);
					} else {
						this.energyLabels[this.labelIndex].setColor(1.0f, 1.0f, 1.0f, 0.5f);
						this.energyPanels[this.labelIndex].setColor(1.0f, 1.0f, 1.0f, 0.5f);
					}
				}
				++this.labelIndex;
			}
			// Contacts from the step made earlier this frame are processed after drawing, and only
			// while not paused.
			this.updateContacts();
		}

		// The HUD stage draws over the level, with its step capped at 1/30 s.
		this.stage.act(Math.min(Gdx.graphics.getDeltaTime(), 0.033333335f));
		this.stage.draw();

		// Global keys, each at most every 350 ms: Space toggles pause, Back, Q and Escape request
		// exit, and Delete exits while paused.
		if (Gdx.input.isKeyPressed(Input.Keys.SPACE) && this.now - this.lastInputTimes[0] > 350L) {
			this.inputHistory.append(12);
			this.setPaused(!this.paused);
			this.lastInputTimes[0] = this.now;
		}
		if (Gdx.input.isKeyPressed(Input.Keys.BACK) && this.now - this.lastInputTimes[0] > 350L) {
			this.inputHistory.append(11);
			this.exitRequested = true;
			this.lastInputTimes[0] = this.now;
		}
		if (this.paused && Gdx.input.isKeyPressed(Input.Keys.FORWARD_DEL) && this.now - this.lastInputTimes[0] > 350L) {
			this.inputHistory.append(10);
			this.exitRequested = true;
			this.lastInputTimes[0] = this.now;
		}
		if (Gdx.input.isKeyPressed(Input.Keys.Q)) {
			if (this.now - this.lastInputTimes[0] > 350L) {
				this.exitRequested = true;
				this.lastInputTimes[0] = this.now;
			}
		}
		if (Gdx.input.isKeyPressed(Input.Keys.ESCAPE)) {
			if (this.now - this.lastInputTimes[0] > 350L) {
				this.exitRequested = true;
				this.lastInputTimes[0] = this.now;
			}
		}

		// Pause, and cancel while the pause panel shows, are checked for each spawned player even
		// while paused, so a controller can resume or leave; either one ends the frame.
		this.currentPlayer = 0;
		while (this.currentPlayer < this.playerCount) {
			if (this.gameData.units[this.currentPlayer].hasSpawnY) {
				this.activePlayer = this.playerSlots[this.currentPlayer];
				if ((this.axisOffset = this.activePlayer * 6) < 0) {
					this.axisOffset = 0;
				}
				if (this.isButtonDown(this.activePlayer, this.padBindings[this.axisOffset + 3]) && this.now - this.lastInputTimes[this.currentPlayer] > 220L) {
					this.inputHistory.append(12);
					this.setPaused(!this.paused);
					this.lastInputTimes[this.currentPlayer] = this.now;
					return;
				}
				if (this.isButtonDown(this.activePlayer, this.padBindings[this.axisOffset + 1]) && this.now - this.lastInputTimes[this.currentPlayer] > 220L && this.pausePanelShown) {
					this.inputHistory.append(10);
					this.exitRequested = true;
					this.lastInputTimes[this.currentPlayer] = this.now;
					return;
				}
			}
			++this.currentPlayer;
		}
		// An exit request leaves for the menu at the end of the frame.
		if (this.exitRequested) {
			leaveGame();
			return;
		}
		// Sleep so that a frame takes at least 27 ms
		if (gameStage.gamePhase == 5) {
			// During play the frame is padded with a sleep to at least 27 ms, about 37 frames per
			// second; a 20 ms frame sleeps 7 ms.
			this.now = System.currentTimeMillis();
			this.delay = (int) (this.now - this.lastFrameTime);
			if (this.delay < 27) {
				try {
					Thread.sleep(27 - this.delay);
				} catch (InterruptedException ex) {}
			}
		}
		this.lastFrameTime = this.now;
	}



/**
 * A tenth of the width, from resize.
 */
private float columnWidth;
/**
 * An eighth of the height, or height/7.5 under 720 wide, from resize.
 */
private float rowHeight;
/**
 * Controllers seen by the last scan, less those named as wired keyboards.
 */
int padsFound;
private int actionCodeD;
private int actionCodeE;
byte currentTrack;
private long lastHudTime;
private volatile boolean assetsLoaded;
private long LoopC;
private int roundTimer;
private long cursC;
private boolean endTimerPulse;
private String statusMessage;
private int maxHits;
private boolean cursA;
private boolean cursB;
private int lastAction;
private int pendingAction;
private int tickCount;
private boolean hasBuffer;
private int particleCount;
private boolean refillP;
private float cursE;
private int optionIndex;
/**
 * Set when no controller remains once keyboards are dropped, or none was found.
 */
private boolean noJoystick;
private boolean refillC;

/**
 * Updates the stage viewport, the split-screen widths and the menu grid. 1280×720 gives halfWidth
 * 640, quarterWidth 320, columnWidth 128 and rowHeight 90. Fonts are rebuilt for the new size when
 * a manager exists.
 */
@Override
public void resize (int width, int height) {

if (gameStage!= null) { gameStage.setViewport(new StretchViewport(width, height));};
this.setScreenSize(width, height);
this.screenWidth2=width;
this.height=height;

halfWidth= (short) (width/2);
quarterWidth=(short) (halfWidth/2);
columnWidth = width/10f;
rowHeight = height/8f;
if (width<720){
rowHeight = height/7.5f;
}
if (fontManager!=null) {fontManager.refreshFonts();}

}

/**
 * On desktop, resume only clears a pending menu choice and repositions the ad. Elsewhere a new
 * loading screen reloads assets, and play is paused and marked not loaded. initStage then rebuilds
 * the loading stage in phase 2, so the app comes back at the menu.
 */
@Override
public void resume () {
if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
now = System.currentTimeMillis();
appPaused=false;
if (hud!=null) { hud.actionChosen=false;hud.optionCode=0;}
platform.positionAd(18);
return;
}
board = new LoadingScreen(batch, "v2.0.13", false, onOuya, gameState.getCurrentIndex(), gameState.getWorldNumber());
board.ensureAssets();
gameStage.setContext(board);
paused = true;

refillP = false;
board.worldReady=false;
board.ready=false;
loaded = false;
log.logLine("RSM01");
gameStage.gamePhase=2;
initStage();
}

/**
 * Allocates the arrays, buffers and helpers the other methods index into and sets their start
 * values; the constructor calls it first. The sizes set the limits used elsewhere: two players
 * with six input flags, four controller slots, twelve bindings and 62 score entries per player.
 */
public void initState() {
platform.positionAd(21);
textJob = new TextInput();
fpsLogger = new FPSLogger();
playerData = new BodyData();
bodyDataA = new BodyData();
bodyDataB = new BodyData();
encodedId = new String();
eventText = new String();
jobError= new String();
linearVelocity = new Vector2();
rayStart = new Vector2();
rayEnd = new Vector2();
textBuilder = new StringBuilder(200);
inputHistory = new InputHistory();
cursC = 0;
images = new Image[2];
filter = new Filter();
rayCallback = new InputMapper();
rayCallback.init();

maxHits = 490;
// create() multiplies this by 10, or by 25 with onOuya.
lastMode = 2000;

hasBuffer = false;
particleCount = 0;
musicOn2 = true;

cursA = false;
cursB = false;
endTimerPulse = false;
statusText = new String();
gameTitle = new String();
loaded = false;
inputFlags = new boolean[2][6];
buttonsHeld  = new boolean[6];
buttonsQueued  = new boolean[5];
queuedUntil = new long[5];
counts = new int[2];
lastChangeTimes = new long[2];
flashStartTimes = new long[2];
timestamps = new long[2];
playerStates = new byte[2];
cooldowns = new long[2];
LoopC = 0;
refillC = false;
blinking = false;
refillP = false;
currentTrack = -1;
timestamps[0]=0;timestamps[1]=0;
cooldowns[0]=0;cooldowns[1]=0;
lastSaveTime=0;
cursE = 0;
slots = new Light[5];
touchPos = new Vector2();
menuBuilt = false;
resultsBuilt = false;
// Both players start on cell 1, and loadPreferences may replace this.
playerStates[0]=1;playerStates[1]=1;
lastCycleTime=0;
direction=0;
helpPage=0;
helpLine=0;
counts[0]=0;counts[1]=0;
lastChangeTimes[0]=0;lastChangeTimes[1]=0;
flashStartTimes[0]=0;flashStartTimes[1]=0;
flashPhase=0;
lastHudTime = 0;
hasHint = false;
roundTimer = 0;
firstPressTime = 0;
bindStep = 0;
matchingPresses = 0;
log = new Logger();
playerNames = new String[2];
highScores = new IntArrayData[] {new IntArrayData(62), new IntArrayData(62)};
controllers = new Controller[4];
controllerNames = new String[4];
controllerKeys = new String[4];
buttonMappings = new ControllerLayout[4];
padConnected = new boolean[4];
padBindings = new int[12];
recentPresses = new int[3];
dpadModes = new int[2];
// Player 0 reads slot 0 and player 1 slot 1.
playerSlots = new short[] {0, 1};
lastInputTimes = new long[2];
playerCount = 2;
}

/**
 * Fills the controller slots from Controllers, chooses a button layout from each lowercased name,
 * and registers a connect and disconnect listener once per controller. It then sets
 * controllerCount, subtracting controllers whose names mark them as wired keyboards, and caps it
 * at two.
 */
public void scanControllers(){
// get list of connected controllers
log.logLine("CTR1: "+Controllers.getControllers().size );
padsFound=0;
for (Controller controller: Controllers.getControllers()){
	padConnected[padsFound]=true;
// Names are lowercased with '/' turned into '-', and the preference key also drops whitespace;
// both are cut to 15 characters. "Wireless Gamepad/2" gives the name "wireless gamepa" and the key
// "wirelessgamepad".
controllerNames[padsFound]=controller.getName().toLowerCase();
controllerNames[padsFound]=controllerNames[padsFound].replace('/','-');
controllerKeys[padsFound]=controllerNames[padsFound];
controllerKeys[padsFound]=controllerKeys[padsFound].replaceAll("\\s+", "");
	if (controllerKeys[padsFound].length() > 15) {
		controllerKeys[padsFound]=controllerKeys[padsFound].substring(0, 15);
	}
if (controllerNames[padsFound].length() > 15) {
	controllerNames[padsFound]=controllerNames[padsFound].substring(0, 15);
}
// Checked before the slot is overwritten: a controller already in the array from an earlier scan
// gets no second listener.
boolean listening = java.util.Arrays.asList(controllers).contains(controller);
controllers[padsFound] = controller;
// Layout is chosen by name substring, with a default layout for names that match none.
if (controllerNames[padsFound].indexOf("sfc")!=-1 ) {
buttonMappings[padsFound] = new ControllerLayout(ControllerLayout.ControllerType.SNES);
} else if (controllerNames[padsFound].indexOf("x-box")!=-1 ) {
buttonMappings[padsFound] = new ControllerLayout(ControllerLayout.ControllerType.Xbox);
} else if (controllerNames[padsFound].indexOf("dual")!=-1 ) {
buttonMappings[padsFound] = new ControllerLayout(ControllerLayout.ControllerType.Xbox);
} else if (controllerNames[padsFound].indexOf("ouya")!=-1 ) {
buttonMappings[padsFound] = new ControllerLayout(ControllerLayout.ControllerType.Ouya);
} else {
log.logLine("CTRLR-defaults");
buttonMappings[padsFound] = new ControllerLayout(ControllerLayout.ControllerType.Xbox);
}
	log.logLine("#"+padsFound +": "+controller.getName() );
	padsFound++;
	if (!listening) controllers[padsFound - 1].addListener(new ControllerAdapter(){

		// A reconnect rescans, reloads bindings, hides the notice and touch buttons, and resumes.
		@Override
		public void connected(Controller controller) {

GameScreen.this.scanControllers();
	GameScreen.this.loadControllerPrefs();
			GameScreen.this.disconnectPanel.setVisible(false);
			GameScreen.this.disconnectLabel.setVisible(false);
			GameScreen.this.reconnectLabel.setVisible(false);
	GameScreen.this.redButton.setVisible(false);
	GameScreen.this.greenButton.setVisible(false);
			GameScreen.this.setPaused(false);
		};
		@Override
		public void disconnected(Controller controller) {
			GameScreen.this.disconnectPanel.setVisible(true);
			GameScreen.this.disconnectLabel.setVisible(true);
			GameScreen.this.reconnectLabel.setVisible(true);
			if (onOuya==false && onFireTv==false) {
			GameScreen.this.redButton.setVisible(true);
			GameScreen.this.greenButton.setVisible(true);
			}
			GameScreen.this.setPaused(true);
			GameScreen.this.setPausePanelVisible(false);
		}
	});
}

// With no controllers, slot 0 still gets a default layout for the keyboard bindings.
if (Controllers.getControllers().size==0){
	buttonMappings[0] = new ControllerLayout(ControllerLayout.ControllerType.Xbox);
log.logLine("JY01");

controllerCount = 0;
noJoystick = true;
log.logLine("JYEXIT01");
}else{
	log.logLine("JY02: %s",String.valueOf(padsFound));
	// controllerCount is raised to padsFound only when that is larger.
	if (padsFound>controllerCount){
		controllerCount=padsFound;
		log.logLine("NumJYIncd: %s",String.valueOf(controllerCount));
		noJoystick = false;
	}
int scanned = padsFound;
// Names matching either wired-keyboard pattern lower both counts but stay in the arrays.
for (int i=0;i<scanned;i++){
if (controllerNames[i].indexOf("wired key")!=-1){

//We have a wired keyboard lets remove from lists
controllerCount-=1;
padsFound-=1;
if (padsFound<1){
noJoystick = true;	
}
}	
if (controllerNames[i].indexOf("microsoft wired")!=-1){

//We have a wired keyboard lets remove from lists
controllerCount-=1;
padsFound-=1;
if (padsFound<1){
noJoystick = true;
}	
}
}
if (controllerCount > 2) controllerCount = 2; // one pad for each of the two players
}

}

/**
 * First play frame: marks the level loaded, draws the loading stage once more, gives input to the
 * play stage, and starts the level music and the level clock. It fills the HUD and hides both
 * energy labels until they first change. A pending finished flag pauses at once.
 */
public void beginPlay() {

loaded = true;
board.render();
gameStage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        gameStage.draw();
Gdx.input.setInputProcessor(stage);
      playLevelMusic();
		levelStartTime = now;
        log.logLine("RND1: %s",String.valueOf(board.assets.getLoadedAssets()));
     updateTimerDisplay();
    energyLabels[0].setColor(1f, 1f, 1f,0f);
    energyPanels[0].setColor(1f, 1f, 1f,0f);
    energyLabels[1].setColor(1f, 1f, 1f,0f);
	energyPanels[1].setColor(1f, 1f, 1f,0f);
	
if (finished){
	finished=false;
setPaused(true);
}
}

/**
 * Ends the level: refreshes the HUD, clears bombs, pauses, fires any pending charge, and hides the
 * play HUD and touch input. It prepares the results fade from the level's tint before switching to
 * phase 6.
 */
public void endLevel() {
log.logLine("LLN01");
updateTimerDisplay();
gameData.removeBombs();
paused=true;
hasBuffer=false;
for (activePlayer=0;activePlayer<2;activePlayer++){
	if (	playerStates[activePlayer]==2) {
		fireBullet(activePlayer);
	}


}	
redButton.setVisible(false);
greenButton.setVisible(false); 
resultsBuilt = false;
board.setClearScreen(false);
// fadeColors gives, per level, the starting red, green, blue and alpha on a 0–255 scale.
fadeAlpha=LevelData.fadeColors[gameState.getCurrentIndex()][3];
fadeRed=LevelData.fadeColors[gameState.getCurrentIndex()][0];
fadeGreen=LevelData.fadeColors[gameState.getCurrentIndex()][1];
fadeBlue=LevelData.fadeColors[gameState.getCurrentIndex()][2];
fadeThreshold=35;
if (fadeAlpha>35){
	fadeThreshold=Math.round(fadeAlpha+25);
}
// fadeStep = 1 - (threshold - 35) / 220. An alpha of 0 keeps the threshold at 35 and the step at
// 1; an alpha of 100 gives threshold 125 and step (90 - 220) / -220 ≈ 0.59.
fadeStep=((fadeThreshold-35)-220)/-220f;

this.setPlayerVisible(false);
for (labelIndex = 0; labelIndex<2; labelIndex++) {
	energyLabels[labelIndex].setVisible(false);
	energyPanels[labelIndex].setVisible(false);
	buttonImages[labelIndex][playerStates[labelIndex]].setVisible(false);
}

// Clears held and queued touch input for indices 0 to 4.
for (contactIndex=0;contactIndex<5;contactIndex++){	
	buttonsHeld [contactIndex]=false;
	buttonsQueued[contactIndex] =false;
}

gameStage.gamePhase = 6;

}


/**
 * Plays track n from data/sound/n.ogg, looping at 0.75 volume, only with focus and when neither
 * finished nor paused is set. The track already in currentTrack is resumed if stopped; a different
 * track stops and disposes the current stream and opens the new one. playDefaultTrack uses 100.
 */
public void playMusic(int track){
	if (platform.isWindowFocused() &&!finished&&!paused){
	if (track==currentTrack){ //Already started
		if (isMusicPlaying()==false){
			log.logLine("LAPM01 %s",String.valueOf(track));
			if (music!=null){music.play();}
		}
	} else {
		stopMusic();
		if (music!=null){music.dispose();};
		music = Gdx.audio.newMusic(Gdx.files.internal("data/sound/"+track+".ogg"));
		currentTrack = (byte) track;
		if (music!=null){
			music.setLooping(true);
			music.setVolume(0.75f);
			music.play();
		}
	}
	}
}




    /**
     * Creates the shared cipher that decryptString and encryptString use.
     */
    private void initSession() {
        cipher = new ByteTransform();
    }

    // State 1: the loading screen runs until the level's files are loaded, then the level is built
    private void awaitLevelLoad() {
        board.render();
        if (board.worldReady) {
            // buildLayout runs once per load; loaded is reset so the play phase calls beginPlay,
            // and phase 4 shows the 60-frame lead-in.
            buildLayout();
            loaded = false;
            gameStage.gamePhase = 4;
        }
    }

    // Builds the current level from the loaded map, .chr, .cat and .txt files
    private void loadLevel() {
        // The map name is per level, while the tile table and shapes are per world, through
        // board.worldId.
        String mapName = LevelData.fileNames[gameState.getCurrentIndex()];
        if (tileMap == null) {
            tileMap = new LevelMap();
        }
        tileMap.setViewSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        tileMap.setDataFile("data/world/" + mapName + ".tmx");
        tileMap.loadLevel(board, "data/world/" + mapName + ".tmx");
        String levelText = tileMap.parseLevel(board, world, mapName);
        tileMap.loadTileTable(board, "data/world/" + board.worldId + ".cat");
        tileMap.loadTileShapes(board, "data/world/" + board.worldId + ".txt");
        // Collision is built at 32 pixels per metre, the same factor render uses for the camera.
        tileMap.buildCollision(world, 32f, board.worldId);
        tileMap.worldCamera.zoom = 1.0f / tileMap.scale;
        gameData.setDifficulty(difficulty);
        gameData.setGridSize(tileMap.widthTiles, tileMap.heightTiles);
        // the level's own bouncers, or the creature chosen by "Be a ..." once every level is cleared
        gameData.loadLevel(levelText, gameState.isComplete() ? ActorConfig.names[creatureChoice] : "Bc");
        gameData.setView(tileMap.worldCamera, tileMap.scale);
    }

    // Continue on the results screen: on to the next level, with the points saved
    private void advanceLevel() {
        gameState.advance();
        board.setShowNextLevel(true);
        savePreferences();
    }

    // Leaves the level for the main menu
    private void leaveGame() {
        // The exit request is cleared first so render does not leave again; then settings are
        // saved and the menu phase returns with a cleared screen.
        exitRequested = false;
        setPausePanelVisible(false);
        resetSession();
        stopMusic();
        board.setClearScreen(true);
        savePreferences();
        gameStage.gamePhase = 2;
    }

    // The buy logo or menu item 5 shows the offer
    private void showOffer() {
        hud.bClickedT = false;
        hud.setOfferVisible(true);
    }

    private void logJobError(String error) {
        log.logLine(error);
    }

    /**
     * Pausing also shows the pause panel and stops music; resuming hides the panel and restarts
     * the level track through playLevelMusic's checks.
     */
    public void setPaused(boolean pause) {
        paused = pause;
        setPausePanelVisible(pause);
        if (pause) {
            stopMusic();
        } else {
            playLevelMusic();
        }
    }

    /**
     * Reads the settings savePreferences wrote, with first-run defaults. Music and effects start
     * on, difficulty 0, hudMode 1, both players on cell 1, with default names and a new random
     * device id. mode starts at 1 and takes the saved value only when p decrypts to three parts
     * whose first is this deviceId.
     */
    public void loadPreferences() {
        Preferences prefs = Gdx.app.getPreferences("mushroombounce");
        inputDone = prefs.getBoolean("a", false);
        musicOn2 = prefs.getBoolean("b", true);
        soundEffectsOn = prefs.getBoolean("d", true);
        musicOn = prefs.getBoolean("e", true);
        difficulty = (byte) prefs.getInteger("f", 0);
        hudMode = prefs.getInteger("g", 1);
        // hudMode maps to the flags as 0 none, 1 status bar, 2 radar and 3 both.
        hudVisible = hudMode == 1 || hudMode == 3;
        radarVisible = hudMode >= 2;
        screenJoystickOn = prefs.getBoolean("h", false);
        padConfigured = prefs.getBoolean("i", false);
        virtualPadCount = prefs.getInteger("j", 0);
        sessionCount = prefs.getInteger("k", 0);
        musicPlaying = prefs.getBoolean("l", false);
        playerStates[0] = (byte) prefs.getInteger("s", 1);
        playerStates[1] = (byte) prefs.getInteger("t", 1);
        eventText = prefs.getString("u", "");
        playerNames[0] = prefs.getString("m", "Player 1");
        playerNames[1] = prefs.getString("n", "Player 2");
        deviceId = prefs.getString("o", UUID.randomUUID().toString().replace("-", ""));
        mode = 1;
        if (prefs.contains("p")) {
            // the mode is kept only for the device it was saved on
            String[] idParts = decryptString(prefs.getString("p")).split(",");
            if (idParts.length == 3 && idParts[0].equals(deviceId)) {
                mode = Integer.parseInt(idParts[2]);
            }
        }
        // Scores are read only if q exists, and r is read along with it.
        if (prefs.contains("q")) {
            highScores[0].parse(decryptString(prefs.getString("q")));
            highScores[1].parse(decryptString(prefs.getString("r")));
        }
        // The level cursor is rebuilt with the loaded scores and mode and moved to the saved level
        // c.
        gameState = new TileSelector();
        gameState.setLevelScores(highScores[0]);
        gameState.setMode(mode);
        gameState.moveTo(prefs.getInteger("c", 0));
    }

    // Bindings of each connected controller, saved under its name by savePreferences
    public void loadControllerPrefs() {
        Preferences prefs = Gdx.app.getPreferences("mushroombounce");
        if (padConnected[0] || onAndroid) {
            // Defaults come from the layout scanControllers picked, so a controller with no saved
            // bindings gets its layout's buttons and axes, and D-pad mode defaults to 0, axes on.
            padBindings[0] = prefs.getInteger(controllerKeys[0] + "_1", buttonMappings[0].buttonA);
            padBindings[1] = prefs.getInteger(controllerKeys[0] + "_2", buttonMappings[0].buttonB);
            padBindings[2] = prefs.getInteger(controllerKeys[0] + "_3", buttonMappings[0].buttonX);
            padBindings[3] = prefs.getInteger(controllerKeys[0] + "_4", buttonMappings[0].buttonStart);
            padBindings[4] = prefs.getInteger(controllerKeys[0] + "_x", buttonMappings[0].horizontalAxis);
            padBindings[5] = prefs.getInteger(controllerKeys[0] + "_y", buttonMappings[0].verticalAxis);
            dpadModes[0] = prefs.getInteger(controllerKeys[0] + "_dpad", 0);
        }
        if (padConnected[1]) {
            padBindings[6] = prefs.getInteger(controllerKeys[1] + "_5", buttonMappings[1].buttonA);
            padBindings[7] = prefs.getInteger(controllerKeys[1] + "_6", buttonMappings[1].buttonB);
            padBindings[8] = prefs.getInteger(controllerKeys[1] + "_7", buttonMappings[1].buttonX);
            padBindings[9] = prefs.getInteger(controllerKeys[1] + "_8", buttonMappings[1].buttonStart);
            padBindings[10] = prefs.getInteger(controllerKeys[1] + "_x2", buttonMappings[1].horizontalAxis);
            padBindings[11] = prefs.getInteger(controllerKeys[1] + "_y2", buttonMappings[1].verticalAxis);
            dpadModes[1] = prefs.getInteger(controllerKeys[1] + "_dpad2", 0);
        }
    }
}
