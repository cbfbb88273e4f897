package app.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

public class GameScreen implements ApplicationListener {
    private SoundPlayer soundPlayer;
    private LevelController gameData;
    private LevelMap camera;
    private SpriteBatch batch;
    private long[] cooldowns;
    private long[] timestamps;
    private boolean hasPendingAction;
    private int actionResult;
    private int extraCode;
    private int actionCode;
    private int lastTouchX;
    boolean debugMode;
    private DebugLog log;
    private byte[] playerStates;
    private int direction;
    private Vector2 posC;
    private long now;
    private Fixture fixtureA;
    private Fixture collisionFixture;
    private short categoryA;
    private short categoryB;
    Body bodyA;
    Body bodyB;
    private int unitIndex;
    private float speedA;
    private float speedC;
    long lastSpecialA;
    long lastSpecialB;
    private BodyData bodyDataA;
    private BodyData bodyDataB;
    private int cellIndex;
    private float speedB;
    private boolean pausedInPlay;
    private boolean pausedOutsidePlay;

    private int contactCount = 0;
    private short currentPlayer;
    private int contactIndex;
    private Vector2 posB;
    private Vector2 linearVelocity;
    private int gap;
    private int rayLength;
    private int lastTickIndex;
    private int rayStepY;
    private short selectedIndex;
    private boolean[][] flagGrid;
    private long lastCycleTime;
    private TileSelector gameState;
    private int bodyCount;
    private Image backgroundImage;
    private Image iconImage;
    private Label[] labels;
    private Label exitLabel;
    private Label infoLabel;
    private Label disconnectLabel;
    private Image[][] buttonImages;
    private FontManager gameScreen;
    private LoadingScreen board;
    private GameStage gameState2;
    private OptionsMenu hud;
    private InputMapper inputMap;
    private World world;
    private float axisDeadZone;
    private float axisLowThreshold;
    private boolean joystickActive;
    private boolean started;
    private boolean animating;
    private int animIndex;
    private boolean keyboardOpen;
    private int hudHeight;
    private int lives;
    int actorIdA = 0;
    int actorIdB = 0;
    boolean autoFire;
    private boolean exitRequested;
    boolean cheatMode = false;
    private byte difficulty;

    public void handleCellAction(int unitId) {
        int idx = unitId - 1;
        switch (playerStates[idx]) {
            case 3: {
                if (difficulty > 0) {
                    if (gameData.units[idx].energy >= 10) {
                        actionResult = gameData.trySpawnFast(idx);
                        if (actionResult != 0) {
                            if (actionResult == 1)
                                gameData.units[idx].addEnergy(-10);
                            return;
                        }
                    }
                } else {
                    actionResult = gameData.trySpawnFast(idx);
                    if (actionResult != 0)
                        return;
                }
                soundPlayer.playCue((byte) 4);
                return;
            }
            case 4: {
                if (difficulty > 0) {
                    if (gameData.units[idx].energy >= 20) {
                        actionResult = gameData.trySpawnSlow(idx);
                        if (actionResult != 0) {
                            if (actionResult == 1)
                                gameData.units[idx].addEnergy(-20);
                            return;
                        }
                    }
                } else {
                    actionResult = gameData.trySpawnSlow(idx);
                    if (actionResult != 0)
                        return;
                }
                soundPlayer.playCue((byte) 4);
                return;
            }
            case 5: {
                if (gameData.lineUnitA == null) {
                    soundPlayer.playCue((byte) 4);
                    return;
                }
                hasPendingAction = gameData.lineUnitA.tryKick();
                if (hasPendingAction = gameData.lineUnitB.tryKick())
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
                castRays(gameData.units[idx].body.getPosition().x, gameData.units[idx].body.getPosition().y,
                        gameData.units[idx].facing, idx);
                soundPlayer.playCueFor((byte) 17, 1200, 0.25f);
                return;
            }
            case 6: {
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
                flagGrid[idx][0] = true;
                return;
            }
            case 7: {
                camera.scale += 0.01f;
                if (camera.scale > 4.0f) {
                    camera.scale = 4.0f;
                    camera.worldCamera.zoom = 1.0f / camera.scale;
                } else {
                    camera.worldCamera.zoom = 1.0f / camera.scale;
                }
                return;
            }
            case 8: {
                camera.scale -= 0.01f;
                if (camera.scale < 0.4f) {
                    camera.scale = 0.4f;
                    camera.worldCamera.zoom = 1.0f / camera.scale;
                } else {
                    camera.worldCamera.zoom = 1.0f / camera.scale;
                }
                return;
            }
        }
    }

