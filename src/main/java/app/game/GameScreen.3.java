package app.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import app.lights.BatchRenderer;
import app.lights.Slot;
import app.services.AchievementTracker;
import java.util.UUID;

public class GameScreen implements ApplicationListener
	{
	private long elapsedTime;
	private long lastTick;

	private String encodedId;
	private boolean musicOn;
	private boolean musicOn2;
	boolean debugOverlay = false;
	private boolean soundEffectsOn;
	private boolean leaderboardsAllowed;
	private String pendingTrack;
	private String[] levelNames;
	private AchievementTracker platform;
	private static ByteTransform cipher;
	String statusText;
	private String deviceId;
	private boolean finished;
	private boolean configuringGamepad;
	private byte[] cipherBuffer;
	private int mode;
	private volatile boolean inputDone;
	private GameStage gameState2;
	private LevelProgress gameState;
	private boolean musicPlaying;
	boolean hintsShown;
	private boolean configDirty;
	private DebugLog log;
	private byte playerIndex;
	int labelIndex;
	private int actionCode;
	private int score;
	private int lives;
	private boolean exitRequested;
	boolean paused3;
	private boolean hintFlag;

	private boolean blinking;

	private float fallSpeed;
	private float idleTime;
	private int bodyCount;

	private boolean animating;
	boolean debugMode;
	boolean exiting;
	private boolean hasHint;
	private boolean nameChanged;
	private boolean hudVisible;
	private boolean radarVisible;
	private byte difficulty;
	private int animIndex;
	private int hudHeight;
	private int maxPlayers;
	private String eventText;

	private boolean joystickActive;
	private Label[] labels;
	private Image[] arrowImages;
	private d0Players placeholderUnused;
	}
