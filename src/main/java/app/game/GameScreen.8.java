package app.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerAdapter;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import model.Slot;
import services.AchievementTracker;

// This file holds the final section of the GameScreen class. It covers resizing, resuming,
// state setup, controller discovery and hookup, the per-frame render step, round start and
// music playback.
// Members used here but declared in other sections of the class:
//   private void initStage()
//   public void loadControllerPrefs()
//   public void setPaused(boolean paused)
//   public void playBounceSound()
//   public boolean isMusicPlaying()
//   public void stopMusic()
//   public void setScreenSize(int width, int height)
//   public void setPlayerVisible(boolean visible)
//   public void updateTimerDisplay()
//   public void fireBullet(int player)
//   public void setHudVisible2(boolean visible)
public class GameScreen implements ApplicationListener {
int activePlayer;
private int screenWidth2;
private int height;
private int contactIndex;
private int colA;
private int colB;
private int colC;
private int fadeThreshold;
private float baseWidth;
private float fadeStep;
private short halfWidth;
private short quarterWidth;
private float columnWidth;
private float rowHeight;
private GameStateMachine gameState2;
private CollisionFilter gameScreen;
private long now;
private AchievementTracker platform;
private InputHistory settings;
private TextInput assets;
private LevelProgress gameState;
int labelIndex;
private Image[] arrowImages;
private Label[] labels;
private Image[][] buttonImages;
private LevelController gameData;
private Logger log;
private SoundManager playerData;
private SoundManager bodyDataA;
private SoundManager bodyDataB;
private LoadingScreen board;
private byte[] playerStates;
private long[] delays;
private boolean[][] flagGrid;
private int[] counts;
int regionCount;
private long[] timestamps;
private long[] cooldowns;
private long[] flashStartTimes;
private long[] lastChangeTimes;
private int actionCodeD;
private int actionCodeE;
private int direction;
boolean exiting;
private int gapA;
private int gapB;
byte currentTrack;
private long lastSaveTime;
private long frameStart;
private long lastCycleTime;
private boolean joystickActive;
private int controllerIndex;
boolean paused3;
private boolean blinking;
private long firstPressTime;
private long lastHudTime;
private int lastMode;
private String eventText;
private String logText;
public StringBuilder textBuilder;
private volatile boolean assetsLoaded;
boolean inGame;
boolean busy;
private boolean hasHint;
private Hud hud;
private long LoopC;
private float elapsedTime;
private int roundTimer;
String statusText;
Vector2 touchPos;
boolean debugMode;
boolean loaded;
private long cursC;
private SpriteBatch batch;
Slot[] slots;
boolean[] controllerPresent;
private boolean endTimerPulse;
private String statusMessage;
String[] controllerNames;
private int maxHits;
private Vector2 linearVelocity;
String[] controllerNames2;
private Vector2 posB;
private int score;
private Vector2 posC;
int numJoysticks;
private InputMapper inputMap;
private boolean cursA;
private boolean cursB;
private boolean musicOn2;
private int bindStep;
private Filter filter;
private int lastAction;
private Image[] images;
private int pendingAction;
private Image bannerA;
private int tickCount;
private Image bannerB;
private Music music;
private boolean hasBuffer;
private Image exitImage;
private int frameCount;
private FPSLogger fpsLogger;
private int particleCount;
private boolean refillP;
boolean[] buttonsHeld;
boolean[] buttonsQueued;
private boolean paused;
private Label infoLabel;
private Label disconnectLabel;
private Label debugLabel;
private Controller[] controllers;
private Image overlayImage;
private ControllerMap[] buttonMappings;
private boolean finished;
private float cursE;
private int menuIndex;
private String gameTitle;
private int optionIndex;
private int selectedIndex;
private boolean noJoystick;
private String encodedId;
private Stage stage;
private boolean refillC;

@Override
public void resize (int width, int height) {

if (gameState2!= null) { gameState2.setViewport(new StretchViewport(width, height));};
this.setScreenSize(width, height);
this.screenWidth2=width;
this.height=height;

halfWidth= (short) (width/2);
quarterWidth=(short) (halfWidth/2);
columnWidth = (float) (width/10f);
rowHeight = (float) (height/8f);
if (width<720){
rowHeight = (float) (height/7.5f);
}
if (gameScreen!=null) {gameScreen.refreshFonts();}

}

@Override
public void resume () {
if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
now = System.currentTimeMillis();
joystickActive=false;
if (hud!=null) { hud.optionFlagC=false;hud.optionCode=0;}
platform.unlockAchievement(18);
return;
}
board = new LoadingScreen(batch, "v2.0.13", false, debugMode, gameState.getCurrentIndex(), gameState.getMinIndex());
board.ensureAssets();
gameState2.attach(board);
paused = true;

refillP = false;
board.worldReady=false;
board.ready=false;
loaded = false;
log.logLine("RSM01");
gameState2.state=2;
initStage();
}

