/*
 * Loads a tiled level, turns actor marker tiles into floor tiles while building a text list of
 * actors, draws chosen map layers, and builds Box2D edge collision from per-tile segment layouts.
 * The map is read in loadLevel, which throws unless setDataFile ran first. parseLevel depends on
 * the map and world number that loadLevel stores. loadTileTable and loadTileShapes fill the
 * category and shape tables that buildCollision reads, and buildCollision fails unless
 * loadTileShapes has stored its rows. Many fields are scratch values shared across methods, so a
 * method must not expect them to keep their value between calls.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;
import java.util.HashMap;

public class LevelMap {
    /**
     * Layer index lists for renderFrame and renderFrameNoFlip, which pass them to the tiled
     * renderer to draw only those map layers.
     */
    public static final int LOWER_LAYERS[] = {0, 1, 2};
    public static final int UPPER_LAYER[] = {3};
    public static final int UPPER_LAYERS[] = {3, 4};
    public Body staticBody;
    FixtureDef fixtureDef;
    public OrthographicCamera worldCamera;
    public OrthogonalTiledMapRenderer renderer;
    public Body edgeBody;
    public TiledMap map;
    public TiledMapTileLayer tileLayer;
    public int targetWidth, targetHeight, layerCount;
    public boolean useAlt = false;
    public float scale;
    /**
     * Each wall layout is "id seg seg ...", and each seg is "x1xy1,x2xy2" in pixels inside a
     * 32-pixel tile. buildCollision skips the leading id and chooses an entry with findWallIndex,
     * so each array keeps eight entries in the order the tile table lists its wall ids.
     */
    public static final String SMALL_WALL_SHAPES[] = {
            "0 29x31,31x29", "0 0x29,31x29",
            "0 0x29,2x31", "0 29x0,29x31",
            "0 2x0,2x31", "0 29x0,31x2",
            "0 0x2,31x2", "0 2x0,0x2"},

            LARGE_WALL_SHAPES[] = {
                    "0 25x31,31x25", "0 0x25,31x25",
                    "0 0x25,6x31", "0 25x0,25x31",
                    "0 6x0,6x31", "0 25x0,31x6",
                    "0 0x6,31x6", "0 6x0,0x6"};
    public static final int[] SWITCH_IDS = {0, 1};
    int currentTileId, changedCount, heightTiles, widthTiles, actorKind;
    /**
     * Wall tile ids in the order loadTileTable read them. Positions 8 and above share layouts with
     * positions 0 to 7 through findWallIndex.
     */
    int[] tileCodes = new int[17];
    String currentLine = new String(), output = new String();
    short tileId;
    private TiledMapTile floorTile, currentTile;
    private TiledMapTileLayer.Cell currentCell;
    int neighborId;
    private Logger log = new Logger();
    private Vector3 tmpVec3 = new Vector3();
    String[] lines, parts;
    Vector2 tmpVec = new Vector2(), actorCell = new Vector2();
    TextAsset textAsset = new TextAsset();
    /**
     * Category of each tile id, indexed directly by id, so ids must stay below 900. Every entry
     * starts at 1 after resetTables, and category 2 marks a wall.
     */
    short[] tileCategories = new short[30 * 30];
    /**
     * Cached number of layout segments per tile id, where -1 means not yet looked up. The type is
     * byte, so a layout can hold at most 127 segments.
     */
    private byte[] segmentCounts = new byte[350];
    int index, viewWidth, viewHeight;
    /**
     * Actor kind and facing for each marker tile id, filled by parseLevel from the actor table.
     * Marker ids must stay below 350.
     */
    private short[] tileKinds = new short[350];
    private int[] tileNumbers = new int[350];
    private FileHandle dataFile;
    private int[] colorParts = new int[3];
    int lineNo = 0, partIndex = 0;
    short cellX = 0, cellY = 0, mode = 0;
    int lastTile;
    private boolean widescreen = false;
    BodyDef staticDef = new BodyDef(), edgeDef = new BodyDef();
    /**
     * Up to 40 unit tints read from the level text. Entry i of each parallel array belongs to the
     * same tint.
     */
    private short[] unitRed = new short[40], unitGreen = new short[40], unitBlue = new short[40];
    private float[] unitScales = new float[40];
    private String[] unitLabels = new String[40];
    /**
     * Up to 10 toadstool tints. resetTables fills them with 100,100,100 so entries the level text
     * leaves unset still hold a colour.
     */
    private short[] toadstoolRed = new short[10], toadstoolGreen = new short[10], toadstoolBlue = new short[10];
    /**
     * Fixed rock tints. resetTables fills the first three entries, and rockTintCount limits the
     * random pick to those three.
     */
    private short[] altR = new short[5], altG = new short[5], altB = new short[5];
    private float[] toadstoolScales = new float[10];
    private byte unitTintCount, toadstoolTintCount;
    int randomIdx;
    private byte rockTintCount;

    /**
     * Starts from the same default tables that loadLevel restores before each level.
     */
    public LevelMap() {
        resetTables();
    }

    /**
     * Turns one tile-local segment, in the 0..31 pixel square, into map pixels and adds it to
     * segmentList. Mirroring runs before rotation, which matches the order the tile flags are read
     * in buildCollision.
     */
    private void addSegment(float x1, float y1, float x2, float y2, int tileOffsetX, int tileOffsetY, short category, int rotation, boolean isRotated, boolean invertX, boolean invertY, ArrayList<Segment> segmentList) {
        Segment segment = new Segment(x1, y1, x2, y2, category);
        if (invertX) {
            segment.mirrorX();
        }
        if (invertY) {
            segment.mirrorY();
        }
        // Each step of rotate turns the segment a quarter turn, so 180 and 270 degrees repeat it.
        // Any other rotation value leaves the segment unrotated.
        if (isRotated) {
            switch (rotation) {
                case TiledMapTileLayer.Cell.ROTATE_90:
                    segment.rotate();
                    break;
                case TiledMapTileLayer.Cell.ROTATE_180:
                    segment.rotate();
                    segment.rotate();
                    break;
                case TiledMapTileLayer.Cell.ROTATE_270:
                    segment.rotate();
                    segment.rotate();
                    segment.rotate();
                    break;
            }
        }
        // Y is flipped inside the tile and then shifted by the tile's row offset plus one tile.
        // For example, with tileOffsetY 64, local y 0 becomes 96 and local y 31 becomes 65.
        segment.getStart().x += tileOffsetX;
        segment.getStart().y = tileOffsetY - segment.getStart().y + 32;
        segment.getEnd().x += tileOffsetX;
        segment.getEnd().y = tileOffsetY - segment.getEnd().y + 32;
        // A merge stretches an existing segment in place instead of adding a new one, which keeps
        // the fixture count low for long straight walls.
        boolean merged = false;
        for (Segment segment2 : segmentList) {
            if (segment2.mergeWith(segment)) {
                merged = true;
                break; // Stop after the first successful merge
            }
        }
        if (!merged) {
            segmentList.add(segment);
        }
    }

    int scanIndex;

    /**
     * Finds the position of tileNumber in tileCodes and folds positions 8 to 15 onto 0 to 7. For
     * example, an id stored at position 10 returns 2. It returns -1 when the id is absent. The
     * result goes into shared scanIndex.
     */
    private int findWallIndex(int tileNumber) {
        scanIndex = 0;
        while (scanIndex < tileCodes.length) {
            if (tileCodes[scanIndex] == tileNumber) {
                if (scanIndex >= 8) {
                    return scanIndex - 8;
                }
                return scanIndex;
            }
            scanIndex++;
        }
        return -1;
    }

    public void disposeRenderer() {
        // Null check allows a call before any renderer has been created.
        if (renderer != null) renderer.dispose();
    }

    /**
     * Throws instead of returning null when setViewSize has not yet created the camera.
     */
    public OrthographicCamera getCamera() {
        if (worldCamera == null) {
            throw new IllegalStateException("OGC01");
        }
        return worldCamera;
    }

    /**
     * Tiles are 32 pixels square, so 20 rows give 640 pixels. The row count is set by parseLevel
     * and stays 0 before it.
     */
    public int getMapHeightPx() {
        return heightTiles * 32;
    }

    public int getMapWidthPx() {
        return widthTiles * 32;
    }

    private int mapWorld;

    /**
     * Clears all per-level tables, disposes the previous map and fetches the new map from the
     * asset manager. It then rebuilds the renderer and makes the world's floor tile report id 0.
     */
    public void loadLevel(LoadingScreen loadingScreen, String mapFile) {
        resetTables();
        if (this.map != null) {
            map.dispose();
        }
        if (dataFile == null) {
            throw new IllegalStateException("LDM01");
        }
        // The world number is the text between "data/world/" and the first dash. For example,
        // "data/world/8-2.tmx" gives 8. It indexes the LevelConfig tables here and in parseLevel.
        mapWorld = Integer.parseInt(mapFile.substring("data/world/".length(), mapFile.indexOf("-")));

        loadingScreen.ensureAssets();
        if (loadingScreen.assets == null) {
            log.logLine("LDM03");
        }
        // Views narrower than 570 pixels use an alternate map file for these two levels.
        // parseLevel makes the same swap for the matching text file.
        if (mapFile.equals("data/world/8-2.tmx") && viewWidth < 570) {
            mapFile = "data/world/8-2s.tmx";
        }
        if (mapFile.equals("data/world/28-1.tmx") && viewWidth < 570) {
            mapFile = "data/world/28-1s.tmx";
        }
        // When ensureAssets leaves assets null, only a log line is written and this call then
        // throws.
        map = loadingScreen.assets.get(mapFile);
        System.currentTimeMillis();
        createRenderer();
        System.currentTimeMillis();

        floorTile = map.getTileSets().getTile(LevelConfig.floorTileIds[mapWorld]);
        // Giving the floor tile id 0 makes every cell later replaced with it count as empty in
        // parseLevel and buildCollision.
        floorTile.setId(0);
        layerCount = this.map.getLayers().getCount();
    }

    /**
     * Replaces the camera with one sized to the view and derives the scale from a target width
     * that depends on view width and screen flags. Widescreen wins when both flags are set.
     */
    public void setViewSize(int newWidth, int newHeight) {
        viewWidth = newWidth;
        viewHeight = newHeight;
        worldCamera = new OrthographicCamera(newWidth, newHeight);
        worldCamera.position.set(0, 0, 0);
        targetWidth = 940;
        if (viewWidth < 570) {
            targetWidth = 450;
        }
        if (smallScreen) {
            targetWidth = 384;
            targetHeight = 300;
        }
        if (widescreen) {
            targetWidth = 1280;
            targetHeight = 720;
        }
        // The heights set in the branches above are always replaced by this derived value. For
        // example, with a 1920x1080 view and widescreen, scale is 1.5 and targetHeight is 720.
        scale = ((float) newWidth) / ((float) targetWidth);
        targetHeight = Math.round(newHeight / scale);
    }

    /**
     * index lists the layer numbers to draw, such as LOWER_LAYERS. The camera must be set on the
     * renderer before each render so the visible area follows camera moves.
     */
    public void renderFrame(int[] index) {
        boolean useAlt = this.useAlt;
        renderer.setView(worldCamera);
        tmpVec3.set(0, 0, 0);
        // Unprojects the screen origin into tmpVec3. The result is not passed to the renderer.
        this.worldCamera.unproject(this.tmpVec3);
        renderer.render(index);
    }

    /**
     * Draws the same way as renderFrame.
     */
    public void renderFrameNoFlip(int[] index) {
        renderer.setView(worldCamera);
        tmpVec3.set(0, 0, 0);
        this.worldCamera.unproject(this.tmpVec3);
        renderer.render(index);
    }

    /**
     * Only stores the handle. loadLevel requires it to be set.
     */
    public void setDataFile(String input) {
        dataFile = Gdx.files.internal(input);
    }

    private int tileIdOffset;

    /**
     * Reads the level's .chr text, stores actor kinds and tints, and replaces marker tiles on
     * layer 1 with the floor tile. It returns the text with one actor line appended per marker.
     * The line order is a table index, one skipped line, unit tints up to "*", toadstool tints up
     * to "*", then actor lines.
     */
    public String parseLevel(LoadingScreen loadingScreen, World world, String mapBaseName) {
        if (mapBaseName.equals("8-2") && viewWidth < 570) {
            mapBaseName = "8-2s";
        }
        if (mapBaseName.equals("28-1") && viewWidth < 570) {
            mapBaseName = "28-1s";
        }
        // When the .chr asset is not loaded, the textAsset from an earlier call is reused.
        if (loadingScreen.assets.isLoaded("data/world/" + mapBaseName + ".chr")) {
            textAsset = loadingScreen.assets.get("data/world/" + mapBaseName + ".chr", TextAsset.class);
        }
        // Marker tile ids start one past the world's base id. For example, a base of 100 makes
        // actor table entry 0 id 101 and entry 3 id 104.
        tileIdOffset = LevelConfig.tileIdBases[mapWorld] + 1;
        output = textAsset.text;
        lines = output.split("\\r?\\n");
        tileLayer = (TiledMapTileLayer) map.getLayers().get(1);
        heightTiles = this.tileLayer.getHeight();
        widthTiles = this.tileLayer.getWidth();
        lineIndex = 0;
        changedCount = 0;
        // Text of 10 characters or fewer is returned unchanged, with no marker scan and no map
        // changes.
        if (output.length() <= 10) {
            return output;
        }
        tableIndex = Integer.parseInt(lines[lineIndex]);
        lineIndex++;
        cellIndex = 0;
        // Each spec is "kind" or "kind,facing". Without a facing, the kind's default facing from
        // ActorConfig is used.
        while (cellIndex < LevelConfig.actorCounts[tableIndex]) {
            tileSpec = LevelConfig.actorSpecs[tableIndex][cellIndex];
            tileId = (short) (cellIndex + tileIdOffset);
            parts = tileSpec.split(",");
            tileKinds[tileId] = (short) Integer.parseInt(parts[0]);
            if (parts.length > 1) {
                tileNumbers[tileId] = Integer.parseInt(parts[1]);
            } else {
                tileNumbers[tileId] = ActorConfig.defaultFacing[Integer.parseInt(parts[0])];
            }
            cellIndex++;
        }
        // Skips the line after the table index, since the loop above reads specs from LevelConfig
        // and not from the text.
        lineIndex++;
        unitTintCount = 0;

        while (!lines[lineIndex].equals("*")) {
            fields = lines[lineIndex].split(",");
            // A tint line is "#RRGGBB,scale[,label]" or "r,g,b,scale[,label]". The hex form takes
            // each two-digit pair as one channel, for example "#FF8000" gives 255,128,0.
            if (fields[0].startsWith("#")) {
                colorParts[0] = Integer.valueOf(fields[0].substring(1, 3), 16);
                colorParts[1] = Integer.valueOf(fields[0].substring(3, 5), 16);
                colorParts[2] = Integer.valueOf(fields[0].substring(5, 7), 16);
                unitRed[unitTintCount] = (short) colorParts[0];
                unitGreen[unitTintCount] = (short) colorParts[1];
                unitBlue[unitTintCount] = (short) colorParts[2];
                unitScales[unitTintCount] = Float.parseFloat(fields[1]);
                if (fields.length > 2) {
                    unitLabels[unitTintCount] = fields[2];
                }
            } else {
                unitRed[unitTintCount] = (short) Integer.parseInt(fields[0]);
                unitGreen[unitTintCount] = (short) Integer.parseInt(fields[1]);
                unitBlue[unitTintCount] = (short) Integer.parseInt(fields[2]);
                unitScales[unitTintCount] = Float.parseFloat(fields[3]);
                if (fields.length > 4) {
                    unitLabels[unitTintCount] = fields[4];
                }
            }

            unitTintCount++;
            lineIndex++;
        }


        // Steps past the "*" that ends the unit tints.
        lineIndex++;

        toadstoolTintCount = 0;

        // Uses the same two tint forms as unit tints, but with no label.
        while (!lines[lineIndex].equals("*")) {
            fields = lines[lineIndex].split(",");
            if (fields[0].startsWith("#")) {
                colorParts[0] = Integer.valueOf(fields[0].substring(1, 3), 16);
                colorParts[1] = Integer.valueOf(fields[0].substring(3, 5), 16);
                colorParts[2] = Integer.valueOf(fields[0].substring(5, 7), 16);
                toadstoolRed[toadstoolTintCount] = (short) colorParts[0];
                toadstoolGreen[toadstoolTintCount] = (short) colorParts[1];
                toadstoolBlue[toadstoolTintCount] = (short) colorParts[2];
                toadstoolScales[toadstoolTintCount] = Float.parseFloat(fields[1]);
            } else {
                toadstoolRed[toadstoolTintCount] = (short) Integer.parseInt(fields[0]);
                toadstoolGreen[toadstoolTintCount] = (short) Integer.parseInt(fields[1]);
                toadstoolBlue[toadstoolTintCount] = (short) Integer.parseInt(fields[2]);
                toadstoolScales[toadstoolTintCount] = Float.parseFloat(fields[3]);
            }

            toadstoolTintCount++;
            lineIndex++;
        }

        // lineIndex now points past the second "*", at the first actor line that the loop below
        // reads.
        lineIndex++;
        System.currentTimeMillis();
        log.logLine("LCRT03");
        mode = 1;
        cellY = 0;
        // Visits every cell of layer 1. Any tile id at or above tileIdOffset is a marker, which is
        // replaced by the floor tile and written out as an actor.
        while (cellY < heightTiles) {
            cellX = 0;
            while (cellX < widthTiles) {
                tileLayer = (TiledMapTileLayer) map.getLayers().get(1);
                currentCell = tileLayer.getCell(cellX, cellY);
                if (currentCell != null) {
                    currentTile = currentCell.getTile();
                    currentTileId = currentTile.getId();
                } else {
                    currentTileId = 0;
                }

                if (currentTileId != 0) {

                    if (currentTileId >= tileIdOffset) {
                        changedCount++;

                        currentCell = tileLayer.getCell(cellX, cellY);
                        if (currentCell != null) {
                            currentCell.setTile(floorTile);
                        }

                        // Output rows flip y so row 0 is the bottom. For example, cellY 0 in a
                        // 20-row map is written as 19. Tinted kinds pick a tint at random.
                        if (ActorConfig.tinted[tileKinds[currentTileId]])    {
                            switch (tileKinds[currentTileId]) {
                                case 1:
                                    // Rounding random*(count-1) gives an index from 0 to count-1.
                                    // For example, 3 tints give 0, 1 or 2, with the ends picked
                                    // half as often.
                                    randomIdx = (byte)(Math.round(Math.random() * (double)(unitTintCount - 1)));
                                    output += ActorConfig.names[tileKinds[currentTileId]] + "," + cellX + "," + (this.heightTiles - 1 - cellY) + "," + tileNumbers[currentTileId] + "," + unitLabels[randomIdx] + ",A," + unitScales[randomIdx] + ",1," + unitRed[randomIdx] + "," + unitGreen[randomIdx] + "," + unitBlue[randomIdx] + "\r\n";
                                    break;
                                case 46:
                                    randomIdx = (byte)Math.round((Math.random() * (double)(toadstoolTintCount - 1)));
                                    output += ActorConfig.names[tileKinds[currentTileId]] + "," + cellX + "," + (this.heightTiles - 1 - cellY) + "," + tileNumbers[currentTileId] + ",A,A," + toadstoolScales[randomIdx] + ",1," + toadstoolRed[randomIdx] + "," + toadstoolGreen[randomIdx] + "," + toadstoolBlue[randomIdx] + "\r\n";
                                    break;
                                case 49:
                                    randomIdx = (byte)Math.round((Math.random() * (double)(rockTintCount - 1)));
                                    output += ActorConfig.names[tileKinds[currentTileId]] + "," + cellX + "," + (this.heightTiles - 1 - cellY) + "," + tileNumbers[currentTileId] + ",A,A,1,1," + altR[randomIdx] + "," + altG[randomIdx] + "," + altB[randomIdx] + "\r\n";
                                    break;
                                default:
                                    randomIdx = (byte)(Math.round(Math.random() * (double)(unitTintCount - 1)));
                                    output += ActorConfig.names[tileKinds[currentTileId]] + "," + cellX + "," + (this.heightTiles - 1 - cellY) + "," + tileNumbers[currentTileId] + "," + unitLabels[randomIdx] + ",A," + unitScales[randomIdx] + ",1," + unitRed[randomIdx] + "," + unitGreen[randomIdx] + "," + unitBlue[randomIdx] + "\r\n";
                                    break;
                            }
                        } else {
                            // Untinted actors get only name, cell, facing and a single "A" field.
                            output += ActorConfig.names[tileKinds[currentTileId]] + "," + cellX + "," + (this.heightTiles - 1 - cellY) + "," + tileNumbers[currentTileId] + ",A\r\n";
                        }
                    }
                }
                cellX += 1;
            }
            cellY += 1;
        }
        System.currentTimeMillis();
        // Handles actor lines already present in the .chr text. Lines of 3 characters or fewer are
        // skipped. The do-while runs its body once before it checks the bound.
        do {
            if (lines[lineIndex].length() > 3) {
                parts = lines[lineIndex].split(",");
                // toCell flips y back into layer rows and returns the shared tmpVec, so actorCell
                // aliases it until the next call.
                actorCell = toCell(Float.parseFloat(parts[1]), Float.parseFloat(parts[2]));
                index = 0;
                // Finds the kind by name. An unknown name leaves index equal to the names array
                // length.
                while (index < ActorConfig.names.length) {
                    if (ActorConfig.names[index].contentEquals(parts[0].trim())) break;
                    index++;
                }
                actorKind = index;
                // Each bounds check overwrites neighborId, so only the last one that runs decides
                // the outcome. That is the actor's own cell when it lies inside the map.
                if (actorCell.y > 0) {
                    tileLayer = (TiledMapTileLayer) map.getLayers().get(1);
                    currentCell = tileLayer.getCell((int) actorCell.x, (int) actorCell.y - 1);
                    if (currentCell != null) {
                        currentTile = currentCell.getTile();
                        if (currentTile != null) {
                            neighborId = currentTile.getId();
                        } else {
                            neighborId = 0;
                        }
                    } else {
                        neighborId = 0;
                    }
                }
                if (actorCell.y < heightTiles - 1) {
                    tileLayer = (TiledMapTileLayer) map.getLayers().get(1);
                    currentCell = tileLayer.getCell((int) actorCell.x, (int) actorCell.y + 1);
                    if (currentCell != null) {
                        currentTile = currentCell.getTile();
                        if (currentTile != null) {
                            neighborId = currentTile.getId();
                        } else {
                            neighborId = 0;
                        }
                    } else {
                        neighborId = 0;
                    }
                }
                if (actorCell.x > 0 && actorCell.y < heightTiles) {
                    tileLayer = (TiledMapTileLayer) map.getLayers().get(1);
                    currentCell = tileLayer.getCell((int) actorCell.x - 1, (int) actorCell.y);
                    if (currentCell != null) {
                        currentTile = currentCell.getTile();
                        if (currentTile != null) {
                            neighborId = currentTile.getId();
                        } else {
                            neighborId = 0;
                        }
                    } else {
                        neighborId = 0;
                    }
                }
                if (actorCell.x < widthTiles - 1 && actorCell.y < heightTiles) {
                    tileLayer = (TiledMapTileLayer) map.getLayers().get(1);
                    currentCell = tileLayer.getCell((int) actorCell.x + 1, (int) actorCell.y);
                    if (currentCell != null) {
                        currentTile = currentCell.getTile();
                        if (currentTile != null) {
                            neighborId = currentTile.getId();
                        } else {
                            neighborId = 0;
                        }
                    } else {
                        neighborId = 0;
                    }
                }
                if (actorCell.x < widthTiles && actorCell.y < heightTiles) {
                    tileLayer = (TiledMapTileLayer) map.getLayers().get(1);
                    currentCell = tileLayer.getCell((int) actorCell.x, (int) actorCell.y);
                    if (currentCell != null) {
                        currentTile = currentCell.getTile();
                        if (currentTile != null) {
                            neighborId = currentTile.getId();
                        } else {
                            neighborId = 0;
                        }
                    } else {
                        neighborId = 0;
                    }
                }
                // A non-empty cell under an actor becomes floor. An actor whose height is 2 also
                // clears the cell one row below in layer coordinates.
                if (neighborId > 0) {
                    changedCount++;

                    currentCell = tileLayer.getCell((int) actorCell.x, (int) actorCell.y);
                    if (currentCell != null) {
                        currentCell.setTile(floorTile);
                    }
                    if (ActorConfig.heights[actorKind] == 2) {
                        currentCell = tileLayer.getCell((int) actorCell.x, (int) actorCell.y - 1);
                        if (currentCell != null) {
                            currentCell.setTile(floorTile);
                        }
                    }
                    tileLayer = (TiledMapTileLayer) map.getLayers().get(1);
                    currentTile = tileLayer.getCell((int) actorCell.x, (int) actorCell.y).getTile();
                    neighborId = currentTile.getId();
                }
            }
            lineIndex++;
        } while (lineIndex < lines.length);
        // A fresh renderer is created only when at least one cell was replaced.
        if (changedCount > 0) {
            createRenderer();
        }
        return output;
    }

    public void createRenderer() {
        disposeRenderer();
        renderer = new OrthogonalTiledMapRenderer(map);
    }

    /**
     * Destroys both collision bodies but keeps the references, so calling it twice passes already
     * destroyed bodies to the world.
     */
    public void destroyBodies(World world) {
        if (world != null && staticBody != null) {
            world.destroyBody(staticBody);
        }
        if (world != null && edgeBody != null) {
            world.destroyBody(edgeBody);
        }
    }

    String[] rows;

    int tileIndex;

    String[] tileIdList;
    String tileSpec;

    /**
     * Each line is "category id,id,...", and each listed id gets that category. For category 2,
     * ids are also stored in tileCodes by their position in the line, which sets the order
     * findWallIndex relies on.
     */
    public void loadTileTable(LoadingScreen loadingScreen, String tableFile) {

        if (!loadingScreen.assets.isLoaded(tableFile)) {
            return;
        }

        textAsset = loadingScreen.assets.get(tableFile, TextAsset.class);
        // Text shorter than 3 characters leaves the tables at their defaults.
        if (textAsset.text.length() < 3) {
            return;
        }

        String tableChunk = textAsset.text;
        rowLines = tableChunk.split("\\r?\\n");
        for (index = 0; index < rowLines.length; index++) {
            currentLine = rowLines[index];
            fields = currentLine.split(" ");
            tileId = (short) Integer.parseInt(fields[0]);
            tileIdList = fields[1].split(",");
            for (tileIndex = 0; tileIndex < tileIdList.length; tileIndex++) {
                lastTile = Integer.parseInt(tileIdList[tileIndex]);
                tileCategories[lastTile] = tileId;
                if (tileId == 2) tileCodes[tileIndex] = lastTile;
            }
        }
    }

    String[] rowLines;

    /**
     * Only stores the lines. buildCollision parses them each time it runs, and a missing asset
     * leaves rows from the previous load.
     */
    public void loadTileShapes(LoadingScreen loadingScreen, String shapeFile) {
        if (!loadingScreen.assets.isLoaded(shapeFile)) {
            return;
        }

        textAsset = loadingScreen.assets.get(shapeFile, TextAsset.class);
        rawText = textAsset.text;
        rows = rawText.split("\\r?\\n");
    }

    String rawText;

    /**
     * Restores the defaults that parseLevel and buildCollision assume: category 1 everywhere, no
     * cached segment counts, no actor kinds, empty unit tints and zeroed wall codes.
     */
    public void resetTables() {
        for (index = 0; index < tileCategories.length; index++) {
            tileCategories[index] = 1;
        }
        for (index = 0; index < segmentCounts.length; index++) {
            segmentCounts[index] = -1; // -1 until the segment count is known
            tileKinds[index] = 0;
            tileNumbers[index] = 0;
        }
        for (index = 0; index < unitRed.length; index++) {
            unitLabels[index] = new String();
            unitRed[index] = 0;
            unitGreen[index] = 0;
            unitBlue[index] = 0;
            unitScales[index] = 0.0f;
        }
        // Toadstool tints default to 100,100,100 instead of 0.
        for (index = 0; index < toadstoolRed.length; index++) {
            toadstoolRed[index] = 100;
            toadstoolGreen[index] = 100;
            toadstoolBlue[index] = 100;
            toadstoolScales[index] = 0.0f;
        }
        for (index = 0; index < tileCodes.length; index++) {
            tileCodes[index] = 0;
        }
        unitTintCount = 0;
        toadstoolTintCount = 0;
        // Rock tints are fixed and not read from the level text, and rockTintCount limits the
        // random pick to these three.
        altR[0] = 0;
        altG[0] = 0;
        altB[0] = 0;
        altR[1] = 105;
        altG[1] = 30;
        altB[1] = 0;
        altR[2] = 167;
        altG[2] = 160;
        altB[2] = 142;
        rockTintCount = 3;
    }

    /**
     * Parses tile layouts from rows, gathers and merges the segments of every non-empty cell on
     * layers 0 and 1, and creates two static bodies. Category-2 wall edges go on edgeBody and all
     * other edges on staticBody, and four map border edges are added to staticBody.
     */
    public void buildCollision(World world, float pixelsPerMeter, int worldNumber) {

        // Id 0 maps to an empty layout so empty cells add nothing.
        HashMap<Integer, ArrayList<Segment>> tileLayouts = new HashMap<>();
        ArrayList<Segment> firstLayout = new ArrayList<>();
        tileLayouts.put(0, firstLayout);
        short width, height;
        height = (short) heightTiles;
        width = (short) widthTiles;
        Segment currentSegment;
        String[] layoutData;
        lineNo = 0;
        while (lineNo < rows.length) {
            String[] part = rows[lineNo].split(" ");

            int layoutTile = Integer.parseInt(part[0]);
            ArrayList<Segment> segments;
            Segment newSegment;
            // Wall tiles ignore their own segments and take a fixed layout, large or small
            // depending on the world.
            if (tileCategories[layoutTile] == 2) {

                if (LevelConfig.largeWalls[worldNumber]) {
                    part = LARGE_WALL_SHAPES[findWallIndex(layoutTile)].split(" ");
                } else {
                    part = SMALL_WALL_SHAPES[findWallIndex(layoutTile)].split(" ");
                }
            }
            segments = new ArrayList<>();
            // Starts at 1 because part[0] is the tile id. Each segment "AxB,CxD" becomes a segment
            // from (A,B) to (C,D).
            for (partIndex = 1; partIndex < part.length; partIndex++) {

                String segmentString = part[partIndex];
                layoutData = segmentString.split(",");
                String[] startXY = layoutData[0].split("x");
                String[] endXY = layoutData[1].split("x");
                newSegment = new Segment(
                        Integer.parseInt(startXY[0]),
                        Integer.parseInt(startXY[1]),
                        Integer.parseInt(endXY[0]),
                        Integer.parseInt(endXY[1])
                );
                segments.add(newSegment);
            }
            tileLayouts.put(layoutTile, segments);
            lineNo++;
        }
        ArrayList<Segment> allSegments = new ArrayList<>();
        ArrayList<Segment> segmentBuffer;
        boolean mirrorHorizontal, mirrorVertical, isRotated;
        int rotationMask;
        isRotated = false;
        mirrorHorizontal = false;
        mirrorVertical = false;
        rotationMask = 0;
        int tileX, tileY;
        long startTime = System.currentTimeMillis();
        // Collect the edge segments of every tile in both layers, merging collinear neighbours
        for (int layerIndex = 0; layerIndex < 2; layerIndex++) {
            for (tileY = 0; tileY < height; tileY++) {
                for (tileX = 0; tileX < width; tileX++) {
                    currentCell = ((TiledMapTileLayer) map.getLayers().get(layerIndex)).getCell(tileX, tileY);
                    if (currentCell != null) {
                        currentTile = currentCell.getTile();
                        mirrorHorizontal = currentCell.getFlipHorizontally();
                        mirrorVertical = currentCell.getFlipVertically();
                        isRotated = currentCell.getRotation() > 0;
                        rotationMask = currentCell.getRotation();
                        if (currentTile != null) {
                            currentTileId = currentTile.getId();
                        } else {
                            currentTileId = 0;
                        }
                    } else {
                        currentTileId = 0;
                    }
                    if (currentTileId != 0) {
                        // Clears the top three bits of the id so that any flag bits stored there
                        // cannot pick a wrong layout.
                        currentTileId = currentTileId & 0x1FFFFFFF;
                        byte segmentCount = segmentCounts[currentTileId];
                        // Caches the layout size on first use, so each id needs only one map
                        // lookup for its size. The cache lasts until resetTables.
                        if (segmentCount == -1) {
                            segmentBuffer = tileLayouts.get(currentTileId);
                            segmentCounts[currentTileId] = segmentCount = (byte) segmentBuffer.size();
                        }
                        if (segmentCount != 0) {
                            // A tile's pixel offset is its index times 32. For example, tileX 3
                            // gives x offset 96.
                            short offsetX = (short) (tileX * 32);
                            short offsetY = (short) (tileY * 32);
                            for (int segmentIndex = 0; segmentIndex < segmentCount; segmentIndex++) {
                                currentSegment = tileLayouts.get(currentTileId).get(segmentIndex);
                                addSegment(currentSegment.getStart().x, currentSegment.getStart().y, currentSegment.getEnd().x, currentSegment.getEnd().y, offsetX, offsetY, tileCategories[currentTileId], rotationMask, isRotated, mirrorHorizontal, mirrorVertical, allSegments);
                            }
                        }
                    }
                }
            }
        }
        long endTime = System.currentTimeMillis();
        log.logLine("STC03 %s", String.valueOf(endTime - startTime));
        this.staticDef.type = BodyDef.BodyType.StaticBody;

        staticBody = world.createBody(this.staticDef);
        this.edgeDef.type = BodyDef.BodyType.StaticBody;
        this.edgeBody = world.createBody(this.edgeDef);
        for (Segment segment2 : allSegments) {
            EdgeShape edgeShape = new EdgeShape();
            // Vector2.scl changes the segment's own vectors, so allSegments holds metre values
            // afterwards. For example, 64 px at 32 px per metre gives 2 m.
            edgeShape.set(segment2.getStart().scl(1.0f / pixelsPerMeter), segment2.getEnd().scl(1.0f / pixelsPerMeter));
            this.fixtureDef = new FixtureDef();
            this.fixtureDef.shape = edgeShape;
            this.fixtureDef.filter.categoryBits = segment2.category;
            // Mask 12 sets bits 4 and 8, so these edges collide only with fixtures whose category
            // has one of those bits.
            this.fixtureDef.filter.maskBits = (short) 12;
            // Every wall edge shares edgeBody, and its user data is set again for each wall edge.
            if (this.fixtureDef.filter.categoryBits == 2) {
                BodyData edgeData = new BodyData();
                edgeData.state = 0;
                edgeData.kind = -1;
                this.edgeBody.setUserData(edgeData);
                edgeBody.createFixture(this.fixtureDef);
            } else {
                staticBody.createFixture(this.fixtureDef);
            }
            // The fixture keeps its own copy of the shape, so the shape can be disposed each loop.
            edgeShape.dispose();
        }
        log.logLine("STC05");
        EdgeShape edgeShape2 = new EdgeShape();
        // Adds the map's bottom, top, left and right borders. For example, 40 tiles at 32 px per
        // metre gives a 40 m edge.
        edgeShape2.set(new Vector2(0f, 0f), new Vector2(getMapWidthPx() / pixelsPerMeter, 0f));
        staticBody.createFixture(edgeShape2, 0f);
        edgeShape2.set(new Vector2(0f, getMapHeightPx() / pixelsPerMeter), new Vector2(getMapWidthPx() / pixelsPerMeter, getMapHeightPx() / pixelsPerMeter));
        staticBody.createFixture(edgeShape2, 0f);
        edgeShape2.set(new Vector2(0f, 0f), new Vector2(0f, getMapHeightPx() / pixelsPerMeter));
        staticBody.createFixture(edgeShape2, 0f);
        edgeShape2.set(new Vector2(getMapWidthPx() / pixelsPerMeter, 0f), new Vector2(getMapWidthPx() / pixelsPerMeter, getMapHeightPx() / pixelsPerMeter));
        staticBody.createFixture(edgeShape2, 0f);
        edgeShape2.dispose();
    }

    int lineIndex;
    private int tableIndex, cellIndex;

    String[] fields;

    public void setWidescreen(boolean input) {
        widescreen = input;
    }

    private boolean smallScreen;

    public void setSmallScreen(boolean input) {
        smallScreen = input;
    }

    /**
     * Keeps x and flips y against the layer height, so y 5 in a 20-row map gives row 14. The
     * returned vector is shared and overwritten by the next call.
     */
    public Vector2 toCell(float x, float y) {
        tmpVec.y = y;
        tmpVec.x = x;

        // Flip the row index against the layer height
        tmpVec.y = (heightTiles - 1) - y;

        return tmpVec;
    }

    /**
     * An edge between two points in tile pixels and later map pixels. category carries the tile
     * category into the fixture filter.
     */
    private class Segment {
        private Vector2 end;
        private double angleA, angleB;
        private Vector2 start;
        public short category;

        public Segment(float x1, float y1, float x2, float y2) {
            this.start = new Vector2();
            this.end = new Vector2();
            this.start = new Vector2(x1, y1);
            this.end = new Vector2(x2, y2);
        }

        public Segment(float x1, float y1, float x2, float y2, short category) {
            this.start = new Vector2();
            this.end = new Vector2();
            this.start = new Vector2(x1, y1);
            this.end = new Vector2(x2, y2);
            this.category = category;
        }

        public Vector2 getEnd() {
            return this.end;
        }

        /**
         * Merges only segments pointing the same way, within 1e-9 radians, whose endpoints lie
         * within sqrt(2) pixels. One endpoint of this segment moves to the far end of the other.
         * For example, (0,0)-(31,0) and (32,0)-(63,0) give (0,0)-(63,0). Reversed segments differ
         * by pi and stay apart.
         */
        public boolean mergeWith(Segment segment) {
            this.angleA = Math.atan2(this.end.y - this.start.y, this.end.x - this.start.x);
            this.angleB = Math.atan2(segment.end.y - segment.start.y, segment.end.x - segment.start.x);
            if (Math.abs(this.angleA - this.angleB) <= 1.0E-9d) {
                if (this.start.dst(segment.start) <= Math.sqrt(2.0d) + 1.0E-9d) {
                    this.start.set(segment.end);
                } else {
                    if (this.end.dst(segment.start) <= Math.sqrt(2.0d) + 1.0E-9d) {
                        this.end.set(segment.end);
                    } else {
                        if (this.end.dst(segment.end) <= Math.sqrt(2.0d) + 1.0E-9d) {
                            this.end.set(segment.start);
                        } else {
                            if (this.start.dst(segment.end) > Math.sqrt(2.0d) + 1.0E-9d) {
                                return false;
                            }
                            this.start.set(segment.start);
                        }
                    }
                }
                return true;
            }
            return false;
        }

        public Vector2 getStart() {
            return this.start;
        }

        /**
         * Mirrors across the tile's vertical centre, so x 0 becomes 31 and x 29 becomes 2.
         */
        public void mirrorX() {
            this.start.x = 31.0f - this.start.x;
            this.end.x = 31.0f - this.end.x;
        }

        public void mirrorY() {
            this.start.y = 31.0f - this.start.y;
            this.end.y = 31.0f - this.end.y;
        }

        /**
         * A quarter turn inside the 32-pixel tile maps (x,y) to (y,31-x). For example,
         * (0,0)-(31,0) becomes (0,31)-(0,0).
         */
        public void rotate() {
            float startX = this.start.x;
            float startY = this.start.y;
            float endX = this.end.x;
            float endY = this.end.y;
            this.start.x = startY;
            this.start.y = 31.0f - startX;
            this.end.x = endY;
            this.end.y = 31.0f - endX;
        }

        /**
         * Writes endpoints as [xxy] -> [xxy], which is useful when logging segments.
         */
        @Override
        public String toString() {
            return "[" + this.start.x + "x" + this.start.y + "] -> [" + this.end.x + "x" + this.end.y + "]";
        }
    }
}
