package app.game;

/**
 * User data of a Box2D body: the actor it belongs to and the contact flags
 * that GameScreen sets and LevelController handles
 */
public class BodyData {
	/** Actor kind (index into ActorConfig), -1 for walls. */
	public int kind;
	/** Unit slot of the creature that owns the body. */
	public int ownerId;
	/** Unit slot credited for the last hit, push or launch. */
	public int ownerIndex;
	/** Set on player bodies. */
	public boolean isPlayer;
	public int state;
	public String label;
	public float scale;
	public float baseScale;
	public float appliedScale;
	public float offsetX;
	public int nudge;
	/** 1 + slot of the unit that asked for a link. */
	public int linkTarget;
	public long lastDashTime;
	public long lastActionTime;
	public long lastEventTime;
	public boolean active;
	public boolean grounded;
	public boolean isSliding;
	public boolean dirty;
	public boolean isMoving;
	public boolean isCasting;
	public boolean isOnFire;
	public boolean isFrozen;
	public boolean isMarked;
	public boolean hitPending;
	public boolean pushed;
	public boolean broken;
	public boolean captured;
	public boolean moveDone;
	public boolean moved;
	public boolean launched;
	/**
	 * Set by the rays ray-cast (InputMapper) on each non-player creature it crosses, together with
	 * ownerIndex.
	 */
	public boolean activateRequested;
	public boolean canHit;
	public boolean shrinking;
	public boolean sleeping;
	public boolean awake;
	public boolean linked;
}