public void initState2() {
platform.pushState(21);
assets = new TextInput();
fpsLogger = new FPSLogger();
playerData = new SoundManager();
bodyDataA = new SoundManager();
bodyDataB = new SoundManager();
encodedId = new String();
eventText = new String();
logText= new String();
linearVelocity = new Vector2();
posB = new Vector2();
posC = new Vector2();
textBuilder = new StringBuilder(200);
settings = new InputHistory();
cursC = 0;
images = new Image[2];
filter = new Filter();
inputMap = new InputMapper();
inputMap.init();

maxHits = 490;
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
flagGrid = new boolean[2][6];
buttonsHeld  = new boolean[6];
buttonsQueued  = new boolean[5];
delays = new long[5];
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
slots = new Slot[5];
touchPos = new Vector2();
inGame = false;
busy = false;
playerStates[0]=1;playerStates[1]=1;
lastCycleTime=0;
direction=0;
gapA=0;
gapB=0;
counts[0]=0;counts[1]=0;
lastChangeTimes[0]=0;lastChangeTimes[1]=0;
flashStartTimes[0]=0;flashStartTimes[1]=0;
controllerIndex=0;
lastHudTime = 0;
hasHint = false;
roundTimer = 0;
firstPressTime = 0;
bindStep = 0;
score = 0;
}

public void scanControllers(){
// get list of connected controllers
log.logLine("CTR1: "+Controllers.getControllers().size );
regionCount=0;
for (Controller controller: Controllers.getControllers()){
	controllerPresent[regionCount]=true;
controllerNames[regionCount]=controller.getName().toLowerCase();
controllerNames[regionCount]=controllerNames[regionCount].replace('/','-');
controllerNames2[regionCount]=controllerNames[regionCount];
controllerNames2[regionCount]=controllerNames2[regionCount].replaceAll("\\s+", "");
	if (controllerNames2[regionCount].length() > 15) {
		controllerNames2[regionCount]=controllerNames2[regionCount].substring(0, 15);
	}
if (controllerNames[regionCount].length() > 15) {
	controllerNames[regionCount]=controllerNames[regionCount].substring(0, 15);
}
controllers[regionCount] = controller;
if (controllerNames[regionCount].indexOf("sfc")!=-1 ) {
buttonMappings[regionCount] = new ControllerMap(ControllerMap.ControllerType.SNES);
} else if (controllerNames[regionCount].indexOf("x-box")!=-1 ) {
buttonMappings[regionCount] = new ControllerMap(ControllerMap.ControllerType.Xbox);
} else if (controllerNames[regionCount].indexOf("dual")!=-1 ) {
buttonMappings[regionCount] = new ControllerMap(ControllerMap.ControllerType.Xbox);
} else if (controllerNames[regionCount].indexOf("ouya")!=-1 ) {
buttonMappings[regionCount] = new ControllerMap(ControllerMap.ControllerType.Ouya);
} else {
log.logLine("CTRLR-defaults");
buttonMappings[regionCount] = new ControllerMap(ControllerMap.ControllerType.Xbox);
}
	log.logLine("#"+regionCount +": "+controller.getName() );
	regionCount++;
	controllers[regionCount - 1].addListener(new ControllerAdapter(){

		@Override
		public void connected(Controller controller) {

GameScreen.this.scanControllers();
	GameScreen.this.loadControllerPrefs();
			GameScreen.this.exitImage.setVisible(false);
			GameScreen.this.disconnectLabel.setVisible(false);
			GameScreen.this.debugLabel.setVisible(false);
	GameScreen.this.bannerA.setVisible(false);
	GameScreen.this.bannerB.setVisible(false);
			GameScreen.this.setPaused(false);
		};
		@Override
		public void disconnected(Controller controller) {
			GameScreen.this.exitImage.setVisible(true);
			GameScreen.this.disconnectLabel.setVisible(true);
			GameScreen.this.debugLabel.setVisible(true);
			if (debugMode==false && exiting==false) {
			GameScreen.this.bannerA.setVisible(true);
			GameScreen.this.bannerB.setVisible(true);
			}
			GameScreen.this.setPaused(true);
			GameScreen.this.setHudVisible2(false);
		}
	});
}

if (Controllers.getControllers().size==0){
	buttonMappings[0] = new ControllerMap(ControllerMap.ControllerType.Xbox);
log.logLine("JY01");

numJoysticks = 0;
noJoystick = true;
log.logLine("JYEXIT01");
}else{
	log.logLine("JY02: %s",String.valueOf(regionCount));
	if (regionCount>numJoysticks){
		numJoysticks=regionCount;
		log.logLine("NumJYIncd: %s",String.valueOf(numJoysticks));
		noJoystick = false;
	}
int scanned = regionCount;
for (int i=0;i<scanned;i++){
if (controllerNames[i].indexOf("wired key")!=-1){

//We have a wired keyboard lets remove from lists
numJoysticks-=1;
regionCount-=1;
if (regionCount<1){
noJoystick = true;	
}
}	
if (controllerNames[i].indexOf("microsoft wired")!=-1){

//We have a wired keyboard lets remove from lists
numJoysticks-=1;
regionCount-=1;
if (regionCount<1){
noJoystick = true;
}	
}
}
}

}

