package app.game;

/**
 * Static level tables.
 * <p>
 * Per-level tables are indexed by the level, 0-61 (TileSelector.getCurrentIndex(); 0 is the
 * tutorial, 61 the last level). Each level belongs to a world, 0-30, given by the first part of
 * its {@link #worldStages} entry (TileSelector.getWorldNumber(), LoadingScreen.worldId): per-world
 * tables are indexed by that number.
 */
public final class LevelConfig {

	/** Top inset of the screen in pixels (the ad banner's height), set by GameScreen at start. */
	public static int insetHeight;

	/** Level names, shown as "N. name" in the level select */
	public static final String[] names = {
		"Tutorial", "First Bounce", "Meadow Romp", "Dandelion Dash", // 0-3
		"Clover Field", "Garden Path", "Flower Beds", "Into the Woods", // 4-7
		"Mossy Hollow", "Fern Gully", "Old Oak", "Pine Needles", // 8-11
		"Toadstool Ring", "Lily Pads", "Frog Pond", "Garden Party", // 12-15
		"Paper Lanterns", "Dusty Cellar", "Kitchen Table", "Pots and Pans", // 16-19
		"Tea Time", "Sugar Rush", "Pantry Shelves", "Jam Jars", // 20-23
		"Orchard Lane", "Apple Drop", "Cherry Grove", "Harvest Time", // 24-27
		"Greenhouse", "Potting Shed", "Moonlit Garden", "Fireflies", // 28-31
		"Busy Bees", "Honeycomb", "Disco Fever", "Mirror Ball", // 32-35
		"Dark Cave", "Shadow Maze", "Lamplight Lane", "Night Owls", // 36-39
		"Cellar Stairs", "Market Day", "Fruit Stall", "Harbour", // 40-43
		"Fishing Boats", "Sandy Shore", "Tide Pools", "Juice Bar", // 44-47
		"Happy Hour", "Bonfire Beach", "Surf's Up", "Candy Lane", // 48-51
		"Gumdrop Hills", "Midnight Bakery", "Cupcake Corner", "First Snow", // 52-55
		"Snowball Fight", "Pumpkin Patch", "Haunted House", "Frozen Lake", // 56-59
		"Winter Lights", "Grand Finale" // 60-61
	};

	/**
	 * "world-stage" of each level (TileSelector.parseWorldStage); the world
	 * selects the music, the .cat/.txt files and the per-world tables
	 */
	public static final String[] worldStages = {
		"0-1", "1-1", "1-2", "2-1", "2-2", "3-1", "3-2", "4-1", // 0-7
		"4-2", "4-3", "4-4", "5-1", "5-2", "6-1", "6-2", "7-1", // 8-15
		"7-2", "8-1", "9-1", "9-2", "10-1", "10-2", "11-1", "11-2", // 16-23
		"12-1", "12-2", "13-1", "13-2", "14-1", "14-2", "15-1", "15-2", // 24-31
		"16-1", "16-2", "17-1", "17-2", "18-1", "18-2", "19-1", "19-2", // 32-39
		"8-2", "20-1", "20-2", "21-1", "21-2", "22-1", "22-2", "23-1", // 40-47
		"23-2", "24-1", "24-2", "25-1", "25-2", "26-1", "26-2", "27-1", // 48-55
		"27-2", "29-1", "29-2", "28-1", "30-1", "30-2" // 56-61
	};

	/**
	 * Levels listed in the level select in mode 0; TileSelector.isValid still requires the level
	 * before to be cleared for levels 13 and up
	 */
	public static final boolean[] availableDefault = {
		true, true, true, true, true, true, true, true, true, true, // 0-9
		true, true, true, true, true, true, true, true, true, true, // 10-19
		true, true, true, true, true, true, true, true, true, true, // 20-29
		true, true, true, true, true, true, true, true, true, true, // 30-39
		true, true, true, true, true, true, true, true, true, true, // 40-49
		true, true, true, true, true, true, true, true, true, true, // 50-59
		true, true // 60-61
	};

	/** Levels listed in the level select in mode 1 (same rule as mode 0) */
	public static final boolean[] availableMode1 = {
		true, true, true, true, true, true, true, true, true, true, // 0-9
		true, true, true, true, true, true, true, true, true, true, // 10-19
		true, true, true, true, true, true, true, true, true, true, // 20-29
		true, true, true, true, true, true, true, true, true, true, // 30-39
		true, true, true, true, true, true, true, true, true, true, // 40-49
		true, true, true, true, true, true, true, true, true, true, // 50-59
		true, true // 60-61
	};

	/**
	 * Levels listed in the level select in mode 2 (unlocked: TileSelector.isValid accepts every
	 * level)
	 */
	public static final boolean[] availableMode2 = {
		true, true, true, true, true, true, true, true, true, true, // 0-9
		true, true, true, true, true, true, true, true, true, true, // 10-19
		true, true, true, true, true, true, true, true, true, true, // 20-29
		true, true, true, true, true, true, true, true, true, true, // 30-39
		true, true, true, true, true, true, true, true, true, true, // 40-49
		true, true, true, true, true, true, true, true, true, true, // 50-59
		true, true // 60-61
	};

