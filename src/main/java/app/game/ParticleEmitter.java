package app.game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

/**
 * Each emitter owns up to 102 body slots. Bursts fill slots from 0 upward, one burst per update.
 * Once every slot has been created, later cycles re-kick the same bodies instead of creating new
 * ones.
 */
public class ParticleEmitter {

// pooled particle emitter
// particles are Box2D bodies, drawn with one of two sprite sets depending on kind

	private World world;
    private boolean active;
    private short randomSign;
    private float velocityX;
    private float velocityY;
    private float originX;
    private float originY;
    private float spawnX;
    private float spawnY;
    private long spawnStartTime;
    private long spawnEndTime;
    private boolean isWideScreen;
    private Vector2 impulse;
    private BodyDef bodyDef;
    private PolygonShape shape;
    private FixtureDef fixtureDef;
    private int startIndex;
    private int burstCount;
    /**
     * Arrays are sized for the wide-screen capacity. A narrow emitter uses only the first 45
     * entries.
     */
    public Body[] bodies = new Body[102];
    private Fixture[] fixtures = new Fixture[102];
    public Sprite[] sprites;
    public Sprite[] altSprites;
    private long[] spawnTimes = new long[102];
    /**
     * Indexed by kind. The values are copied from the static tables so narrow emitters can replace
     * them.
     */
    private int[] lifetimes = new int[2];
    private int capacity;
    private int kind;
    private boolean fullyCycled;
    private short baseSlot;
    private boolean spawning;
    private int drawIndex;
    private int checkIndex;
    private short slotCursor;
    private long lastUpdateTime;
    private float bodyAngle;
    private int resetIndex;
    private int loopIndex;
    
    // lifetime per kind (ms)
    private static final short[] lifetimeDefaults = { 90, 150 };
    // shorter lifetimes per kind for narrow-screen emitters (ms)
    private static final short[] narrowScreenLifetimes = {
    		45,
    		80 };
    // velocity range per kind
    private static final short[] velocityRange   = { 25, 40 };
    /**
     * Speed per axis is offset plus a random part of the range, with a random sign. Kind 0 gives
     * 70 to 95 and kind 1 gives 120 to 160, in either direction.
     */
    private static final short[] velocityOffset  = { 70, 120 };

    public ParticleEmitter(World world, int startIndex, boolean isWideScreen) {
        this.lifetimes[0] = lifetimeDefaults[0];
        this.lifetimes[1] = lifetimeDefaults[1];
    	this.impulse = new Vector2();
        this.bodyDef = new BodyDef();
        this.bodyDef.type = BodyDef.BodyType.DynamicBody;
        this.shape = new PolygonShape();
        this.fixtureDef = new FixtureDef();
        this.world = world;
        this.isWideScreen = isWideScreen;
        
        // clear() restores capacity 102 and burst size 6, so the narrow-screen values must be set
        // after it.
        clear();
        
        this.startIndex = startIndex;
        // narrow-screen emitters: reduced capacity, smaller bursts and shorter lifetimes
        if (!isWideScreen) {
        	this.burstCount = 3;
        	// 45 is a multiple of 3, so narrow emitters fill exactly in 15 bursts, just as wide
        	// ones fill 102 slots in 17 bursts of 6.
        	this.capacity = 45;
        	this.lifetimes[0] = narrowScreenLifetimes[0];
        	this.lifetimes[1] = narrowScreenLifetimes[1];
        }
    }

    /**
     * Called only once fullyCycled is set, that is after createBodies() has made every slot up to
     * capacity. Bodies left inactive by expire() or reset() are moved back and reactivated here.
     */
    private void kick(int startIndex) {

        // re-uses already created bodies: move them back to the spawn point
        // and fire each in a fresh random direction
        for (this.loopIndex = 0; this.loopIndex < this.burstCount; this.loopIndex++) {
            this.bodies[this.loopIndex + startIndex].setTransform(this.spawnX, this.spawnY, 0);

            // randomly negate the velocity component on each axis independently:
            // each re-kicked body fires in a randomly mirrored direction
            this.randomSign = (short) Math.floor(Math.random() * 2);
            this.velocityX  = (float) (Math.random() * velocityRange[this.kind]) + velocityOffset[this.kind];
            if (this.randomSign == 0) { this.velocityX *= -1f; }

            this.randomSign = (short) Math.floor(Math.random() * 2);
            this.velocityY  = (float) (Math.random() * velocityRange[this.kind]) + velocityOffset[this.kind];
            if (this.randomSign == 0) { this.velocityY *= -1f; }

            // impulse magnitude is set here: larger impulse = faster exit from source
            this.impulse.x = this.velocityX;
            this.impulse.y = this.velocityY;

            this.bodies[this.loopIndex + startIndex].setActive(true);
            this.bodies[this.loopIndex + startIndex].applyLinearImpulse(
                this.impulse,
                this.bodies[this.loopIndex + startIndex].getWorldCenter(),
                true);

            this.spawnTimes[this.loopIndex + startIndex] = System.currentTimeMillis();
        }
    }

