/*
 * Wraps one Box2D body for a level object and drives it each frame. configure or
 * configureWithStats picks a type, resets state through init and converts the spawn point.
 * updateSize then loads sprite frames, and createBody builds the body, fixture and optional hinge
 * from per-type ActorConfig tables. update runs every tick: it arms triggers, asks MoveAI for a
 * direction when the object has come to rest, and hands that direction to move, which applies
 * impulses or damping. pickFrame turns facing, phase and frame step into a sprite index. linkWith,
 * breakLink, unlink and applyScale rebuild the fixture so friction, filter and size follow the
 * current state.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

/**
 * Physics-driven level object: movement, grid queries, linking, frame selection and fixture setup.
 */
public class Creature {

    /**
     * Index into every ActorConfig table, so it must be set before init runs; configure and
     * configureWithStats set it first for that reason.
     */
    public int typeIndex = 0;
    public String name;
    /** Facing / animation direction: 1=UP, 2=DOWN, 3=LEFT, 4=RIGHT. */
    public int facing;
    public long lastUpdateTime;
    public Sprite[] frames;
    private Vector2 size;
    private Vector2 velocity;
    /**
     * Scratch vector reused by update and bounceOff; it is not a persistent grid position.
     */
    private Vector2 gridPos;
    private Vector2 otherPos;
    private Vector2 impulse;
    private Vector2 anchorA;
    private Vector2 anchorB;
    private Vector2 randomPos;
    private Vector2 worldCenter;
    private RevoluteJointDef hingeDef; // flipper hinge joint
    private DistanceJointDef linkDef; // link distance joint
    private Joint linkJoint; // joint handle (hinge or link)
    public Vector2 pendingImpulse; // pending push impulse
    public Vector2 shapeOffset;
    /**
     * Map height in cells, used by every y-axis flip below (worldToGrid, getCellPosition,
     * getRawCell and others). Only randomizePosition assigns it, so it must be called before
     * configure converts a spawn point.
     */
    private int mapHeight;
    private int worldWidth;
    public int levelIndex;
    private int frameCount; // number of loaded frames
    public boolean hasSpawnX;
    public boolean hasSpawnY;
    public boolean isHeld;
    public boolean isPlayer;
    public boolean isMoving;
    /**
     * Spawn coordinates after worldToGrid conversion; createBody places the body here and only
     * runs once both hasSpawn flags are set.
     */
    protected float spawnY;
    protected float spawnX;
    public BodyData bodyData; // bound user data
    public BodyData ghostData;
    private float fixtureOffsetY = 0.0F;
    private float pivotOffsetY = 0.0F;
    private float pivotOffsetX = 0.0F;
    private float maxForce;
    private float maxSpeed;
    private float limitY;
    private float limitX;
    public long cooldownStart;
    private float angularSpeed;
    private float boxHalfWidth;
    private float boxHalfHeight;
    public float baseScale;
    public float baseForce;
    public float verticalForce;
    public float horizontalForce;
    public float halfWidth;
    public float halfHeight;
    public float spriteWidthPad;
    public int widthPx; // texture width
    public int heightPx; // texture height
    public int stuckFrames;
    private long lastAnimTime;
    /**
     * Direction handed to move: -1 means no move this tick, and 1 to 4 follow the facing codes.
     */
    private byte moveDirection;
    public long lastHitTime;
    /**
     * Six flags passed to move as its plugin array: [0] raises a player's force by 25%, [1] and
     * [2] boost horizontal impulses, [3] and [4] boost vertical ones, and [5] switches move into
     * charge-and-release mode. update clears all six each tick.
     */
    private boolean[] inputFlags;
    private boolean isGrounded;
    private short loopIndex;
    private int maskVariant;
    private short roll;
    public long lastRequestTime;
    public byte phase;
    public short frameStep; // animation step (offset variants * 4)
    public int spriteIndex;
    public int forcedFrame; // forced displayed frame index (-1 = normal rendering)
    public int frameTimer;
    public int slotIndex;
    public float massFactor;
    public long phaseStartTime;
    public short phaseDuration; // phase keep duration (seconds)
    public short actionDuration; // action duration (seconds)
    public byte targetType;
    public String label;
    // Tint (per-instance color tint)
    public short tintR;
    public short tintG;
    public short tintB;
    public short cycleTintR;
    public short cycleTintG;
    public short cycleTintB;
    public float tintAlpha;
    public float labelOffsetY;
    public Body body;
    public Body anchorBody; // static anchor of a flipper hinge
    public boolean isDisabled;
    public boolean wasPushed;
    public boolean inHole;
    public boolean isBlocked;
    public boolean wasRemoved;
    public boolean isPushing;
    public boolean hasPendingMove;
    public boolean wantsTrigger;
    public boolean wasHit;
    public boolean isStuck;
    public int linkedId;
    public float scaleX;
    public float scaleY;
    private PolygonShape boxShape;
    private FixtureDef fixtureDef;
    private Fixture fixture;
    private Vector2 cachedPos;
    private Vector2 screenPos;
    private Vector2 cellCache;
    private Vector2 rawCell;
    public byte actionType; // 0: normal, 1: jitter
    private long actionStartTime;
    public int jitterX;
    public int jitterY;
    public long respawnTime;
    public long lastDashTime; // time of the last dash, read by GameScreen to hold off steering
    public float scoreIconY;
    public float scoreIconX;
    public float currentAngle;
    public long lastKickTime;
    public float prevY;
    public float prevX;
    public long cooldownUntil;
    public long lastQueryTime;
    /**
     * Shared AABB callback for queryDirection and hasAdjacent; its results are read back from the
     * object after each query.
     */
    private FixtureQuery query;
    /**
     * Number of distance links this object takes part in. A value above zero stops update before
     * any AI movement and changes friction in dampVelocity and rebuildFixture.
     */
    public int linkCount;
    public float frictionCoef;
    private float slipRatio;
    private short moveAxis;
    public int pointValue;
    public int energy;
    public boolean showsScoreIcon;
    public boolean pointsAwarded;
    public float scoreIconAlpha;
    public int scorerSlot;
    /**
     * Movement controller. It is created in init with the current typeIndex and asked for the next
     * direction from update, respawn and configure.
     */
    private MoveAI moveController;
    public long cycleTintTime;
    public int cycleTintDelay;

    /**
     * init runs before the fields below, so name and the spawn flags end up as set here. The
     * object has no body until createBody.
     */
    public Creature() {
        init();
        name = "";
        hasSpawnX = false;
        hasSpawnY = false;
    }

    /**
     * Each axis gets an offset from -2 to 2. Math.round(random*4) makes 0 and 4 half as likely as
     * 1, 2 and 3. For example, a roll of 3.6 rounds to 4 and gives +2.
     */
    private void randomizeJitter() {
        // roll is a short, so the byte cast keeps the values 0 to 4 unchanged.
        roll = (byte) Math.round(Math.random() * 4);
        jitterX = roll - 2;
        roll = (byte) Math.round(Math.random() * 4);
        jitterY = roll - 2;
    }

