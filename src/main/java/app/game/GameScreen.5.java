package app.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import render.BatchRenderer;
import achievement.AchievementTracker;
import java.util.UUID;

public class GameScreen implements ApplicationListener {
    private static ByteTransform cipher;
    private int delayFrames;
    private Hud hud;
    private int fadeThreshold;
    private Image[][] buttonImages;
    private Hud mainMenu;
    private short[] playerSlots;
    private long startTime;
    private float fadeStep;
    private byte[] playerStates;
    private float bufferHeight;
    private boolean hudVisible;
    boolean inGame;
    private boolean radarVisible;
    boolean busy;
    boolean androidNameInput;
    private String deviceId;
    public StringBuilder textBuilder;
    boolean debugMode;
    private int colA;
    private long frameStart;
    boolean exiting;
    private int colB;
    boolean hintsShown;
    private int colC;
    private int elapsedSeconds;
    private boolean soundEffectsOn;
    private long lastInputTime;
    private int mode;
    private int[] counts;
    boolean paused3;
    private LevelMap camera;
    private short minutes;
    private long[] lastChangeTimes;
    private float baseWidth;
    private SpriteBatch spriteBatch;
    private String lastError;
    private long[] flashStartTimes;
    private String[] playerNames;
    private LoadingScreen board;
    private Label timeLabel;
    private long now;
    BatchRenderer box2dRenderer;
    private Label scoreLabel;
    private int sessionCount;
    private boolean musicOn;
    private int hudMode;
    boolean[] buttonPressed;
    private String messageText;
    byte bounceForce;
    private String[] levelNames;
    String[] controllerNames2;
    private int lastMode;
    private int contactIndex;
    int controllerCount;
    private int lives;
    private int pendingCount;
    private World world;
    int bestScore;
    private int[] slotValues;
    private boolean musicPlaying;
    int activePlayer;
    private Scenery scenery;
    private boolean levelComplete;
    private String logText;
    private boolean blinking;
    int axisOffset;
    private boolean musicOn2;
    private int menuIndex;
    private int selectedLevel;
    private int pageIndex;
    private int cursorX;
    private Image[] images;
    private int cursorY;
    private Image panelImage;
    private int lastKey;
    private GameData gameData;
    private TextField nameField;
    private Image logoImage;
    private int frameCount;
    private Music music;
    private Image hudPanel;
    private int screenWidth2;
    private Image menuImage;
    private int height;
    private int[] axisBindings;
    private Image exitImage;
    private int animIndex;
    private int controllerIndex;
    private float stickThreshold;
    int labelIndex;
    private PlayerRecord[] players;
    private Image[] arrowImages;
    private float unitHeight;
    private Logger log;
    private Label[] labels;
    private Image overlayBackground;
    private float axisHighThreshold;
    private boolean animating;
    private long[] timestamps;
    private int axisCount;
    private float axisLowThreshold;
    private boolean musicSuppressed;
    private Label infoLabel;
    private byte[] cipherBuffer;
    private Label disconnectLabel;
    private LevelState gameState;
    private Label debugLabel;
    boolean autoFire;
    private Controller[] controllers;
    private Image centerLine;
    private SoundManager soundManager;
    private ControllerMap[] buttonMappings;
    private boolean nameChanged;
    private Fixture fixtureA;
    private int[] axisIndices;
    private boolean finished;
    private GameStage gameState2;
    private int counter;
    private String savedText;
    private byte difficulty;
    private boolean configDirty;
    private String encodedId;
    private Stage stage;
    private volatile boolean inputDone;
    private String eventText;
    private boolean debugDraw = false;
    boolean debugOverlay = false;
    boolean cheatMode = false;
    private AchievementTracker platform;

