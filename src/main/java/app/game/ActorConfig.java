package app.game;

/**
 * Static tables of the level actors (creatures and objects).
 * <p>
 * Per-kind tables are indexed by the actor kind (Creature.typeIndex, BodyData.kind) and have
 * 110 entries, kinds 0-109: level files name kinds 0-98 and 100/103, and
 * LevelController.launchUnit spawns kind 109. Kinds with a role in the code: 0 bumper (flips
 * what touches it), 1/46 mushrooms drawn from sprite sheets 0/1 (kinds 24/23 hold the overlay
 * of those sheets), 8 spawn point and 13 hole (turned into points by LevelController.loadLevel),
 * 9/18 rival bouncers, 20/21 the players' bouncers ("Bc"/"Bc2"), 10/94 capture, 41-44 one-way
 * gates, 47/48 hinged flippers, 49 rock, 50/53 timed bombs placed by the players, 51 kick lever,
 * 100 golden mushroom, 109 the shot launched by the players.
 * The tables of the effect sheets (sheet*, effect*) are indexed by the effect sheet, 0-16.
 */
public final class ActorConfig {

	/**
	 * Kind names: the first field of a unit line in a level (.chr) file, written by
	 * LevelMap.parseLevel and matched by LevelMap and LevelController; kinds 0-12 are offered as
	 * "Be a ..." once every level is cleared
	 */
	public static final String[] names = {
		"Bumper", "Mushroom", "Puffball", "Snail", "Beetle", // 0-4
		"Crate", "Pinecone", "Lantern", "Spore", "Jumper", // 5-9
		"Net", "Ladybug", "Stool", "Hole", "Acorn", // 10-14
		"Frog", "Moth", "Dewdrop", "Jumper2", "Pebble", // 15-19
		"Bc", "Bc2", "Leaf", "ToadstoolSpots", "MushroomSpots", // 20-24
		"Teacup", "Teapot", "Cupcake", "Donut", "Candle", // 25-29
		"Cherry", "Firefly", "Barrel", "Beachball", "Crab", // 30-34
		"Starfish", "Bucket", "Sandcastle", "Umbrella", "Seagull", // 35-39
		"Coconut", "GateRight", "GateLeft", "GateDown", "GateUp", // 40-44
		"Honeypot", "Toadstool", "FlipperLeft", "FlipperRight", "Rock", // 45-49
		"Bomb", "Lever", "Spider", "BigBomb", "Web", // 50-54
		"Compost", "Melons", "Lamp", "Streetlamp", "Glowworm", // 55-59
		"Moonflower", "Hedgehog", "ShroomCluster", "Flowerpot", "Shell", // 60-64
		"Walnut", "Mole", "Campfire", "Log", "Stump", // 65-69
		"Puddle", "Discoball", "Speaker", "Jukebox", "Cocktail", // 70-74
		"Pretzel", "Pizza", "Icecream", "Candy", "Lollipop", // 75-79
		"Gumdrop", "Snowball", "Lamppost", "Snowman", "Penguin", // 80-84
		"Icicle", "Sled", "Present", "Bat", "Basket", // 85-89
		"MiscShroom", "Bee", "Wasp", "Butterfly", "Jar", // 90-94
		"MushTable", "MushStool", "Driftwood", "Jack", "Cauldron", // 95-99
		"GoldenMushroom", "Pumpkin", "Scarecrow", "Ghost", "Skull", // 100-104
		"Broom", "Owl", "Crow", "Potion", "Seed" // 105-109
	};

	/**
	 * Names LevelController.loadLevel matches unit lines against: the same strings as {@link
	 * #names}, since LevelMap.parseLevel writes those lines from names
	 */
	public static final String[] typeNames = names;

	/** Dynamic (true) or static (false) Box2D body; players' bodies are always dynamic */
	public static final boolean[] dynamicBody = {
		false, true, true, true, true, true, true, false, false, true, // 0-9
		false, true, true, false, true, true, true, true, true, true, // 10-19
		true, true, true, true, true, true, true, true, true, false, // 20-29
		true, true, true, true, true, true, true, false, false, true, // 30-39
		true, false, false, false, false, true, true, true, true, false, // 40-49
		true, false, true, true, false, false, true, false, false, true, // 50-59
		false, true, false, true, true, true, true, false, true, false, // 60-69
		false, true, false, false, true, true, true, true, true, true, // 70-79
		true, true, false, false, true, false, true, true, true, true, // 80-89
		false, true, true, true, true, false, true, true, true, false, // 90-99
		true, true, false, true, true, true, true, true, true, true // 100-109
	};

	/**
	 * Whether the body gets a fixture (false only for the marker kinds 8 and 13, which have no
	 * shape)
	 */
	public static final boolean[] hasFixture = {
		true, true, true, true, true, true, true, true, false, true, // 0-9
		true, true, true, false, true, true, true, true, true, true, // 10-19
		true, true, true, true, true, true, true, true, true, true, // 20-29
		true, true, true, true, true, true, true, true, true, true, // 30-39
		true, true, true, true, true, true, true, true, true, true, // 40-49
		true, true, true, true, true, true, true, true, true, true, // 50-59
		true, true, true, true, true, true, true, true, true, true, // 60-69
		true, true, true, true, true, true, true, true, true, true, // 70-79
		true, true, true, true, true, true, true, true, true, true, // 80-89
		true, true, true, true, true, true, true, true, true, true, // 90-99
		true, true, true, true, true, true, true, true, true, true // 100-109
	};

	/**
	 * Fixture shape, as handled by Creature.createBody/rebuildFixture: -1 none, 0 base of a tall
	 * sprite, 1 one-tile box (scaled by baseScale), 2 sprite-wide low box, 3 like 0 less top
	 * padding, 4 wide base, 5 one-tile box, 95 sprite box, 96/97 flipper triangles, 98 53-px-tall
	 * sprite box, 99 sprite box shifted by left padding
	 */
	public static final int[] shapeType = {
		1, 1, 1, 5, 5, 95, 1, 0, -1, 5, // 0-9
		95, 5, 95, -1, 1, 5, 5, 1, 5, 1, // 10-19
		5, 5, 5, 1, 1, 1, 95, 1, 1, 5, // 20-29
		1, 5, 95, 1, 5, 1, 95, 0, 0, 5, // 30-39
		1, 5, 5, 5, 5, 95, 1, 96, 97, 5, // 40-49
		5, 5, 5, 95, 5, 5, 95, 0, 0, 5, // 50-59
		5, 5, 5, 95, 1, 1, 5, 5, 4, 95, // 60-69
		5, 1, 3, 3, 1, 1, 5, 1, 1, 1, // 70-79
		1, 1, 0, 98, 5, 5, 4, 5, 5, 95, // 80-89
		5, 5, 5, 5, 95, 95, 95, 95, 99, 95, // 90-99
		1, 95, 98, 5, 1, 4, 5, 5, 1, 1 // 100-109
	};