    /**
     * Resets every per-object field to a fresh state for the current typeIndex and allocates new
     * scratch vectors, the frame array and the user data. configure calls it after changing
     * typeIndex, so old values never leak across a type change.
     */
    private void init() {
        // setRange receives worldWidth and mapHeight as they stand at this moment; they stay zero
        // until randomizePosition has run.
        moveController = new MoveAI(typeIndex);
        moveController.setRange(worldWidth, mapHeight);

        widthPx = 32;
        heightPx = 32;
        // Sprite size defaults to 32x32 pixels. A positive config width replaces the width.
        int baseW = ActorConfig.baseWidth[typeIndex];
        if (baseW > 0) widthPx = baseW;

        // A sprite sheet stacks variantCount*phaseCount rows. For example, a 384 px sheet with 3
        // variants and 4 phases gives a frame height of 32.
        int sheetH = ActorConfig.sheetHeight[typeIndex];
        if (sheetH > 0)
            heightPx = sheetH / (ActorConfig.variantCount[typeIndex] * ActorConfig.phaseCount[typeIndex]);

        // Half extents in world units, at 32 pixels per unit, after removing padding. Padding
        // index 2 and 3 are horizontal, 0 and 1 vertical. For example, 32 px with 4+4 padding
        // gives 24/32/2 = 0.375.
        halfWidth = (widthPx - (ActorConfig.padding[typeIndex][2] + ActorConfig.padding[typeIndex][3])) / 32.0F / 2.0F;
        halfHeight = (heightPx - (ActorConfig.padding[typeIndex][0] + ActorConfig.padding[typeIndex][1])) / 32.0F / 2.0F;

        isStuck = false;
        stuckFrames = 0;
        lastHitTime = 0;
        // The native Box2D shape is disposed before it is replaced so repeated init calls don't
        // leak it.
        if (boxShape != null) boxShape.dispose();
        boxShape = new PolygonShape();
        name = new String();
        // Holds up to 56 frames: 4 directions times variants times phases must fit in this array.
        frames = new Sprite[56];
        size = new Vector2();
        cachedPos = new Vector2();
        screenPos = new Vector2();
        cellCache = new Vector2();
        rawCell = new Vector2();
        anchorA = new Vector2();
        velocity = new Vector2();
        gridPos = new Vector2();
        otherPos = new Vector2();
        impulse = new Vector2();
        randomPos = new Vector2();
        pendingImpulse = new Vector2();
        worldCenter = new Vector2();
        shapeOffset = new Vector2();
        anchorB = new Vector2();
        inputFlags = new boolean[6];
        fixtureDef = new FixtureDef();
        linkDef = new DistanceJointDef();
        query = new FixtureQuery();
        query.initData();
        // Initialize user data
        bodyData = new BodyData();
        ghostData = new BodyData();
        bodyData.active = false;
        bodyData.grounded = false;
        bodyData.isSliding = false;
        bodyData.dirty = false;
        bodyData.isMoving = false;
        bodyData.isCasting = false;
        bodyData.nudge = 0;
        bodyData.isOnFire = false;
        // The user-data scale and the object's own baseScale both start from the type's configured
        // scale.
        bodyData.baseScale = bodyData.scale = ActorConfig.baseScale[typeIndex];
        bodyData.kind = typeIndex;
        bodyData.offsetX = 0;
        bodyData.lastDashTime = 0;
        bodyData.ownerId = 0;
        bodyData.state = 2;
        bodyData.isFrozen = false;
        bodyData.label = "";
        bodyData.isMarked = false;
        size.y = 32;
        size.x = 32;
        randomPos.y = 0;
        randomPos.x = 0;
        maskVariant = 0;
        facing = 1;
        isDisabled = false;
        inHole = false;
        isPlayer = false;
        isBlocked = false;
        cooldownStart = 0;
        lastRequestTime = 0;
        tintR = 0;
        tintG = 0;
        tintB = 0;
        levelIndex = 0;
        label = new String();
        tintAlpha = 0;
        labelOffsetY = 0;
        baseScale = ActorConfig.baseScale[typeIndex];

        // Reset animation timing variables
        lastAnimTime = 0;
        phase = 0;
        phaseStartTime = 0;
        frameStep = 0;
        spriteIndex = 0;
        // A random start between 0 and frameDelay staggers animation, so objects of the same type
        // do not step frames in unison.
        frameTimer = (byte) Math.round(Math.random() * ActorConfig.frameDelay[typeIndex]);
        isPushing = false;
        hasPendingMove = false;
        slotIndex = 0;
        forcedFrame = -1;
        massFactor = 1.0f;
        phaseDuration = 0;
        lastUpdateTime = 0;
        wasPushed = false;
        scaleX = -1f; // < 0 means none
        scaleY = -1f;
        actionStartTime = 0;
        actionType = 0; // none
        actionDuration = 0;
        jitterX = 0;
        jitterY = 0;
        respawnTime = 0;
        wasRemoved = false;
        targetType = 0;
        currentAngle = 0f;
        lastKickTime = 0;
        prevY = 0f;
        prevX = 0f;
        cooldownUntil = 0;
        wantsTrigger = false;
        wasHit = false;
        lastQueryTime = 0;
        isHeld = false;
        linkCount = 0;
        moveAxis = 0;
        linkedId = 0;
        pointValue = ActorConfig.pointValue[typeIndex];
        scoreIconAlpha = 0;
        showsScoreIcon = false;
        pointsAwarded = false;
        energy = 0;
        scorerSlot = 0;
        cycleTintTime = 0;
    }

    /**
     * Returns the object to its spawn state. It takes world coordinates, stores them in grid form
     * and resets motion, AI, animation, link and score state. energy is kept for players.
     */
    public void respawn(float worldX, float worldY) {
        // worldToGrid returns the shared screenPos vector, so x is read before the second call
        // overwrites it for y.
        this.spawnX = worldToGrid(worldX, worldY).x;
        this.spawnY = worldToGrid(worldX, worldY).y;

        hasSpawnY = true;
        hasSpawnX = true;

        bodyData.active = false;
        bodyData.grounded = false;
        bodyData.dirty = false;
        bodyData.isMoving = false;
        bodyData.isSliding = false;
        bodyData.isCasting = false;
        bodyData.isMarked = false;
        bodyData.nudge = 0;
        bodyData.isOnFire = false;
        bodyData.baseScale = bodyData.scale = ActorConfig.baseScale[typeIndex];
        bodyData.kind = typeIndex;
        bodyData.offsetX = 0;
        bodyData.lastDashTime = 0;
        // The user-data owner is the slot assigned in configure, unlike init, which sets it to 0.
        bodyData.ownerId = slotIndex;
        bodyData.state = 2;
        bodyData.isFrozen = false;
        // The controller is seeded with the spawn cell and gets a fresh target before the first
        // direction is chosen.
        moveController.recordPosition(this.spawnX, this.spawnY);
        moveController.pickTarget();
        moveDirection = moveController.chooseDirection(inputFlags);
        isStuck = false;
        stuckFrames = 0;
        linkedId = 0;
        scoreIconY = 0;
        scoreIconX = 0;
        targetType = 0;
        respawnTime = 0;
        wasRemoved = false;
        isBlocked = false;
        actionStartTime = 0;
        actionDuration = 0;
        actionType = 0; // none
        jitterX = 0;
        jitterY = 0;
        gridPos.y = 0;
        gridPos.x = 0;
        cooldownStart = 0;
        baseScale = ActorConfig.baseScale[typeIndex];
        // Backdates the last movement by slot*50 ms modulo 1000. For example, slot 3 gives 150 ms,
        // so objects start their idle timers out of step.
        lastAnimTime = System.currentTimeMillis() - ((slotIndex * 50) % 1000);
        // Schedule first action early, staggered by slot
        lastRequestTime = System.currentTimeMillis() - (1000 + ((slotIndex * 100) % 2000));
        phase = 0;
        phaseStartTime = 0;
        frameStep = 0;
        spriteIndex = 0;
        frameTimer = (int) Math.round(Math.random() * ActorConfig.frameDelay[typeIndex]);
        isPushing = false;
        hasPendingMove = false;
        inHole = false;
        forcedFrame = -1;
        massFactor = 1.0f;
        phaseDuration = 0;
        wasPushed = false;
        scaleX = -1f; // < 0 means none
        scaleY = -1f;
        prevY = 0f;
        prevX = 0f;
        cooldownUntil = 0;
        wantsTrigger = false;
        wasHit = false;
        lastQueryTime = 0;
        isHeld = false;
        linkCount = 0;
        moveAxis = 0;
        scorerSlot = 0;
        cycleTintDelay = 500;
        lastHitTime = 0;
        // Players keep their collected energy across respawn; other objects restart at zero.
        if (isPlayer != true) {
            energy = 0;
        }
    }

    /**
     * Steers the hinged types 47 and 48 by their body angle in radians. Above 0.8 a large sideways
     * and upward impulse is applied at a point 1.05 units above the center. From 0.48 to 0.8, and
     * below 0.4, a small downward impulse is applied at a point shifted 1.05 units sideways.
     * Between 0.4 and 0.48 the impulse stays zero. Other types also leave the impulse at zero.
     */
    public void applyTiltSteer() {
        currentAngle = body.getAngle();
        impulse.y = 0;
        impulse.x = 0;

        // Tipped over: push it back up
        if (Math.abs(currentAngle) > 0.8) {
            // The impulse goes in off center, so it also turns the body about its hinge, not just
            // translates it.
            worldCenter = body.getWorldCenter();
            worldCenter.y += 1.05f;

            if (typeIndex == 47) {
                impulse.y = 50;
                impulse.x = 200;
            } else if (typeIndex == 48) {
                impulse.y = 50;
                impulse.x = -200;
            }
        } else if (Math.abs(currentAngle) > 0.48) {
            worldCenter = body.getWorldCenter();
            if (typeIndex == 47) {
                worldCenter.x += 1.05f;
                impulse.y = -20;
            } else if (typeIndex == 48) {
                worldCenter.x -= 1.05f;
                impulse.y = -20;
                impulse.x = -20;
            }
        } else if (Math.abs(currentAngle) < 0.4) {
            worldCenter = body.getWorldCenter();
            if (typeIndex == 47) {
                worldCenter.x += 1.05f;
                impulse.y = -20;
            } else if (typeIndex == 48) {
                worldCenter.x -= 1.05f;
                impulse.y = -20;
                impulse.x = -20;
            }
        }

        // Runs on every call, including the zero-impulse cases.
        body.applyLinearImpulse(impulse, worldCenter, true);
    }

    /**
     * Updates facing for AI-driven non-players from velocity along the dominant axis, once speed
     * passes 2.76 units/s.
     */
    public void updateFacing() {
        if (isPlayer) return;
        if (ActorConfig.aiEnabled[typeIndex]) {
            velocity = body.getLinearVelocity();
            // Determine primary axis
            if (Math.abs(velocity.y) > Math.abs(velocity.x)) {
                moveAxis = 1; // vertical
            } else {
                moveAxis = 0;
            }
            // Facing only flips to the opposite direction on the same axis. For example, facing
            // LEFT (3) while moving fast upward leaves facing at 3.
            if (moveAxis == 1) {
                if (velocity.y > 2.76f) {
                    if (facing == 2) {
                        facing = 1; // UP
                    }
                } else if (velocity.y < -2.76f) {
                    if (facing == 1) {
                        facing = 2; // DOWN
                    }
                }
            } else {
                if (velocity.x > 2.76f) {
                    if (facing == 3) {
                        facing = 4; // RIGHT
                    }
                } else if (velocity.x < -2.76f) {
                    if (facing == 4) {
                        facing = 3; // LEFT
                    }
                }
            }
        }
    }