    private void createBodies(int startIndex) {

        // creates the bodies of one burst, each fired in a randomized direction
        for (this.loopIndex = 0; this.loopIndex < this.burstCount; this.loopIndex++) {
            this.bodyDef.position.set(this.spawnX, this.spawnY);
            this.bodies[this.loopIndex + startIndex] = world.createBody(this.bodyDef);
            this.bodies[this.loopIndex + startIndex].setFixedRotation(false);
            this.bodies[this.loopIndex + startIndex].setBullet(true);
            // Half-widths of 0.125 give a 0.25 by 0.25 box in world units.
            this.shape.setAsBox(0.125f, 0.125f);

            this.fixtureDef.shape       = this.shape;
            this.fixtureDef.density     = 50.0f;
            this.fixtureDef.friction    = 1.0f;
            this.fixtureDef.restitution = 0.75f;
            // Box2D lets two fixtures collide only when each one's mask includes the other's
            // category. Mask 0x000D is 0x1 | 0x4 | 0x8, so particles hit categories 1, 4 and 8,
            // including each other.
            this.fixtureDef.filter.categoryBits = (short) 0x0004;
            this.fixtureDef.filter.maskBits     = (short) 0x000D;

            this.fixtures[this.loopIndex + startIndex] =
                this.bodies[this.loopIndex + startIndex].createFixture(this.fixtureDef);

            // random sign per axis per particle: each particle in the burst
            // fires in a randomly mirrored direction (produces scattered burst pattern)
            this.randomSign = (short) Math.floor(Math.random() * 2);
            this.velocityX  = (float) (Math.random() * velocityRange[this.kind]) + velocityOffset[this.kind];
            if (this.randomSign == 0) { this.velocityX *= -1f; }

            this.randomSign = (short) Math.floor(Math.random() * 2);
            this.velocityY  = (float) (Math.random() * velocityRange[this.kind]) + velocityOffset[this.kind];
            if (this.randomSign == 0) { this.velocityY *= -1f; }

            this.impulse.x = this.velocityX;
            this.impulse.y = this.velocityY;
            this.bodies[this.loopIndex + startIndex].applyLinearImpulse(
                this.impulse,
                this.bodies[this.loopIndex + startIndex].getWorldCenter(),
                true);

            this.spawnTimes[this.loopIndex + startIndex] = System.currentTimeMillis();
        }
    }

    public boolean isActive() {
        return active;
    }

    public void draw(SpriteBatch batch) {

        // kind 0 draws with sprites[0], kind 1 with altSprites[0]
        if (!active) { return; }

        for (this.drawIndex = 0; this.drawIndex < capacity; this.drawIndex++) {

            // stop at bodies not yet used in the current cycle
            if ((slotCursor - 1) < drawIndex) { break; }
            // Expired slots keep their bodies but have spawn time 0, so they are skipped.
            if (spawnTimes[this.drawIndex] == 0L) { continue; }

            this.bodyAngle = bodies[this.drawIndex].getAngle();

            if (this.kind == 0) {
                // Body positions are scaled by 32 and shifted by half the sprite size so the
                // sprite sits centred on the body. 57.29578 converts Box2D radians to the degrees
                // setRotation expects.
                sprites[0].setPosition(
                    bodies[drawIndex].getPosition().x * 32f - sprites[0].getWidth()  / 2f,
                    bodies[drawIndex].getPosition().y * 32f - sprites[0].getHeight() / 2f);
                sprites[0].setRotation(this.bodyAngle * 57.29578f);
                sprites[0].draw(batch);

            } else if (this.kind == 1) {
                altSprites[0].setPosition(
                    bodies[drawIndex].getPosition().x * 32f - altSprites[0].getWidth()  / 2f,
                    bodies[drawIndex].getPosition().y * 32f - altSprites[0].getHeight() / 2f);
                altSprites[0].setRotation(this.bodyAngle * 57.29578f);
                altSprites[0].draw(batch);
            }
        }
    }

