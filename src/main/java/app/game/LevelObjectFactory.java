/*
 * Creates Box2D bodies and joints in the set world and cuts sprite frames out of atlas regions or
 * loaded textures, with sizes and positions taken from ActorConfig tables indexed by kind.
 * setWorld, setAtlas and setGameContext must be called before the methods that use the world,
 * atlas or asset manager. Layout values live in fields, not locals, and each call overwrites the
 * ones it uses. The sheet loaders write frames into the caller's array with four slots per row and
 * return the column count.
 */
package app.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.World;

/**
 * Creates game objects according to tables in ActorConfig
 */
public class LevelObjectFactory {
	private int column;
	private int columnCount;
	private int flipped;
	private int frameOffset;
	private short frameStride;
	private BodyDef bodyDef;
	private LoadingScreen gameContext;
	private String[] nameParts;
	private short regionX;
	private short regionY;
	private String regionName;
	private int row;
	private int rowCount;
	private short regionWidth;
	private int tileHeight;
	private int tileWidth;
	private Texture texture;
	private TextureAtlas[] atlases;
	private TextureAtlas.AtlasRegion region;
	private int variant;
	private World world;
	private int stackHeight;

	private static final String[] scoreIconNames = { "20", "30", "40", "50", "60", "70", "100", "n100", "300", "0" };

	public LevelObjectFactory() {
		columnCount = 0;
		rowCount = 0;
		bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		regionName = new String();
		atlases = new TextureAtlas[1];
		regionY = 0;
		regionX = 0;
		frameStride = 512;
		regionWidth = 128;
		frameOffset = 0;
		variant = 0;
	}

	/**
	 * Add object body to world
	 */
	public Body createBody(float x, float y, boolean dynamic) {
		// The one BodyDef is reused, and only its position and type change per call; Box2D reads
		// its values when it creates the body.
		bodyDef.position.set(x, y);
		bodyDef.type = (dynamic ? BodyDef.BodyType.DynamicBody : BodyDef.BodyType.StaticBody);
		return world.createBody(bodyDef);
	}

	/**
	 * Add object joint to world
	 */
	public Joint createJoint(JointDef jointDef) {
		return world.createJoint(jointDef);
	}

	/**
	 * Load outline image
	 */
	public int loadOutline(Sprite[] sprites) {
		region = atlases[0].findRegion("outline");
		sprites[0] = new Sprite(region);
		return 1;
	}

	/**
	 * Load size sprites (1 frame each)
	 */
	public int loadScoreIcons(Sprite[] sprites) {
		// The caller's array needs at least ten slots; index i gets the region named
		// scoreIconNames[i].
		for (int i = 0; i < scoreIconNames.length; ++i) {
			region = atlases[0].findRegion(scoreIconNames[i]);
			sprites[i] = new Sprite(region);
		}
		return scoreIconNames.length;
	}

	/**
	 * Load spritesheet for object
	 */
	public int loadSheet(Sprite[] sprites, int kind) {
		stackHeight = 0;
		regionY = 0;
		regionX = 0;
		tileWidth = ActorConfig.sheetTileWidths[kind];
		tileHeight = ActorConfig.sheetTileHeights[kind];
		regionName = ActorConfig.sheetNames[kind].toLowerCase();
		region = atlases[0].findRegion(regionName);
		texture = region.getTexture();
		regionY = (short) region.getRegionY();
		regionX = (short) region.getRegionX();
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		frameOffset = 0;
		stackHeight = 1;
		// The stride is the column count times the tile width, so columnCount starts at the
		// configured column count: 6 columns of 64 px give a stride of 384 and a columnCount of 6,
		// which the cap then lowers to 4.
		frameStride = (short) (ActorConfig.sheetColumns[kind] * tileWidth);
		regionWidth = frameStride;
		columnCount = frameStride / tileWidth;
		rowCount = ActorConfig.sheetRows[kind];
		if (columnCount > 4) {
			columnCount = 4;
		}

		// sprites are stored four to a row
		for (row = 1; row <= rowCount; ++row) {
			for (column = 1; column <= columnCount; ++column) {
				// Trims [2] and [0] move the source origin in x and y, while [2]+[3] and [0]+[1]
				// shrink the width and height. Each row also skips the configured row gap. The
				// array needs at least (rowCount-1)*4 + columnCount slots.
				sprites[(row - 1) * 4 + (column - 1)] = new Sprite(texture,
						regionX + (frameOffset * regionWidth) + ((column - 1) * tileWidth)
								+ ActorConfig.sheetTrims[kind][2],
						regionY + ((row - 1) * (tileHeight + ActorConfig.sheetRowGaps[kind])) + ActorConfig.sheetTrims[kind][0],
						tileWidth - (ActorConfig.sheetTrims[kind][2] + ActorConfig.sheetTrims[kind][3]),
						tileHeight - (ActorConfig.sheetTrims[kind][0] + ActorConfig.sheetTrims[kind][1]));
			}
		}
		nameParts = new String[1];
		return columnCount;
	}