    /**
     * Starts a timed action. pickFrame ends it after duration seconds, and type 0 also zeroes the
     * jitter offsets at once.
     */
    public void setAction(byte type, short duration) {
        actionStartTime = System.currentTimeMillis();
        actionType = type;
        actionDuration = duration;
        if (actionType == 0) {
            jitterX = 0;
            jitterY = 0;
        }
    }

    public void setMaskVariant(int variant) {
        maskVariant = variant;
    }

    /**
     * Changes the animation phase for duration seconds; pickFrame drops it back to 0 when time is
     * up. Phases past the sheet's phaseCount are ignored, and phase 4 cannot be replaced here.
     */
    public void startPhase(byte newPhase, short duration) {
        // forcePhase below skips this check and is the only way out of phase 4 before it expires.
        if (phase == 4) return; // phase 4 cannot be replaced
        if (newPhase > ActorConfig.phaseCount[typeIndex] - 1) return;
        phaseStartTime = System.currentTimeMillis();
        phase = newPhase;
        phaseDuration = duration;
        forcedFrame = -1;
    }

    /**
     * Same as startPhase without the phase-4 guard.
     */
    public void forcePhase(byte newPhase, short duration) {
        if (newPhase > ActorConfig.phaseCount[typeIndex] - 1) return;
        phaseStartTime = System.currentTimeMillis();
        phase = newPhase;
        phaseDuration = duration;
        forcedFrame = -1;
    }

    public void setHeld(boolean selected) {
        isHeld = selected;
    }

    /**
     * Sets the map size that all y flips depend on and picks a random point inside it.
     */
    public void randomizePosition(int levelWidth, int levelHeight) {
        mapHeight = levelHeight;
        worldWidth = levelWidth;

        randomPos.y = (float) (Math.random() * (float) mapHeight);
        randomPos.x = (float) (Math.random() * (float) worldWidth);
    }

    public void resetController() {
        moveController.pickTarget();
    }

    /**
     * Scales linear velocity down once per call and snaps a component to zero below 0.09. For
     * example, vx = 1.0 with coefficient 0.6 gives 0.6, 0.36, 0.216, 0.13 and 0.078, so it becomes
     * 0 on the fifth call. It does nothing for 600 ms after cooldownStart.
     */
    public void dampVelocity() { // velocity damping control
        // The hinged types also skip their tilt steering during this window, because it runs
        // below.
        if (System.currentTimeMillis() < cooldownStart + 600L) return;
        if (typeIndex == 47 || typeIndex == 48) {
            applyTiltSteer();
        }
        velocity = body.getLinearVelocity();
        // Linked objects lose 90% of their speed each call, players 40%, and others follow the
        // type's groundFriction. A stuck object uses 0.8 whatever else applies.
        frictionCoef = linkCount > 0 ? 0.1F : isPlayer ? 0.6F : ActorConfig.groundFriction[typeIndex];
        if (isStuck) {
            frictionCoef = 0.8F;
        }
        // Each axis is checked separately, so a zero component is never rescaled.
        if (Math.abs(velocity.x) > 0f) {
            velocity.x *= frictionCoef;
            if (Math.abs(velocity.x) < 0.09f) velocity.x = 0f;
        }
        if (Math.abs(velocity.y) > 0f) {
            velocity.y *= frictionCoef;
            if (Math.abs(velocity.y) < 0.09f) velocity.y = 0f;
        }
        body.setLinearVelocity(velocity);
    }

    /**
     * Removes one link: it releases the hold, returns to phase 0 for a second, uprights the body,
     * destroys the joint this object stored and rebuilds the fixture with unlinked settings.
     */
    public void breakLink() {
        if (linkCount > 0) {
            linkCount--;
            setHeld(false);
            startPhase((byte) 0, (short) 1);
            // The angle is reset to 0 because a linked body may rotate freely (rebuildFixture
            // clears fixed rotation for linked non-players).
            body.setTransform(body.getPosition().x, body.getPosition().y, (float) Math.toRadians(0));
            // Destroys only the joint stored in linkJoint by the most recent linkWith or
            // createBody call.
            body.getWorld().destroyJoint(linkJoint);
            rebuildFixture();
        }
    }

    /**
     * Per-tick driver; move is always called last. The early returns are ordered: objects in a
     * hole do nothing; hinged types only damp; trigger types arm before the link check, so linked
     * triggers still fire; linked objects stop there; held objects only damp.
     */
    public void update() {
        lastUpdateTime = System.currentTimeMillis();
        // moveDirection starts at -1 each tick. move then applies no impulse unless the AI branch
        // below picks a direction.
        moveDirection = -1;
        if (inHole) {
            return;
        }
        if (typeIndex == 47 || typeIndex == 48) {
            dampVelocity();
            return;
        }
        // Trigger arming happens before the linkCount return on purpose of order: a linked trigger
        // type still sets wantsTrigger.
        if (typeIndex == 50 || typeIndex == 53) {
            armTimedTrigger();
        }
        if (typeIndex == 109) {
            armSpecialTrigger();
        }
        // Linked objects skip AI and move, so the distance joint alone moves them.
        if (linkCount > 0) {
            return;
        }
        if (isHeld) {
            dampVelocity();
            return;
        }
        // Input flags are rebuilt from scratch each tick; the AI branch may set some of them
        // through chooseDirection.
        for (loopIndex = 0; loopIndex < 6; loopIndex++) {
            inputFlags[loopIndex] = false;
        }
        // isFast uses a 1.38 units/s threshold. A fast object counts as still moving, so its idle
        // timer restarts.
        isMoving = isFast();
        if (isMoving) {
            lastAnimTime = lastUpdateTime;
        } else if (isPushing) {
            lastAnimTime = lastUpdateTime;
            stopMotion();
        }
        if (isPushing) return;
        // Non-AI types and players only get spin limiting here; their direction comes from outside
        // through move.
        if (!ActorConfig.aiEnabled[typeIndex] || isPlayer) {
            limitAngularVelocity();
        } else {
            if (!isMoving) {
                // The AI repaths only after the body has been still for repathDelay*10 ms and
                // retargetDelay seconds have passed since lastRequestTime.
                if (lastUpdateTime - lastAnimTime > ActorConfig.repathDelay[typeIndex] * 10) {
                    if (lastUpdateTime - lastRequestTime > ActorConfig.retargetDelay[typeIndex] * 1000) {
                        // The body's cell is rounded again before it is reported to the
                        // controller; it goes to MoveAI in grid coordinates.
                        gridPos = getCellPosition();
                        gridPos.y = Math.round(gridPos.y);
                        gridPos.x = Math.round(gridPos.x);
                        moveController.recordPosition(gridPos);
                        isGrounded = moveController.advance();
                        stopMotion();
                        // Whatever advance returns, the body is uprighted and a new direction is
                        // chosen; the stop just above clears any leftover velocity first.
                        if (isGrounded) {
                            body.setTransform(body.getPosition().x, body.getPosition().y, (float) Math.toRadians(0));
                            moveDirection = moveController.chooseDirection(inputFlags); // select next direction
                        } else {
                            body.setTransform(body.getPosition().x, body.getPosition().y, (float) Math.toRadians(0));
                            moveDirection = moveController.chooseDirection(inputFlags); // select next direction
                        }
                        lastAnimTime = lastUpdateTime;
                        hasPendingMove = false;
                    }
                }
            } else {
                wasPushed = false;
            }
        }
        // With -1 no direction case matches, so move only runs its damping path when no push has
        // been recorded.
        move(moveDirection, inputFlags);
    }

    /**
     * Converts a world point to grid coordinates: it shifts x right by halfWidth and y down by
     * halfHeight, then flips y. For example, mapHeight 20, worldY 5 and halfHeight 0.5 give 4.5
     * and then 20-1-4.5 = 14.5.
     */
    public Vector2 worldToGrid(float worldX, float worldY) {
        screenPos.x = worldX;
        screenPos.x += halfWidth;
        screenPos.y = worldY - halfHeight;
        // Grid rows count downward from the top, while Box2D y counts upward.
        screenPos.y = mapHeight - 1 - screenPos.y; // flip Y axis
        // The shared screenPos field is returned, so the next call to any screenPos method
        // overwrites it; copy it if it must be kept.
        return screenPos;
    }

    /**
     * Anchor point for linked or rendered extras, built from the nudged body position. It shifts
     * down and left by 0.79 units for kind 53 and by 0.44 otherwise, then flips y.
     */
    public Vector2 computeAnchor(int actorKind) {
        screenPos = getBodyPos();
        screenPos.y = actorKind == 53 ? screenPos.y - 0.79f : screenPos.y - 0.44f;
        screenPos.x = actorKind == 53 ? screenPos.x - 0.79f : screenPos.x - 0.44f;
        screenPos.y = mapHeight - 1 - screenPos.y;
        return screenPos;
    }

    /**
     * Snaps the body position to the grid cell it occupies: shift by half a cell, round, then flip
     * y without the -1. For example, body (3.7, 6.2) with mapHeight 20 gives x round(3.2) = 3 and
     * y 20 - round(6.7) = 13.
     */
    public Vector2 getCellPosition() {
        cellCache.y = body.getPosition().y;
        cellCache.x = body.getPosition().x;
        cellCache.x = (float) (cellCache.x - 0.5);
        cellCache.y = (float) (cellCache.y + 0.5);
        cellCache.y = Math.round(cellCache.y);
        cellCache.x = Math.round(cellCache.x);
        // Unlike worldToGrid this subtracts from mapHeight, not mapHeight-1, because of the +0.5
        // shift above.
        cellCache.y = mapHeight - cellCache.y;
        return cellCache;
    }