	/** Levels listed in the level select in mode 3 (same rule as mode 0) */
	public static final boolean[] availableMode3 = {
		true, true, true, true, true, true, true, true, true, true, // 0-9
		true, true, true, true, true, true, true, true, true, true, // 10-19
		true, true, true, true, true, true, true, true, true, true, // 20-29
		true, true, true, true, true, true, true, true, true, true, // 30-39
		true, true, true, true, true, true, true, true, true, true, // 40-49
		true, true, true, true, true, true, true, true, true, true, // 50-59
		true, true // 60-61
	};

	/** World gravity, x (m/s^2); the game is seen from above */
	public static final float[] gravityX = {
		0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, // 0-9
		0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, // 10-19
		0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, // 20-29
		0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, // 30-39
		0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, // 40-49
		0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, // 50-59
		0.0f, 0.0f // 60-61
	};

	/** World gravity, y (m/s^2); the game is seen from above */
	public static final float[] gravityY = {
		0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, // 0-9
		0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, // 10-19
		0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, // 20-29
		0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, // 30-39
		0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, // 40-49
		0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, // 50-59
		0.0f, 0.0f // 60-61
	};

	/** Par time in seconds; each second left earns timeBonusRates[difficulty] points */
	public static final int[] levelTimeLimits = {
		600, 180, 185, 190, 195, 200, 205, 210, 215, 220, // 0-9
		225, 230, 235, 245, 250, 255, 260, 265, 270, 275, // 10-19
		280, 285, 290, 295, 300, 305, 310, 315, 320, 325, // 20-29
		330, 335, 340, 345, 350, 355, 360, 365, 370, 375, // 30-39
		380, 385, 390, 395, 400, 405, 410, 415, 420, 425, // 40-49
		430, 435, 440, 445, 450, 455, 460, 465, 470, 475, // 50-59
		480, 480 // 60-61
	};

	/** Points per second left under the par time, by difficulty (0 easy, 1 normal, 2 hard) */
	public static final int[] timeBonusRates = {
		5, 10, 15 // 0-2
	};

	/** Seconds between waves of respawned units (LevelController.spawnWave) */
	public static final int[] spawnInterval = {
		60, 45, 45, 45, 44, 44, 44, 43, 43, 43, // 0-9
		42, 42, 42, 41, 41, 41, 40, 40, 40, 39, // 10-19
		39, 39, 38, 38, 38, 37, 37, 37, 36, 36, // 20-29
		36, 35, 35, 35, 34, 34, 34, 33, 33, 33, // 30-39
		32, 32, 32, 31, 31, 31, 30, 30, 30, 29, // 40-49
		29, 29, 28, 28, 28, 27, 27, 27, 26, 26, // 50-59
		26, 25 // 60-61
	};

	/** Most good units in play at once (two thirds on easy) */
	public static final int[] unitLimit = {
		4, 6, 6, 6, 6, 6, 6, 6, 6, 7, // 0-9
		7, 7, 7, 7, 7, 7, 7, 8, 8, 8, // 10-19
		8, 8, 8, 8, 8, 9, 9, 9, 9, 9, // 20-29
		9, 9, 9, 10, 10, 10, 10, 10, 10, 10, // 30-39
		10, 11, 11, 11, 11, 11, 11, 11, 11, 12, // 40-49
		12, 12, 12, 12, 12, 12, 12, 13, 13, 13, // 50-59
		13, 13 // 60-61
	};

	/**
	 * Atlas regions of the cell-action icons, by cell state (GameScreen.handleCellAction): 0
	 * unused, 1 boost, 2 charge, 3 bomb, 4 big bomb, 5 kick, 6 grab (link), 7 zoom in, 8 zoom out,
	 * 9 rays, 10 launch
	 */
	public static final String[] spriteNames = {
		"icon_empty", "icon_boost", "icon_charge", "icon_bomb", "icon_big_bomb", "icon_kick", // 0-5
		"icon_grab", "icon_zoom_in", "icon_zoom_out", "icon_rays", "icon_launch" // 6-10
	};

	/**
	 * Music track of each world, played as data/sound/<track>.ogg (indexed by
	 * TileSelector.getWorldNumber())
	 */
	public static final int[] musicTracks = {
		1, 1, 1, 1, 2, 2, 2, 3, 4, 5, // 0-9
		5, 5, 1, 1, 1, 6, 2, 7, 4, 6, // 10-19
		5, 8, 8, 7, 8, 9, 9, 10, 10, 4, // 20-29
		10 // 30
	};

	/** Worlds where holes reach a little further (icy worlds), indexed by LoadingScreen.worldId */
	public static final boolean[] extraReach = {
		false, false, false, false, false, false, false, false, false, false, // 0-9
		false, false, false, false, false, false, false, false, false, false, // 10-19
		false, false, false, false, false, false, false, true, true, false, // 20-29
		true // 30
	};