    public void updateFrame2() {
        this.board.render();
        if (this.board.ready && !this.busy) {
            showLevelResults();
            this.centerLine.setVisible(false);
            this.mainMenu.clearAnimating();
            playDefaultTrack();
            this.startTime = this.now;
            Gdx.input.setInputProcessor(this.mainMenu.stage);
            return;
        }
        if (!this.board.ready) {
            return;
        }
        if (this.colA > 0) {
            int i = this.colA - 23;
            this.colA = i;
            if (i < 0) {
                this.colA = 0;
            }
        }
        if (this.colB > 0) {
            int i2 = this.colB - 23;
            this.colB = i2;
            if (i2 < 0) {
                this.colB = 0;
            }
        }
        if (this.colC > 0) {
            int i3 = this.colC - 23;
            this.colC = i3;
            if (i3 < 0) {
                this.colC = 0;
            }
        }
        if (this.baseWidth < 0.0f) {
            this.baseWidth = 0.0f;
        }
        if (this.colA == 0 && this.colB == 0 && this.colC == 0) {
            float f = this.baseWidth;
            if (f < 255.0f) {
                float f2 = f + this.fadeStep;
                this.baseWidth = f2;
                if (f2 > 255.0f) {
                    this.baseWidth = 255.0f;
                }
            }
        }
        this.overlayBackground.setColor(this.colA / 255.0f, this.colB / 255.0f, this.colC / 255.0f, this.baseWidth / 255.0f);
        this.stage.act(Math.min(Gdx.graphics.getDeltaTime(), 0.033333335f));
        this.stage.draw();
        if (this.baseWidth > this.fadeThreshold && this.colA == 0 && this.colB == 0 && this.colC == 0) {
            this.mainMenu.update();
            this.mainMenu.stage.act(Math.min(Gdx.graphics.getDeltaTime(), 0.016666668f));
            this.mainMenu.stage.draw();
        }
        if (this.now < this.startTime + 2500) {
            return;
        }
        if (this.mainMenu.optionFlagC) {
            this.mainMenu.finished = true;
        }
        if (this.mainMenu.finished) {
            this.board.unloadWorld();
            startGame();
            this.board.setLevel(this.gameState.getCurrentIndex(), this.gameState.getMinIndex());
            this.board.setLoadWorld(true);
            this.gameState2.level = 1;
            this.mainMenu.finished = false;
            this.mainMenu.optionFlagC = false;
            return;
        }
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
            if (this.buttonPressed[i5] && this.axisBindings[i5] > 99) {
                if (this.controllers[i5].getButton(this.buttonMappings[i5].dpadUp)) {
                    this.mainMenu.setBottomVisible(false);
                    this.mainMenu.moveCursor(1);
                }
                if (this.controllers[this.activePlayer].getButton(this.buttonMappings[this.activePlayer].dpadDown)) {
                    this.mainMenu.setBottomVisible(false);
                    this.mainMenu.moveCursor(2);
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
                if (getAxisValue(i6, this.axisIndices[this.axisOffset + 5]) < this.axisLowThreshold) {
                    this.mainMenu.setBottomVisible(false);
                    this.mainMenu.moveCursor(1);
                }
                if (getAxisValue(this.activePlayer, this.axisIndices[this.axisOffset + 5]) > this.axisHighThreshold) {
                    this.mainMenu.setBottomVisible(false);
                    this.mainMenu.moveCursor(2);
                }
                if (isButtonDown(this.activePlayer, this.axisIndices[this.axisOffset + 1])) {
                    this.mainMenu.setBottomVisible(false);
                    this.mainMenu.selectLast();
                }
                if (isButtonDown(this.activePlayer, this.axisIndices[this.axisOffset + 0])) {
                    this.mainMenu.setBottomVisible(false);
                    this.mainMenu.selectCurrent();
                }
                this.activePlayer++;
            } else {
                return;
            }
        }
    }

    public void createWorld() {
        LevelMap levelMap = this.camera;
        if (levelMap != null) {
            this.gameData.resetAll();
            World world = this.world;
            if (world != null) {
                levelMap.destroyBodies(world);
            }
            this.camera.disposeRenderer();
            this.box2dRenderer.dispose();
            System.gc();
        }
        BatchRenderer.setDebug(true);
        this.box2dRenderer = new BatchRenderer(this.world);
        this.box2dRenderer.setScale(1.0f);
        this.box2dRenderer.setCulling(true);
        this.box2dRenderer.setDebugDraw(true);
        this.box2dRenderer.setIterations(1);
        this.box2dRenderer.setShowBodies(true);
        this.camera.viewCamera.update(true);
        this.box2dRenderer.setProjection(this.camera.viewCamera.combined);
    }