public void render2() {

loaded = true;
board.render();
gameState2.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        gameState2.draw();
Gdx.input.setInputProcessor(stage);
      playBounceSound();
		frameStart = now;
        log.logLine("RND1: %s",String.valueOf(board.assetManager.getLoadedAssets()));
     updateTimerDisplay();
    labels[0].setColor(1f, 1f, 1f,0f);
    arrowImages[0].setColor(1f, 1f, 1f,0f);
    labels[1].setColor(1f, 1f, 1f,0f);
	arrowImages[1].setColor(1f, 1f, 1f,0f);
	
if (finished){
	finished=false;
setPaused(true);
}
}

public void startRound() {
log.logLine("LLN01");
updateTimerDisplay();
gameData.removeCartUnits();
paused3=true;
hasBuffer=false;
for (activePlayer=0;activePlayer<2;activePlayer++){
	if (	playerStates[activePlayer]==2) {
		fireBullet(activePlayer);
	}


}	
bannerA.setVisible(false);
bannerB.setVisible(false); 
busy = false;
board.setClearScreen(false);
baseWidth=LevelData.levelParams[gameState.getCurrentIndex()][3];
colA=LevelData.levelParams[gameState.getCurrentIndex()][0];
colB=LevelData.levelParams[gameState.getCurrentIndex()][1];
colC=LevelData.levelParams[gameState.getCurrentIndex()][2];
fadeThreshold=35;
if (baseWidth>35){
	fadeThreshold=Math.round(baseWidth+25);
}
fadeStep=((fadeThreshold-35)-220)/-220f;

this.setPlayerVisible(false);
for (labelIndex = 0; labelIndex<2; labelIndex++) {
	labels[labelIndex].setVisible(false);
	arrowImages[labelIndex].setVisible(false);
	buttonImages[labelIndex][playerStates[labelIndex]].setVisible(false);
}

for (contactIndex=0;contactIndex<5;contactIndex++){	
	buttonsHeld [contactIndex]=false;
	buttonsQueued[contactIndex] =false;
}

gameState2.state = 6;

}


public void playMusic(int track){
	if (platform.isMusicEnabled() &&!finished&&!paused){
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


}
