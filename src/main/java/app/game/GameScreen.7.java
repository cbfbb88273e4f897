package app.game;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import gfx.BatchRenderer;
import services.AchievementTracker;

public class GameScreen implements ApplicationListener {

	private static final String[] DEFAULT_VALUES = { "100" };
	private int physicsIterations;
	private Image[][] buttonImages;
	private short currentPlayer;
	private short[] playerSlots;
	private byte[] playerStates;
	private float speedFactor;
	private int loadingFrames;
	private int actionResult;
	boolean touchControls;
	private String statusText;
	private float clearRed;
	boolean debugMode;
	private float clearGreen;
	boolean exiting;
	private long lastFrameTime;
	private float clearBlue;
	private long lastChangeTime;
	private int menuIndex;
	boolean initialized;
	private long startTime;
	boolean paused;
	private LevelMap camera;
	private long[] labelTimes;
	private SpriteBatch batch;
	private LoadingScreen loadingScreen;
	private long now;
	BatchRenderer overlayRenderer;
	boolean[] controllerConnected;
	private int timerInterval;
	private int timerValue;
	private int loopIndex;
	private SoundPlayer soundPlayer;
	private World world;
	private boolean musicPlaying;
	private Box2DDebugRenderer debugRenderer;
	int activePlayer;
	private String gameTitle;
	int axisOffset;
	private int bonusCount;
	private int delay;
	private int livesCount;
	private InputHistory inputHistory;
	private int roundCount;
	private Image bannerA;
	private int killCount;
	private LevelController levelController;
	private Image bannerB;
	private int waveCount;
	private int hitCount;
	private Image overlayImage;
	private boolean fullscreen;
	private Image frameImage;
	private int playerCount;
	private int[] controllerIds;
	private boolean actionTouched;
	private int pointerIndex;
	private int pointerCount;
	private float touchX;
	int labelIndex;
	private Image[] arrowImages;
	private Label[] labels;
	private int selectedIndex;
	private short mapIndex;
	// Per player: [0] action, [1] up, [2] down, [3] left, [4] right, [5] fire
	private boolean[][] inputFlags;
	private float axisUpperThreshold;
	private long[] lastInputTimes;
	boolean[] touchPressed;
	private float axisLowerThreshold;
	boolean[] heldInputs;
	private long lastTimerUpdate;
	private Label infoLabel;
	private BodyData playerData;
	private long lastFlashUpdate;
	private GameState gameState;
	private Touchpad joystickPad;
	boolean backEnabled;
	private Controller[] controllers;
	private Image dividerImage;
	private BodyData bodyDataB;
	private long[] fireTimes;
	private ControllerLayout[] buttonMappings;
	private long frameTime;
	private int[] bindings;
	private ScreenState screenState;
	private String versionText;
	private int cellX;
	private byte difficulty;
	private long[] heldInputExpiry;
	private int cellY;
	private Stage stage;
	private boolean soundEnabled;
	private boolean showPhysicsDebug = false;
	boolean collided = false;
	boolean landed = false;
	boolean exitRequested = false;
	boolean boosted = false;
	boolean blocked = false;
	private AchievementTracker platform;
	private short screenHeight;
	private short halfWidth;
	private short quarterWidth;