    public void maybePlayMusic() {
        if (this.platform.isOnline() && !this.finished && !this.musicSuppressed && this.musicOn && !isMusicPlaying()) {
            this.music.play();
        }
    }

    public void savePreferences() {
        Preferences prefs = Gdx.app.getPreferences("mushroombounce");
        prefs.putBoolean("a", this.inputDone);
        prefs.putBoolean("b", this.musicOn2);
        prefs.putInteger("c", this.gameState.getCurrentIndex());
        prefs.putBoolean("d", this.soundEffectsOn);
        prefs.putBoolean("e", this.musicOn);
        prefs.putInteger("f", this.difficulty);
        prefs.putInteger("g", this.hudMode);
        prefs.putBoolean("h", this.hintsShown);
        prefs.putBoolean("i", this.configDirty);
        prefs.putInteger("j", this.bestScore);
        prefs.putInteger("k", this.sessionCount);
        prefs.putBoolean("l", this.musicPlaying);
        prefs.putInteger("s", this.playerStates[0]);
        prefs.putInteger("t", this.playerStates[1]);
        prefs.putString("u", this.eventText);
        if (this.buttonPressed[0] || this.androidNameInput) {
            prefs.putInteger(this.controllerNames2[0] + "_1", this.axisIndices[0]);
            prefs.putInteger(this.controllerNames2[0] + "_2", this.axisIndices[1]);
            prefs.putInteger(this.controllerNames2[0] + "_3", this.axisIndices[2]);
            prefs.putInteger(this.controllerNames2[0] + "_4", this.axisIndices[3]);
            prefs.putInteger(this.controllerNames2[0] + "_x", this.axisIndices[4]);
            prefs.putInteger(this.controllerNames2[0] + "_y", this.axisIndices[5]);
            prefs.putInteger(this.controllerNames2[0] + "_dpad", this.axisBindings[0]);
        }
        if (this.buttonPressed[1]) {
            prefs.putInteger(this.controllerNames2[1] + "_5", this.axisIndices[6]);
            prefs.putInteger(this.controllerNames2[1] + "_6", this.axisIndices[7]);
            prefs.putInteger(this.controllerNames2[1] + "_7", this.axisIndices[8]);
            prefs.putInteger(this.controllerNames2[1] + "_8", this.axisIndices[9]);
            prefs.putInteger(this.controllerNames2[1] + "_x2", this.axisIndices[10]);
            prefs.putInteger(this.controllerNames2[1] + "_y2", this.axisIndices[11]);
            prefs.putInteger(this.controllerNames2[1] + "_dpad2", this.axisBindings[1]);
        }
        prefs.putString("m", this.playerNames[0]);
        prefs.putString("n", this.playerNames[1]);
        prefs.putString("o", this.deviceId);
        this.encodedId = encryptString(this.deviceId + "," + UUID.randomUUID().toString().replace("-", "") + "," + String.valueOf(this.mode));
        prefs.putString("p", this.encodedId);
        prefs.putString("q", encryptString(this.players[0].toCsv()));
        prefs.putString("r", encryptString(this.players[1].toCsv()));
        prefs.flush();
    }

    public void recordScore(int playerIndex, int scoreType, int value) {
        new String();
        if (this.players[playerIndex].getValue(scoreType) < value) {
            this.players[playerIndex].setValue(scoreType, value);
        }
        if (!this.playerNames[playerIndex].equals("Player 1") && !this.playerNames[playerIndex].equals("Player 2")) {
            this.nameChanged = true;
        }
    }

    public void markTime() {
        this.timestamps[0] = System.currentTimeMillis();
    }

    public void setHudVisible(boolean visible) {
        if (!visible) {
            this.exitImage.setVisible(false);
            this.disconnectLabel.setVisible(false);
            this.debugLabel.setVisible(false);
            if (this.paused3) {
                setPaused(!this.paused3);
            }
        } else if (visible) {
            this.exitImage.setVisible(true);
            this.disconnectLabel.setVisible(true);
            this.debugLabel.setVisible(true);
            if (!this.paused3) {
                setPaused(!this.paused3);
                setHudVisible2(false);
            }
        }
    }