    public void updateContacts() {
        now = System.currentTimeMillis();
        contactCount = world.getContactCount();
        if (contactCount <= 0)
            return;
        Array<Contact> list = world.getContactList();
        for (contactIndex = 0; contactIndex < list.size; ++contactIndex) {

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
            actorIdA = -1;
            actorIdB = -1;
            if (bodyA != null)
                bodyDataA = (BodyData) bodyA.getUserData();
            if (bodyB != null)
                bodyDataB = (BodyData) bodyB.getUserData();

            if (bodyDataA != null) {
                if (bodyDataA.sleeping)
                    bodyDataA.awake = true;
                if (!bodyDataA.shielded && ActorConfig.kickable[bodyDataA.kind]) {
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
                if (!bodyDataB.shielded && ActorConfig.kickable[bodyDataB.kind]) {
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
            if (bodyDataA == null || bodyDataB == null) {
                continue;
            }
            if (bodyDataA.kind == -1 || bodyDataB.kind == -1) {
                continue;
            }
            actorIdA = bodyDataA.kind;
            actorIdB = bodyDataB.kind;
            lastSpecialA = bodyDataA.lastActionTime;
            speedC = ActorConfig.kindSpeed[actorIdB];
            speedB = ActorConfig.kindSpeed[actorIdA];
            if (bodyDataA.shielded)
                speedB = 2.0f;
            if (bodyDataB.shielded) {
                speedC = 2.0f;
            }
            if (actorIdA == 0 && !bodyDataB.shielded) {
                bodyDataB.flipped = true;
                bodyB.setUserData(bodyDataB);
                continue;
            }
            if (actorIdB == 0 && !bodyDataA.shielded) {
                bodyDataA.flipped = true;
                bodyA.setUserData(bodyDataA);
                continue;
            }
            if (bodyDataB.shielded) {
                if (!bodyDataA.sleeping)
                    bodyDataA.targetId = bodyDataB.ownerId;
                if (ActorConfig.kickable[actorIdA] && actorIdA != 94) {
                    bodyDataA.pushed = true;
                    if (!ActorConfig.heavy[actorIdA]) {
                        linearVelocity = bodyB.getLinearVelocity();
                        if ((linearVelocity.y > 6.0f || linearVelocity.x > 6.0f)
                                && gameData.units[bodyDataA.ownerId].linkCount == 0) {
                            soundPlayer.playCue((byte) 7);
                        }
                    }
                }
            }
            if (!bodyDataA.grounded) {
                if (ActorConfig.growing[actorIdA] && speedC == 2.0f) {
                    bodyDataA.charge += 0.00021f;
                    if (bodyDataA.charge > ActorConfig.growLimit[actorIdA]) {
                        bodyDataA.charge = ActorConfig.growLimit[actorIdA];
                    }
                }
            }
            if (!bodyDataA.grounded && speedC == 3.0f) {
                if (bodyDataB.targetId != bodyDataA.ownerId) {
                    bodyDataA.jammed = true;
                    bodyDataB.awake = true;
                } else {
                    bodyDataB.awake = false;
                }
            }
            bodyDataA.moved = true;
            bodyA.setUserData(bodyDataA);
            bodyB.setUserData(bodyDataB);
            lastSpecialB = bodyDataB.lastActionTime;
            if (bodyDataA.shielded) {
                if (!bodyDataB.sleeping)
                    bodyDataB.targetId = bodyDataA.ownerId;
                if (ActorConfig.kickable[actorIdB] && actorIdB != 94) {
                    bodyDataB.pushed = true;
                    if (!ActorConfig.heavy[actorIdB]) {
                        linearVelocity = bodyA.getLinearVelocity();
                        if ((linearVelocity.y > 6.0f || linearVelocity.x > 6.0f)
                                && gameData.units[bodyDataB.ownerId].linkCount == 0) {
                            soundPlayer.playCue((byte) 7);
                        }
                    }
                }
            }
            if (actorIdA == 1 && actorIdB == 1)
                bodyDataB.linked = true;
            bodyDataB.moved = true;
            if (!bodyDataB.grounded) {
                if (ActorConfig.growing[actorIdB] && speedB == 2.0f) {
                    bodyDataB.charge += 0.00021f;
                    if (bodyDataB.charge > ActorConfig.growLimit[actorIdB]) {
                        bodyDataB.charge = ActorConfig.growLimit[actorIdB];
                    }
                }
            }
            if (!bodyDataB.grounded && speedB == 3.0f) {
                if (bodyDataA.targetId != bodyDataB.ownerId) {
                    bodyDataB.jammed = true;
                    bodyDataA.awake = true;
                } else {
                    bodyDataB.awake = false;
                }
            }
            bodyA.setUserData(bodyDataA);
            bodyB.setUserData(bodyDataB);
            // Kinds 10 and 94 capture the other body once its last action is old enough
            if (((actorIdA == 10 || actorIdA == 94) && now > lastSpecialB + 240L)
                    || ((actorIdB == 10 || actorIdB == 94) && now > lastSpecialA + 240L)) {
                if (actorIdA == 10 || actorIdA == 94) {
                    if (!ActorConfig.heavy[actorIdB] || ActorConfig.kickable[actorIdB]) {
                        bodyDataB.captured = true;
                        bodyDataB.targetId = bodyDataA.ownerId;
                        bodyB.setUserData(bodyDataB);
                    }
                } else if (actorIdB == 10 || actorIdB == 94) {
                    if (!ActorConfig.heavy[actorIdA] || ActorConfig.kickable[actorIdA]) {
                        bodyDataA.captured = true;
                        bodyDataA.targetId = bodyDataB.ownerId;
                        bodyA.setUserData(bodyDataA);
                    }
                }
            }
            if ((actorIdA == 47 && now > lastSpecialB + 240L) || (actorIdB == 47 && now > lastSpecialA + 240L)) {
                if (actorIdA == 47) {
                    if (bodyA.getAngle() > -0.45f) {
                        bodyDataB.captured = true;
                        bodyDataB.targetId = bodyDataA.ownerId;
                        bodyDataB.lastActionTime = now;
                        bodyB.setUserData(bodyDataB);
                    }
                } else if (actorIdB == 47 && bodyB.getAngle() > -0.45f) {
                    bodyDataA.captured = true;
                    bodyDataA.targetId = bodyDataB.ownerId;
                    bodyDataA.lastActionTime = now;
                    bodyA.setUserData(bodyDataA);
                }
            }
            if ((actorIdA == 48 && now > lastSpecialB + 240L) || (actorIdB == 48 && now > lastSpecialA + 240L)) {
                if (actorIdA == 48) {
                    if (bodyA.getAngle() < 0.45f) {
                        bodyDataB.captured = true;
                        bodyDataB.targetId = bodyDataA.ownerId;
                        bodyDataB.lastActionTime = now;
                        bodyB.setUserData(bodyDataB);
                    }
                } else if (actorIdB == 48 && bodyB.getAngle() < 0.45f) {
                    bodyDataA.captured = true;
                    bodyDataA.targetId = bodyDataB.ownerId;
                    bodyDataA.lastActionTime = now;
                    bodyA.setUserData(bodyDataA);
                }
            }
        }
    }

    public void initGameScreen() {
        board = new LoadingScreen(batch, "v2.0.13", false, debugMode, this.gameState.getCurrentIndex(),
                this.gameState.getMinIndex());
        board.setLoadWorld(false);
        gameScreen = new FontManager(board);
        board.setNextLevel(gameScreen);
        gameState2.level = 2;
    }

    // Casts a fan of rays from just beside the anchor point in the given direction
    public void castRays(float anchorX, float anchorY, int _direction, int unitIdx) {
        inputMap.select(unitIdx);
        rayLength = 11;
        lastTickIndex = 6;
        if (_direction == 1) {
            posB.x = anchorX;
            posB.y = 1.0f + anchorY;
            posC.y = anchorY + rayLength;
            rayStepY = lastTickIndex * -1;
            while (rayStepY <= lastTickIndex) {
                posC.x = anchorX + rayStepY;
                world.rayCast(inputMap, posB, posC);
                ++rayStepY;
            }
        } else if (_direction == 2) {
            posB.x = anchorX;
            posB.y = anchorY - 1.0f;
            posC.y = anchorY - rayLength;
            rayStepY = lastTickIndex * -1;
            while (rayStepY <= lastTickIndex) {
                posC.x = anchorX + rayStepY;
                world.rayCast(inputMap, posB, posC);
                ++rayStepY;
            }
        } else if (_direction == 3) {
            posB.x = anchorX - 1.0f;
            posB.y = anchorY;
            posC.x = anchorX - rayLength;
            rayStepY = lastTickIndex * -1;
            while (rayStepY <= lastTickIndex) {
                posC.y = anchorY + rayStepY;
                world.rayCast(inputMap, posB, posC);
                ++rayStepY;
            }
        } else if (_direction == 4) {
            posB.x = anchorX + 1.0f;
            posB.y = anchorY;
            posC.x = anchorX + rayLength;
            rayStepY = lastTickIndex * -1;
            while (rayStepY <= lastTickIndex) {
                posC.y = anchorY + rayStepY;
                world.rayCast(inputMap, posB, posC);
                ++rayStepY;
            }
        }
    }

    public void advanceCell(int unitId, int delay) {
        int idx = unitId - 1;
        if (System.currentTimeMillis() > timestamps[idx] + delay) {
            int oldState = hudHeight = playerStates[idx];
            buttonImages[idx][oldState].setVisible(false);
            playerStates[idx] = (byte) (playerStates[idx] + 1);
            if (playerStates[idx] == 5 && gameData.lineUnitA == null)
                playerStates[idx] = (byte) (playerStates[idx] + 1);
            if (playerStates[idx] > 10)
                playerStates[idx] = 1;
            buttonImages[idx][playerStates[idx]].setVisible(true);
            buttonImages[idx][playerStates[idx]].setColor(1.0f, 1.0f, 1.0f, 1.0f);
            timestamps[idx] = System.currentTimeMillis();
            if (hudHeight == 2)
                fireBullet(idx);
        }
    }

    public void cycleBackward() {
        if (System.currentTimeMillis() > lastCycleTime + 300L) {
            int oldState = this.hudHeight = this.playerStates[0];
            this.buttonImages[0][oldState].setVisible(false);
            this.playerStates[0] = (byte) (this.playerStates[0] - 1);
            if (this.playerStates[0] == 5 && this.gameData.lineUnitA == null)
                this.playerStates[0] = (byte) (this.playerStates[0] - 1);
            if (this.playerStates[0] < 1)
                this.playerStates[0] = 10;
            this.buttonImages[0][this.playerStates[0]].setVisible(true);
            this.buttonImages[0][this.playerStates[0]].setColor(1.0f, 1.0f, 1.0f, 1.0f);
            this.lastCycleTime = System.currentTimeMillis();
            this.timestamps[0] = this.lastCycleTime;
            if (this.hudHeight == 2)
                fireBullet(0);
        }
    }

    public void fireBullet(int unitId) {
        if (gameData.units[currentPlayer].isHurt || !gameData.units[currentPlayer].hasSpawnX) {
            return;
        }
        gameData.units[unitId].setAction((byte) 0, (short) 0);
        flagGrid[unitId][5] = true;
        gameData.units[unitId].body.setBullet(true);
        gameData.units[unitId].move(5, flagGrid[unitId]);
        gameData.units[unitId].body.setBullet(false);
        flagGrid[unitId][5] = false;
        cooldowns[unitId] = 0L;
    }

    public void setHudVisible2(boolean visible) {
        backgroundImage.setVisible(visible);
        exitLabel.setVisible(visible);
        infoLabel.setVisible(visible);
        this.autoFire = visible;
    }

    @Override
    public void pause() {
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            if (hud != null)
                hud.optionFlagC = false;
            joystickActive = true;
            return;
        }
        log.logLine("PSG01");
        resetSession();
        stopMusic();
        if (gameState2.level == 5) {
            pausedInPlay = true;
            animating = false;
        } else {
            pausedInPlay = false;
            pausedOutsidePlay = true;
        }
        if (exitRequested)
            return;
        if (gameState2 != null) {
            log.logLine("PSG02");
            gameState2.level = 1;
        }
    }

    public void selectFirstCell() {
        gameData.units[1].hasSpawnY = true;
        camera.useAlt = true;
        gameData.refreshUnit(1);
        buttonImages[1][playerStates[1]].setVisible(true);
    }

}