	// Per-frame work: input handling for each player, camera follow, drawing of one
	// or two views and the HUD, and the frame timing.
	@Override
	public void render() {
		now = System.currentTimeMillis();

		switch (screenState.level) {
		case 1:
			showGamepadConfig();
			return;
		case 2:
			updateFrame();
			return;
		case 4:
			loadingScreen.render();
			if (++loadingFrames > 60) {
				loadingScreen.setShowBackground(false);
				loadingScreen.setShowText(false);
				loadingScreen.setShowProgress(false);
				loadingFrames = 0;
				screenState.level = 5;
				if (this.fullscreen || this.debugMode || this.exiting) {
					this.bannerA.setVisible(false);
					this.bannerB.setVisible(false);
				} else {
					this.bannerA.setVisible(this.touchControls);
					this.bannerB.setVisible(this.touchControls);
				}
				this.paused = false;
				platform.unlock(22);
				if (platform.isAvailable() || this.gameState.getMode() == 2) {
					platform.unlock(23);
				}
				this.lastInputTimes[0] = now;
			}
			return;
		case 6:
			updateSummary();
			return;
		default:
			break;
		}

		if (!this.initialized) {
			renderSetup();
			return;
		}

		if (this.levelController.countGoodUnits() == 0) {
			startRound();
			return;
		}

		if (!paused) {
			this.loopIndex = 0;
			while (this.loopIndex < 5) {
				this.inputFlags[0][this.loopIndex] = false;
				this.inputFlags[1][this.loopIndex] = false;
				++this.loopIndex;
			}
			this.loopIndex = 0;
			while (this.loopIndex < 6) {
				if (this.touchPressed[this.loopIndex]) {
					this.inputFlags[0][this.loopIndex] = true;
				}
				++this.loopIndex;
			}

			this.frameTime = this.now;
			// Held inputs stay pressed until their expiry time has passed
			this.loopIndex = 1;
			while (this.loopIndex < 5) {
				if (this.heldInputs[this.loopIndex]) {
					this.inputFlags[0][this.loopIndex] = true;
				}
				if (this.heldInputExpiry[this.loopIndex] > 0L && this.frameTime > this.heldInputExpiry[this.loopIndex]) {
					this.heldInputs[this.loopIndex] = false;
					this.heldInputExpiry[this.loopIndex] = 0L;
				}
				++this.loopIndex;
			}

			this.collided = false;
			this.landed = false;
			this.boosted = false;
			this.blocked = false;
			BodyData bodyData = (BodyData) this.levelController.units[0].body.getUserData();
			this.playerData = bodyData;
			if (bodyData != null) {
				this.levelController.units[0].lastContactTime = bodyData.timestamp;
			}
			if (this.now > this.levelController.units[0].lastContactTime + 600L && !this.levelController.units[0].isSticky) {
				if (Gdx.input.isKeyPressed(19)) {
					this.inputFlags[0][1] = true;
					this.levelController.units[0].scaleX = 1.0f;
					this.levelController.units[0].scaleY = 1.0f;
				}
				if (Gdx.input.isKeyPressed(20)) {
					this.inputFlags[0][2] = true;
					this.levelController.units[0].scaleX = 1.0f;
					this.levelController.units[0].scaleY = 1.0f;
				}
				if (Gdx.input.isKeyPressed(22)) {
					this.inputFlags[0][4] = true;
					this.levelController.units[0].scaleX = 1.0f;
					this.levelController.units[0].scaleY = 1.0f;
				}
				if (Gdx.input.isKeyPressed(21)) {
					this.inputFlags[0][3] = true;
					this.levelController.units[0].scaleX = 1.0f;
					this.levelController.units[0].scaleY = 1.0f;
				}
				if (Gdx.input.isKeyPressed(93)) {
					if (this.lastInputTimes[0] > 100L) {
						final LevelMap zoomMap = this.camera;
						zoomMap.scale += 0.015f;
						if (zoomMap.scale > 4.0f) {
							zoomMap.scale = 4.0f;
						}
						zoomMap.worldCamera.zoom = 1.0f / zoomMap.scale;
						this.lastInputTimes[0] = this.now;
					}
				}
				if (Gdx.input.isKeyPressed(92)) {
					if (this.lastInputTimes[0] > 100L) {
						final LevelMap zoomMap = this.camera;
						zoomMap.scale -= 0.015f;
						if (zoomMap.scale < 0.4f) {
							zoomMap.scale = 0.4f;
						}
						zoomMap.worldCamera.zoom = 1.0f / zoomMap.scale;
						this.lastInputTimes[0] = this.now;
					}
				}
				if (Gdx.input.isKeyPressed(112)) {
					this.inputHistory.append(10);
					this.advanceCell(1, 350);
				}
				if (Gdx.input.isKeyPressed(124)) {
					this.cycleBackward();
				}
				if (Gdx.input.isKeyPressed(52)) {
					if (this.difficulty > 0) {
						if (this.levelController.units[0].energy < 10) {
							this.soundPlayer.playSound((byte) 4);
						} else {
							this.actionResult = this.levelController.trySpawnFast(0);
							if (this.actionResult == 0) {
								this.soundPlayer.playSound((byte) 4);
							} else if (this.actionResult == 1) {
								this.levelController.units[0].addEnergy(-10);
							}
						}
					} else {
						this.actionResult = this.levelController.trySpawnFast(0);
						if (this.actionResult == 0) {
							this.soundPlayer.playSound((byte) 4);
						}
					}
				}
				if (Gdx.input.isKeyPressed(31)) {
					if (this.difficulty > 0) {
						if (this.levelController.units[0].energy < 20) {
							this.soundPlayer.playSound((byte) 4);
						} else {
							this.actionResult = this.levelController.trySpawnSlow(0);
							if (this.actionResult == 0) {
								this.soundPlayer.playSound((byte) 4);
							} else if (this.actionResult == 1) {
								this.levelController.units[0].addEnergy(-20);
							}
						}
					} else {
						this.actionResult = this.levelController.trySpawnSlow(0);
						if (this.actionResult == 0) {
							this.soundPlayer.playSound((byte) 4);
						}
					}
				}
				if (Gdx.input.isKeyPressed(59)) {
					this.inputFlags[0][0] = true;
				}
				if (Gdx.input.isKeyPressed(54) && this.now > this.lastInputTimes[0] + 350L) {
					if (this.levelController.units[0].linkCount > 0) {
						this.levelController.units[this.levelController.units[0].linkedId].breakLink();
						this.levelController.units[0].linkCount--;
					} else if (this.difficulty > 0 && this.levelController.units[0].energy < 10) {
						this.soundPlayer.playSound((byte) 4);
					} else {
						this.levelController.units[0].queryDirection(1);
					}
					this.lastInputTimes[0] = this.now;
				}
				if (Gdx.input.isKeyPressed(67) && this.now - this.lastInputTimes[0] > 350L) {
					this.cycleSpeedMode();
					this.lastInputTimes[0] = this.now;
				}
				if (Gdx.input.isKeyPressed(130)) {
					this.handleCellAction(1);
				}
				if (this.actionTouched) {
					this.lastInputTimes[0] = this.now;
					this.bannerB.setColor(1.0f, 1.0f, 1.0f, 1.0f);
					this.bannerA.setColor(1.0f, 1.0f, 1.0f, 1.0f);
					this.handleCellAction(1);
				}
				if (!this.touchControls && this.playerStates[0] == 2) {
					if (Gdx.input.isKeyPressed(130)) {
						this.inputHistory.append(9);
						this.levelController.units[0].stopMotion();
						this.levelController.units[0].setAction((byte) 1, (short) 5000);
						this.levelController.units[0].targetType = 1;
						this.inputFlags[0][5] = true;
					} else if (this.levelController.units[0].matchesType((byte) 1)) {
						this.fireBullet(0);
					}
				}
			}
			this.currentPlayer = 0;
			while (this.currentPlayer < this.playerCount) {
				if (this.levelController.units[this.currentPlayer].active) {
					final BodyData bodyData2 = (BodyData) this.levelController.units[this.currentPlayer].body.getUserData();
					this.playerData = bodyData2;
					if (bodyData2 != null) {
						this.levelController.units[this.currentPlayer].lastContactTime = bodyData2.timestamp;
					}
				}
				if (this.now > this.levelController.units[this.currentPlayer].lastContactTime + 600L && !this.levelController.units[this.currentPlayer].isSticky) {
					if (this.inputFlags[this.currentPlayer][5]) {
						this.inputFlags[this.currentPlayer][this.levelController.units[this.currentPlayer].facing] = true;
					}
					this.activePlayer = this.playerSlots[this.currentPlayer];
					// Each controller slot has six bindings
					if ((this.axisOffset = this.activePlayer * 6) < 0) {
						this.axisOffset = 0;
					}
					if (this.isButtonDown(this.activePlayer, this.bindings[this.axisOffset + 1])) {
						if (this.currentPlayer == 1 && !this.levelController.units[this.currentPlayer].active) {
							activateSecondPlayer();
							return;
						}
						this.inputHistory.append(10);
						this.advanceCell(this.currentPlayer + 1, 220);
					}
					if (this.isButtonDown(this.activePlayer, this.bindings[this.axisOffset + 0])) {
						this.inputHistory.append(9);
						if (this.currentPlayer == 1 && !this.levelController.units[this.currentPlayer].active) {
							activateSecondPlayer();
							return;
						}
						if (this.playerStates[this.currentPlayer] != 2) {
							this.handleCellAction(this.currentPlayer + 1);
						} else {
							this.levelController.units[this.currentPlayer].stopMotion();
							this.levelController.units[this.currentPlayer].setAction((byte) 1, (short) 5000);
							this.fireTimes[this.currentPlayer] = this.now + 30L;
							this.levelController.units[this.currentPlayer].targetType = 2;
							this.inputFlags[this.currentPlayer][5] = true;
						}
					}
					if (this.isButtonDown(this.activePlayer, this.bindings[this.axisOffset + 2])) {
						this.inputHistory.append(11);
						if (this.currentPlayer == 1 && !this.levelController.units[this.currentPlayer].active) {
							activateSecondPlayer();
							return;
						}
						if (this.now - this.lastInputTimes[this.currentPlayer] > 220L) {
							this.cycleSpeedMode();
							this.lastInputTimes[this.currentPlayer] = this.now;
						}
					}
					if (this.isButtonDown(this.activePlayer, this.bindings[this.axisOffset + 3])) {
						this.inputHistory.append(12);
						if (this.currentPlayer == 1 && !this.levelController.units[this.currentPlayer].active) {
							activateSecondPlayer();
							return;
						}
						if (this.now - this.lastInputTimes[this.currentPlayer] > 220L) {
							this.setPaused(!this.paused);
							this.lastInputTimes[this.currentPlayer] = this.now;
						}
					}
					if (this.getAxisValue(this.activePlayer, this.bindings[this.axisOffset + 5]) < this.axisLowerThreshold) {
						this.inputFlags[this.currentPlayer][1] = true;
						this.levelController.units[this.currentPlayer].scaleX = 1.0f;
						this.levelController.units[this.currentPlayer].scaleY = 1.0f;
					}
					if (this.getAxisValue(this.activePlayer, this.bindings[this.axisOffset + 5]) > this.axisUpperThreshold) {
						this.inputFlags[this.currentPlayer][2] = true;
						this.levelController.units[this.currentPlayer].scaleX = 1.0f;
						this.levelController.units[this.currentPlayer].scaleY = 1.0f;
					}
					if (this.getAxisValue(this.activePlayer, this.bindings[this.axisOffset + 4]) < this.axisLowerThreshold) {
						this.inputFlags[this.currentPlayer][3] = true;
						this.levelController.units[this.currentPlayer].scaleX = 1.0f;
						this.levelController.units[this.currentPlayer].scaleY = 1.0f;
					}
					if (this.getAxisValue(this.activePlayer, this.bindings[this.axisOffset + 4]) > this.axisUpperThreshold) {
						this.inputFlags[this.currentPlayer][4] = true;
						this.levelController.units[this.currentPlayer].scaleX = 1.0f;
						this.levelController.units[this.currentPlayer].scaleY = 1.0f;
					}
					if (this.controllerConnected[this.activePlayer] && this.controllerIds[this.activePlayer] > 99) {
						if (this.controllers[this.activePlayer].getButton(this.buttonMappings[this.activePlayer].dpadUp)) {
							this.inputFlags[this.currentPlayer][1] = true;
							this.levelController.units[this.currentPlayer].scaleX = 1.0f;
							this.levelController.units[this.currentPlayer].scaleY = 1.0f;
						}
						if (this.controllers[this.activePlayer].getButton(this.buttonMappings[this.activePlayer].dpadDown)) {
							this.inputFlags[this.currentPlayer][2] = true;
							this.levelController.units[this.currentPlayer].scaleX = 1.0f;
							this.levelController.units[this.currentPlayer].scaleY = 1.0f;
						}
						if (this.controllers[this.activePlayer].getButton(this.buttonMappings[this.activePlayer].dpadLeft)) {
							this.inputFlags[this.currentPlayer][3] = true;
							this.levelController.units[this.currentPlayer].scaleX = 1.0f;
							this.levelController.units[this.currentPlayer].scaleY = 1.0f;
						}
						if (this.controllers[this.activePlayer].getButton(this.buttonMappings[this.activePlayer].dpadRight)) {
							this.inputFlags[this.currentPlayer][4] = true;
							this.levelController.units[this.currentPlayer].scaleX = 1.0f;
							this.levelController.units[this.currentPlayer].scaleY = 1.0f;
						}
					}
					// Fire only within 100 ms after the scheduled fire time
					if (this.playerStates[this.currentPlayer] == 2 && this.now > this.fireTimes[this.currentPlayer] && this.now - 100L < this.fireTimes[this.currentPlayer]) {
						this.fireBullet(this.currentPlayer);
					}
				}
				++this.currentPlayer;
			}
		}
		if (!this.paused) {
			this.levelController.applyCamera(this.camera.worldCamera, this.camera.scale);
			this.currentPlayer = 0;
			while (this.currentPlayer < this.playerCount) {
				if (this.levelController.units[this.currentPlayer].active) {
					if (this.inputFlags[this.currentPlayer][5]) {
						this.soundPlayer.playSound((byte) 15);
					}
					if (this.inputFlags[this.currentPlayer][4] && this.levelController.units[this.currentPlayer].active) {
						if (!this.inputFlags[this.currentPlayer][1] && !this.inputFlags[this.currentPlayer][2]) {
							this.inputHistory.append(4);
						} else if (!this.inputFlags[this.currentPlayer][1] && this.inputFlags[this.currentPlayer][2]) {
							this.inputHistory.append(8);
						} else if (this.inputFlags[this.currentPlayer][1] && !this.inputFlags[this.currentPlayer][2]) {
							this.inputHistory.append(6);
						}
						this.levelController.units[this.currentPlayer].move(4, this.inputFlags[this.currentPlayer]);
					}
					if (this.inputFlags[this.currentPlayer][3]) {
						if (!this.inputFlags[this.currentPlayer][1] && !this.inputFlags[this.currentPlayer][2]) {
							this.inputHistory.append(3);
						} else if (!this.inputFlags[this.currentPlayer][1] && this.inputFlags[this.currentPlayer][2]) {
							this.inputHistory.append(7);
						} else if (this.inputFlags[this.currentPlayer][1] && !this.inputFlags[this.currentPlayer][2]) {
							this.inputHistory.append(5);
						}
						if (this.levelController.units[this.currentPlayer].active) {
							this.levelController.units[this.currentPlayer].move(3, this.inputFlags[this.currentPlayer]);
						}
					}
					if (this.inputFlags[this.currentPlayer][1]) {
						if (!this.inputFlags[this.currentPlayer][3] && !this.inputFlags[this.currentPlayer][4]) {
							this.inputHistory.append(1);
						}
						if (this.levelController.units[this.currentPlayer].active) {
							this.levelController.units[this.currentPlayer].move(1, this.inputFlags[this.currentPlayer]);
						}
					}
					if (this.inputFlags[this.currentPlayer][2]) {
						if (!this.inputFlags[this.currentPlayer][3] && !this.inputFlags[this.currentPlayer][4]) {
							this.inputHistory.append(2);
						}
						if (this.levelController.units[this.currentPlayer].active) {
							this.levelController.units[this.currentPlayer].move(2, this.inputFlags[this.currentPlayer]);
						}
					}
					if (!this.inputFlags[this.currentPlayer][1] && !this.inputFlags[this.currentPlayer][2] && !this.inputFlags[this.currentPlayer][3] && !this.inputFlags[this.currentPlayer][4]) {
						this.levelController.units[this.currentPlayer].wasPushed = false;
						this.levelController.units[this.currentPlayer].dampVelocity();
					}
				}
				++this.currentPlayer;
			}
		}
		if (!this.paused) {
			this.levelController.update();
			this.world.step(Gdx.app.getGraphics().getDeltaTime(), this.physicsIterations, this.physicsIterations);
		}

		Gdx.gl.glClearColor(this.clearRed, this.clearGreen, this.clearBlue, 1.0f);
		Gdx.gl.glClear(16384);
		if (!this.levelController.units[1].active) {
			// Single view following the first player
			if (!this.levelController.units[0].isHurt) {
				this.camera.worldCamera.position.x = this.levelController.units[0].body.getPosition().x * 32.0f;
				this.camera.worldCamera.position.y = this.levelController.units[0].body.getPosition().y * 32.0f;
				if (this.camera.worldCamera.position.x < this.halfWidth) {
					this.camera.worldCamera.position.x = this.halfWidth;
				}
				if (this.camera.worldCamera.position.x >= this.camera.getMapWidth() - this.halfWidth) {
					this.camera.worldCamera.position.x = this.camera.getMapWidth() - this.halfWidth;
				}
				if (this.camera.worldCamera.position.y < Gdx.graphics.getHeight() / 2) {
					this.camera.worldCamera.position.y = Gdx.graphics.getHeight() / 2;
				}
				if (this.camera.worldCamera.position.y >= this.camera.getMapHeight() - Gdx.graphics.getHeight() / 2) {
					this.camera.worldCamera.position.y = this.camera.getMapHeight() - Gdx.graphics.getHeight() / 2;
				}
				this.camera.worldCamera.update();
			}
			this.camera.renderFrame(LevelMap.SOLID_IDS);
			this.batch.setProjectionMatrix(this.camera.worldCamera.combined);
			this.levelController.render(this.batch, !this.paused, this.paused);
			if (this.camera.layerCount > 4) {
				this.camera.renderFrame(LevelMap.HAZARD_IDS);
			} else {
				this.camera.renderFrame(LevelMap.SPIKE_IDS);
			}
			this.overlayRenderer.setProjection(this.camera.worldCamera.combined);
			this.overlayRenderer.flush();
		} else {
			// Split screen: left half follows the first player, right half the second
			this.dividerImage.setVisible(true);
			if (!this.levelController.units[0].isHurt) {
				this.camera.worldCamera.position.x = this.levelController.units[0].body.getPosition().x * 32.0f + this.quarterWidth / this.camera.scale;
				this.camera.worldCamera.position.y = this.levelController.units[0].body.getPosition().y * 32.0f;
			} else {
				this.camera.worldCamera.position.x = this.levelController.units[0].lastX * 32.0f + this.quarterWidth / this.camera.scale;
				this.camera.worldCamera.position.y = this.levelController.units[0].lastY * 32.0f;
			}
			if (this.camera.worldCamera.position.x < this.halfWidth) {
				this.camera.worldCamera.position.x = this.halfWidth;
			}
			if (this.camera.worldCamera.position.x >= this.camera.getMapWidth()) {
				this.camera.worldCamera.position.x = this.camera.getMapWidth();
			}
			if (this.camera.worldCamera.position.y < Gdx.graphics.getHeight() / 2) {
				this.camera.worldCamera.position.y = Gdx.graphics.getHeight() / 2;
			}
			if (this.camera.worldCamera.position.y >= this.camera.getMapHeight() - Gdx.graphics.getHeight() / 2) {
				this.camera.worldCamera.position.y = this.camera.getMapHeight() - Gdx.graphics.getHeight() / 2;
			}
			this.camera.worldCamera.update();
			Gdx.gl.glEnable(3089);
			Gdx.gl.glScissor(0, 0, this.halfWidth, this.screenHeight);
			this.camera.renderFrame(LevelMap.SOLID_IDS);
			this.batch.setProjectionMatrix(this.camera.worldCamera.combined);
			this.levelController.render(this.batch, !this.paused, this.paused);
			if (this.camera.layerCount > 4) {
				this.camera.renderFrame(LevelMap.HAZARD_IDS);
			} else {
				this.camera.renderFrame(LevelMap.SPIKE_IDS);
			}
			this.overlayRenderer.renderRegion(this.camera.worldCamera.combined, 0.0f, 0.0f, this.halfWidth, this.screenHeight);
			this.overlayRenderer.setBlending(false);
			this.overlayRenderer.flush();

			if (!this.levelController.units[1].isHurt) {
				this.camera.worldCamera.position.x = this.levelController.units[1].body.getPosition().x * 32.0f - this.quarterWidth / this.camera.scale;
				this.camera.worldCamera.position.y = this.levelController.units[1].body.getPosition().y * 32.0f;
			} else {
				this.camera.worldCamera.position.x = this.levelController.units[1].lastX * 32.0f - this.quarterWidth / this.camera.scale;
				this.camera.worldCamera.position.y = this.levelController.units[1].lastY * 32.0f;
			}
			if (this.camera.worldCamera.position.x < 0.0f) {
				this.camera.worldCamera.position.x = 0.0f;
			}
			if (this.camera.worldCamera.position.x >= this.camera.getMapWidth() - Gdx.graphics.getWidth() / 2) {
				this.camera.worldCamera.position.x = this.camera.getMapWidth() - Gdx.graphics.getWidth() / 2;
			}
			if (this.camera.worldCamera.position.y < Gdx.graphics.getHeight() / 2) {
				this.camera.worldCamera.position.y = Gdx.graphics.getHeight() / 2;
			}
			if (this.camera.worldCamera.position.y >= this.camera.getMapHeight() - Gdx.graphics.getHeight() / 2) {
				this.camera.worldCamera.position.y = this.camera.getMapHeight() - Gdx.graphics.getHeight() / 2;
			}
			this.camera.worldCamera.update();
			Gdx.gl.glScissor(this.halfWidth, 0, this.halfWidth, this.screenHeight);
			this.camera.renderFrameNoFlip(LevelMap.SOLID_IDS);
			this.batch.setProjectionMatrix(this.camera.worldCamera.combined);
			this.levelController.render(this.batch, false, this.paused);
			if (this.camera.layerCount > 4) {
				this.camera.renderFrameNoFlip(LevelMap.HAZARD_IDS);
			} else {
				this.camera.renderFrameNoFlip(LevelMap.SPIKE_IDS);
			}
			this.overlayRenderer.renderRegion(this.camera.worldCamera.combined, this.halfWidth, 0.0f, this.halfWidth, this.screenHeight);
			this.overlayRenderer.setBlending(false);
			this.overlayRenderer.flush();
			Gdx.gl.glDisable(3089);
		}
		if (this.showPhysicsDebug) {
			this.debugRenderer.render(this.world, this.camera.getCamera().combined.scale(32.0f, 32.0f, 32.0f));
		}
		if (!this.paused) {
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
				if (this.frameTime > this.lastInputTimes[0] + 15000L) {
					this.joystickPad.setColor(0.9f, 0.9f, 0.9f, 0.2f);
					this.bannerA.setColor(1.0f, 1.0f, 1.0f, 0.2f);
					this.bannerB.setColor(1.0f, 1.0f, 1.0f, 0.2f);
					this.buttonImages[0][this.playerStates[0]].setColor(0.9f, 0.9f, 0.9f, 0.35f);
				} else {
					this.joystickPad.setColor(0.9f, 0.9f, 0.9f, 0.33f);
					this.bannerA.setColor(1.0f, 1.0f, 1.0f, 0.33f);
					this.bannerB.setColor(1.0f, 1.0f, 1.0f, 0.33f);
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
				if (this.frameTime > this.labelTimes[this.labelIndex] + 4000L) {
					if (this.frameTime > this.labelTimes[this.labelIndex] + 8000L) {
						this.labels[this.labelIndex].setColor(1.0f, 1.0f, 1.0f, 0.0f);
						this.arrowImages[this.labelIndex].setColor(1.0f, 1.0f, 1.0f, 0.0f);
					} else {
						this.labels[this.labelIndex].setColor(1.0f, 1.0f, 1.0f, 0.5f);
						this.arrowImages[this.labelIndex].setColor(1.0f, 1.0f, 1.0f, 0.5f);
					}
				}
				++this.labelIndex;
			}
			this.updateContacts();
		}

		this.stage.act(Math.min(Gdx.graphics.getDeltaTime(), 0.033333335f));
		this.stage.draw();

		if (Gdx.input.isKeyPressed(62) && this.now - this.lastInputTimes[0] > 350L) {
			this.inputHistory.append(12);
			this.setPaused(!this.paused);
			this.lastInputTimes[0] = this.now;
		}
		if (Gdx.input.isKeyPressed(4) && this.now - this.lastInputTimes[0] > 350L) {
			this.inputHistory.append(11);
			this.exitRequested = true;
			this.lastInputTimes[0] = this.now;
		}
		if (this.paused && Gdx.input.isKeyPressed(112) && this.now - this.lastInputTimes[0] > 350L) {
			this.inputHistory.append(10);
			this.exitRequested = true;
			this.lastInputTimes[0] = this.now;
		}
		if (Gdx.input.isKeyPressed(45)) {
			if (this.now - this.lastInputTimes[0] > 350L) {
				this.exitRequested = true;
				this.lastInputTimes[0] = this.now;
			}
		}
		if (Gdx.input.isKeyPressed(111)) {
			if (this.now - this.lastInputTimes[0] > 350L) {
				this.exitRequested = true;
				this.lastInputTimes[0] = this.now;
			}
		}

		this.currentPlayer = 0;
		while (this.currentPlayer < this.playerCount) {
			if (this.levelController.units[this.currentPlayer].active) {
				this.activePlayer = this.playerSlots[this.currentPlayer];
				if ((this.axisOffset = this.activePlayer * 6) < 0) {
					this.axisOffset = 0;
				}
				if (this.isButtonDown(this.activePlayer, this.bindings[this.axisOffset + 3]) && this.now - this.lastInputTimes[this.currentPlayer] > 220L) {
					this.inputHistory.append(12);
					this.setPaused(!this.paused);
					this.lastInputTimes[this.currentPlayer] = this.now;
					return;
				}
				if (this.isButtonDown(this.activePlayer, this.bindings[this.axisOffset + 1]) && this.now - this.lastInputTimes[this.currentPlayer] > 220L && this.backEnabled) {
					this.inputHistory.append(10);
					this.exitRequested = true;
					this.lastInputTimes[this.currentPlayer] = this.now;
					return;
				}
			}
			++this.currentPlayer;
		}
		if (this.exitRequested) {
			leaveGame();
			return;
		}
		// Sleep so that a frame takes at least 27 ms
		if (screenState.level == 5) {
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

}