    public void playBounceSound() {
        if (this.platform.isOnline() && !this.finished && !this.musicSuppressed && this.musicOn) {
            this.bounceForce = (byte) LevelConfig.bounceTable[this.gameState.getMinIndex()];
            if (this.gameState.getMinIndex() == 4 && this.gameState.getMaxIndex() < 4) {
                this.bounceForce = 20;
            }
            if (this.gameState.getMinIndex() == 21 && this.gameState.getMaxIndex() == 1) {
                this.bounceForce = 3;
            }
            if (this.gameState.getCurrentIndex() == 55) {
                this.bounceForce = 5;
            }
            playMusic(this.bounceForce);
        }
    }

    public void stopSounds() {
        if (!this.musicSuppressed && this.musicOn) {
            playMusic(0);
        }
    }

    // Codes below 500 are controller buttons; higher codes are keyboard keys offset by 1000.
    boolean isButtonDown(int i, int i2) {
        if (i == -1) {
            return false;
        }
        if (i2 < 500) {
            if (this.buttonPressed[i]) {
                return this.controllers[i].getButton(i2);
            }
            return false;
        }
        return Gdx.input.isKeyPressed(i2 - 1000);
    }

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

    public boolean isGameMissing() {
        if (this.board == null) {
            this.log.logLine("BVPE01");
            initGame();
            return true;
        }
        return false;
    }

    public void cycleSpeedMode() {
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
        this.labels[0].setColor(1.0f, 1.0f, 1.0f, 1.0f);
        this.arrowImages[0].setColor(1.0f, 1.0f, 1.0f, 1.0f);
        if (this.gameData.units[1].hasSpawnY) {
            this.lastChangeTimes[1] = System.currentTimeMillis();
            this.labels[1].setColor(1.0f, 1.0f, 1.0f, 1.0f);
            this.arrowImages[1].setColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
        refreshHud();
        this.gameData.setEnabled(this.radarVisible);
    }

    public void resetSession() {
        this.log.logLine("ULD01");
        this.animating = false;
        this.inGame = false;
        this.paused3 = false;
        this.autoFire = false;
        this.debugOverlay = false;
        this.board.unloadWorld();
    }

    public float getAxisValue(int i, int i2) {
        if (i == -1) {
            return 0.0f;
        }
        if (i2 < 100 && this.buttonPressed[i]) {
            return this.controllers[this.activePlayer].getAxis(i2);
        }
        return 0.0f;
    }

    public void cycleCharacterImages() {
        this.animIndex = 0;
        while (true) {
            int i = this.animIndex;
            if (i >= 2) {
                return;
            }
            byte b = this.playerStates[i];
            if (b == 5 && this.gameData.lineUnitA == null) {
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
                GameScreen.this.hud.clearAnimating();
                Gdx.input.setOnscreenKeyboardVisible(false);
                GameScreen.this.inputDone = true;
                GameScreen.this.gameState2.level = returnLevel;
                if (GameScreen.this.gameState2.level == 1) {
                    GameScreen.this.board.setShowNextLevel(true);
                }
            }

            @Override
            public void canceled() {
                GameScreen.this.log.logLine("Cancel rename...");
                GameScreen.this.lastError = "cancel";
                Gdx.input.setOnscreenKeyboardVisible(false);
                GameScreen.this.inputDone = true;
                GameScreen.this.gameState2.level = returnLevel;
                if (GameScreen.this.gameState2.level == 1) {
                    GameScreen.this.board.setShowNextLevel(true);
                }
            }
        }, title, "", "Type a new name");
        Gdx.input.setOnscreenKeyboardVisible(true);
    }

