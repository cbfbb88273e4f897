package app.game;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import platform.AchievementTracker;

public class GameScreen implements ApplicationListener {
	private int leaderboardTaps;
	private long firstTapTime;
	private Hud hud;
	private long lastLoadTime;
	private boolean hasPendingAction;
	private boolean paused2;
	Table nameInputTable;
	private int tryIndex;
	private float stateTime;
	private boolean hudVisible;
	boolean inGame;
	private int triesLeft;
	private boolean radarVisible;
	private int lastButton;
	private String enteredName;
	boolean androidNameInput;
	private int previousButton;
	private long lastFrameTime;
	private long sessionStart;
	boolean hintsShown;
	private int animIndex;
	private boolean soundEffectsOn;
	private int mode;
	private String[] playerNames;
	private LoadingScreen board;
	private int keyScanIndex;
	private long now;
	private boolean musicOn;
	private Label nameLabel;
	private int hudMode;
	boolean[] buttonPressed;
	String[] controllerNames;
	private boolean nameChanged;
	private String[] levelNames;
	String[] controllerNames2;
	private int tip;
	private SoundPlayer soundPlayer;
	int controllerCount;
	private int score;
	int bestScore;
	private int[] axisIndices;
	int activePlayer;
	private AssetLoader assets;
	private boolean keyboardOpen;
	int pressedKey;
	private String logText;
	private boolean active;
	int axisOffset;
	private int dragOffset;
	private int bindStep;
	private int bindTotal;
	private int axisBinding;
	private int actionCode;
	private int axisScan;
	private TextField nameField;
	private Image bannerB;
	private int pendingAxis;
	private TextButton okButton;
	private int gapA;
	private boolean exitRequested;
	private TextButton cancelButton;
	private int gapB;
	private int[] axisBindings;
	private int labelIndex;
	private int controllerIndex;
	private float menuScale;
	int stepCount;
	private boolean joystickActive;
	private DebugLog log;
	private int bodyCount;
	private short selectedIndex;
	private int waitFrames;
	private float axisDeadZone;
	private boolean animating;
	private long[] timestamps;
	private int axisCount;
	private float axisLowThreshold;
	private boolean leaderboardsAllowed;
	private boolean flagP;
	private TileSelector gameState;
	private Label debugLabel;
	private Controller[] controllers;
	private BodyData bodyDataB;
	private long[] cooldowns;
	private ControllerLayout[] buttonMappings;
	private boolean loadTimedOut;
	private int[] axisValues;
	private boolean finished;
	private Fixture collisionFixture;
	private long firstPressTime;
	private GameStage gameState2;
	private byte difficulty;
	private boolean finishedConfig;
	private boolean configDirty;
	private volatile boolean inputDone;
	private String eventText;
	private int screenMode = 1;
	boolean debugOverlay = false;
	boolean blinking = false;
	private String[] bindingPrompts = { "Press ACTION btn", "Press CANCEL btn", "Press AUX button", "Press PAUSE button", "Press LEFT or RIGHT", "Press UP or DOWN", "Press ACTION btn", "Press CANCEL btn", "Press AUX button", "Press PAUSE button", "Press LEFT or RIGHT", "Press UP or DOWN" };
	private AchievementTracker achievements;

