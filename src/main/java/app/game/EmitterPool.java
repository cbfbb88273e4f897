/*
 * Manages a fixed set of five ParticleEmitter instances that share one World and two sprite
 * arrays. The constructor builds them through init, but fire refuses to start a burst until
 * attachSprites has handed every emitter the shared arrays and set ready. fire claims the
 * lowest-numbered idle emitter, while updateAll and drawAll step and render all five each frame.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.World;

public class EmitterPool {

// pool of five particle emitters

	private boolean ready;
    private World world;
    public Sprite[] sprites;
    public Sprite[] altSprites;
    private ParticleEmitter[] emitters = new ParticleEmitter[5];
    private boolean isWideScreen;
    private int fireSlot;
    private short initIndex;
    private short resetIndex;
    private Logger log = new Logger();
    private short freeIndex;
    private short updateIndex;
    private int drawIndex;

    public EmitterPool(World world, boolean isWideScreen) {
        this.world    = world;
        this.isWideScreen = isWideScreen;
        init();
    }

    /**
     * Returns 1 when a burst starts and -1 when all five emitters are busy or sprites are not
     * attached yet. The busy check runs first, so a full pool returns -1 without logging.
     * unitTypeIndex is handed on as the kind selector, where 50 picks kind 0 and 53 picks kind 1.
     */
    public int fire(int unitTypeIndex, float x, float y) {
        this.fireSlot = findFreeEmitter();
        if (this.fireSlot == -1) { return -1; }
        if (!ready) { log.logLine("ERROR: EXPB01");	return -1; }
        emitters[this.fireSlot].trigger(x, y, unitTypeIndex);
        
        return 1;
    }

    public short findFreeEmitter() {
    	
        for (this.freeIndex = 0; this.freeIndex < 5; this.freeIndex++) {
            if (!emitters[this.freeIndex].isActive()) {
                return this.freeIndex;
            }
        }
        return -1;  // all 5 emitters in use
    }
    
    public void drawAll(SpriteBatch batch) {
    	for (this.drawIndex = 0; this.drawIndex < 5; this.drawIndex++) {
            emitters[this.drawIndex].draw(batch);
        }
    }

    public void resetAll() {
        // reset() deactivates bodies without destroying the Box2D objects
        for (this.resetIndex = 0; this.resetIndex < 5; this.resetIndex++) {
            emitters[this.resetIndex].reset();
        }
    }

    /**
     * Calling this again discards the current emitters and sprite arrays and clears ready, so
     * attachSprites must run again before fire works.
     */
    public void init() {
        this.sprites    = new Sprite[1];
        this.altSprites = new Sprite[1];
        for (this.initIndex = 0; this.initIndex < 5; this.initIndex++) {
            emitters[this.initIndex] = new ParticleEmitter(world, this.initIndex, isWideScreen);
        }
        resetIndex = 0;
        ready = false;
    }

    /**
     * Emitters keep these same array objects, so filling sprites[0] and altSprites[0] afterwards
     * is still seen when they draw.
     */
    public void attachSprites() {
        for (this.initIndex = 0; this.initIndex < 5; this.initIndex++) {
            emitters[this.initIndex].setSprites(sprites, altSprites);
        }
        ready = true;
    }

    public void updateAll() {
        for (this.updateIndex = 0; this.updateIndex < 5; this.updateIndex++) {
            emitters[this.updateIndex].update();
        }
    }

}