    public void updateFlashLabels() {
        this.labelIndex = 0;
        while (true) {
            int i = this.labelIndex;
            if (i < 2) {
                if (this.flashStartTimes[i] > 0) {
                    this.controllerIndex = (int) (System.currentTimeMillis() - this.flashStartTimes[this.labelIndex]);
                    if (this.controllerIndex > 2000) {
                        this.flashStartTimes[this.labelIndex] = 0;
                        this.labels[this.labelIndex].setColor(1.0f, 1.0f, 1.0f, 1.0f);
                        this.arrowImages[this.labelIndex].setColor(1.0f, 1.0f, 1.0f, 1.0f);
                        return;
                    }
                    this.controllerIndex = this.controllerIndex % 255;
                    this.labels[this.labelIndex].setColor(1.0f, this.controllerIndex / 255.0f, this.controllerIndex / 255.0f, 1.0f);
                    this.arrowImages[this.labelIndex].setColor(1.0f, this.controllerIndex / 255.0f, this.controllerIndex / 255.0f, 1.0f);
                }
                this.labelIndex++;
            } else {
                return;
            }
        }
    }

    public void setScreenSize(int width, int height) {
        this.screenWidth2 = width;
        this.height = height;
        this.stickThreshold = width / 10.0f;
        this.unitHeight = height / 8.0f;
        if (width < 720) {
            this.unitHeight = height / 7.5f;
        }
    }

    public void refreshHud() {
        setPlayerVisible(this.hudVisible);
    }

    @Override
    public void create() {
        this.debugMode = false;
        this.exiting = this.platform.isFirstRun();
        this.lastMode = !this.debugMode ? this.lastMode * 10 : this.lastMode * 25;
        int count;
        if (!this.debugMode) {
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

    public String decryptString(String encoded) {
        this.cipherBuffer = fromHex(encoded);
        try {
            this.cipherBuffer = cipher.decrypt(this.cipherBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String(this.cipherBuffer);
    }

    public void setPlayerVisible(boolean visible) {
        this.hudPanel.setVisible(visible);
        this.images[0].setVisible(visible);
        if (!this.debugMode) {
            this.images[1].setVisible(visible);
        }
        if (this.gameState.getCurrentIndex() > 0) {
            this.timeLabel.setVisible(visible);
        }
        this.scoreLabel.setVisible(visible);
    }

    @Override
    public void dispose() {
        this.log.logLine("DSP01");
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            return;
        }
        GameStage gameStage = this.gameState2;
        if (gameStage != null) {
            gameStage.dispose();
        }
        LoadingScreen loadingScreen = this.board;
        if (loadingScreen != null) {
            loadingScreen.disposeAssets();
        }
        if (this.musicOn) {
            Music music2 = this.music;
            if (music2 != null) {
                music2.stop();
            }
        }
        this.animating = false;
        this.inGame = false;
    }

    public String encryptString(String text) {
        this.cipherBuffer = null;
        try {
            this.cipherBuffer = cipher.encrypt(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toHex(this.cipherBuffer);
    }

    public void updateTimerDisplay() {
        this.textBuilder.delete(0, this.textBuilder.length());
        this.textBuilder.append(this.gameData.countGoodUnits());
        this.scoreLabel.setText(this.textBuilder);
        if (this.gameState.getCurrentIndex() == 0) {
            return;
        }
        this.elapsedSeconds = (int) ((System.currentTimeMillis() - this.frameStart) / 1000);
        this.minutes = (short) ((int) Math.floor(this.elapsedSeconds / 60));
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
                if (this.counts[i] != this.gameData.units[i].energy) {
                    if (this.gameData.units[i].energy < 0) {
                        this.gameData.units[i].energy = 0;
                    }
                    if (this.counts[i] > this.gameData.units[i].energy) {
                        this.flashStartTimes[i] = System.currentTimeMillis();
                        this.controllerIndex = 0;
                    }
                    this.counts[this.labelIndex] = this.gameData.units[this.labelIndex].energy;
                    this.textBuilder.delete(0, this.textBuilder.length());
                    this.textBuilder.append(this.counts[this.labelIndex]);
                    this.labels[this.labelIndex].setText(this.textBuilder);
                    this.labels[this.labelIndex].setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    this.arrowImages[this.labelIndex].setColor(1.0f, 1.0f, 1.0f, 1.0f);
                    this.lastChangeTimes[this.labelIndex] = System.currentTimeMillis();
                }
                this.labelIndex++;
            } else {
                return;
            }
        }
    }

    public String truncateName(String name) {
        if (name.length() <= 9) {
            return name;
        }
        return name.substring(0, 9);
    }

}