	public int loadWhite(Sprite[] sprites) {
		region = atlases[0].findRegion("white");
		sprites[0] = new Sprite(region);
		return 1;
	}

	public int loadSpark(Sprite[] sprites) {
		region = atlases[0].findRegion("spark");
		sprites[0] = new Sprite(region);
		return 1;
	}

	/**
	 * Load spritesheet for object
	 */
	public int loadObject(Sprite[] sprites, int kind, int worldNumber) {
		variant = 0;
		flipped = 0;
		stackHeight = 0;
		nameParts = new String[1];
		regionY = 0;
		regionX = 0;
		// Tiles default to 32 by 32 unless the table gives a positive width or sheet height.
		tileWidth = 32;
		tileHeight = 32;
		if (ActorConfig.objectTileWidths[kind] > 0) {
			tileWidth = ActorConfig.objectTileWidths[kind];
		}
		if (ActorConfig.objectSheetHeights[kind] > 0) {
			// The sheet height is split over all rows: 256 px with 2 groups of 2 rows gives a tile
			// height of 64.
			tileHeight = ActorConfig.objectSheetHeights[kind] / (ActorConfig.objectRowGroups[kind] * ActorConfig.objectGroupRows[kind]);
		}

		// A positive atlas flag takes the region from the texture atlas; otherwise the image comes
		// from the asset manager.
		if (ActorConfig.objectAtlasFlags[kind] > 0) {
			regionName = ActorConfig.objectNames[kind].toLowerCase();
			// Some kinds swap the configured name for a fixed name or a randomly numbered one.
			if (kind == 12) {
				switch (worldNumber) {
					case 17:
						regionName = "disco_stool";
						break;
					case 23:
						regionName = "barstool";
						break;
					default:
						regionName = "stool";
						break;
				}
			}
			if (kind == 20) {
				regionName = "bouncer";
			}
			if (kind == 21) {
				regionName = "bouncer2";
			}
			if (kind == 78) {
				// Math.round over [0, 8) gives 0 to 8, so the suffix is 1 to 9, with 1 and 9 half
				// as likely as the others. variant is then reused as a 0 or 1 horizontal flip
				// flag, and flipped serves as the vertical one.
				variant = (int) Math.round(Math.random() * 8) + 1;
				regionName = "candy" + String.valueOf(variant);
				variant = (int) Math.round(Math.random() * 1);
				flipped = (int) Math.round(Math.random() * 1);
			}
			if (kind == 64) {
				variant = (int) Math.round(Math.random() * 7) + 1;
				regionName = "shell" + String.valueOf(variant);
				variant = (int) Math.round(Math.random() * 1);
			}
			if (kind == 89) {
				variant = (int) Math.round(Math.random() * 19) + 1;
				regionName = "basket" + String.valueOf(variant);
				variant = (int) Math.round(Math.random() * 1);
			}
			if (kind == 95) {
				variant = (int) Math.round(Math.random() * 3) + 1;
				regionName = "mush_table" + String.valueOf(variant);
				variant = (int) Math.round(Math.random() * 1);
			}
			if (kind == 96) {
				variant = (int) Math.round(Math.random() * 3) + 1;
				regionName = "mush_stool" + String.valueOf(variant);
				// Kinds that set variant back to 0 are never flipped horizontally.
				variant = 0;
			}
			if (kind == 97) {
				variant = (int) Math.round(Math.random() * 15) + 1;
				regionName = "beached" + String.valueOf(variant);
				variant = (int) Math.round(Math.random() * 1);
				flipped = (int) Math.round(Math.random() * 1);
			}
			if (kind == 5) {
				variant = (int) Math.round(Math.random() * 1) + 1;
				regionName = "crate_oranges" + String.valueOf(variant);
				variant = 0;
			}
			if (kind == 90) {
				variant = (int) Math.round(Math.random() * 2) + 1;
				regionName = "miscshroom" + String.valueOf(variant);
				variant = (int) Math.round(Math.random() * 1);
			}
			if (kind == 62) {
				variant = (int) Math.round(Math.random() * 1) + 1;
				regionName = "shroomcluster" + String.valueOf(variant);
				variant = (int) Math.round(Math.random() * 1);
			}
			if (kind == 56) {
				variant = (int) Math.round(Math.random() * 1) + 1;
				regionName = "melons" + String.valueOf(variant);
				variant = (int) Math.round(Math.random() * 1);
			}
			if (kind == 98) {
				variant = (int) Math.round(Math.random() * 6) + 1;
				regionName = "jack" + String.valueOf(variant);
				variant = 0;
			}

			// A name of the form name,offset,stack, for example "crate,2,4", selects region
			// "crate" with frameOffset 2 and stackHeight 4.
			if (regionName.contains(",")) {
				nameParts = regionName.split(",");
				regionName = nameParts[0];
				frameOffset = Integer.valueOf(nameParts[1]);
				stackHeight = Integer.valueOf(nameParts[2]);
			}
			region = atlases[0].findRegion(regionName);

			texture = region.getTexture();
			regionY = (short) region.getRegionY();
			regionX = (short) region.getRegionX();
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			// Single-sprite kinds use the whole region, apply the random flips and return 1.
			if (ActorConfig.objectSingleSprite[kind] == true) {
				sprites[0] = new Sprite(region);
				sprites[0].flip(variant == 1, flipped == 1);
				return 1;
			} else {
				// nameParts still has one element when no comma was found, because it is reset at
				// the start of the call.
				if (nameParts.length <= 1) {
					frameOffset = 0;
					stackHeight = 1;
					frameStride = (short) ActorConfig.objectSheetWidths[kind];
					regionWidth = frameStride;
				} else {
					frameStride = (short) ActorConfig.objectSheetWidths[kind];
					// The sheet width holds stackHeight frames side by side: a width of 512 with
					// stack 4 makes each frame region 128 px wide, and frameOffset 2 then starts
					// at regionX + 256.
					regionWidth = (short) (frameStride / stackHeight);
				}
			}
		} else {
			// Here the image must already be loaded as data/images/<name>.png. Otherwise 0 is
			// returned and sprites is left as it was. regionX and regionY stay 0, so frames are
			// cut from the texture's top-left corner.
			regionName = ActorConfig.objectNames[kind].toLowerCase();
			if (regionName.contains(",")) {
				nameParts = regionName.split(",");
				regionName = nameParts[0];
				frameOffset = Integer.valueOf(nameParts[1]);
				stackHeight = Integer.valueOf(nameParts[2]);
			} else {
				frameOffset = 0;
				stackHeight = 1;
			}
			if (gameContext.assets.isLoaded("data/images/" + regionName + ".png")) {
				texture = gameContext.assets.get("data/images/" + regionName + ".png", Texture.class);
				texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				frameStride = (short) texture.getWidth();
				regionWidth = (short) (frameStride / stackHeight);
			} else {
				return 0;
			}
		}
		// Columns are the number of tiles that fit in one frame region, capped at 4 to match the
		// four-slot rows; 128 px over 32 px tiles gives 4.
		columnCount = regionWidth / tileWidth;
		rowCount = ActorConfig.objectGroupRows[kind] * ActorConfig.objectRowGroups[kind];
		if (columnCount > 4) {
			columnCount = 4;
		}

		// sprites are stored four to a row
		for (row = 1; row <= rowCount; ++row) {
			for (column = 1; column <= columnCount; ++column) {
				// Unlike loadSheet, each column here also skips the configured column gap.
				sprites[(row - 1) * 4 + (column - 1)] = new Sprite(texture,
						regionX + (frameOffset * regionWidth) + ((column - 1) * (tileWidth + ActorConfig.objectColumnGaps[kind])) + ActorConfig.objectTrims[kind][2],
						regionY + ((row - 1) * (tileHeight + ActorConfig.objectRowGaps[kind])) + ActorConfig.objectTrims[kind][0],
						tileWidth - (ActorConfig.objectTrims[kind][2] + ActorConfig.objectTrims[kind][3]),
						tileHeight - (ActorConfig.objectTrims[kind][0] + ActorConfig.objectTrims[kind][1]));
			}
		}
		// Reset so the next call does not see this call's comma split.
		nameParts = new String[1];
		return columnCount;
	}

	/**
	 * Set game context
	 */
	public void setGameContext(LoadingScreen gameContext) {
		this.gameContext = gameContext;
	}

	/**
	 * Set texture atlas
	 */
	public void setAtlas(TextureAtlas textureAtlas) {
		// The loaders only ever read slot 0.
		atlases[0] = textureAtlas;
	}

	/**
	 * Set world
	 */
	public void setWorld(World world) {
		this.world = world;
	}

}
