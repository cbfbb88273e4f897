package app.game;

/**
 * Static per-level data, indexed by the level, 0-61.
 */
public final class LevelData {

	/**
	 * Base name of each level's map and character files, data/world/<name>.tmx and .chr
	 * (LoadingScreen; levels 40 and 59 use <name>s.tmx/.chr on narrow screens, as LevelMap does
	 * for 8-2 and 28-1); every level uses copies of the placeholder level
	 */
	public static final String[] fileNames = {
		"1-1", "1-1", "1-1", "1-1", "1-1", "1-1", "1-1", "1-1", // 0-7
		"1-1", "1-1", "1-1", "1-1", "1-1", "1-1", "1-1", "1-1", // 8-15
		"1-1", "1-1", "1-1", "1-1", "1-1", "1-1", "1-1", "1-1", // 16-23
		"1-1", "1-1", "1-1", "1-1", "1-1", "1-1", "1-1", "1-1", // 24-31
		"1-1", "1-1", "1-1", "1-1", "1-1", "1-1", "1-1", "1-1", // 32-39
		"8-2", "1-1", "1-1", "1-1", "1-1", "1-1", "1-1", "1-1", // 40-47
		"1-1", "1-1", "1-1", "1-1", "1-1", "1-1", "1-1", "1-1", // 48-55
		"1-1", "1-1", "1-1", "28-1", "1-1", "1-1" // 56-61
	};

	/** Level titles shown by the loading screen ("Loading Next Level:") */
	public static final String[] titles = {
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
	 * Colour of the level-cleared fade, {red, green, blue, base alpha}, each 0-255
	 * (GameScreen.endLevel)
	 */
	public static final int[][] fadeColors = {
		{120, 200, 90, 40}, {120, 200, 90, 40}, {120, 200, 90, 40}, {150, 210, 80, 40}, // 0-3
		{150, 210, 80, 40}, {90, 190, 110, 50}, {90, 190, 110, 50}, {40, 120, 50, 60}, // 4-7
		{40, 120, 50, 60}, {40, 120, 50, 60}, {40, 120, 50, 60}, {60, 110, 40, 60}, // 8-11
		{60, 110, 40, 60}, {60, 140, 200, 50}, {60, 140, 200, 50}, {230, 120, 200, 40}, // 12-15
		{230, 120, 200, 40}, {110, 80, 50, 90}, {230, 200, 150, 40}, {230, 200, 150, 40}, // 16-19
		{240, 180, 120, 40}, {240, 180, 120, 40}, {200, 150, 90, 50}, {200, 150, 90, 50}, // 20-23
		{200, 60, 50, 40}, {200, 60, 50, 40}, {220, 90, 40, 40}, {220, 90, 40, 40}, // 24-27
		{150, 230, 180, 30}, {150, 230, 180, 30}, {30, 40, 110, 120}, {30, 40, 110, 120}, // 28-31
		{240, 200, 40, 50}, {240, 200, 40, 50}, {200, 40, 220, 80}, {200, 40, 220, 80}, // 32-35
		{70, 70, 80, 110}, {70, 70, 80, 110}, {40, 50, 120, 110}, {40, 50, 120, 110}, // 36-39
		{110, 80, 50, 90}, {230, 160, 60, 40}, {230, 160, 60, 40}, {50, 110, 170, 50}, // 40-43
		{50, 110, 170, 50}, {240, 220, 150, 30}, {240, 220, 150, 30}, {230, 120, 60, 60}, // 44-47
		{230, 120, 60, 60}, {250, 150, 90, 40}, {250, 150, 90, 40}, {250, 150, 210, 40}, // 48-51
		{250, 150, 210, 40}, {230, 190, 140, 40}, {230, 190, 140, 40}, {210, 230, 250, 30}, // 52-55
		{210, 230, 250, 30}, {230, 110, 20, 100}, {230, 110, 20, 100}, {170, 210, 240, 40}, // 56-59
		{60, 80, 150, 110}, {60, 80, 150, 110} // 60-61
	};
}