	/**
	 * Worlds whose wall tiles use LevelMap.LARGE_WALL_SHAPES (thick walls), indexed by the level
	 * group given to LevelMap.buildCollision (the world); 62 entries so that a level index is in
	 * range too
	 */
	public static final boolean[] largeWalls = {
		false, false, false, false, false, false, false, false, true, false, // 0-9
		false, false, false, false, false, false, false, false, true, false, // 10-19
		false, false, false, false, false, false, false, false, false, true, // 20-29
		false, false, false, false, false, false, false, false, false, false, // 30-39
		false, false, false, false, false, false, false, false, false, false, // 40-49
		false, false, false, false, false, false, false, false, false, false, // 50-59
		false, false // 60-61
	};

	/**
	 * Tile id of the plain floor tile that replaces actor cells of the map (LevelMap.loadLevel),
	 * indexed by the world number of the map file; 62 entries so that a level index is in range
	 * too
	 */
	public static final int[] floorTileIds = {
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 0-9
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 10-19
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 20-29
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 30-39
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 40-49
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 50-59
		1, 1 // 60-61
	};

	/**
	 * Tile ids above this one are actor tiles: tile id base + 1 + i is actor table entry i
	 * (LevelMap.parseLevel), indexed like floorTileIds
	 */
	public static final int[] tileIdBases = {
		64, 64, 64, 64, 64, 64, 64, 64, 64, 64, // 0-9
		64, 64, 64, 64, 64, 64, 64, 64, 64, 64, // 10-19
		64, 64, 64, 64, 64, 64, 64, 64, 64, 64, // 20-29
		64, 64, 64, 64, 64, 64, 64, 64, 64, 64, // 30-39
		64, 64, 64, 64, 64, 64, 64, 64, 64, 64, // 40-49
		64, 64, 64, 64, 64, 64, 64, 64, 64, 64, // 50-59
		64, 64 // 60-61
	};

	/**
	 * Entries of each actor table (indexed by the table number on the first line of a .chr file)
	 */
	public static final int[] actorCounts = {
		22, 27, 27, 27, 28, 28, 26, 26, 26, 26, // 0-9
		26, 26, 26, 26, 26, 26, 25, 25, 26, 25, // 10-19
		26, 25, 26, 25, 26, 25, 25, 25, 24, 28, // 20-29
		25 // 30
	};

	/**
	 * Actor tables: entry i is "kind" or "kind,facing" of the actor placed by map tile id
	 * tileIdBases + 1 + i; one table per world, the first 19 entries shared
	 */
	public static final String[][] actorSpecs = {
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "2", "6", "22"}, // 0 Tutorial Meadow
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "2", "11", "6", "14", "22", "17", "3", "4"}, // 1 Meadow
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "2", "11", "6", "22", "17", "93", "4", "16"}, // 2 Meadow
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "2", "11", "63", "60", "17", "91", "3", "62"}, // 3 Garden
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "2", "6", "14", "22", "61", "66", "62", "69", "68"}, // 4 Forest
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "2", "6", "14", "61", "66", "62", "90", "52", "54"}, // 5 Forest
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "15", "17", "70", "19", "16", "6", "62"}, // 6 Pond
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "2", "11", "25", "27", "26", "7", "91"}, // 7 Garden Party
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "32", "45", "52", "54", "19", "5", "36"}, // 8 Cellar
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "25", "26", "27", "28", "30", "76", "12"}, // 9 Kitchen
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "25", "26", "27", "28", "75", "77", "12"}, // 10 Kitchen
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "45", "5", "32", "30", "28", "52", "36"}, // 11 Pantry
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "30", "5", "36", "89", "16", "4", "14"}, // 12 Orchard
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "30", "5", "89", "56", "91", "4", "69"}, // 13 Orchard
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "63", "55", "17", "70", "2", "11", "60"}, // 14 Greenhouse
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "31", "59", "60", "57", "16", "88", "106"}, // 15 Night Garden
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "91", "92", "45", "2", "11", "93"}, // 16 Beehive
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "71", "72", "73", "74", "12", "25"}, // 17 Disco
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "88", "52", "54", "19", "7", "31", "59"}, // 18 Cave
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "82", "58", "106", "107", "87", "36"}, // 19 Town at Night
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "56", "5", "89", "30", "40", "12", "76"}, // 20 Market
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "34", "35", "64", "39", "32", "36"}, // 21 Harbour
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "33", "34", "35", "64", "97", "37", "40"}, // 22 Beach
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "74", "12", "25", "40", "72", "73"}, // 23 Juice Bar
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "33", "38", "64", "97", "40", "34", "35"}, // 24 Beach Party
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "78", "79", "80", "27", "28", "75"}, // 25 Candyland
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "27", "28", "75", "77", "96", "95"}, // 26 Bakery
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "81", "83", "84", "85", "86", "87"}, // 27 Snowfield
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "81", "84", "85", "86", "83"}, // 28 Frozen Lake
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "98", "101", "102", "103", "104", "105", "88", "99", "108"}, // 29 Halloween
		{"13", "8", "1", "46", "20,4", "21,3", "41", "42", "43", "44", "47,4", "48,3", "51", "10", "49", "0", "9", "18,3", "100", "81", "83", "82", "87", "84", "107"} // 30 Winter Night
	};
}