	/**
	 * Transparent border of the sprite left out of the body, in pixels: {top, bottom, left, right}
	 */
	public static final int[][] padding = {
		{2, 2, 2, 2}, {4, 4, 4, 4}, {5, 5, 5, 5}, {6, 2, 5, 5}, {6, 2, 5, 5}, // 0-4
		{4, 4, 0, 0}, {6, 6, 6, 6}, {0, 0, 0, 0}, {0, 0, 0, 0}, {6, 2, 4, 4}, // 5-9
		{8, 8, 0, 0}, {6, 2, 5, 5}, {4, 4, 0, 0}, {0, 0, 0, 0}, {6, 6, 6, 6}, // 10-14
		{6, 2, 5, 5}, {6, 2, 5, 5}, {6, 6, 6, 6}, {6, 2, 4, 4}, {6, 6, 6, 6}, // 15-19
		{6, 2, 4, 4}, {6, 2, 4, 4}, {4, 4, 2, 2}, {4, 4, 4, 4}, {4, 4, 4, 4}, // 20-24
		{6, 6, 6, 6}, {4, 4, 0, 0}, {6, 6, 6, 6}, {6, 6, 6, 6}, {8, 0, 10, 10}, // 25-29
		{6, 6, 6, 6}, {6, 2, 5, 5}, {4, 4, 0, 0}, {6, 6, 6, 6}, {6, 2, 5, 5}, // 30-34
		{6, 6, 6, 6}, {4, 4, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {6, 2, 5, 5}, // 35-39
		{6, 6, 6, 6}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, // 40-44
		{4, 4, 0, 0}, {4, 4, 4, 4}, {0, 0, 0, 0}, {0, 0, 0, 0}, {4, 4, 4, 4}, // 45-49
		{6, 2, 6, 6}, {8, 8, 8, 8}, {6, 2, 5, 5}, {6, 6, 0, 0}, {2, 2, 2, 2}, // 50-54
		{4, 4, 2, 2}, {4, 4, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {6, 2, 5, 5}, // 55-59
		{6, 2, 6, 6}, {6, 2, 5, 5}, {6, 2, 2, 2}, {4, 4, 0, 0}, {6, 6, 6, 6}, // 60-64
		{6, 6, 6, 6}, {6, 2, 5, 5}, {8, 2, 4, 4}, {2, 0, 0, 0}, {8, 8, 0, 0}, // 65-69
		{6, 6, 2, 2}, {6, 6, 6, 6}, {8, 0, 0, 0}, {8, 0, 0, 0}, {6, 6, 6, 6}, // 70-74
		{6, 6, 6, 6}, {8, 8, 2, 2}, {6, 6, 6, 6}, {6, 6, 6, 6}, {6, 6, 6, 6}, // 75-79
		{6, 6, 6, 6}, {6, 6, 6, 6}, {0, 0, 0, 0}, {8, 8, 0, 0}, {6, 2, 5, 5}, // 80-84
		{2, 2, 8, 8}, {4, 4, 0, 0}, {4, 2, 4, 4}, {6, 2, 5, 5}, {4, 4, 0, 0}, // 85-89
		{6, 2, 4, 4}, {6, 2, 5, 5}, {6, 2, 5, 5}, {6, 2, 5, 5}, {4, 4, 0, 0}, // 90-94
		{8, 8, 0, 0}, {4, 4, 0, 0}, {4, 4, 0, 0}, {4, 4, 0, 0}, {8, 8, 0, 0}, // 95-99
		{4, 4, 4, 4}, {4, 4, 0, 0}, {8, 8, 0, 0}, {6, 2, 5, 5}, {6, 6, 6, 6}, // 100-104
		{4, 4, 0, 0}, {6, 2, 5, 5}, {6, 2, 5, 5}, {6, 6, 6, 6}, {10, 10, 10, 10} // 105-109
	};

	/** Fixture density (kg/m^2) */
	public static final float[] density = {
		1.0f, 1.0f, 0.7f, 1.0f, 1.0f, 3.0f, 0.6f, 1.0f, 1.0f, 1.2f, // 0-9
		1.0f, 1.0f, 2.0f, 1.0f, 0.6f, 1.0f, 0.5f, 0.6f, 1.2f, 1.5f, // 10-19
		1.2f, 1.2f, 0.2f, 1.0f, 1.0f, 0.8f, 2.0f, 0.6f, 0.6f, 1.0f, // 20-29
		0.6f, 0.5f, 3.0f, 0.3f, 1.0f, 0.6f, 1.5f, 1.0f, 1.0f, 0.5f, // 30-39
		1.2f, 1.0f, 1.0f, 1.0f, 1.0f, 2.0f, 1.0f, 10.0f, 10.0f, 1.0f, // 40-49
		2.0f, 1.0f, 1.0f, 2.0f, 1.0f, 1.0f, 3.0f, 1.0f, 1.0f, 0.5f, // 50-59
		1.0f, 1.0f, 1.0f, 2.0f, 0.6f, 0.6f, 1.0f, 1.0f, 3.0f, 1.0f, // 60-69
		1.0f, 0.6f, 1.0f, 1.0f, 0.8f, 0.6f, 0.6f, 0.6f, 0.6f, 0.6f, // 70-79
		0.6f, 0.8f, 1.0f, 1.0f, 1.0f, 1.0f, 3.0f, 0.6f, 0.5f, 1.5f, // 80-89
		1.0f, 0.5f, 0.5f, 0.5f, 2.0f, 1.0f, 2.0f, 3.0f, 3.0f, 1.0f, // 90-99
		1.0f, 3.0f, 1.0f, 0.5f, 0.6f, 1.5f, 0.5f, 0.5f, 0.6f, 0.5f // 100-109
	};

	/** Fixture friction */
	public static final float[] friction = {
		0.5f, 0.3f, 0.3f, 0.3f, 0.3f, 0.5f, 0.2f, 0.5f, 0.4f, 0.3f, // 0-9
		0.5f, 0.3f, 0.5f, 0.4f, 0.2f, 0.3f, 0.3f, 0.2f, 0.3f, 0.2f, // 10-19
		0.3f, 0.3f, 0.2f, 0.3f, 0.3f, 0.2f, 0.5f, 0.2f, 0.2f, 0.5f, // 20-29
		0.2f, 0.3f, 0.5f, 0.2f, 0.3f, 0.2f, 0.5f, 0.5f, 0.5f, 0.3f, // 30-39
		0.2f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.3f, 0.2f, 0.2f, 0.5f, // 40-49
		0.4f, 0.5f, 0.3f, 0.4f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.3f, // 50-59
		0.5f, 0.3f, 0.5f, 0.5f, 0.2f, 0.2f, 0.3f, 0.5f, 0.5f, 0.5f, // 60-69
		0.5f, 0.2f, 0.5f, 0.5f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, // 70-79
		0.2f, 0.2f, 0.5f, 0.5f, 0.3f, 0.5f, 0.5f, 0.2f, 0.3f, 0.5f, // 80-89
		0.5f, 0.3f, 0.3f, 0.3f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, // 90-99
		0.3f, 0.5f, 0.5f, 0.3f, 0.2f, 0.5f, 0.3f, 0.3f, 0.2f, 0.2f // 100-109
	};

	/** Fixture restitution (bounciness) */
	public static final float[] restitution = {
		1.0f, 0.5f, 0.7f, 0.5f, 0.5f, 0.2f, 0.6f, 0.3f, 0.3f, 0.4f, // 0-9
		0.0f, 0.5f, 0.2f, 0.3f, 0.8f, 0.5f, 0.6f, 0.4f, 0.4f, 0.5f, // 10-19
		0.4f, 0.4f, 0.1f, 0.5f, 0.5f, 0.4f, 0.2f, 0.3f, 0.8f, 0.3f, // 20-29
		0.8f, 0.6f, 0.3f, 0.9f, 0.5f, 0.4f, 0.2f, 0.3f, 0.3f, 0.6f, // 30-39
		0.5f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.5f, 0.3f, 0.3f, 0.3f, // 40-49
		0.3f, 0.3f, 0.5f, 0.2f, 0.0f, 0.3f, 0.2f, 0.3f, 0.3f, 0.6f, // 50-59
		0.3f, 0.5f, 0.3f, 0.2f, 0.4f, 0.6f, 0.5f, 0.3f, 0.2f, 0.3f, // 60-69
		0.0f, 0.9f, 0.3f, 0.3f, 0.3f, 0.3f, 0.2f, 0.3f, 0.8f, 0.5f, // 70-79
		0.9f, 0.8f, 0.3f, 0.3f, 0.5f, 0.1f, 0.2f, 0.2f, 0.6f, 0.2f, // 80-89
		0.3f, 0.6f, 0.6f, 0.6f, 0.1f, 0.3f, 0.2f, 0.2f, 0.2f, 0.3f, // 90-99
		0.5f, 0.2f, 0.3f, 0.2f, 0.5f, 0.2f, 0.6f, 0.6f, 0.4f, 0.6f // 100-109
	};

	/**
	 * Fixture category: 0x0008 for actors (walls collide with 0x0004 players and 0x0008 actors);
	 * 0x0010/0x0020/0x0040/0x0080 are the one-way gates of ContactHandler
	 */
	public static final short[] categoryBits = {
		0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, // 0-9
		0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, // 10-19
		0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, // 20-29
		0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, // 30-39
		0x0008, 0x0010, 0x0020, 0x0040, 0x0080, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, // 40-49
		0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, // 50-59
		0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, // 60-69
		0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, // 70-79
		0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, // 80-89
		0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, // 90-99
		0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008, 0x0008 // 100-109
	};

	/** Whether the body keeps its angle (sprite is then not rotated either) */
	public static final boolean[] fixedRotation = {
		true, false, false, false, false, true, false, true, true, true, // 0-9
		true, false, true, true, false, false, false, false, true, false, // 10-19
		true, true, true, false, false, false, true, false, false, true, // 20-29
		false, false, false, false, false, false, true, true, true, false, // 30-39
		false, true, true, true, true, true, false, false, false, true, // 40-49
		false, true, false, false, true, true, true, true, true, false, // 50-59
		true, false, true, true, false, false, false, true, false, true, // 60-69
		true, false, true, true, false, false, false, false, false, false, // 70-79
		false, false, true, true, false, true, false, true, false, true, // 80-89
		true, false, false, false, true, true, true, false, true, true, // 90-99
		false, true, true, false, false, false, false, false, false, false // 100-109
	};

	/** Starting scale of body and sprite (above 1 the fixture is rebuilt at that scale) */
	public static final float[] baseScale = {
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 0-9
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 10-19
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 20-29
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 30-39
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 40-49
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 50-59
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 60-69
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 70-79
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 80-89
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 90-99
		1.25f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f // 100-109
	};

	/**
	 * Share of velocity kept per step while the actor slows down by itself (Creature.dampVelocity)
	 */
	public static final float[] groundFriction = {
		0.9f, 0.94f, 0.94f, 0.85f, 0.94f, 0.85f, 0.97f, 0.9f, 0.9f, 0.9f, // 0-9
		0.9f, 0.94f, 0.85f, 0.9f, 0.97f, 0.94f, 0.96f, 0.97f, 0.9f, 0.97f, // 10-19
		0.9f, 0.9f, 0.8f, 0.94f, 0.94f, 0.97f, 0.85f, 0.97f, 0.97f, 0.9f, // 20-29
		0.97f, 0.96f, 0.85f, 0.97f, 0.94f, 0.97f, 0.85f, 0.9f, 0.9f, 0.96f, // 30-39
		0.97f, 0.9f, 0.9f, 0.9f, 0.9f, 0.85f, 0.94f, 0.9f, 0.9f, 0.9f, // 40-49
		0.9f, 0.9f, 0.94f, 0.88f, 0.9f, 0.9f, 0.85f, 0.9f, 0.9f, 0.96f, // 50-59
		0.9f, 0.94f, 0.9f, 0.85f, 0.97f, 0.97f, 0.94f, 0.9f, 0.85f, 0.9f, // 60-69
		0.9f, 0.97f, 0.9f, 0.9f, 0.97f, 0.97f, 0.97f, 0.97f, 0.97f, 0.97f, // 70-79
		0.97f, 0.98f, 0.9f, 0.9f, 0.98f, 0.9f, 0.97f, 0.97f, 0.96f, 0.85f, // 80-89
		0.9f, 0.96f, 0.96f, 0.96f, 0.85f, 0.9f, 0.85f, 0.85f, 0.85f, 0.9f, // 90-99
		0.94f, 0.85f, 0.9f, 0.96f, 0.97f, 0.85f, 0.96f, 0.96f, 0.97f, 0.97f // 100-109
	};

	/** Top speed of self-propelled or pulled movement, in m/s at scale 1 (Creature.move) */
	public static final float[] speedFactor = {
		3.0f, 3.0f, 3.0f, 3.0f, 4.0f, 3.0f, 3.0f, 3.0f, 3.0f, 6.0f, // 0-9
		3.0f, 3.0f, 3.0f, 0.0f, 3.0f, 4.0f, 4.0f, 3.0f, 6.0f, 3.0f, // 10-19
		6.0f, 6.0f, 3.0f, 3.0f, 3.0f, 3.0f, 2.0f, 3.0f, 3.0f, 0.0f, // 20-29
		3.0f, 4.0f, 2.0f, 3.0f, 4.0f, 3.0f, 2.0f, 0.0f, 0.0f, 4.0f, // 30-39
		3.0f, 0.0f, 0.0f, 0.0f, 0.0f, 2.0f, 3.0f, 0.0f, 0.0f, 0.0f, // 40-49
		2.0f, 0.0f, 4.0f, 1.5f, 0.0f, 0.0f, 2.0f, 0.0f, 0.0f, 4.0f, // 50-59
		0.0f, 2.5f, 0.0f, 2.0f, 3.0f, 3.0f, 2.5f, 0.0f, 2.0f, 0.0f, // 60-69
		0.0f, 3.0f, 0.0f, 0.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, // 70-79
		3.0f, 3.0f, 0.0f, 0.0f, 3.0f, 0.0f, 2.0f, 3.0f, 4.0f, 2.0f, // 80-89
		0.0f, 4.0f, 4.0f, 4.0f, 1.5f, 0.0f, 2.0f, 2.0f, 2.0f, 0.0f, // 90-99
		3.0f, 2.0f, 0.0f, 4.0f, 3.0f, 2.0f, 4.0f, 4.0f, 3.0f, 3.0f // 100-109
	};

	/**
	 * Impulse of one movement step at scale 1, in N*s (Creature.move); also how hard holes pull
	 * the actor
	 */
	public static final float[] forceFactor = {
		1.2f, 1.6f, 1.6f, 1.2f, 1.8f, 1.2f, 1.2f, 1.2f, 1.2f, 2.0f, // 0-9
		1.2f, 1.6f, 1.2f, 0.0f, 1.0f, 1.6f, 1.8f, 1.0f, 2.0f, 1.0f, // 10-19
		2.0f, 2.0f, 1.0f, 1.6f, 1.6f, 1.0f, 0.8f, 1.0f, 1.0f, 0.0f, // 20-29
		1.0f, 1.8f, 0.8f, 1.0f, 1.8f, 1.0f, 0.8f, 0.0f, 0.0f, 1.8f, // 30-39
		1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.8f, 1.6f, 0.0f, 0.0f, 0.0f, // 40-49
		0.8f, 0.0f, 1.8f, 0.8f, 0.0f, 0.0f, 0.8f, 0.0f, 0.0f, 1.8f, // 50-59
		0.0f, 1.8f, 0.0f, 0.8f, 1.0f, 1.0f, 1.8f, 0.0f, 0.8f, 0.0f, // 60-69
		0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 70-79
		1.0f, 1.0f, 0.0f, 0.0f, 1.6f, 0.0f, 0.8f, 1.0f, 1.8f, 0.8f, // 80-89
		0.0f, 1.8f, 1.8f, 1.8f, 0.6f, 0.0f, 0.8f, 0.8f, 0.8f, 0.0f, // 90-99
		1.6f, 0.8f, 0.0f, 1.8f, 1.0f, 0.8f, 1.8f, 1.8f, 1.0f, 1.0f // 100-109
	};

	/**
	 * Extra reach, in metres, at which a hole starts pulling the actor (LevelController.update)
	 */
	public static final float[] reach = {
		0.0f, 0.1f, 0.1f, 0.1f, 0.1f, 0.2f, 0.0f, 0.0f, 0.0f, 0.1f, // 0-9
		0.0f, 0.1f, 0.2f, 0.0f, 0.0f, 0.1f, 0.1f, 0.0f, 0.1f, 0.0f, // 10-19
		0.1f, 0.1f, 0.0f, 0.1f, 0.1f, 0.0f, 0.2f, 0.0f, 0.0f, 0.0f, // 20-29
		0.0f, 0.1f, 0.2f, 0.0f, 0.1f, 0.0f, 0.2f, 0.0f, 0.0f, 0.1f, // 30-39
		0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.2f, 0.1f, 0.0f, 0.0f, 0.0f, // 40-49
		0.0f, 0.0f, 0.1f, 0.0f, 0.0f, 0.0f, 0.2f, 0.0f, 0.0f, 0.1f, // 50-59
		0.0f, 0.1f, 0.0f, 0.2f, 0.0f, 0.0f, 0.1f, 0.0f, 0.2f, 0.0f, // 60-69
		0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, // 70-79
		0.0f, 0.0f, 0.0f, 0.0f, 0.1f, 0.0f, 0.2f, 0.0f, 0.1f, 0.2f, // 80-89
		0.0f, 0.1f, 0.1f, 0.1f, 0.0f, 0.0f, 0.2f, 0.2f, 0.2f, 0.0f, // 90-99
		0.1f, 0.2f, 0.0f, 0.1f, 0.0f, 0.2f, 0.1f, 0.1f, 0.0f, 0.0f // 100-109
	};

	/** Relative size; above 1.75 a hole plays the big-drop sound */
	public static final float[] sizeFactor = {
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 2.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 0-9
		1.0f, 1.0f, 2.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 10-19
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.5f, 1.0f, 1.0f, 1.0f, // 20-29
		1.0f, 1.0f, 2.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 30-39
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.5f, 1.0f, 1.0f, 1.0f, 1.0f, // 40-49
		1.0f, 1.0f, 1.0f, 2.0f, 1.0f, 1.0f, 2.0f, 1.0f, 1.0f, 1.0f, // 50-59
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 2.0f, 1.0f, // 60-69
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 70-79
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 2.0f, 1.0f, 1.0f, 1.0f, // 80-89
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 2.0f, 1.0f, 2.0f, 2.0f, 1.0f, // 90-99
		1.0f, 2.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f // 100-109
	};

	/**
	 * Reacts to hits: bounces off what hits it, can be pushed by players and blasts, can be
	 * captured (GameScreen.updateContacts)
	 */
	public static final boolean[] kickable = {
		false, true, true, true, true, true, true, false, false, true, // 0-9
		false, true, true, false, true, true, true, true, true, true, // 10-19
		true, true, true, true, true, true, true, true, true, false, // 20-29
		true, true, true, true, true, true, true, false, false, true, // 30-39
		true, false, false, false, false, true, true, false, false, false, // 40-49
		true, false, true, true, false, false, true, false, false, true, // 50-59
		false, true, false, true, true, true, true, false, true, false, // 60-69
		false, true, false, false, true, true, true, true, true, true, // 70-79
		true, true, false, false, true, false, true, true, true, true, // 80-89
		false, true, true, true, true, false, true, true, true, false, // 90-99
		true, true, false, true, true, true, true, true, true, false // 100-109
	};

	/** Heavy: no kick sound, and captured by kinds 10/94 only when also kickable */
	public static final boolean[] heavy = {
		true, false, false, false, false, true, false, true, true, false, // 0-9
		true, false, true, true, false, false, false, false, false, false, // 10-19
		false, false, false, false, false, false, true, false, false, true, // 20-29
		false, false, true, false, false, false, true, true, true, false, // 30-39
		false, true, true, true, true, true, false, true, true, true, // 40-49
		false, true, false, false, true, true, true, true, true, false, // 50-59
		true, false, true, true, false, false, false, true, true, true, // 60-69
		true, false, true, true, false, false, false, false, false, false, // 70-79
		false, false, true, true, false, true, true, false, false, true, // 80-89
		true, false, false, false, true, true, true, true, true, true, // 90-99
		false, true, true, false, false, true, false, false, false, false // 100-109
	};

	/**
	 * Contact effect on the other body (GameScreen.updateContacts): 2.0f makes growing kinds grow,
	 * 3.0f jams the other body, 1.0f nothing
	 */
	public static final float[] contactEffect = {
		1.0f, 1.0f, 1.0f, 3.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 0-9
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 2.0f, 1.0f, 1.0f, // 10-19
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 20-29
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 30-39
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 3.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 40-49
		1.0f, 1.0f, 3.0f, 1.0f, 3.0f, 2.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 50-59
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 60-69
		2.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 70-79
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 80-89
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 2.0f, // 90-99
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 2.0f, 1.0f // 100-109
	};

	/** Grows while touching a body of contactEffect 2.0f or a player */
	public static final boolean[] growing = {
		false, true, true, false, false, false, false, false, false, false, // 0-9
		false, false, false, false, false, false, false, false, false, false, // 10-19
		false, false, false, true, true, false, false, false, false, false, // 20-29
		false, false, false, false, false, false, false, false, false, false, // 30-39
		false, false, false, false, false, false, true, false, false, false, // 40-49
		false, false, false, false, false, false, false, false, false, false, // 50-59
		false, false, false, false, false, false, false, false, false, false, // 60-69
		false, false, false, false, false, false, false, false, false, false, // 70-79
		false, false, false, false, false, false, false, false, false, false, // 80-89
		false, false, false, false, false, false, false, false, false, false, // 90-99
		true, false, false, false, false, false, false, false, false, false // 100-109
	};

	/**
	 * Largest scale a growing kind reaches (cap of the charge GameScreen.updateContacts adds; at
	 * least baseScale)
	 */
	public static final float[] growLimit = {
		1.0f, 1.5f, 1.5f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 0-9
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 10-19
		1.0f, 1.0f, 1.0f, 1.5f, 1.5f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 20-29
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 30-39
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.5f, 1.0f, 1.0f, 1.0f, // 40-49
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 50-59
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 60-69
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 70-79
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 80-89
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 90-99
		1.75f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f // 100-109
	};

	/** Good unit: counted by LevelController.countGoodUnits; the round ends when none is left */
	public static final boolean[] friendly = {
		false, true, true, false, false, false, false, false, false, false, // 0-9
		false, true, false, false, false, true, false, false, false, false, // 10-19
		false, false, false, false, false, false, false, false, false, false, // 20-29
		false, true, false, false, false, false, false, false, false, false, // 30-39
		false, false, false, false, false, false, true, false, false, false, // 40-49
		false, false, false, false, false, false, false, false, false, true, // 50-59
		false, false, false, false, false, false, false, false, false, false, // 60-69
		false, false, false, false, false, false, false, false, false, false, // 70-79
		false, false, false, false, true, false, false, false, false, false, // 80-89
		false, false, false, true, false, false, false, false, false, false, // 90-99
		true, false, false, false, false, false, false, false, false, false // 100-109
	};

	/**
	 * Points (energy) an actor is worth when it drops into a hole; one of the values of
	 * LevelController.scoreIconIndex (0, 20-70, 100, 300) so its points icon exists
	 */
	public static final int[] pointValue = {
		0, 20, 30, 40, 30, 50, 20, 0, 0, 70, // 0-9
		0, 40, 30, 0, 20, 40, 40, 20, 70, 0, // 10-19
		100, 100, 0, 20, 20, 20, 30, 30, 30, 0, // 20-29
		20, 40, 30, 30, 50, 20, 20, 0, 0, 50, // 30-39
		30, 0, 0, 0, 0, 30, 30, 0, 0, 0, // 40-49
		0, 0, 60, 0, 0, 0, 30, 0, 0, 40, // 50-59
		0, 60, 0, 20, 20, 20, 50, 0, 30, 0, // 60-69
		0, 50, 0, 0, 30, 20, 30, 30, 20, 30, // 70-79
		20, 20, 0, 0, 40, 0, 30, 50, 60, 20, // 80-89
		0, 40, 70, 40, 0, 0, 30, 30, 50, 0, // 90-99
		300, 50, 0, 70, 30, 30, 60, 50, 30, 0 // 100-109
	};

	/**
	 * Percent chance (0-100) that a removed actor of this kind is passed over when a wave respawns
	 * one (LevelController.findSpawnSlot); 0 never respawns
	 */
	public static final byte[] spawnChance = {
		0, 40, 40, 60, 60, 0, 0, 0, 0, 60, // 0-9
		0, 40, 0, 0, 0, 40, 60, 0, 60, 0, // 10-19
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 20-29
		0, 40, 0, 0, 60, 0, 0, 0, 0, 60, // 30-39
		0, 0, 0, 0, 0, 0, 40, 0, 0, 0, // 40-49
		0, 0, 60, 0, 0, 0, 0, 0, 0, 40, // 50-59
		0, 60, 0, 0, 0, 0, 60, 0, 0, 0, // 60-69
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 70-79
		0, 0, 0, 0, 40, 0, 0, 0, 60, 0, // 80-89
		0, 60, 60, 40, 0, 0, 0, 0, 0, 0, // 90-99
		90, 0, 0, 60, 0, 0, 60, 60, 0, 0 // 100-109
	};

	/** Can be linked (towed) by a player's grab action */
	public static final boolean[] canLink = {
		false, true, true, true, true, true, true, false, false, true, // 0-9
		false, true, true, false, true, true, true, true, true, true, // 10-19
		true, true, true, true, true, true, true, true, true, false, // 20-29
		true, true, true, true, true, true, true, false, false, true, // 30-39
		true, false, false, false, false, true, true, false, false, false, // 40-49
		true, false, true, true, false, false, true, false, false, true, // 50-59
		false, true, false, true, true, true, true, false, true, false, // 60-69
		false, true, false, false, true, true, true, true, true, true, // 70-79
		true, true, false, false, true, false, true, true, true, true, // 80-89
		false, true, true, true, false, false, true, true, true, false, // 90-99
		true, true, false, true, true, true, true, true, true, false // 100-109
	};

	/**
	 * When a hole starts pulling it, picks a new AI target instead of being caught
	 * (LevelController.activateUnit)
	 */
	public static final boolean[] resetsOnActivate = {
		false, true, true, true, true, false, false, false, false, true, // 0-9
		false, true, false, false, false, true, true, false, true, false, // 10-19
		true, true, false, true, true, false, false, false, false, false, // 20-29
		false, true, false, false, true, false, false, false, false, true, // 30-39
		false, false, false, false, false, false, true, false, false, false, // 40-49
		false, false, true, false, false, false, false, false, false, true, // 50-59
		false, true, false, false, false, false, true, false, false, false, // 60-69
		false, false, false, false, false, false, false, false, false, false, // 70-79
		false, false, false, false, true, false, false, false, true, false, // 80-89
		false, true, true, true, false, false, false, false, false, false, // 90-99
		true, false, false, true, false, false, true, true, false, false // 100-109
	};

	/**
	 * Minimum speed, in m/s, this kind gives to a unit it hits (LevelController.update ->
	 * Creature.bounceOff)
	 */
	public static final float[] bounceForce = {
		5.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 4.5f, // 0-9
		3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 4.5f, 3.0f, // 10-19
		4.5f, 4.5f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, // 20-29
		3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, // 30-39
		3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, // 40-49
		3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, // 50-59
		3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, // 60-69
		3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, // 70-79
		3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, // 80-89
		3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, // 90-99
		3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f, 3.0f // 100-109
	};

	/** Whether a hit from this kind also spins the unit hit (Creature.bounceOff hitSpin) */
	public static final boolean[] hitSpins = {
		true, true, true, true, true, false, true, false, false, true, // 0-9
		false, true, false, false, true, true, true, true, true, true, // 10-19
		true, true, true, true, true, true, false, true, true, false, // 20-29
		true, true, false, true, true, true, false, false, false, true, // 30-39
		true, false, false, false, false, false, true, false, false, false, // 40-49
		false, false, true, false, false, false, false, false, false, true, // 50-59
		false, true, false, false, true, true, true, false, false, false, // 60-69
		false, true, false, false, true, true, true, true, true, true, // 70-79
		true, true, false, false, true, false, false, true, true, false, // 80-89
		false, true, true, true, false, false, false, false, false, false, // 90-99
		true, false, false, true, true, false, true, true, true, true // 100-109
	};

	/** Spin multiplier of a hit from this kind (Creature.bounceOff) */
	public static final float[] bounceSpin = {
		1.5f, 1.2f, 1.2f, 1.2f, 1.2f, 1.0f, 1.0f, 1.0f, 1.0f, 1.5f, // 0-9
		1.0f, 1.2f, 1.0f, 1.0f, 1.0f, 1.2f, 1.2f, 1.0f, 1.5f, 1.0f, // 10-19
		1.5f, 1.5f, 1.0f, 1.2f, 1.2f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 20-29
		1.0f, 1.2f, 1.0f, 1.0f, 1.2f, 1.0f, 1.0f, 1.0f, 1.0f, 1.2f, // 30-39
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.2f, 1.0f, 1.0f, 1.0f, // 40-49
		1.0f, 1.0f, 1.2f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.2f, // 50-59
		1.0f, 1.2f, 1.0f, 1.0f, 1.0f, 1.0f, 1.2f, 1.0f, 1.0f, 1.0f, // 60-69
		1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 70-79
		1.0f, 1.0f, 1.0f, 1.0f, 1.2f, 1.0f, 1.0f, 1.0f, 1.2f, 1.0f, // 80-89
		1.0f, 1.2f, 1.2f, 1.2f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, // 90-99
		1.2f, 1.0f, 1.0f, 1.2f, 1.0f, 1.0f, 1.2f, 1.2f, 1.0f, 1.0f // 100-109
	};

	/** Moves by itself (MoveAI) and turns to face its movement */
	public static final boolean[] aiEnabled = {
		false, true, true, true, true, false, false, false, false, true, // 0-9
		false, true, false, false, false, true, true, false, true, false, // 10-19
		true, true, false, true, true, false, false, false, false, false, // 20-29
		false, true, false, false, true, false, false, false, false, true, // 30-39
		false, false, false, false, false, false, true, false, false, false, // 40-49
		false, false, true, false, false, false, false, false, false, true, // 50-59
		false, true, false, false, false, false, true, false, false, false, // 60-69
		false, false, false, false, false, false, false, false, false, false, // 70-79
		false, false, false, false, true, false, false, false, true, false, // 80-89
		false, true, true, true, false, false, false, false, false, false, // 90-99
		true, false, false, true, false, false, true, true, false, false // 100-109
	};

	/** Idle time before the AI moves again, in units of 10 ms */
	public static final int[] repathDelay = {
		50, 40, 40, 40, 40, 50, 50, 50, 50, 40, // 0-9
		50, 40, 50, 50, 50, 40, 40, 50, 40, 50, // 10-19
		40, 40, 50, 40, 40, 50, 50, 50, 50, 50, // 20-29
		50, 40, 50, 50, 40, 50, 50, 50, 50, 40, // 30-39
		50, 50, 50, 50, 50, 50, 40, 50, 50, 50, // 40-49
		50, 50, 40, 50, 50, 50, 50, 50, 50, 40, // 50-59
		50, 40, 50, 50, 50, 50, 40, 50, 50, 50, // 60-69
		50, 50, 50, 50, 50, 50, 50, 50, 50, 50, // 70-79
		50, 50, 50, 50, 40, 50, 50, 50, 40, 50, // 80-89
		50, 40, 40, 40, 50, 50, 50, 50, 50, 50, // 90-99
		40, 50, 50, 40, 50, 50, 40, 40, 50, 50 // 100-109
	};

	/** Minimum time between AI moves, in seconds */
	public static final int[] retargetDelay = {
		2, 1, 1, 1, 1, 2, 2, 2, 2, 1, // 0-9
		2, 1, 2, 2, 2, 1, 1, 2, 1, 2, // 10-19
		1, 1, 2, 1, 1, 2, 2, 2, 2, 2, // 20-29
		2, 1, 2, 2, 1, 2, 2, 2, 2, 1, // 30-39
		2, 2, 2, 2, 2, 2, 1, 2, 2, 2, // 40-49
		2, 2, 1, 2, 2, 2, 2, 2, 2, 1, // 50-59
		2, 1, 2, 2, 2, 2, 1, 2, 2, 2, // 60-69
		2, 2, 2, 2, 2, 2, 2, 2, 2, 2, // 70-79
		2, 2, 2, 2, 1, 2, 2, 2, 1, 2, // 80-89
		2, 1, 1, 1, 2, 2, 2, 2, 2, 2, // 90-99
		1, 2, 2, 1, 2, 2, 1, 1, 2, 2 // 100-109
	};

	/**
	 * MoveAI picks a new target when a random 0..odds roll hits 5 (indexed by kind: MoveAI is
	 * built with Creature.typeIndex)
	 */
	public static final int[] targetChangeOdds = {
		20, 12, 12, 10, 10, 20, 20, 20, 20, 12, // 0-9
		20, 12, 20, 20, 20, 12, 10, 20, 12, 20, // 10-19
		12, 12, 20, 12, 12, 20, 20, 20, 20, 20, // 20-29
		20, 10, 20, 20, 10, 20, 20, 20, 20, 10, // 30-39
		20, 20, 20, 20, 20, 20, 12, 20, 20, 20, // 40-49
		20, 20, 10, 20, 20, 20, 20, 20, 20, 10, // 50-59
		20, 10, 20, 20, 20, 20, 10, 20, 20, 20, // 60-69
		20, 20, 20, 20, 20, 20, 20, 20, 20, 20, // 70-79
		20, 20, 20, 20, 12, 20, 20, 20, 10, 20, // 80-89
		20, 10, 10, 10, 20, 20, 20, 20, 20, 20, // 90-99
		12, 20, 20, 10, 20, 20, 10, 10, 20, 20 // 100-109
	};

	/** One-frame sprite: Creature.pickFrame always returns frame 0 */
	public static final boolean[] singleFrame = {
		true, false, false, false, false, true, true, true, true, false, // 0-9
		true, false, true, true, true, false, false, true, false, true, // 10-19
		false, false, true, false, false, true, true, true, true, true, // 20-29
		true, false, true, true, false, true, true, true, true, false, // 30-39
		true, true, true, true, true, true, false, true, true, true, // 40-49
		true, true, false, true, true, true, true, true, true, false, // 50-59
		true, false, true, true, true, true, false, true, true, true, // 60-69
		true, true, true, true, true, true, true, true, true, true, // 70-79
		true, true, true, true, false, true, true, true, false, true, // 80-89
		true, false, false, false, true, true, true, true, true, true, // 90-99
		false, true, true, false, true, true, false, false, true, true // 100-109
	};

	/** Animation steps per direction and phase (at most 2: effect sheets hold two rows) */
	public static final int[] variantCount = {
		1, 2, 2, 2, 2, 1, 1, 1, 1, 2, // 0-9
		1, 2, 1, 1, 1, 2, 2, 1, 2, 1, // 10-19
		2, 2, 1, 2, 2, 1, 1, 1, 1, 1, // 20-29
		1, 2, 1, 1, 2, 1, 1, 1, 1, 2, // 30-39
		1, 1, 1, 1, 1, 1, 2, 1, 1, 1, // 40-49
		1, 1, 2, 1, 1, 1, 1, 1, 1, 2, // 50-59
		1, 2, 1, 1, 1, 1, 2, 1, 1, 1, // 60-69
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 70-79
		1, 1, 1, 1, 2, 1, 1, 1, 2, 1, // 80-89
		1, 2, 2, 2, 1, 1, 1, 1, 1, 1, // 90-99
		2, 1, 1, 2, 1, 1, 2, 2, 1, 1 // 100-109
	};

	/**
	 * Animation phases in the sprite sheet (0 normal, 1 boosted, 2 done moving, 3 linked, 4 dizzy)
	 */
	public static final int[] phaseCount = {
		1, 5, 5, 5, 5, 1, 1, 1, 1, 5, // 0-9
		1, 5, 1, 1, 1, 5, 5, 1, 5, 1, // 10-19
		5, 5, 1, 5, 5, 1, 1, 1, 1, 1, // 20-29
		1, 5, 1, 1, 5, 1, 1, 1, 1, 5, // 30-39
		1, 1, 1, 1, 1, 1, 5, 1, 1, 1, // 40-49
		1, 1, 5, 1, 1, 1, 1, 1, 1, 5, // 50-59
		1, 5, 1, 1, 1, 1, 5, 1, 1, 1, // 60-69
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 70-79
		1, 1, 1, 1, 5, 1, 1, 1, 5, 1, // 80-89
		1, 5, 5, 5, 1, 1, 1, 1, 1, 1, // 90-99
		5, 1, 1, 5, 1, 1, 5, 5, 1, 1 // 100-109
	};

	/** Frames between animation steps */
	public static final int[] frameDelay = {
		8, 8, 8, 8, 8, 8, 8, 8, 8, 8, // 0-9
		8, 8, 8, 8, 8, 8, 4, 8, 8, 8, // 10-19
		8, 8, 8, 8, 8, 8, 8, 8, 8, 8, // 20-29
		8, 4, 8, 8, 8, 8, 8, 8, 8, 4, // 30-39
		8, 8, 8, 8, 8, 8, 8, 8, 8, 8, // 40-49
		8, 8, 8, 8, 8, 8, 8, 8, 8, 4, // 50-59
		8, 8, 8, 8, 8, 8, 8, 8, 8, 8, // 60-69
		8, 8, 8, 8, 8, 8, 8, 8, 8, 8, // 70-79
		8, 8, 8, 8, 8, 8, 8, 8, 4, 8, // 80-89
		8, 4, 4, 4, 8, 8, 8, 8, 8, 8, // 90-99
		8, 8, 8, 4, 8, 8, 4, 4, 8, 8 // 100-109
	};

	/** Vertical offset, in pixels, per animation step (hop) */
	public static final int[] frameOffset = {
		0, 1, 1, 1, 1, 0, 0, 0, 0, 1, // 0-9
		0, 1, 0, 0, 0, 1, 1, 0, 1, 0, // 10-19
		1, 1, 0, 1, 1, 0, 0, 0, 0, 0, // 20-29
		0, 1, 0, 0, 1, 0, 0, 0, 0, 1, // 30-39
		0, 0, 0, 0, 0, 0, 1, 0, 0, 0, // 40-49
		0, 0, 1, 0, 0, 0, 0, 0, 0, 1, // 50-59
		0, 1, 0, 0, 0, 0, 1, 0, 0, 0, // 60-69
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 70-79
		0, 0, 0, 0, 1, 0, 0, 0, 1, 0, // 80-89
		0, 1, 1, 1, 0, 0, 0, 0, 0, 0, // 90-99
		1, 0, 0, 1, 0, 0, 1, 1, 0, 0 // 100-109
	};

	/**
	 * Drawing layer: 1 floor, 2 normal, 4 on top; LevelController.render skips layer 3, so 3 is
	 * never drawn
	 */
	public static final byte[] drawLayer = {
		2, 2, 2, 2, 2, 2, 2, 4, 3, 2, // 0-9
		1, 2, 2, 3, 2, 2, 4, 2, 2, 2, // 10-19
		2, 2, 1, 2, 2, 2, 2, 2, 2, 2, // 20-29
		2, 4, 2, 2, 2, 2, 2, 4, 4, 4, // 30-39
		2, 1, 1, 1, 1, 2, 2, 2, 2, 2, // 40-49
		2, 1, 2, 2, 1, 1, 2, 4, 4, 2, // 50-59
		2, 2, 2, 2, 2, 2, 2, 2, 2, 2, // 60-69
		1, 2, 4, 4, 2, 2, 2, 2, 2, 2, // 70-79
		2, 2, 4, 4, 2, 2, 2, 2, 4, 2, // 80-89
		2, 4, 4, 4, 2, 2, 2, 2, 2, 2, // 90-99
		2, 2, 4, 4, 2, 2, 4, 4, 2, 2 // 100-109
	};

	/**
	 * Drawn from the shared sprite sheets (LevelController.sheetSprites/sheetOverlaySprites) instead of
	 * its own frames
	 */
	public static final boolean[] usesSheet = {
		false, true, false, false, false, false, false, false, false, false, // 0-9
		false, false, false, false, false, false, false, false, false, false, // 10-19
		false, false, false, true, true, false, false, false, false, false, // 20-29
		false, false, false, false, false, false, false, false, false, false, // 30-39
		false, false, false, false, false, false, true, false, false, false, // 40-49
		false, false, false, false, false, false, false, false, false, false, // 50-59
		false, false, false, false, false, false, false, false, false, false, // 60-69
		false, false, false, false, false, false, false, false, false, false, // 70-79
		false, false, false, false, false, false, false, false, false, false, // 80-89
		false, false, false, false, false, false, false, false, false, false, // 90-99
		true, false, false, false, false, false, false, false, false, false // 100-109
	};

	/** Shared sprite sheet of usesSheet kinds: 0 = kinds 1 and 24, 1 = kinds 46 and 23 */
	public static final int[] spriteSheet = {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 0-9
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 10-19
		0, 0, 0, 1, 0, 0, 0, 0, 0, 0, // 20-29
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 30-39
		0, 0, 0, 0, 0, 0, 1, 0, 0, 0, // 40-49
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 50-59
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 60-69
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 70-79
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 80-89
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 90-99
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0 // 100-109
	};

	/** Drawn with the unit's colour; LevelMap.parseLevel writes such units with colour fields */
	public static final boolean[] tinted = {
		false, true, false, false, false, false, false, false, false, true, // 0-9
		false, false, false, false, false, false, false, false, true, false, // 10-19
		true, true, false, true, true, false, false, false, false, false, // 20-29
		false, false, false, false, false, false, false, false, false, false, // 30-39
		false, false, false, false, false, false, true, false, false, true, // 40-49
		false, false, false, false, false, false, false, false, false, false, // 50-59
		false, false, false, false, false, false, false, false, false, false, // 60-69
		false, false, false, false, false, false, false, false, false, false, // 70-79
		false, false, false, false, false, false, false, false, false, false, // 80-89
		false, false, false, false, false, false, false, false, false, false, // 90-99
		true, false, false, false, false, false, false, false, false, false // 100-109
	};

	/** Loads no frames of its own (usesSheet kinds and markers); its size is 30x30 */
	public static final boolean[] fixedSize = {
		false, true, false, false, false, false, false, false, true, false, // 0-9
		false, false, false, true, false, false, false, false, false, false, // 10-19
		false, false, false, true, true, false, false, false, false, false, // 20-29
		false, false, false, false, false, false, false, false, false, false, // 30-39
		false, false, false, false, false, false, true, false, false, false, // 40-49
		false, false, false, false, false, false, false, false, false, false, // 50-59
		false, false, false, false, false, false, false, false, false, false, // 60-69
		false, false, false, false, false, false, false, false, false, false, // 70-79
		false, false, false, false, false, false, false, false, false, false, // 80-89
		false, false, false, false, false, false, false, false, false, false, // 90-99
		true, false, false, false, false, false, false, false, false, false // 100-109
	};

	/** Sprite width in pixels (0 = 32) */
	public static final int[] baseWidth = {
		0, 32, 32, 32, 32, 0, 0, 0, 0, 32, // 0-9
		64, 32, 0, 0, 0, 32, 32, 0, 32, 0, // 10-19
		32, 32, 0, 32, 32, 0, 0, 0, 0, 0, // 20-29
		0, 32, 0, 0, 32, 0, 0, 48, 64, 32, // 30-39
		0, 0, 0, 0, 0, 0, 32, 104, 104, 0, // 40-49
		0, 0, 32, 48, 0, 0, 0, 0, 0, 32, // 50-59
		0, 32, 0, 0, 0, 0, 32, 0, 64, 48, // 60-69
		0, 0, 0, 48, 0, 0, 0, 0, 0, 0, // 70-79
		0, 0, 0, 0, 32, 0, 64, 0, 32, 0, // 80-89
		0, 32, 32, 32, 0, 64, 0, 0, 40, 48, // 90-99
		32, 0, 0, 32, 0, 64, 32, 32, 0, 0 // 100-109
	};

	/** Sprite sheet height in pixels, all phases and steps (0 = one 32-pixel row) */
	public static final int[] sheetHeight = {
		0, 320, 320, 320, 320, 0, 0, 64, 0, 320, // 0-9
		0, 320, 0, 0, 0, 320, 320, 0, 320, 0, // 10-19
		320, 320, 0, 320, 320, 0, 0, 0, 0, 0, // 20-29
		0, 320, 0, 0, 320, 0, 0, 64, 64, 320, // 30-39
		0, 0, 0, 0, 0, 0, 320, 40, 40, 0, // 40-49
		0, 0, 320, 48, 0, 0, 0, 64, 64, 320, // 50-59
		0, 320, 0, 0, 0, 0, 320, 0, 0, 48, // 60-69
		0, 0, 64, 64, 0, 0, 0, 0, 0, 0, // 70-79
		0, 0, 64, 53, 320, 0, 0, 0, 320, 0, // 80-89
		0, 320, 320, 320, 0, 48, 0, 0, 40, 48, // 90-99
		320, 0, 53, 320, 0, 0, 320, 320, 0, 0 // 100-109
	};

	/**
	 * Facing (1 up, 2 down, 3 left, 4 right) of units placed from map tiles when the actor table
	 * gives none
	 */
	public static final short[] defaultFacing = {
		2, 2, 2, 2, 2, 2, 2, 2, 2, 2, // 0-9
		2, 2, 2, 2, 2, 2, 2, 2, 3, 2, // 10-19
		4, 3, 2, 2, 2, 2, 2, 2, 2, 2, // 20-29
		2, 2, 2, 2, 2, 2, 2, 2, 2, 2, // 30-39
		2, 2, 2, 2, 2, 2, 2, 4, 3, 2, // 40-49
		2, 2, 2, 2, 2, 2, 2, 2, 2, 2, // 50-59
		2, 2, 2, 2, 2, 2, 2, 2, 2, 2, // 60-69
		2, 2, 2, 2, 2, 2, 2, 2, 2, 2, // 70-79
		2, 2, 2, 2, 2, 2, 2, 2, 2, 2, // 80-89
		2, 2, 2, 2, 2, 2, 2, 2, 2, 2, // 90-99
		2, 2, 2, 2, 2, 2, 2, 2, 2, 2 // 100-109
	};

	/**
	 * Height in tiles (1 or 2) of the map cells a unit line of LevelMap.parseLevel clears; one
	 * entry more than names for a line whose name matches no kind
	 */
	public static final byte[] heights = {
		1, 1, 1, 1, 1, 1, 1, 2, 1, 1, // 0-9
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 10-19
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 20-29
		1, 1, 1, 1, 1, 1, 1, 2, 2, 1, // 30-39
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 40-49
		1, 1, 1, 1, 1, 1, 1, 2, 2, 1, // 50-59
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 60-69
		1, 1, 2, 2, 1, 1, 1, 1, 1, 1, // 70-79
		1, 1, 2, 2, 1, 1, 1, 1, 1, 1, // 80-89
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 90-99
		1, 1, 2, 1, 1, 1, 1, 1, 1, 1, // 100-109
		1 // 110
	};

	/**
	 * Atlas region of the kind's frames (lower-cased by LevelObjectFactory.loadObject, which
	 * overrides it for kinds 5, 12, 20, 21, 56, 62, 64, 78, 89, 90, 95-98); multi-frame regions
	 * are written "region,frameOffset,stackHeight"
	 */
	public static final String[] objectNames = {
		"bumper", "mushroom,0,1", "puffball,0,1", "snail,0,1", "beetle,0,1", // 0-4
		"crate_oranges", "pinecone", "lantern", "spore", "jumper,0,1", // 5-9
		"net", "ladybug,0,1", "stool", "hole", "acorn", // 10-14
		"frog,0,1", "moth,0,1", "dewdrop", "jumper2,0,1", "pebble", // 15-19
		"bouncer", "bouncer2", "leaf", "toadstool_spots,0,1", "mushroom_spots,0,1", // 20-24
		"teacup", "teapot", "cupcake", "donut", "candle", // 25-29
		"cherry", "firefly,0,1", "barrel", "beachball", "crab,0,1", // 30-34
		"starfish", "bucket", "sandcastle", "umbrella", "seagull,0,1", // 35-39
		"coconut", "gate_right", "gate_left", "gate_down", "gate_up", // 40-44
		"honeypot", "toadstool,0,1", "flipper_left", "flipper_right", "rock", // 45-49
		"bomb", "lever", "spider,0,1", "big_bomb", "web", // 50-54
		"compost", "melons", "lamp", "streetlamp", "glowworm,0,1", // 55-59
		"moonflower", "hedgehog,0,1", "shroomcluster", "flowerpot", "shell", // 60-64
		"walnut", "mole,0,1", "campfire", "log", "stump", // 65-69
		"puddle", "discoball", "speaker", "jukebox", "cocktail", // 70-74
		"pretzel", "pizza", "icecream", "candy", "lollipop", // 75-79
		"gumdrop", "snowball", "lamppost", "snowman", "penguin,0,1", // 80-84
		"icicle", "sled", "present", "bat,0,1", "basket", // 85-89
		"miscshroom", "bee,0,1", "wasp,0,1", "butterfly,0,1", "jar", // 90-94
		"mush_table", "mush_stool", "beached", "jack", "cauldron", // 95-99
		"golden_mushroom,0,1", "pumpkin", "scarecrow", "ghost,0,1", "skull", // 100-104
		"broom", "owl,0,1", "crow,0,1", "potion", "seed" // 105-109
	};

	/** Frames come from the texture atlas (1) rather than data/images/<name>.png (0) */
	public static final int[] objectAtlasFlags = {
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 0-9
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 10-19
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 20-29
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 30-39
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 40-49
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 50-59
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 60-69
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 70-79
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 80-89
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 90-99
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1 // 100-109
	};

	/** The region is one sprite (frame 0 only) */
	public static final boolean[] objectSingleSprite = {
		true, false, false, false, false, true, true, true, true, false, // 0-9
		true, false, true, true, true, false, false, true, false, true, // 10-19
		false, false, true, false, false, true, true, true, true, true, // 20-29
		true, false, true, true, false, true, true, true, true, false, // 30-39
		true, true, true, true, true, true, false, true, true, true, // 40-49
		true, true, false, true, true, true, true, true, true, false, // 50-59
		true, false, true, true, true, true, false, true, true, true, // 60-69
		true, true, true, true, true, true, true, true, true, true, // 70-79
		true, true, true, true, false, true, true, true, false, true, // 80-89
		true, false, false, false, true, true, true, true, true, true, // 90-99
		false, true, true, false, true, true, false, false, true, true // 100-109
	};

	/** Frame width in pixels (0 = 32) */
	public static final int[] objectTileWidths = {
		0, 32, 32, 32, 32, 0, 0, 0, 0, 32, // 0-9
		0, 32, 0, 0, 0, 32, 32, 0, 32, 0, // 10-19
		32, 32, 0, 32, 32, 0, 0, 0, 0, 0, // 20-29
		0, 32, 0, 0, 32, 0, 0, 0, 0, 32, // 30-39
		0, 0, 0, 0, 0, 0, 32, 0, 0, 0, // 40-49
		0, 0, 32, 0, 0, 0, 0, 0, 0, 32, // 50-59
		0, 32, 0, 0, 0, 0, 32, 0, 0, 0, // 60-69
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 70-79
		0, 0, 0, 0, 32, 0, 0, 0, 32, 0, // 80-89
		0, 32, 32, 32, 0, 0, 0, 0, 0, 0, // 90-99
		32, 0, 0, 32, 0, 0, 32, 32, 0, 0 // 100-109
	};

	/** Region width in pixels: four direction frames side by side */
	public static final int[] objectSheetWidths = {
		32, 128, 128, 128, 128, 32, 32, 32, 32, 128, // 0-9
		32, 128, 32, 32, 32, 128, 128, 32, 128, 32, // 10-19
		128, 128, 32, 128, 128, 32, 32, 32, 32, 32, // 20-29
		32, 128, 32, 32, 128, 32, 32, 32, 32, 128, // 30-39
		32, 32, 32, 32, 32, 32, 128, 32, 32, 32, // 40-49
		32, 32, 128, 32, 32, 32, 32, 32, 32, 128, // 50-59
		32, 128, 32, 32, 32, 32, 128, 32, 32, 32, // 60-69
		32, 32, 32, 32, 32, 32, 32, 32, 32, 32, // 70-79
		32, 32, 32, 32, 128, 32, 32, 32, 128, 32, // 80-89
		32, 128, 128, 128, 32, 32, 32, 32, 32, 32, // 90-99
		128, 32, 32, 128, 32, 32, 128, 128, 32, 32 // 100-109
	};

	/** Region height in pixels (0 = 32-pixel frames) */
	public static final int[] objectSheetHeights = {
		0, 320, 320, 320, 320, 0, 0, 0, 0, 320, // 0-9
		0, 320, 0, 0, 0, 320, 320, 0, 320, 0, // 10-19
		320, 320, 0, 320, 320, 0, 0, 0, 0, 0, // 20-29
		0, 320, 0, 0, 320, 0, 0, 0, 0, 320, // 30-39
		0, 0, 0, 0, 0, 0, 320, 0, 0, 0, // 40-49
		0, 0, 320, 0, 0, 0, 0, 0, 0, 320, // 50-59
		0, 320, 0, 0, 0, 0, 320, 0, 0, 0, // 60-69
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 70-79
		0, 0, 0, 0, 320, 0, 0, 0, 320, 0, // 80-89
		0, 320, 320, 320, 0, 0, 0, 0, 0, 0, // 90-99
		320, 0, 0, 320, 0, 0, 320, 320, 0, 0 // 100-109
	};

	/** Row groups in the region: one per animation phase */
	public static final int[] objectRowGroups = {
		1, 5, 5, 5, 5, 1, 1, 1, 1, 5, // 0-9
		1, 5, 1, 1, 1, 5, 5, 1, 5, 1, // 10-19
		5, 5, 1, 5, 5, 1, 1, 1, 1, 1, // 20-29
		1, 5, 1, 1, 5, 1, 1, 1, 1, 5, // 30-39
		1, 1, 1, 1, 1, 1, 5, 1, 1, 1, // 40-49
		1, 1, 5, 1, 1, 1, 1, 1, 1, 5, // 50-59
		1, 5, 1, 1, 1, 1, 5, 1, 1, 1, // 60-69
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 70-79
		1, 1, 1, 1, 5, 1, 1, 1, 5, 1, // 80-89
		1, 5, 5, 5, 1, 1, 1, 1, 1, 1, // 90-99
		5, 1, 1, 5, 1, 1, 5, 5, 1, 1 // 100-109
	};

	/** Rows per row group: one per animation step */
	public static final int[] objectGroupRows = {
		1, 2, 2, 2, 2, 1, 1, 1, 1, 2, // 0-9
		1, 2, 1, 1, 1, 2, 2, 1, 2, 1, // 10-19
		2, 2, 1, 2, 2, 1, 1, 1, 1, 1, // 20-29
		1, 2, 1, 1, 2, 1, 1, 1, 1, 2, // 30-39
		1, 1, 1, 1, 1, 1, 2, 1, 1, 1, // 40-49
		1, 1, 2, 1, 1, 1, 1, 1, 1, 2, // 50-59
		1, 2, 1, 1, 1, 1, 2, 1, 1, 1, // 60-69
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 70-79
		1, 1, 1, 1, 2, 1, 1, 1, 2, 1, // 80-89
		1, 2, 2, 2, 1, 1, 1, 1, 1, 1, // 90-99
		2, 1, 1, 2, 1, 1, 2, 2, 1, 1 // 100-109
	};

	/** Pixels between frame columns */
	public static final int[] objectColumnGaps = {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 0-9
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 10-19
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 20-29
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 30-39
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 40-49
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 50-59
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 60-69
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 70-79
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 80-89
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 90-99
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0 // 100-109
	};

	/** Pixels between frame rows */
	public static final int[] objectRowGaps = {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 0-9
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 10-19
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 20-29
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 30-39
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 40-49
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 50-59
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 60-69
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 70-79
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 80-89
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 90-99
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0 // 100-109
	};

	/** Pixels trimmed from each frame: {top, bottom, left, right} */
	public static final int[][] objectTrims = {
		{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, // 0-4
		{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, // 5-9
		{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, // 10-14
		{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, // 15-19
		{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, // 20-24
		{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, // 25-29
		{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, // 30-34
		{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, // 35-39
		{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, // 40-44
		{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, // 45-49
		{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, // 50-54
		{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, // 55-59
		{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, // 60-64
		{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, // 65-69
		{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, // 70-74
		{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, // 75-79
		{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, // 80-84
		{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, // 85-89
		{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, // 90-94
		{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, // 95-99
		{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, // 100-104
		{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0} // 105-109
	};

	/**
	 * Atlas regions of the effect sheets (indexed by effect sheet 0-16): 0 glow, 1 shadow, 2/3
	 * wings, 4/5/6 bouncer sparkles, 7 splash, 8 halo, 9 crown, 10 lamp light, 11 snow cap, 12
	 * smoke, 13 glowing crown, 14-16 stuck stages
	 */
	public static final String[] sheetNames = {
		"fx_glow", "fx_shadow", "fx_wings_bee", "fx_wings_wasp", "fx_sparkle", // 0-4
		"fx_disco", "fx_neon", "fx_splash", "fx_halo", "fx_crown", // 5-9
		"fx_lamplight", "fx_snowcap", "fx_smoke", "fx_crown_glow", "fx_stuck1", // 10-14
		"fx_stuck2", "fx_stuck3" // 15-16
	};

	/** Effect frame width in pixels */
	public static final int[] sheetTileWidths = {
		48, 32, 32, 32, 32, 32, 32, 32, 32, 32, // 0-9
		96, 32, 32, 48, 40, 40, 40 // 10-16
	};

	/** Effect frame height in pixels */
	public static final int[] sheetTileHeights = {
		48, 32, 32, 32, 32, 32, 32, 32, 32, 32, // 0-9
		96, 32, 48, 48, 40, 40, 40 // 10-16
	};

	/** Effect frame columns (directions), at most 4 */
	public static final int[] sheetColumns = {
		4, 4, 4, 4, 4, 4, 4, 1, 4, 4, // 0-9
		1, 1, 1, 4, 1, 1, 1 // 10-16
	};

	/**
	 * Effect frame rows (animation steps); with four columns at most 2 (effectSprites hold 9
	 * frames)
	 */
	public static final int[] sheetRows = {
		2, 2, 2, 2, 2, 2, 2, 1, 2, 2, // 0-9
		1, 1, 1, 2, 1, 1, 1 // 10-16
	};

	/** Pixels between effect frame rows */
	public static final int[] sheetRowGaps = {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 0-9
		0, 0, 0, 0, 0, 0, 0 // 10-16
	};

	/** Pixels trimmed from each effect frame: {top, bottom, left, right} */
	public static final int[][] sheetTrims = {
		{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, // 0-5
		{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, // 6-11
		{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0} // 12-16
	};

	/** Horizontal effect offset in pixels (drawn to the left by this much) */
	public static final int[] effectShiftX = {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 0-9
		0, 0, 0, 0, 0, 0, 0 // 10-16
	};

	/** Vertical effect offset in pixels (up) */
	public static final int[] effectShiftY = {
		0, 0, 6, 6, 0, 0, 0, -8, 14, 0, // 0-9
		12, 10, 20, 0, 0, 0, 0 // 10-16
	};

	/** Extra vertical effect offset per animation step, in pixels */
	public static final int[] effectStepY = {
		0, 0, 1, 1, 0, 0, 0, 0, 1, 0, // 0-9
		0, 0, 2, 0, 0, 0, 0 // 10-16
	};

	/** Effect drawn in the unit's colour (lightened); read for sheet-drawn units */
	public static final boolean[] effectTinted = {
		true, false, false, false, false, false, false, false, false, false, // 0-9
		false, false, false, true, false, false, false // 10-16
	};
}