	/**
	 * Draws the menu and handles menu, name input and gamepad configuration input.
	 */
	public void renderMenu() {
		board.render();
		if (board.ready && !inGame) {
			bindStep = 0;
			bindTotal = 4;
			buildNameInput();
			if (!flagP) {
				startMusic();
			}
			soundPlayer.setEnabled(soundEffectsOn);
			board.setShowProgress(false);
			hud.replaceItemText(20, String.valueOf(gameState.getCurrentIndex()) + ". " + LevelConfig.names[gameState.getCurrentIndex()]);
			if (gameState.isComplete())
				hud.replaceItemTextWithKey(24, "Be a " + ActorConfig.names[bodyCount], "P024");
			if (buttonPressed[0])
				hud.replaceItemText(61, "P2: " + controllerNames[0]);
			hud.replaceItemText(72, "v2.0.13");

			hud.replaceItemText(14, hintsShown ? "Screen Joystick: ON" : "Screen Joystick: OFF");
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
			hud.clearAnimating();
			hud.reloadMenu();
			Gdx.input.setInputProcessor(hud.stage);
			sessionStart = System.currentTimeMillis();
			if (assets.started) {
				waitFrames = 0;
				while (!assets.isDone() && waitFrames < 500) {
					waitFrames++;
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				logText = assets.takeError();
				assets.release();
				if (logText != null) {
					onMenuAction(logText);
				}
				if (waitFrames == 500) {
					assets.cancel();
					loadTimedOut = true;
				}
			}
		} else if (board.ready) {

			if (!paused2) {
				hud.update();
				hud.stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 60f));
				hud.stage.draw();
			}

			if (flagP && hud.cursorSteps == 1) {
				flagP = false;
				startMusic();
			}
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
								gameState.getMinIndex());
						board.setLoadWorld(true);
						gameState2.state = 1;
					}
				}
				return;
			}
			if (hud.clickedLeft) {
				hud.clickedLeft = false;
				log.logLine("WEBL10");
				leaderboardTaps++;
				if (leaderboardTaps == 1)
					firstTapTime = System.currentTimeMillis();
				if (System.currentTimeMillis() > firstTapTime + 30000) {
					if (leaderboardTaps == 18) {
						log.logLine("CC-ACTV " + String.valueOf(leaderboardTaps));
						eventText = "GR93)3#vnb@k0";
						mode = 2;
						achievements.setTrialMode(false);
						board.setUnlocked(true);
						gameState.setMode(mode);
						savePreferences();
						soundPlayer.playJingle((byte) 6);
					}
					leaderboardTaps = 0;
				}
				log.logLine("CC: " + String.valueOf(leaderboardTaps));
			}
			if (hud.clickedTop && gameState.getMode() != 2 && screenMode != 2)
				resetInput();
			if (hud.clickedMiddle && leaderboardsAllowed) {
				savePreferences();
				hud.clickedMiddle = false;
				log.logLine("WEBL12");
				achievements.performAction(17);
			}
			if (hud.optionFlagA) {
				log.logLine("VST01 %s", String.valueOf(hud.optionCode));
				if (hud.optionCode == 20) {
					hud.replaceItemText(hud.pendingOption, "Level");
				}
				hud.optionFlagA = false;
			}
			if (active) {
				if (nameChanged) {
					if (enteredName.length() < 24)
						playerNames[dragOffset] = enteredName;
					else
						playerNames[dragOffset] = enteredName.substring(0, 24);
					hud.replaceItemText(dragOffset + 90, "Rename " + truncateName(playerNames[dragOffset]));
					hud.clearAnimating();
				}
				Gdx.input.setOnscreenKeyboardVisible(false);
				nameField.setVisible(false);
				nameField.setDisabled(true);
				okButton.setVisible(false);
				cancelButton.setVisible(false);
				nameLabel.setVisible(false);
				nameInputTable.setVisible(false);
				hud.optionCode = 0;
				hud.optionFlagC = false;
				hud.showItems();
				hud.selectLast();
				active = false;
				keyboardOpen = false;
				inputDone = true;
				nameChanged = false;
				Gdx.input.setInputProcessor(hud.stage);
				hud.stage.setKeyboardFocus(hud.background);
			}
			if (hud.optionFlagC) {
				log.logLine("PKG02 %s", String.valueOf(hud.optionCode));
				if (hud.optionCode == 5) {
					resetInput();
				} else if (hud.optionCode == 90) {
					beginNameInput(0, 2);
				} else if (hud.optionCode == 91) {
					beginNameInput(1, 2);
				} else if (hud.optionCode == 10) {
					musicOn = !musicOn;
					if (musicOn) {
						hud.replaceItemText(10, "Music: ON");
						if (!flagP) {
							startMusic();
						}
					} else {
						hud.replaceItemText(10, "Music: OFF");
						pauseMusic();
					}
					hud.clearAnimating();
				} else if (hud.optionCode == 11) {
					soundEffectsOn = !soundEffectsOn;
					soundPlayer.setEnabled(soundEffectsOn);
					if (soundEffectsOn) {
						hud.replaceItemText(11, "Sound Effects: ON");
						soundPlayer.playSound((byte) 0);
					} else {
						hud.replaceItemText(11, "Sound Effects: OFF");
					}
					hud.clearAnimating();
				} else if (hud.optionCode == 20 || hud.optionCode == 23) {
					if (now > timestamps[0] + 220) {
						if (lastLoadTime == 0 || now > lastLoadTime + 5000) {
							if (!debugOverlay) {
								log.logLine("Setting current level");
								board.setLevel(gameState.getCurrentIndex(),
										gameState.getMinIndex());
								board.setLoadWorld(true);
							}
							board.setShowNextLevel(true);
							log.logLine("Set State to Loading");
							gameState2.state = 1;
							lastLoadTime = timestamps[0] = now;
							return;
						}
					}
				}
				if (hud.optionCode == 22) {
					hasPendingAction = gameState.advance();
					if (hasPendingAction) {
						hud.replaceItemText(20, String.valueOf(gameState.getCurrentIndex()) + ". " + LevelConfig.names[gameState.getCurrentIndex()]);
						hud.clearAnimating();
						timestamps[0] = now;
					}
				} else if (hud.optionCode == 21) {
					hasPendingAction = gameState.retreat();
					if (hasPendingAction) {
						hud.replaceItemText(20, String.valueOf(gameState.getCurrentIndex()) + ". " + LevelConfig.names[gameState.getCurrentIndex()]);
						hud.clearAnimating();
						timestamps[0] = now;
					}
				} else if (hud.optionCode == 24) {
					if (gameState.isComplete()) {
						bodyCount++;
						if (bodyCount == 13)
							bodyCount = 0;
						hud.replaceItemText(24, "Be a " + ActorConfig.names[bodyCount]);
						hud.clearAnimating();
						timestamps[0] = now;
					}
				} else if (hud.optionCode == 12) {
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
					hud.clearAnimating();
					timestamps[0] = now;
				} else if (hud.optionCode == 13) {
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
					hud.clearAnimating();
				} else if (hud.optionCode == 14) {
					hintsShown = !hintsShown;
					hud.replaceItemText(14, hintsShown ? "Screen Joystick: ON" : "Screen Joystick: OFF");
					hud.clearAnimating();
				} else if (hud.optionCode == 65) {
					bindStep = 0;
					hud.setMenuText(4,
							"Y,6,7,C,C,2,99,90/060:P060.{font1}Gamepad Config,061:P060.         (Player 1),,063:P060.Press ACTION btn 3X,,065:P061.         [Return]");
					hud.pendingOption = 1;
					hud.optionCode = 65;
					hud.optionFlagC = false;
					hud.optionFlagA = false;
					hud.optionFlagB = false;
					hud.optionFlagD = true;
					hud.moveDown();
					hud.exiting = false;
					hud.startFadeOut();
					return;
				} else if (hud.optionCode == 81) {
					if (!joystickActive && now > timestamps[0]) {
					}
				} else if (hud.optionCode >= 40 && hud.optionCode <= 50) {
				} else if (hud.optionCode == 92) {
					if (joystickActive)
						log.logLine("WEBL03");
					if (!achievements.isFireTv()) {
						if (!joystickActive && now > timestamps[0])
							;
					} else {
						log.logLine("Unable to launch Leaderboards webpage on Amazon Fire TV.");
						achievements.showMessage("This feature is not available on Amazon Fire TV");
					}
				} else if (hud.optionCode == 93) {
					if (joystickActive)
						log.logLine("WEBL01");
					if (!achievements.isFireTv()) {
						if (!joystickActive && now > timestamps[0] + 660) {
							log.logLine("WEBL02");
							hud.optionFlagC = false;
							hud.optionCode = 0;
							savePreferences();
							achievements.setPlayerName(playerNames[0].replaceAll(" ", "%20"));
							achievements.performAction(15);
							timestamps[1] = timestamps[0] = now;
							achievements.performAction(18);
						}
					} else {
						log.logLine("Unable to launch Personal Leaderboards webpage on Amazon Fire TV.");
						achievements.showMessage("This feature is not available on Amazon Fire TV");
					}
				} else if (hud.optionCode == 70) {
					if (!debugOverlay) {
						gameState.setCurrentIndex(0);
						board.setLevel(gameState.getCurrentIndex(),
								gameState.getMinIndex());
						board.setLoadWorld(true);
					}
					log.logLine("MRM201");
					gameState2.state = 1;
					return;
				} else if (hud.optionCode >= 120 && hud.optionCode <= 131) {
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
					switch (gapA) {
					case 0:
						gapB = 0;
						log.logLine("HELP-MODE");
						hud.menuTexts[8] = "Y,5,7,C,C,2,99,74/120:P120.There are 4 buttons,121:P121.ACTION- Do Action,122:P122.CANCEL- Cycle next,123:P123.AUX- Hide Overlay,124:P124.PAUSE- Pause Game,125:P125.,126:>070.       [Return]";
						hud.setCursorLimit(7);
						hud.setBottomVisible(true);
						gapA++;
						hud.reloadMenu();
						// falls through to show the first page
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
						for (int page1 = 0; page1 < 7; page1++) {
							if (page1 == 0) {
								hud.replaceItemText(page1 + 120, "{font2}" + mushroomDesc02[page1 + gapB]);
							} else {
								hud.replaceItemText(page1 + 120,
										mushroomDesc02[page1 + gapB]);
							}
						}
						gapB += 7;
						gapA++;
						hud.reloadMenu();
						hud.menuData.setWrap(false);
						hud.setBottomVisible(true);
						hud.clearAnimating();
						break;
					case 6:
						for (int page1 = 0; page1 < 7; page1++)
							hud.replaceItemText(page1 + 120, "               ");

						hud.setCursorLimit(6);
						hud.menuData.setCursor((short) 7);
						hud.reloadMenu();
						hud.clearAnimating();

						hud.menuTexts[8] = "Y,5,6,C,C,2,99,74/120:P120.There are 4 buttons,121:P121.ACTION- Do Action,122:P122.CANCEL- Cycle next,123:P123.AUX- Hide Overlay,124:P124.PAUSE- Pause Game,125:P125.";
						String[] mushroomDesc9 = {"{font1}        ", "               ", "Happy Bouncing!", "               ", "       [Return]", "               "};
						for (int page9 = 0; page9 < 6; page9++)
							hud.replaceItemTextWithKey(page9 + 120,
									mushroomDesc9[page9], ">070");
						gapA = 0;
						gapB = 0;

						hud.setCursorLimit(5);
						hud.reloadMenu();
						hud.menuData.setWrap(true);
						hud.menuData.setCursor((short) 6);
						hud.setBottomVisible(androidNameInput);
						hud.clearAnimating();
						hud.menuTexts[8] = "Y,4,6,C,C,2,99,74/120:P120.There are 4 buttons,121:P121.ACTION- Do Action,122:P122.CANCEL- Cycle next,123:P123.AUX- Hide Overlay,124:P124.PAUSE- Pause Game,126:>070.       [Return]";
						break;
					}
				}
				hud.optionFlagC = false;
			}
			if (hud.containsItem(60) && !hud.optionFlagD) {
				pressedKey = -1;
				axisBinding = -1;
				pendingAxis = -1;

				if (controllerCount < 1 && !androidNameInput) {
					log.logLine("CNCLJY01");
					bindStep = 0;
					score = 0;
					hud.setMenuText(4,
							"Y,6,7,C,C,2,99,90/060:P060.{font1}Gamepad Config,061:P060.         (Player 1),062:P060.   ,063:P060.Press ACTION btn 3X,,065:>001.           [Return]");
					hud.jumpToItem(1);
					hud.moveUp();
					configDirty = true;
					savePreferences();
					return;
				} else {
					if (firstPressTime == 0) {
						firstPressTime = now;
					}

					activePlayer = bindStep < 6 ? 0 : 1;
					for (keyScanIndex = 0; keyScanIndex < 255; keyScanIndex++) {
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
					if (pressedKey == -1) {
						if (buttonPressed[activePlayer]) {
							// test gamepad buttons first
							for (keyScanIndex = 0; keyScanIndex < 125; keyScanIndex++) {
								if (controllers[activePlayer].getButton(keyScanIndex)) {
									pressedKey = keyScanIndex;
									log.logLine("Pressed ctlr key: " + String.valueOf(keyScanIndex));
								}
							}
							// test gamepad axes second
							for (axisScan = 0; axisScan < axisCount; axisScan++) {
								if (Math.abs(controllers[activePlayer].getAxis(axisScan)) > axisDeadZone) {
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
					if (now > timestamps[0] + 500 && now > firstPressTime + 1300 && firstPressTime > 0) {
						if (pressedKey > -1 || axisBinding > -1) {
							bindTotal = (controllerCount <= 0 ? 1: controllerCount) * 6;
							if (score == 2) {
								if (pressedKey > -1) {
									axisIndices[score] = pressedKey;
								} else if (axisBinding > -1) {
									axisIndices[score] = axisBinding;
								}
								lastButton = axisIndices[score];
								// verify that last 3 taps were consistent
								for (tryIndex = score; tryIndex >= 0; tryIndex--) {
									if (axisIndices[tryIndex] != lastButton) {
										log.logLine("On Try #3, noticed different button pressed.");
										score = 0;
										hud.replaceItemText(63, bindingPrompts[bindStep] + " 3X");
										hud.clearAnimating();
										timestamps[0] = now;
										return;
									}
								}

								if (bindStep > 3 && bindStep < 6 || bindStep > 9 && bindStep < 12) {
									axisValues[bindStep] = axisBinding;
								} else {
									axisValues[bindStep] = pressedKey;
								}
								if (axisValues[bindStep] == previousButton) {
									log.logLine("Last Button, This Button: " + String.valueOf(previousButton) + ", "+ String.valueOf(axisValues[bindStep]));
									hud.replaceItemText(63, bindingPrompts[bindStep] + " 3X");
									hud.clearAnimating();
									score = 0;
									timestamps[0] = now + 500;
									return;
								} else {
									previousButton = axisValues[bindStep];
								}
								if (controllerCount == 0) {
									controllerCount = 1;
									bestScore = 1;
									configDirty = true;
									controllerNames[0] = "VirtKeyboard";
									controllerNames2[0] = "VirtKeyboard";
								}
								bindStep++;
								score = 0;
								if (bindStep < bindTotal) {
									hud.replaceItemText(63, bindingPrompts[bindStep] + " 3X");
									hud.clearAnimating();
								} else if (bindStep == bindTotal) {
									bindStep = 0;
									hud.setMenuText(4,
											"Y,6,7,C,C,2,99,90/060:P060.{font1}Gamepad Config,061:P060.         (Player 1),062:P060.   ,063:P060.Press ACTION btn 3X,,065:>001.           [Return]");
									configDirty = true;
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
									hud.clearAnimating();
								}
								timestamps[0] = now;
							} else {
								if (pressedKey > -1) {
									axisIndices[score] = pressedKey;
								} else if (axisBinding > -1) {
									axisIndices[score] = axisBinding;
								}
								lastButton = axisIndices[score];
								// verify that this tap is consistent with last
								// two taps
								score++;
								for (tryIndex = score - 1; tryIndex >= 0; tryIndex--) {
									if (axisIndices[tryIndex] != lastButton) {
										log.logLine("Latest: %s - Different button pressed in the past. Different button: %s (#%s)", String.valueOf(lastButton), String.valueOf(axisIndices[tryIndex]), String.valueOf(tryIndex));
										score = 0;
									}
								}
								triesLeft = 3 - score;
								hud.replaceItemText(63, bindingPrompts[bindStep] + " " + triesLeft + "X");
								hud.clearAnimating();
								timestamps[0] = now;
							}
						} else if (pendingAxis > -1) {
							log.logLine("Skipping Axis config.");
							bindTotal = (controllerCount <= 0 ? 1: controllerCount) * 6;
							if (bindStep > 3 && bindStep < 6
									|| bindStep > 9 && bindStep < 12) {
								if (bindStep < 6) {
									axisValues[4] = axisValues[5] = -1;
									axisBindings[0] = pendingAxis;
									bindStep = 6;
								} else {
									axisValues[10] = axisValues[11] = -1;
									axisBindings[1] = pendingAxis;
									bindStep = 12;
								}
								if (bindStep < bindTotal) {
									hud.replaceItemText(63, bindingPrompts[bindStep] + " 3X");
									hud.clearAnimating();
								} else if (bindStep == bindTotal) {
									bindStep = 0;
									hud.setMenuText(4, "Y,6,7,C,C,2,99,90/060:P060.{font1}Gamepad Config,061:P060.         (Player 1),,063:P060.Press ACTION btn 3X,,065:P061.           [Return]");
									configDirty = true;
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
									hud.clearAnimating();
								}
								timestamps[0] = now;
							}
						}
					}
				}
			}
			if (hud.containsItem(20)) {
				if (Gdx.input.isKeyPressed(Input.Keys.DPAD_CENTER)) {
					hud.selectCurrent();
					log.logLine("Pressed Center key on Alexa 01");
					timestamps[0] = now;
				}
			}
			if (hud.containsItem(60)) {
				return;
			}
			if (keyboardOpen) {
				return;
			}
			for (activePlayer = 0; activePlayer < controllerCount; activePlayer++) {
				axisOffset = activePlayer * 6;
				if (axisOffset < 0)
					axisOffset = 0;
				if (buttonPressed[activePlayer] && now - timestamps[0] > 40) {
					if (axisBindings[activePlayer] > 99) {
						if (controllers[activePlayer].getButton(buttonMappings[activePlayer].dpadUp)) {
							hud.setBottomVisible(false);
							hud.moveCursor(1);
						}
						if (controllers[activePlayer].getButton(buttonMappings[activePlayer].dpadDown)) {
							hud.setBottomVisible(false);
							hud.moveCursor(2);
						}
						if (hud.containsItem(20)) {
							if (controllers[activePlayer].getButton(buttonMappings[activePlayer].dpadRight) && now - timestamps[0] > 220) {
								hasPendingAction = gameState.advance();
								if (hasPendingAction) {
									hud.replaceItemText(20, String.valueOf(gameState.getCurrentIndex()) + ". " + LevelConfig.names[gameState.getCurrentIndex()]);
									hud.clearAnimating();
								}
								timestamps[0] = now;
							}
							if (controllers[activePlayer].getButton(buttonMappings[activePlayer].dpadLeft) && now - timestamps[0] > 220) {
								hasPendingAction = gameState.retreat();
								if (hasPendingAction) {
									hud.replaceItemText(20, String.valueOf(gameState.getCurrentIndex()) + ". " + LevelConfig.names[gameState.getCurrentIndex()]);
									hud.clearAnimating();
								}
								timestamps[0] = now;
							}
						}
					}
				}
			}
			for (activePlayer = 0; activePlayer < 2; activePlayer++) {
				if (now - timestamps[0] > 40) {
					axisOffset = activePlayer * 6;
					if (axisOffset < 0) {
						axisOffset = 0;
					}

					if (getAxisValue(activePlayer, axisValues[axisOffset + 5]) < axisLowThreshold) {
						hud.setBottomVisible(false);
						hud.moveCursor(1);
						timestamps[0] = now;
					}
					if (getAxisValue(activePlayer, axisValues[axisOffset + 5]) > axisDeadZone) {
						hud.setBottomVisible(false);
						hud.moveCursor(2);
						timestamps[0] = now;
					}

					if (hud.containsItem(20)) {
						if (getAxisValue(activePlayer, axisValues[axisOffset + 4]) < -0.3f
								&& now - timestamps[0] > 220) {
							hasPendingAction = gameState.advance();
							if (hasPendingAction) {
								hud.replaceItemText(20, String.valueOf(gameState.getCurrentIndex()) + ". " + LevelConfig.names[gameState.getCurrentIndex()]);
								hud.clearAnimating();
							}
							timestamps[0] = now;
						}
						if (getAxisValue(activePlayer, axisValues[axisOffset + 4]) > 0.3f
								&& now - timestamps[0] > 220) {
							hasPendingAction = gameState.retreat();
							if (hasPendingAction) {
								hud.replaceItemText(20, String.valueOf(gameState.getCurrentIndex()) + ". " + LevelConfig.names[gameState.getCurrentIndex()]);
								hud.clearAnimating();
							}
							timestamps[0] = now;
						}
					}
					if (isButtonDown(activePlayer, axisValues[axisOffset + 1])) {
						hud.setBottomVisible(false);
						hud.selectLast();
					}
					if (isButtonDown(activePlayer, axisValues[axisOffset + 0])) {
						hud.setBottomVisible(false);
						hud.selectCurrent();
					}
				}
			}
			if (Gdx.input.isKeyPressed(130)) {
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
}