    /**
     * fullyCycled and kind are kept, so once the first cycle is complete, later triggers re-kick
     * the existing bodies.
     */
    public void reset() {
        for (this.checkIndex = 0; this.checkIndex < capacity; this.checkIndex++) {
            if (spawnTimes[this.checkIndex] > 0L) {
                if (bodies != null) {
                    bodies[this.checkIndex].setActive(false);
                }
                spawnTimes[this.checkIndex] = 0L;
            }
        }
        active      = false;
        slotCursor  = 0;
    }

    public void clear() {
        active     = false;
        fullyCycled = false;
        spawning   = false;
        slotCursor  = 0;
        originX    = 0f;
        originY    = 0f;
        kind      = 0;
        for (this.resetIndex = 0; this.resetIndex < 102; this.resetIndex++) {
            spawnTimes[this.resetIndex] = 0L;
        }
        lastUpdateTime = 0L;
        bodyAngle      = 0f;
        startIndex     = 0;
        capacity = 102;
        burstCount = 6;
    }

    public void expire() {
        // for each active body whose age has exceeded the kind-specific timeout:
        //   - disable the body (keeps it for a later re-kick)
        //   - clear its spawn timestamp
        lastUpdateTime = System.currentTimeMillis();

        for (this.checkIndex = 0; this.checkIndex < capacity; this.checkIndex++) {
            // The lifetime check is strict. With a 90 ms lifetime, a body spawned at t expires on
            // the first update after t + 90.
            if (spawnTimes[this.checkIndex] > 0L
                    && lastUpdateTime > spawnTimes[this.checkIndex] + lifetimes[this.kind]) {
                bodies[this.checkIndex].setActive(false);
                spawnTimes[this.checkIndex] = 0L;

                // last slot expired: emitter is spent
                if (this.checkIndex == capacity - 1) {
                    // The emitter goes inactive only when slot capacity - 1 expires. Earlier slots
                    // were spawned no later, so they expire no later.
                    active     = false;
                    slotCursor = 0;
                }
            }
        }
    }

    public void setSprites(Sprite[] sprites, Sprite[] altSprites) {
        this.sprites    = sprites;
        this.altSprites = altSprites;
    }

    public void spawn() {

        // - spawn position is latched from the trigger origin
        // - two spawn phases:
        //     FIRST PHASE: bodies created from scratch, randomized direction per particle
        //     REPEAT PHASES: existing bodies re-kicked with a fresh random direction
        this.spawnX = originX;
        this.spawnY = originY;
        spawnStartTime  = System.currentTimeMillis();
        // baseSlot is the first slot of this burst; slotCursor then advances by burstCount.
        this.baseSlot   = slotCursor;

        if (!fullyCycled) {
        	createBodies(this.baseSlot);
        } else {
            kick(this.baseSlot);
        }

        active   = true;
        spawning = true;

        slotCursor += burstCount;
        // Example: on a wide screen, 17 bursts of 6 reach 102. That sets fullyCycled and ends the
        // spawning phase, so update() starts expiring bodies.
        if (slotCursor >= capacity) {
            fullyCycled = true;
            spawning   = false;
        }

        spawnEndTime = System.currentTimeMillis();
    }

    public void trigger(float x, float y, int unitTypeIndex) {
        // trigger(x, y, kind_id)
        // - x, y: world-space origin for the burst
        // - kind_id: 50 selects kind 0, 53 selects kind 1
        this.originX = x;
        this.originY = y;

        // kind selects which lifetime, velocity range, and sprite set applies.
        if      (unitTypeIndex == 50) {           this.kind = 0; }
        else if (unitTypeIndex == 53) {           this.kind = 1; }

        // Ids other than 50 and 53 keep the kind from the previous trigger.
        spawn();
    }

    public void update() {
        // called each frame:
        //   - while spawning: emit the next burst
        //   - afterwards: expire timed-out bodies
        if (active) {
            // Expiry only starts after the last burst. While spawning, each update call emits one
            // more burst.
            if (!spawning) {
                expire();
            } else {
            	spawn();
            }
        }
    }

}