    /**
     * Same flip as worldToGrid, with no half-size shift and no rounding.
     */
    public Vector2 getRawCell() {
        rawCell.y = body.getPosition().y;
        rawCell.x = body.getPosition().x;
        rawCell.y = mapHeight - 1 - rawCell.y;
        return rawCell;
    }

    /**
     * Render position: the body position nudged by facing through VectorNudge, then y-flipped into
     * grid space.
     */
    public Vector2 getSpritePos() { // render position
        screenPos = VectorNudge.nudgeOffset(body.getPosition(), facing);
        screenPos.y = mapHeight - 1 - screenPos.y;
        return screenPos;
    }

    /**
     * Nudged body position, stored in cachedPos as well as returned.
     */
    public Vector2 getBodyPos() {
        return cachedPos = VectorNudge.nudge(body.getPosition(), facing);
    }

    /**
     * Fires an upward impulse of 1540 at most once per second and reports whether it fired. For
     * the hinged types the impulse lands 1.05 units to the side, so it swings the body about its
     * hinge.
     */
    public boolean tryKick() {
        if (System.currentTimeMillis() > (lastKickTime + 1000)) {
            // Only the y component is set; x stays 0 so the kick is purely vertical.
            impulse.y = 1540;
            impulse.x = 0;
            worldCenter = body.getWorldCenter();
            // offset center
            if (typeIndex == 47) {
                worldCenter.x += 1.05f;
            } else if (typeIndex == 48) {
                worldCenter.x -= 1.05f;
            }
            body.applyLinearImpulse(impulse, worldCenter, true);
            lastKickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    // Queries the cell in front of the current facing
    public boolean queryDirection(int value) {
        // Rate limited to one query per 410 ms and refused while linked. The return value says
        // whether the query ran, not whether it found anything.
        if (System.currentTimeMillis() < lastQueryTime + 410) return false;
        if (linkCount > 0) return false;
        // The requester value is stored in the callback before the query, so fixtures reported
        // during QueryAABB can be tied to it.
        query.setLinkRequester(value);
        switch (facing) {
            case 1: // up
                // The box is one unit wide and spans 0.5 to 1.5 units beyond the center in the
                // facing direction, which is the neighboring cell.
                body.getWorld().QueryAABB(query, body.getPosition().x - 0.5f, body.getPosition().y + 0.5f, body.getPosition().x + 0.5f, body.getPosition().y + 1.5f);
                break;
            case 2: // down
                body.getWorld().QueryAABB(query, body.getPosition().x - 0.5f, body.getPosition().y - 1.5f, body.getPosition().x + 0.5f, body.getPosition().y - 0.5f);
                break;
            case 3: // left
                body.getWorld().QueryAABB(query, body.getPosition().x - 1.5f, body.getPosition().y - 0.5f, body.getPosition().x - 0.5f, body.getPosition().y + 0.5f);
                break;
            case 4: // right
                body.getWorld().QueryAABB(query, body.getPosition().x + 0.5f, body.getPosition().y - 0.5f, body.getPosition().x + 1.5f, body.getPosition().y + 0.5f);
                break;
        }
        // The timestamp is updated only when a query actually ran.
        lastQueryTime = System.currentTimeMillis();
        return true;
    }

    /**
     * True when index equals targetType and a charged impulse has any component beyond ±10, i.e. a
     * dash is being charged.
     */
    public boolean matchesType(byte index) {
        if (index == targetType) {
            if (pendingImpulse.y > 10 || pendingImpulse.x > 10 || pendingImpulse.y < -10 || pendingImpulse.x < -10) {
                return true;
            }
        }
        return false;
    }

    /**
     * Threshold 1.38 units/s on either axis; update uses it to decide whether the AI is still
     * travelling.
     */
    public boolean isFast() {
        velocity = body.getLinearVelocity();
        if (Math.abs(velocity.x) > 1.38f || Math.abs(velocity.y) > 1.38f) {
            return true;
        }
        return false;
    }

    /**
     * Lower threshold of 0.15 units/s; pickFrame uses it to decide whether to animate.
     */
    public boolean hasVelocity() {
        velocity = body.getLinearVelocity();
        if (Math.abs(velocity.x) > 0.15f || Math.abs(velocity.y) > 0.15f) {
            return true;
        }
        return false;
    }

    /**
     * Looks for a wall directly ahead of the facing direction with a shallower box than
     * queryDirection: 0.5 deep vertically and 0.7 horizontally, starting at the body edge.
     */
    public boolean hasAdjacent() {
        query.resetQuery();
        switch (facing) {
            case 1: // up
                // Facing values other than 1 to 4 run no query, so the result is just the reset
                // state.
                body.getWorld().QueryAABB(query, body.getPosition().x - 0.5f, body.getPosition().y + 0.5f, body.getPosition().x + 0.5f, body.getPosition().y + 1f);
                break;
            case 2: // down
                body.getWorld().QueryAABB(query, body.getPosition().x - 0.5f, body.getPosition().y - 1f, body.getPosition().x + 0.5f, body.getPosition().y - 0.5f);
                break;
            case 3: // left
                body.getWorld().QueryAABB(query, body.getPosition().x - 1.2f, body.getPosition().y - 0.5f, body.getPosition().x - 0.5f, body.getPosition().y + 0.5f);
                break;
            case 4: // right
                body.getWorld().QueryAABB(query, body.getPosition().x + 0.5f, body.getPosition().y - 0.5f, body.getPosition().x + 1.2f, body.getPosition().y + 0.5f);
                break;
        }
        // foundWall is set by the callback during QueryAABB; resetQuery above clears the previous
        // result.
        return query.foundWall;
    }

    /**
     * Index within one phase: 4 directions per step. For example, facing 4 with frameStep 2 gives
     * 3 + 8 = 11. A facing below 1 is coerced to LEFT.
     */
    public int computeFrameIndex() {
        if (facing < 1) {
            facing = 3;
        }
        spriteIndex = (facing - 1) + frameStep * 4;
        return spriteIndex;
    }

    /**
     * Frame layout is direction + phase*variantCount*4 + step*4. For example, 3 variants, phase 2,
     * facing DOWN and step 1 give 1 + 24 + 4 = 29. isActive lets the step timer advance; lightMode
     * skips action expiry and jitter.
     */
    public int pickFrame(boolean isActive, boolean lightMode) {
        if (forcedFrame > -1) return forcedFrame;
        if (ActorConfig.singleFrame[typeIndex]) return 0;
        if (phase != 0) {
            // An expired phase falls back to 0 in this call, so the returned frame already uses
            // the idle phase.
            if (System.currentTimeMillis() > this.phaseStartTime + phaseDuration * 1000) {
                phase = 0;
            }
        }
        // While actionType is 1, the jitter offsets are re-rolled on every call, so the shake
        // changes every frame.
        if (!lightMode) {
            if (actionType != 0) {
                if (System.currentTimeMillis() > this.actionStartTime + actionDuration * 1000) {
                    setAction((byte) 0, (short) 0);
                }
                if (actionType == 1) {
                    randomizeJitter();
                }
            }
        }
        // The base index is the direction column plus the phase block.
        spriteIndex = facing - 1;
        spriteIndex += phase * ActorConfig.variantCount[typeIndex] * 4;
        isMoving = hasVelocity();
        // An AI object at rest, or any object being pushed, shows the direction frame of step 0
        // and keeps its step counter.
        if (!isMoving && ActorConfig.aiEnabled[typeIndex]) {
            return spriteIndex;
        }
        if (isPushing) return spriteIndex;
        // Only types with more than one variant animate. The step wraps at variantCount, after
        // frameDelay+1 active calls per step.
        int frameTarget = ActorConfig.variantCount[typeIndex];
        if (frameTarget > 1) {
            if (!isStuck && isActive) {
                frameTimer += 1;
            }
            if (frameTimer > ActorConfig.frameDelay[typeIndex]) {
                frameStep++;
                if (frameStep == frameTarget) {
                    frameStep = 0;
                }
                frameTimer = 0;
            }
            // A player that is not fast shows the first step, so it never freezes on a mid-walk
            // frame.
            if (isPlayer && !isFast()) {
                frameStep = 0;
            }
            spriteIndex += frameStep * 4;
        }
        // Final index: direction (0-3) + phase offset + step offset
        return spriteIndex;
    }

    /**
     * A forced frame bypasses pickFrame, so phase and action timers do not advance while it is
     * set.
     */
    public Sprite getSprite(boolean update, boolean isLightMode) {
        if (forcedFrame > -1) return frames[forcedFrame];
        spriteIndex = pickFrame(update, isLightMode);
        return frames[spriteIndex];
    }

    /**
     * Builds the body at the spawn point, adds a hinge anchor for types 47 and 48, sets a per-type
     * shape (32 px per world unit, half extents in px/64), configures filter and material, and
     * scales the fixture when baseScale > 1. frames[0] must be loaded (updateSize) first for
     * shapes that read it.
     */
    public void createBody(LevelObjectFactory factory, int level) {
        // Does nothing until a spawn point exists; configure and respawn set both flags.
        if (!hasSpawnX || !hasSpawnY) return;
        levelIndex = level;
        float bodyX = spawnX;
        prevX = bodyX;
        float bodyY = spawnY;
        prevY = bodyY;
        bodyData.isPlayer = isPlayer;
        // Players always get the true flag; other types take it from dynamicBody.
        body = bodyData.isPlayer ?
                factory.createBody(bodyX, bodyY, true) :
                factory.createBody(bodyX, bodyY,
                        ActorConfig.dynamicBody[typeIndex]);
        body.setUserData(bodyData);
        // The anchor is created with false, 1.6 units to the left for 47 and to the right for 48,
        // matching the hinge's local anchor below.
        if (typeIndex == 47 || typeIndex == 48) {
            float offset = (typeIndex == 47) ? -1.6f : 1.6f;
            anchorBody = factory.createBody(bodyX + offset, bodyY, false); // static anchor
            anchorBody.setFixedRotation(true);
        }
        // shapeType -1 sets no geometry here.
        int bType = ActorConfig.shapeType[typeIndex];
        if (bType != -1) {
            if (bType == 0) {
                // Type 0 is a one-unit-tall box shifted down by half the sprite's extra height and
                // left by the left padding. For example, a 64 px tall frame gives y offset
                // -(32/32)/2 = -0.5.
                pivotOffsetY = (frames[0].getHeight() - 32) / (float) 32 * -1 / 2;
                pivotOffsetX = ActorConfig.padding[typeIndex][2] / (float) 32 * -1;
                this.shapeOffset.y = pivotOffsetY;
                this.shapeOffset.x = pivotOffsetX;
                boxShape.setAsBox((frames[0].getWidth() - (ActorConfig.padding[typeIndex][2] + ActorConfig.padding[typeIndex][3])) / (float) 64, 0.5f, shapeOffset, 0.0f);
            } else if (bType == 1) {
                // Type 1 is a centered one-cell box minus padding; bType*32 equals 32 here.
                boxShape.setAsBox(((bType * 32) - (ActorConfig.padding[typeIndex][2] + ActorConfig.padding[typeIndex][3])) / (float) 64, ((bType * 32) - (ActorConfig.padding[typeIndex][0] + ActorConfig.padding[typeIndex][1])) / (float) 64);
            } else if (bType == 3) {
                pivotOffsetY = (frames[0].getHeight() - ActorConfig.padding[typeIndex][0] - 32) / (float) 32 * -1 / 2;
                pivotOffsetX = ActorConfig.padding[typeIndex][2] / (float) 32 * -1;
                this.shapeOffset.y = pivotOffsetY;
                this.shapeOffset.x = pivotOffsetX;
                boxShape.setAsBox((frames[0].getWidth() - (ActorConfig.padding[typeIndex][2] + ActorConfig.padding[typeIndex][3])) / (float) 64, 0.5f, shapeOffset, 0.0f);
            } else if (bType == 4) {
                // Type 4 is placed by top padding with a fixed slope. For example, padding 2 gives
                // offset y -0.49, and the width loses 8 px per side.
                fixtureOffsetY = (ActorConfig.padding[typeIndex][0] - 2.0f) * 0.0127f + -0.49f;
                this.shapeOffset.y = fixtureOffsetY;
                this.shapeOffset.x = 0.02f;
                boxShape.setAsBox((frames[0].getWidth() - 16) / (float) 64 - 0.05f, 0.5f, shapeOffset, 0.0f);
            } else if (bType == 5) {
                pivotOffsetY = 0;
                pivotOffsetX = 0;
                this.shapeOffset.y = 0;
                this.shapeOffset.x = 0;
                // The vertical padding is halved before it is subtracted, so height loses only
                // half of it, unlike the width.
                boxShape.setAsBox((32 - (ActorConfig.padding[typeIndex][2] + ActorConfig.padding[typeIndex][3])) / (float) 64, (32 - (ActorConfig.padding[typeIndex][0] + ActorConfig.padding[typeIndex][1]) / 2) / (float) 64, shapeOffset, 0.0f);
            } else if (bType == 95) {
                pivotOffsetY = -0.0f;
                pivotOffsetX = ActorConfig.padding[typeIndex][2] / (float) 32 * -1;
                this.shapeOffset.y = -0.0f;
                this.shapeOffset.x = pivotOffsetX;
                boxShape.setAsBox((frames[0].getWidth() - (ActorConfig.padding[typeIndex][2] + ActorConfig.padding[typeIndex][3])) / (float) 64, (frames[0].getHeight() - (ActorConfig.padding[typeIndex][0] + ActorConfig.padding[typeIndex][1]) / 2) / (float) 64, this.shapeOffset, 0.0f);
            } else if (bType == 96) {
                // Type 96 is a triangle with its point at +x (1.63, 0) and its base at x -1.5.
                Vector2[] hit = new Vector2[3];
                hit[0] = new Vector2(-1.5f, -0.64f);
                hit[1] = new Vector2(1.63f, 0f);
                hit[2] = new Vector2(-1.5f, 0.64f);
                boxShape.set(hit);
            } else if (bType == 97) {
                // Type 97 mirrors type 96, with its point at -x.
                Vector2[] hit = new Vector2[3];
                hit[0] = new Vector2(-1.63f, 0f);
                hit[1] = new Vector2(1.5f, -0.64f);
                hit[2] = new Vector2(1.5f, 0.64f);
                boxShape.set(hit);
            } else if (bType == 98) {
                pivotOffsetY = (frames[0].getHeight() - 53) / (float) 32 * -1 / 2;
                pivotOffsetX = ActorConfig.padding[typeIndex][2] / (float) 32 * -1;
                this.shapeOffset.y = pivotOffsetY;
                this.shapeOffset.x = pivotOffsetX;
                boxShape.setAsBox((frames[0].getWidth() - (ActorConfig.padding[typeIndex][2] + ActorConfig.padding[typeIndex][3])) / (float) 64, (frames[0].getHeight() - (ActorConfig.padding[typeIndex][0] + ActorConfig.padding[typeIndex][1]) / 2) / (float) 64, this.shapeOffset, 0.0f);
            } else if (bType == 99) {
                pivotOffsetY = 0;
                pivotOffsetX = ActorConfig.padding[typeIndex][2] / (float) 32 * -1;
                this.shapeOffset.y = 0;
                this.shapeOffset.x = pivotOffsetX;
                boxShape.setAsBox((frames[0].getWidth() - (ActorConfig.padding[typeIndex][2] + ActorConfig.padding[typeIndex][3])) / (float) 64, (frames[0].getHeight() - (ActorConfig.padding[typeIndex][0] + ActorConfig.padding[typeIndex][1]) / 2) / (float) 64, this.shapeOffset, 0.0f);
            } else {
                fixtureOffsetY = (ActorConfig.padding[typeIndex][0] - 2.0f) * 0.0127f + -0.49f;
                this.shapeOffset.y = fixtureOffsetY;
                this.shapeOffset.x = 0.02f;
                boxShape.setAsBox(frames[0].getWidth() / 64.0f - 0.05f, 0.4f, this.shapeOffset, 0.0f);
            }
        }

        // Players never rotate; others follow the type's fixedRotation setting.
        if (isPlayer) {
            body.setFixedRotation(true);
        } else {
            body.setFixedRotation(ActorConfig.fixedRotation[typeIndex]);
        }
        // Hinge limits are in radians relative to the start angle: type 47 swings from -0.6 to
        // 1.6, type 48 from -1.6 to 0.6. collideConnected false keeps the body from colliding with
        // its anchor.
        if (typeIndex == 47 || typeIndex == 48) { // hinge config
            hingeDef = new RevoluteJointDef();
            hingeDef.enableLimit = true;
            hingeDef.collideConnected = false;
            float posX;
            if (typeIndex == 47) {
                // localAnchorB puts the pivot 1.6 units from the body's center, at the anchor
                // body's origin.
                hingeDef.upperAngle = 1.6f;
                hingeDef.lowerAngle = -0.6f;
                posX = -1.6f;
            } else {
                hingeDef.upperAngle = 0.6f;
                hingeDef.lowerAngle = -1.6f;
                posX = 1.6f;
            }
            anchorA.x = spawnX + posX;
            anchorA.y = spawnY;
            hingeDef.bodyA = anchorBody;
            hingeDef.bodyB = body;
            hingeDef.localAnchorA.set(0, 0);
            hingeDef.localAnchorB.set(posX, 0);
            linkJoint = factory.createJoint(hingeDef);
            // Bullet mode turns on continuous collision for the fast-swinging hinged body so it
            // does not tunnel through small objects.
            body.setBullet(true);
        }
        // Fixture setup
        fixtureDef.shape = boxShape;
        fixtureDef.density = ActorConfig.density[typeIndex];
        fixtureDef.friction = ActorConfig.friction[typeIndex];
        if (isPlayer) {
            fixtureDef.restitution = 0.0f;
        } else {
            fixtureDef.restitution = ActorConfig.restitution[typeIndex];
        }
        if (isPlayer != true) {
            fixtureDef.filter.categoryBits = ActorConfig.categoryBits[typeIndex];
            // Non-players collide with every category in the low 8 bits.
            fixtureDef.filter.maskBits = (short) 0xFF;
        } else {
            fixtureDef.filter.categoryBits = 0x04;
            // Player category is 0x04. Variant 0 collides with bits 0x01 to 0x08; any other
            // variant leaves out 0x02.
            fixtureDef.filter.maskBits = maskVariant == 0 ? 0x00F : (short) 0x00D;
        }
        // Types without a fixture get a body but no collision shape; rebuildFixture uses the same
        // check before it replaces the fixture.
        if (ActorConfig.hasFixture[typeIndex]) {
            fixture = body.createFixture(fixtureDef);
        }

        // Scaling runs after the fixture exists, because rebuildFixture destroys the current
        // fixture before it creates the resized one.
        if (ActorConfig.baseScale[typeIndex] > 1) applyScale(ActorConfig.baseScale[typeIndex]);
    }

    /**
     * Reacts to a hit by the other creature: it optionally forces a spin of at least 4 rad/s times
     * spinMultiplier, then reverses velocity at no less than hitSpeed, times 1.1. Most types are
     * then flagged as pushed so move and update leave them alone.
     */
    public void bounceOff(Creature enemy, float hitSpeed, boolean hitSpin, float spinMultiplier) {
        angularSpeed = body.getAngularVelocity();
        if (hitSpin) {
            // A zero angular velocity stays zero, because only signed values are raised to ±4.
            if (angularSpeed < 4 && angularSpeed > 0) {
                angularSpeed = 4;
            }
            if (angularSpeed > -4 && angularSpeed < 0) {
                angularSpeed = -4;
            }
            angularSpeed *= spinMultiplier;
            body.setAngularVelocity(angularSpeed);
        }
        // Mirror velocity and enforce a minimum speed
        velocity = body.getLinearVelocity();
        gridPos = body.getPosition();
        otherPos = enemy.body.getPosition();
        // At rest, the velocity is first pointed toward the other body, so the reversal below
        // sends it away. For example, hitSpeed 2 with this body to the right gives vx -2 and then
        // +2.2. An equal coordinate leaves that axis at 0.
        if (velocity.y == 0 && velocity.x == 0) {
            if (gridPos.x > otherPos.x) velocity.x = -1 * hitSpeed;
            if (gridPos.x < otherPos.x) velocity.x = hitSpeed;
            if (gridPos.y > otherPos.y) velocity.y = -1 * hitSpeed;
            if (gridPos.y < otherPos.y) velocity.y = hitSpeed;
        } else {
            // When moving, each nonzero component is raised to at least hitSpeed with its sign
            // kept. For example, vx 0.5 with hitSpeed 2 gives 2 and then -2.2.
            if (velocity.y < hitSpeed && velocity.y > 0) velocity.y = hitSpeed;
            if (velocity.y > -1 * hitSpeed && velocity.y < 0) velocity.y = -1 * hitSpeed;
            if (velocity.x < hitSpeed && velocity.x > 0) velocity.x = hitSpeed;
            if (velocity.x > -1 * hitSpeed && velocity.x < 0) velocity.x = -1 * hitSpeed;
        }
        // Reversing and adding 10% makes each bounce faster than the incoming speed.
        velocity.x *= -1.1f;
        velocity.y *= -1.1f;
        body.setLinearVelocity(velocity);
        // Types 9, 18, 20 and 21 bounce without entering the pushed state.
        if (this.typeIndex != 9 && this.typeIndex != 18 && this.typeIndex != 20 && this.typeIndex != 21) {
            hasPendingMove = true;
            isPushing = true;
        }
    }

    /**
     * Sets wantsTrigger for types 50 and 53 once cooldownUntil has passed; nothing here clears the
     * flag, and extendCooldown pushes the deadline.
     */
    public void armTimedTrigger() {
        if (typeIndex == 50 || typeIndex == 53) {
            if (System.currentTimeMillis() > cooldownUntil) {
                wantsTrigger = true;
            }
        }
    }

    /**
     * Same arming rule as armTimedTrigger for type 109.
     */
    public void armSpecialTrigger() {
        if (typeIndex == 109) {
            if (System.currentTimeMillis() > cooldownUntil) {
                wantsTrigger = true;
            }
        }
    }

    /**
     * Joins this body to target with a soft distance joint. Non-trigger types are held in phase 3
     * for 999 seconds. Both link counts rise and each stores the other's slot, then the fixture is
     * rebuilt with linked friction.
     */
    public void linkWith(LevelObjectFactory factory, Creature target) {
        stopMotion();
        // forcePhase is used so even an object in phase 4 switches to the held phase.
        if (typeIndex != 50 && typeIndex != 53) {
            setHeld(true);
            forcePhase((byte) 3, (short) 999);
        }
        // Both sides count the link, so each skips AI in update; target's fixture is not rebuilt
        // here.
        linkCount++;
        target.linkCount++;
        target.linkedId = slotIndex;
        linkedId = target.slotIndex;
        linkDef.collideConnected = true; // linked bodies still collide with each other
        linkDef.dampingRatio = 0.99f;
        linkDef.frequencyHz = 4.0f;
        linkDef.length = 0.3f;
        anchorA.x = body.getPosition().x;
        anchorA.y = body.getPosition().y;
        anchorB.x = target.body.getPosition().x;
        anchorB.y = target.body.getPosition().y;
        // initialize takes bodyA = target and bodyB = this with the current centers as anchors,
        // and sets length to their current distance, which is then overwritten.
        linkDef.initialize(target.body, body, anchorB, anchorA);
        linkDef.length = 0.3f; // set distance after initialize to override the computed length
        linkJoint = factory.createJoint(linkDef);
        rebuildFixture();
    }

    /**
     * Clears every link count at once and restores the unlinked fixture; breakLink is the path
     * that also destroys the joint and resets the angle and phase.
     */
    public void unlink() {
        if (linkCount > 0) {
            linkCount = 0;
            setHeld(false);
            rebuildFixture();
        }
    }

    /**
     * Sets up a new object of the given kind at a world position: it resets state, converts the
     * spawn point, sets a first-trigger delay for trigger kinds, assigns slot and score, seeds the
     * controller and staggers timers. createBody must still be called to make it physical.
     */
    public void configure(int actorKind, float posX, float posY, int initialFacing, String labelName, int spawnSlot) {
        typeIndex = actorKind;
        // init reads ActorConfig by typeIndex, so the kind must be stored first.
        init();
        name = labelName;
        hasSpawnX = true;
        hasSpawnY = true;
        // The conversion uses mapHeight, so randomizePosition must have set it before this call.
        spawnX = worldToGrid(posX, posY).x;
        spawnY = worldToGrid(posX, posY).y;
        facing = initialFacing;
        // First trigger delays in ms: 2600 for kind 50, 4000 for 53 and 3000 for 109; update arms
        // them once the delay passes.
        if (actorKind == 50) {
            cooldownUntil = System.currentTimeMillis() + 2600;
        } else if (actorKind == 53) {
            cooldownUntil = System.currentTimeMillis() + 4000;
        } else if (actorKind == 109) {
            cooldownUntil = System.currentTimeMillis() + 3000;
        }
        bodyData.label = labelName;
        bodyData.ownerId = spawnSlot;
        slotIndex = spawnSlot;
        pointValue = ActorConfig.pointValue[actorKind];
        moveController.setRate(spawnSlot);
        moveController.recordPosition(spawnX, spawnY);
        moveController.pickTarget();
        moveDirection = moveController.chooseDirection(inputFlags);
        lastAnimTime = System.currentTimeMillis() - ((slotIndex * 50) % 1000);
        // Schedule first action early, staggered by slot
        lastRequestTime = System.currentTimeMillis() - (1000 + ((slotIndex * 100) % 2000));
        tintR = 255; // white
        tintG = 255;
        tintB = 255;
    }

    /**
     * Like configure but also sets a label, tintAlpha, labelOffsetY and tint from the arguments.
     * It sets no trigger cooldown and does not seed the controller with a position, target or
     * direction.
     */
    public void configureWithStats(int actorKind, float posX, float posY, int initialFacing, String labelName, int spawnSlot, String item, float x, float y, short red, short green, short blue) {
        typeIndex = actorKind;
        init();
        name = labelName;
        hasSpawnX = true;
        hasSpawnY = true;
        spawnX = worldToGrid(posX, posY).x;
        spawnY = worldToGrid(posX, posY).y;
        facing = initialFacing;
        bodyData.ownerId = spawnSlot;
        bodyData.label = labelName;
        slotIndex = spawnSlot;
        pointValue = ActorConfig.pointValue[actorKind];
        // The movement rate depends on the slot, as in configure.
        moveController.setRate(spawnSlot);
        lastAnimTime = System.currentTimeMillis() - ((slotIndex * 50) % 1000);
        lastRequestTime = System.currentTimeMillis() - (1000 + ((slotIndex * 100) % 2000));
        label = item;
        tintAlpha = x;
        labelOffsetY = y;
        tintR = red;
        tintG = green;
        tintB = blue;
    }

    /**
     * Must run before createBody for shapes that read frames[0]. Fixed-size types skip loading and
     * report 4 frames of 30x30.
     */
    public void updateSize(LevelObjectFactory factory, int worldNumber) {
        // For fixed-size types, frames stays empty, so only shape types that do not read frames[0]
        // are usable for them.
        if (ActorConfig.fixedSize[typeIndex]) {
            frameCount = 4;
            size.y = 30;
            size.x = 30;
        } else {
            // The factory fills the shared frames array and returns how many frames it loaded.
            frameCount = factory.loadObject(frames, typeIndex, worldNumber);
            size.y = frames[0].getHeight();
            size.x = frames[0].getWidth();
        }
    }

    /**
     * When the body is slow, spin above 2 rad/s decays by 0.5% per call. For example, 4 rad/s
     * becomes 3.98; fast bodies keep their spin.
     */
    public void limitAngularVelocity() {
        isMoving = isFast();
        if (!isMoving) {
            currentAngle = Math.abs(body.getAngularVelocity());
            // currentAngle is reused here as a scratch angular speed, not as a body angle.
            if (currentAngle > 2f) {
                currentAngle = (float) (body.getAngularVelocity() * 0.995);
                body.setAngularVelocity(currentAngle);
            }
        }
    }

    /**
     * Adds extra ms to the trigger deadline read by the two arming methods.
     */
    public void extendCooldown(long extra) {
        cooldownUntil += extra;
    }

    /**
     * Energy never drops below zero; a large negative amount just empties it.
     */
    public void addEnergy(int by) {
        energy += by;
        if (energy < 0) energy = 0;
    }

    /**
     * Halts the body and clears the push flags.
     */
    public void stopMotion() {
        velocity.y = 0;
        velocity.x = 0;
        // The body null check lets this run before createBody; the flags are cleared either way.
        if (body != null) {
            body.setLinearVelocity(velocity);
            body.setAngularVelocity(0);
        }
        isPushing = false;
        hasPendingMove = false;
    }

    /**
     * Drives the body in direction mode (1 to 4) using the flags in plugin. In charge mode
     * (plugin[5]) impulses accumulate in pendingImpulse and are released by mode 5. Otherwise an
     * impulse is applied while speed is under the limit, the cross axis is damped and reverse
     * motion is cancelled. Without a push, velocity is damped.
     */
    public void move(int mode, boolean[] plugin) { // movement & drive logic
        if (body == null) return;
        if (inHole) {
            stopMotion();
            return;
        }
        // A pushed object only updates its facing and coasts; a blocked one skips this and can
        // still be driven.
        if (isBlocked != true) {
            if (isPushing) {
                updateFacing();
                return;
            }
        }
        if (isPlayer) {
            isPushing = false;
        }
        // Top speed grows with the square of scale. Players get at least 10. For example, scale 1
        // and speedFactor 8 give 10 for a player.
        maxSpeed = baseScale * baseScale * ActorConfig.speedFactor[typeIndex];
        if (isPlayer) {
            if (maxSpeed < 10) {
                maxSpeed = 10;
            }
        }
        // The impulse cap is speed times scale and mass. plugin[0] raises it by 25% for players,
        // e.g. 10 becomes 12.5.
        maxForce = maxSpeed * baseScale * massFactor;
        if (isPlayer && plugin[0]) {
            maxForce = (float) (maxForce * 1.25);
        }
        // Charge mode uses a 15x cap in place of massFactor, so a stored dash can be much stronger
        // than a step.
        if (plugin[5]) {
            maxForce = maxSpeed * baseScale * 15.0f;
        }
        // Per-step impulse is scale squared times forceFactor and mass, the same on both axes
        // unless per-axis scaling is set.
        baseForce = baseScale * baseScale * ActorConfig.forceFactor[typeIndex] * massFactor;
        verticalForce = baseForce;
        horizontalForce = baseForce;
        limitY = maxForce;
        limitX = maxForce;
        // Per-axis scaling (optional)
        if (scaleY != -1 || scaleX != -1) {
            // scaleY sets the horizontal force and the x limit, and scaleX the vertical ones. The
            // branch runs when either is set; the other stays at -1 in the products.
            horizontalForce = ActorConfig.forceFactor[typeIndex] * baseScale * scaleY;
            verticalForce = ActorConfig.forceFactor[typeIndex] * baseScale * scaleX;
            limitY = scaleX * maxForce;
            limitX = maxForce * scaleY;
        }

        // Directions only add to the stored impulse and turn the object; nothing moves until mode
        // 5.
        if (plugin[5]) { // accumulate impulse, released on mode 5
            switch (mode) {
                case 1:
                    impulse.x = 0;
                    impulse.y = verticalForce;
                    pendingImpulse.add(impulse);
                    facing = 1;
                    break;

                case 2:
                    impulse.x = 0;
                    impulse.y = -1 * verticalForce;
                    pendingImpulse.add(impulse);
                    facing = 2;
                    break;

                case 3:
                    impulse.x = -1 * horizontalForce;
                    impulse.y = 0;
                    pendingImpulse.add(impulse);
                    facing = 3;
                    break;

                case 4:
                    impulse.x = horizontalForce;
                    impulse.y = 0;
                    pendingImpulse.add(impulse);
                    facing = 4;
                    break;

                // Release: the stored impulse is applied at once, the dash time is stamped 200 ms
                // in the past in the body's user data, and charge mode is switched off in the
                // caller's array.
                case 5:
                    body.applyLinearImpulse(pendingImpulse, body.getWorldCenter(), true);
                    bodyData = (BodyData) body.getUserData();
                    bodyData.lastDashTime = System.currentTimeMillis() - 200;
                    body.setUserData(bodyData);
                    wasPushed = true;
                    // Clearing the flag in the passed array ends charge mode for the caller as
                    // well.
                    plugin[5] = false;
                    pendingImpulse.y = 0;
                    pendingImpulse.x = 0;
                    break;
            }
            // Clamp the accumulated impulse
            if (pendingImpulse.y > limitY) pendingImpulse.y = limitY;
            // Each component is clamped to ±limit after every call. For example, a limit of 150
            // and three up presses of 60 give 180, clamped to 150.
            if (pendingImpulse.x > limitX) pendingImpulse.x = limitX;
            if (pendingImpulse.y < limitY * -1) pendingImpulse.y = limitY * -1;
            if (pendingImpulse.x < limitX * -1) pendingImpulse.x = limitX * -1;
            return;
        }
        // Normal mode for directions 1 to 4; other values, including -1, fall through to damping.
        switch (mode) {
            case 1:
                impulse.x = 0;
                impulse.y = verticalForce;
                velocity = body.getLinearVelocity();
                slipRatio = (Math.abs(velocity.x) / Math.abs(velocity.y));
                // Sideways drift loses 25% per call and is snapped to zero below 0.12, which keeps
                // motion along one axis.
                if (Math.abs(velocity.x) > 0f) {
                    velocity.x *= 0.75f;
                    if (Math.abs(velocity.x) < 0.12f) velocity.x = 0f;
                    body.setLinearVelocity(velocity);
                }
                // Motion opposite to the requested direction is cancelled at once so the object
                // turns without sliding back.
                if (velocity.y < 0) {
                    body.setLinearVelocity(velocity.x, 0);
                    velocity.y = 0;
                }
                // The impulse is applied only while speed along the axis is under its cap; this is
                // what bounds top speed.
                if (velocity.y < limitY) {
                    // Vertical boost flags multiply the impulse by baseScale*4.7. For example, at
                    // scale 1 a force of 5 becomes 23.5.
                    if (plugin[3] || plugin[4]) {
                        impulse.y *= baseScale * 4.7f;
                    }
                    body.applyLinearImpulse(impulse, body.getWorldCenter(), true);
                    wasPushed = true;
                }
                facing = 1;
                break;

            case 2:
                impulse.x = 0;
                impulse.y = -1 * verticalForce;
                velocity = body.getLinearVelocity();
                if (Math.abs(velocity.x) > 0f) {
                    velocity.x *= 0.75f;
                    if (Math.abs(velocity.x) < 0.12f) velocity.x = 0f;
                    body.setLinearVelocity(velocity);
                }
                if (velocity.y > 0) {
                    body.setLinearVelocity(velocity.x, 0);
                    velocity.y = 0;
                }
                if (velocity.y > limitY * -1) {
                    if (plugin[3] || plugin[4]) {
                        impulse.y *= baseScale * 4.7f;
                    }
                    body.applyLinearImpulse(impulse, body.getWorldCenter(), true);
                    wasPushed = true;
                }
                facing = 2;
                break;

            case 3:
                impulse.x = -1 * horizontalForce;
                impulse.y = 0;
                velocity = body.getLinearVelocity();
                if (Math.abs(velocity.y) > 0f) {
                    velocity.y *= 0.75f;
                    if (Math.abs(velocity.y) < 0.12f) velocity.y = 0f;
                    body.setLinearVelocity(velocity);
                }
                if (velocity.x > 0) {
                    body.setLinearVelocity(0, velocity.y);
                    velocity.x = 0;
                }
                // Horizontal cases mirror the vertical ones but use plugin[1] and plugin[2] for
                // their boost.
                if (velocity.x > limitX * -1) {
                    if (plugin[1] || plugin[2]) {
                        impulse.x *= baseScale * 4.7f;
                    }
                    body.applyLinearImpulse(impulse, body.getWorldCenter(), true);
                    wasPushed = true;
                }
                facing = 3;
                break;

            case 4:
                impulse.x = horizontalForce;
                impulse.y = 0;
                velocity = body.getLinearVelocity();
                if (Math.abs(velocity.y) > 0f) {
                    velocity.y *= 0.75f;
                    if (Math.abs(velocity.y) < 0.12f) velocity.y = 0f;
                    body.setLinearVelocity(velocity);
                }
                if (velocity.x < 0) {
                    body.setLinearVelocity(0, velocity.y);
                    velocity.x = 0;
                }
                if (velocity.x < limitX) {
                    if (plugin[1] || plugin[2]) {
                        impulse.x *= baseScale * 4.7f;
                    }
                    body.applyLinearImpulse(impulse, body.getWorldCenter(), true);
                    wasPushed = true;
                }
                facing = 4;
                break;
        }
        // wasPushed is only set in this method; update clears it while the body is fast, and
        // respawn and init reset it.
        if (wasPushed != true) {
            dampVelocity(); // not pushing
        }
    }

    /**
     * Replaces the fixture to match current scale, stuck, link, hole and blocked state. Stuck
     * objects get a large centered square; others get their type's shape scaled by baseScale only
     * for types 1 and 2. Material and filter follow the state, and the old fixture is swapped out.
     */
    public void rebuildFixture() {
        // Only type 2 below reads this offset. For example, padding 2 at scale 1 gives -0.48.
        fixtureOffsetY = ((ActorConfig.padding[typeIndex][0] - 2.0f) * 0.0125f + -0.48f) * baseScale;
        if (isStuck) {
            // The stuck square side is sprite width plus 4 px (36 px with no frame) times scale
            // times 1.12. For example, 32 px at scale 1 gives 40.32 px, a half extent of 0.63
            // units.
            spriteWidthPad = frames[0] != null ? frames[0].getWidth() + 4.0f : 36.0f;
            spriteWidthPad = spriteWidthPad * baseScale * 1.12f;
            this.shapeOffset.y = 0;
            this.shapeOffset.x = 0;
            boxShape.setAsBox(spriteWidthPad / (float) 64, spriteWidthPad / (float) 64, shapeOffset, 0.0f);
        } else {
            int bType = ActorConfig.shapeType[typeIndex];
            if (bType != -1) {
                if (bType == 0) {
                    pivotOffsetY = (frames[0].getHeight() - 32) / (float) 32 * -1 / 2;
                    pivotOffsetX = ActorConfig.padding[typeIndex][2] / (float) 32 * -1;
                    this.shapeOffset.y = pivotOffsetY;
                    this.shapeOffset.x = pivotOffsetX;
                    boxShape.setAsBox((frames[0].getWidth() - (ActorConfig.padding[typeIndex][2] + ActorConfig.padding[typeIndex][3])) / (float) 64, 0.5f, shapeOffset, 0.0f);
                } else if (bType == 1) {
                    boxShape.setAsBox(((bType * 32) - (ActorConfig.padding[typeIndex][2] + ActorConfig.padding[typeIndex][3])) * baseScale / (float) 64, ((bType * 32) - (ActorConfig.padding[typeIndex][0] + ActorConfig.padding[typeIndex][1])) * baseScale / (float) 64);
                } else if (bType == 2) {
                    // Both half extents are floored at 0.01 so a very small scale still yields a
                    // valid box. For example, a 64 px sprite at scale 1 gives half width 0.95 and
                    // half height 0.4.
                    boxHalfWidth = frames[0].getWidth() * baseScale / 64.0f - 0.05f;
                    if (boxHalfWidth < 0.01) boxHalfWidth = 0.01f;
                    boxHalfHeight = baseScale * 64.0f / 128.0f - 0.1f;
                    if (boxHalfHeight < 0.01) boxHalfHeight = 0.01f;
                    this.shapeOffset.y = fixtureOffsetY;
                    this.shapeOffset.x = 0.04f;
                    boxShape.setAsBox(boxHalfWidth, boxHalfHeight, shapeOffset, 0.0f);
                } else if (bType == 3) {
                    pivotOffsetY = (frames[0].getHeight() - ActorConfig.padding[typeIndex][0] - 32) / (float) 32 * -1 / 2;
                    pivotOffsetX = ActorConfig.padding[typeIndex][2] / (float) 32 * -1;
                    this.shapeOffset.y = pivotOffsetY;
                    this.shapeOffset.x = pivotOffsetX;
                    boxShape.setAsBox((frames[0].getWidth() - (ActorConfig.padding[typeIndex][2] + ActorConfig.padding[typeIndex][3])) / (float) 64, 0.5f, shapeOffset, 0.0f);
                } else if (bType == 4) {
                    fixtureOffsetY = (ActorConfig.padding[typeIndex][0] - 2.0f) * 0.0127f + -0.59f;
                    this.shapeOffset.y = fixtureOffsetY;
                    this.shapeOffset.x = 0.02f;
                    boxShape.setAsBox((frames[0].getWidth() - 16) / (float) 64 - 0.05f, 0.45f, shapeOffset, 0.0f);
                } else if (bType == 5) {
                    pivotOffsetY = 0;
                    pivotOffsetX = 0;
                    this.shapeOffset.y = 0;
                    this.shapeOffset.x = 0;
                    boxShape.setAsBox((32 - (ActorConfig.padding[typeIndex][2] + ActorConfig.padding[typeIndex][3])) / (float) 64, (32 - (ActorConfig.padding[typeIndex][0] + ActorConfig.padding[typeIndex][1]) / 2) / (float) 64, shapeOffset, 0.0f);
                } else if (bType == 95) {
                    pivotOffsetY = -0.0f;
                    pivotOffsetX = ActorConfig.padding[typeIndex][2] / (float) 32 * -1;
                    this.shapeOffset.y = -0.0f;
                    this.shapeOffset.x = pivotOffsetX;
                    boxShape.setAsBox((frames[0].getWidth() - (ActorConfig.padding[typeIndex][2] + ActorConfig.padding[typeIndex][3])) / (float) 64, (frames[0].getHeight() - (ActorConfig.padding[typeIndex][0] + ActorConfig.padding[typeIndex][1]) / 2) / (float) 64, shapeOffset, 0.0f);
                } else if (bType == 98) {
                    pivotOffsetY = (frames[0].getHeight() - 53) / (float) 32 * -1 / 2;
                    pivotOffsetX = ActorConfig.padding[typeIndex][2] / (float) 32 * -1;
                    this.shapeOffset.y = pivotOffsetY;
                    this.shapeOffset.x = pivotOffsetX;
                    boxShape.setAsBox((frames[0].getWidth() - (ActorConfig.padding[typeIndex][2] + ActorConfig.padding[typeIndex][3])) / (float) 64, (frames[0].getHeight() - (ActorConfig.padding[typeIndex][0] + ActorConfig.padding[typeIndex][1]) / 2) / (float) 64, shapeOffset, 0.0f);
                } else if (bType == 99) {
                    pivotOffsetY = 0;
                    pivotOffsetX = ActorConfig.padding[typeIndex][2] / (float) 32 * -1;
                    this.shapeOffset.y = 0;
                    this.shapeOffset.x = pivotOffsetX;
                    boxShape.setAsBox((frames[0].getWidth() - (ActorConfig.padding[typeIndex][2] + ActorConfig.padding[typeIndex][3])) / (float) 64, (frames[0].getHeight() - (ActorConfig.padding[typeIndex][0] + ActorConfig.padding[typeIndex][1]) / 2) / (float) 64, this.shapeOffset, 0.0f);
                }
            }
        }
        fixtureDef.shape = boxShape;
        // Linked bodies use friction 0.75 and no bounce, and non-players may rotate so the joint
        // can swing them.
        if (linkCount > 0) {
            // Linked: low friction, no bounce
            fixtureDef.density = ActorConfig.density[typeIndex];
            fixtureDef.friction = 0.75f;
            fixtureDef.restitution = 0f;
            if (isPlayer) {
                body.setFixedRotation(true);
            } else {
                body.setFixedRotation(false);
            }
        } else {
            fixtureDef.density = ActorConfig.density[typeIndex];
            fixtureDef.friction = ActorConfig.friction[typeIndex];
            if (isPlayer || isStuck) {
                body.setFixedRotation(true);
                fixtureDef.restitution = 0.0f;
            } else {
                body.setFixedRotation(ActorConfig.fixedRotation[typeIndex]);
                fixtureDef.restitution = ActorConfig.restitution[typeIndex];
            }
        }

        // An object in a hole or blocked collides only with category 0x01; players ignore
        // isBlocked here.
        if (isPlayer != true) {
            fixtureDef.filter.categoryBits = ActorConfig.categoryBits[typeIndex];
            // This is the only mask change for non-players; otherwise they keep the full 0xFF
            // mask.
            if (inHole || isBlocked) {
                fixtureDef.filter.maskBits = 0x01;
            } else {
                fixtureDef.filter.maskBits = (short) 0xFF;
            }
        } else {
            fixtureDef.filter.categoryBits = 0x04;
            if (inHole) {
                fixtureDef.filter.maskBits = 0x01;
            } else {
                fixtureDef.filter.maskBits = maskVariant == 0 ? 0x00F : (short) 0x00D;
            }
        }
        // Stuck objects get heavier, near-frictionless-free handling: density 1.5 (0.7 for
        // players) and friction 0.99, applied after the other settings so they win.
        if (isStuck) {
            fixtureDef.density = 1.5f;
            fixtureDef.friction = 0.99f;
            if (isPlayer) {
                fixtureDef.density = 0.7f;
            }
        }

        // fixture must already exist from createBody; the old one is destroyed before the new one
        // is attached.
        if (ActorConfig.hasFixture[typeIndex]) {
            // Destroy the old fixture and attach the new one
            body.destroyFixture(fixture);
            fixture = body.createFixture(fixtureDef);
        }
    }

    /**
     * Scale feeds both the fixture size here and the speed and force formulas in move.
     */
    public void applyScale(float scale) {
        baseScale = scale;
        rebuildFixture();
    }
}
