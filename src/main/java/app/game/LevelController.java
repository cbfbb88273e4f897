/*
 * Runs a fixed pool of 240 units on a grid board backed by a Box2D world. loadLevel turns level
 * text into hole, spawn and lever cells and placed units, update advances every placed unit once
 * per frame, and render draws them sorted by depth within each draw layer. Within update,
 * spawnWave and respawnPlayer add units, and hole and lever cells are tested against each unit's
 * cell. Flags left in each body's BodyData user data then decide scoring, bouncing, linking,
 * breaking and removal. Slots 0 and 1 hold the two player units. Many methods share index fields
 * such as cursor and pickIndex, so calls must not overlap, and setState and setGridSize must come
 * before loadLevel, update or render.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

import java.util.Comparator;

/** Controls level simulation state, unit behavior, and rendering. */
public class LevelController
{
/** Gates the hit sounds of the unit being updated. */
  private boolean                         firstHit;
/** Loop index while loading the effect sheets. */
  int                           spriteIndex;
/** Random index into the tint tables. */
  private short                         tintIndex;
/** Index into the unit pool while boosting units. */
  short                         entityCursor;
/** Random number of slots to skip before taking a spawn slot. */
  short                         randomThreshold;
/** Index into the unit pool while searching a free slot. */
  int                           freeIndex;
/** Unit slot chosen for the next spawn. */
  int                           spawnIndex;
/** Cached mass factor of the updated unit between hit tests. */
  private float                         savedPull;
/** Active hole count loaded from the level file. */
  int                           holeCount;
/** Raw unit configuration line built while parsing the level file. */
  private String                          lineData;
/** Index into the unit pool while counting good units. */
  int                           scanCursor;
/** Cached heading of the updated unit between hit tests. */
  private int                         savedFacing;
/** Index into the unit pool while extending cooldowns. */
  int                           eventCursor;
/** Shared loop index. */
  private int                         cursor;
/** Number of spawn positions loaded from the level file. */
  int                           spawnCount;
/** Index of the unit being updated. */
  private int                         updateCursor;
/** Active lever count loaded from the level file. */
  int                           leverCount;
/** Index into the sorted entries while rendering. */
  private int                         spriteCursor;
/** Current line index during level-file parsing. */
  int                           lineCursor;
/** HUD slot index returned when a unit fires. */
  private int                         hitSlot;
/** Left visible X coordinate. */
  int                           viewLeft;
/** Unit slot of the last unit placed from the level file. */
  private int                         lastPlaced;
/** Right visible X coordinate. */
  int                           viewRight;
/** Count of valid entries in the persistent entry buffer during {@link #buildSortedEntries}. */
  private int                         visibleCount;
/** Top visible Y coordinate. */
  int                           viewTop;
/** Difficulty mode. */
  private int                         mode;
/** Bottom visible Y coordinate. */
  int                           viewBottom;
/** Rotation angle in radians for the current sprite. */
  private float                         angle;
/** Line index of the first unit line in the level text. */
  int                           startLine;
/** Result of the last kick attempt of the flippers. */
  private boolean                         flipperKicked;
/** True when wide layout is preferred. */
  boolean             wideScreen;
/** Entries sorted for drawing order. */
  Array<float[]>                 sortedEntries;
/** Raw text lines of the current level file. */
  String[]                levelLines;
/** Allocation-free persistent buffer for (sort key, unitIndex) entries used by rendering sort. */
  private float[][]                   entryBuffer;
/** Raw text content of the current level file. */
  String                          levelText;
/** User data of the body being handled. */
  private BodyData                      bodyData;
/** Splits of the current level line by comma. */
  String[]                fields;
/** Scale factor applied to the current sprites. */
  private float                         spriteScale;
/** Comparator for the drawing order. */
  private Comparator<float[]> depthComparator;
/** Previously applied scale of the updated unit. */
  private float                         prevScale;
/** Particle emitters of the bomb bursts. */
  public EmitterPool                  explosions;
/** Current scale of the updated unit. */
  private float                         currScale;
/** Last launch times of the two players. */
  private long[]            lastUseTimes;
/** Difference between current and applied scale. */
  private float                         scaleDelta;
/** Last throw times of the two players. */
  private long[]            lastThrowTimes;
/** Reach added to every hit test. */
  private float                         reachBonus;
/** Drawing layer being rendered. */
  private byte                          layerIndex;
/** Reach of the updated unit in the hit tests. */
  private float                         pullReach;
  /**
   * Horizontal offset of the current drag position from dragOrigin, recomputed by setDragPosition
   * each time the position changes.
   */
  private float dragDeltaX;
/** Origin point for drag interaction. */
  private Vector2     dragOrigin;
  /**
   * Vertical offset of the current drag position from dragOrigin, recomputed together with
   * dragDeltaX.
   */
  private float dragDeltaY;
/** Temporary vector helper. */
  private Vector2     tmpVector;
/** Type dependent reach of the updated unit. */
  private float                         hitReach;
/** Cells of the holes (kind 13). */
  private Vector2[]   holePoints;
/** Level selector: its current index is the level played. */
  private TileSelector state;
/** Spawn points for level units. */
  private Vector2[]   spawnPoints;
/** Inverse zoom. */
  float                   spriteOffsetX;
  /**
   * Unit placed from a kind-47 level line. It stays null until such a line is loaded, and
   * clearLevers drops it. A player standing on or beside a lever cell calls tryKick on it.
   */
  public Creature                        leftFlipper;
/** Cells of the levers (kind 51), checked by the players. */
  private Vector2[]   leverPoints;
/** Logical viewport height. */
  float                   viewHeight;
  /**
   * Unit placed from a kind-48 level line. It is kicked only after leftFlipper is found non-null,
   * and clearLevers also drops it.
   */
  public Creature                        rightFlipper;
  /**
   * Row count set by setGridSize. It is passed to randomizePosition and flips a hole row into the
   * score icon's Y.
   */
  private int                         gridRows;
/** Logical viewport width. */
  float                   viewWidth;
/** Reused sprite reference for current draw call. */
  private Sprite                currentSprite;
  /**
   * Column count set by setGridSize and passed to randomizePosition for every slot.
   */
  private int                         gridCols;
/** Fixed-size pool of all game creatures. */
  public Creature[]       units;
/** Position where the last launched unit is placed. */
  private Vector2                       lastTarget;
  /**
   * Direction flags handed to Creature.move. The hole tests set index 1 to 4 to match the
   * direction code they pass in the same call.
   */
  private boolean[]          hitFlags;
/** Cell position of the updated unit. */
  private Vector2                       cellPos;
/** Tints units with shifting colors when set. */
  private boolean                         colorCycling;
/** Time of the current frame. */
  private long                          frameTime;
/** Raw position of the updated unit. */
  private Vector2                       rawCellPos;
  /**
   * Last value drawn by rollChance, from 0 to 100 inclusive.
   */
  private int                         roll;
/** Impulse applied to launched units. */
  private Vector2                       impulse;
  /**
   * Set through setEnabled and cleared again by initialize.
   */
  private boolean                         enabled;
/** Current drag position. */
  private Vector2                       dragPos;
  /**
   * Slot returned by the last spawnUnit or spawnUnitFull call, or -1 when no free slot was found.
   */
  private int                         spawnedIndex;
  /**
   * Holds the result of each asset load in loadTextures, cast to short.
   */
  private short                         lastResult;
/** Frame index into the sprite sheet of the current unit. */
  private int                         spriteFrame;
  /**
   * Shared scratch index. It holds a random spawn point in spawnWave and respawnPlayer, a new slot
   * in placeBomb, placeBigBomb and launchUnit, and the unit being drawn in render.
   */
  private int                         pickIndex;
/** Sheet row of the current unit. */
  private byte                          sheetIndex;
/** Vertical cull margin (5% of zoomed height). */
  private float                 cullY;
  /**
   * One outline sprite, drawn around friendly non-player units in level index 0 for 3000 ms after
   * any hole drop.
   */
  private Sprite[]                        outlineSprites;
/** Horizontal cull margin (5% of zoomed width). */
  private float                 cullX;
  /**
   * Second layer drawn over each sheet frame, indexed by sheet row and then frame, using the same
   * indexes as sheetSprites.
   */
  private Sprite[][]                    sheetOverlaySprites;
/** Maximum number of good units in play. */
  private int                         maxUnits;
  /**
   * Base sheet frames, two rows of 56 indexed by ActorConfig.spriteSheet and the frame from
   * pickFrame.
   */
  private Sprite[][]                    sheetSprites;
/** Row index into the effect sheets. */
  private int                         effectSheet;
  /**
   * Ten icon sprites. scoreIconIndex maps a unit's pointValue to one of them.
   */
  private Sprite[]                        scoreIconSprites;
/** Column index into the effect sheets. */
  private int                         effectFrame;
  /**
   * One-element array filled by loadWhite in loadTextures.
   */
  private Sprite[]                        markerSprites;
/** Unit linked to the updated unit. */
  private int                         targetUnit;
  /**
   * Seventeen effect sheets of nine frames each, loaded in loadTextures and drawn on top of units
   * in render.
   */
  private Sprite[][]                    effectSprites;
/** Scaled sprite width of the current unit. */
  private float                         spriteWidth;
/** Zoom multiplier. */
  private float                 zoom;
/** Absolute timestamp (ms) for the next wave spawn. */
  long                    nextSpawnTime;
/** Mass factor used while a unit is hit. */
  private float                         pullStrength;
/** Time (ms) a unit last dropped into a hole. */
  private long                          lastHoleTime;
/** Horizontal effect offset. */
  private int                         shiftX;
/** Number of counted or scanned units. */
  int                           liveCount;
/** Vertical effect offset. */
  private int                         shiftY;
/** Index into the path and anchor points during update. */
  int                           pathIndex;
/** RGB tint lookup tables. */
  private short[]                         tintRed = {232, 255, 255, 124, 0, 69, 211, 0, 114, 255, 255, 0, 236, 0, 0, 255, 215, 0, 0};
  /**
   * Same 19-entry length as tintRed, so any tintIndex from 0 to 18 drawn in render stays in range
   * for all three tables.
   */
  private short[]                         tintGreen = {0, 114, 222, 120, 78, 0, 0, 192, 255, 186, 144, 246, 156, 0, 200, 40, 215, 200, 50};
  /**
   * Third channel table. It must keep the same length as the other two.
   */
  private short[]                         tintBlue = {0, 0, 0, 104, 255, 196, 199, 255, 0, 0, 23, 255, 0, 255, 200, 0, 215, 0, 240};
  private Logger                        log = new Logger();
/** Asset loader. */
  private LevelObjectFactory              assets;
/** Physics simulation world. */
  private World                 world;
  /**
   * Supplies worldId and level. These select sprite sheets and effects, the extra reach flag, the
   * spawn interval and the unit cap.
   */
  private LoadingScreen             settings;
  private SoundPlayer                        sound;

  /**
   * Keeps the asset loader, physics world, settings and sound player, then calls initialize to
   * allocate the unit pool and buffers. Textures are loaded separately through loadTextures once
   * this has run.
   */
  public LevelController(LevelObjectFactory assets, Stage gameStage, World world,LoadingScreen newSettings,SoundPlayer soundPlayer)
  {
    this.assets = assets;
    this.world = world;
    settings = newSettings;
    sound = soundPlayer;
    initialize();
  }

  /**
   * Linear scan for the lowest slot whose hasSpawnX is false and whose respawnTime is zero or
   * negative. A slot with a pending respawn time is skipped, so removed players keep their slot.
   */
  private int findFreeUnit() {
    for (freeIndex = 0; freeIndex < 240; ++freeIndex) {
      Creature u = units[freeIndex];
      if (!u.hasSpawnX && u.respawnTime <= 0L) {
        break;
      }
    }
    // After a full scan without a match freeIndex is 240, which becomes -1 so callers can test for
    // a full pool.
    if (freeIndex > 239) {
      freeIndex = -1;
    }
    return freeIndex;
  }

  /** Returns true if a random roll falls within the given chance (0-100). */
  private boolean rollChance(byte chance) {
    // Math.random() times 100, rounded, gives 0 to 100 inclusive, so a chance of 30 passes for
    // rolls 0 to 29, 30 out of 101 values. A chance of 0 never passes and a chance above 100
    // always passes.
    roll = (short) Math.round(Math.random() * 100);
    return roll < chance;
  }

  /** Clamps a color channel to at most 255. */
  private int clampTo255(int value) {
    // Only the upper bound is clamped. render adds 120 to each tint channel, so 200 + 120 = 320
    // becomes 255, while 50 + 120 = 170 passes through.
    if (value > 255) value = 255;
    return value;
  }

  /** Draws a unit's icon sprite with team-based color tinting. */
  private void drawScoreIcon(int unitIdx, SpriteBatch batch) {
    // The icon is placed from scoreIconX/Y grid units times 32 pixels and rises as it fades. The
    // 65 - alpha * 45 term lifts it 20 px at alpha 1 and about 64 px at alpha 0.02, just before
    // update hides it.
    Creature u = units[unitIdx];
    currentSprite = scoreIconSprites[scoreIconIndex(u.pointValue)];
    if (currentSprite == null) log.logLine("ZOVDP01");
    currentSprite.setPosition(units[unitIdx].scoreIconX * 32f - currentSprite.getWidth() / 2 + units[unitIdx].jitterY, units[unitIdx].scoreIconY * 32f - currentSprite.getHeight() + units[unitIdx].jitterX + 65 - (units[unitIdx].scoreIconAlpha * 45));
    // The color shows who scored: scorerSlot 0 is blue, 1 is red and anything else is green, all
    // drawn with the fading alpha.
    switch (units[unitIdx].scorerSlot) {
      case 0:
        currentSprite.setColor(0f, 0.2f, 1f, units[unitIdx].scoreIconAlpha);
        break;
      case 1:
        currentSprite.setColor(1f, 0.2f, 0f, units[unitIdx].scoreIconAlpha);
        break;
      default:
        currentSprite.setColor(0f, 1f, 0.2f, units[unitIdx].scoreIconAlpha);
    }
    // Sprites in scoreIconSprites are shared by every unit with the same pointValue, so scale is
    // set on each draw rather than kept per unit.
    currentSprite.setScale(1);
    currentSprite.draw(batch);
  }

  /**
   * Puts the controller into an empty state and allocates every array, vector and pool Creature. A
   * second call discards all units and creates a new EmitterPool from the stored world, so
   * loadTextures must run again afterwards.
   */
  public void initialize() {
    spawnedIndex = 0;
    layerIndex = 0;
    enabled = false;
    // Default cap on friendly units, replaced from LevelConfig.unitLimit when a level is loaded.
    maxUnits = 15;
    mode = 0;
    gridRows = 0;
    gridCols = 0;
    nextSpawnTime = 0L;
    colorCycling = false;
    lastHoleTime = 0L;
    tmpVector = new Vector2();
    dragPos = new Vector2();
    dragOrigin = new Vector2();
    holePoints = new Vector2[13];
    spawnPoints = new Vector2[10];
    leverPoints = new Vector2[5];
    hitFlags = new boolean[6];
    lastUseTimes = new long[2];
    lastThrowTimes = new long[2];
    impulse = new Vector2();
    lastUseTimes[0] = 0;
    lastUseTimes[1] = 0;
    lastThrowTimes[0] = 0;
    lastThrowTimes[1] = 0;

    // Clears hitFlags 0 to 4. Index 5 is cleared separately below.
    for (cursor = 0; cursor < 5; cursor++) {
      hitFlags[cursor] = false;
    }
    for (cursor = 0; cursor < 13; cursor++) {
      holePoints[cursor] = new Vector2();
    }
    for (cursor = 0; cursor < 10; cursor++) {
      spawnPoints[cursor] = new Vector2();
    }
    // Lever slots start at (-1,-1). update scans all five slots rather than only leverCount, so
    // unused slots must hold this marker.
    for (cursor = 0; cursor < 5; cursor++) {

      leverPoints[cursor] = new Vector2();
      leverPoints[cursor].y = -1;
      leverPoints[cursor].x =  - 1;
    }
    hitFlags[5] = false;

    levelText = new String();
    // Every slot gets its Creature up front. Later code indexes units[0..239] without null checks,
    // and the pool never grows or shrinks.
    units = new Creature[240];
    sortedEntries = new Array<float[]>(true, 240, float[].class);
    bodyData = new BodyData();
    // One (sort key, slot index) pair per pool slot, reused every frame by buildSortedEntries so
    // no arrays are allocated while rendering.
    entryBuffer = new float[240][2];
    lastTarget = new Vector2();
    cellPos = new Vector2();
    rawCellPos = new Vector2(0, 0);
    for (cursor = 0; cursor < 240; cursor++) {
      units[cursor] = new Creature();
    }

    // Two sheet rows of 56 frames. loadTextures fills each row from different asset ids for the
    // current world.
    sheetOverlaySprites = new Sprite[2][56];
    sheetSprites = new Sprite[2][56];
    scoreIconSprites = new Sprite[10];
    effectSprites = new Sprite[17][9];
    outlineSprites = new Sprite[1];
    markerSprites = new Sprite[1];
    // Wide layout is chosen when the screen is wider than 570 px. The flag is passed to the
    // EmitterPool at creation.
    wideScreen = Gdx.graphics.getWidth() > 570;
    // Orders the (key, index) pairs that buildSortedEntries puts into sortedEntries.
    depthComparator = new DescendingFirstComparator();
    explosions = new EmitterPool(world, wideScreen);
  }

  /**
   * Fills the sprite arrays allocated by initialize, so it must run after that and before render.
   * Four of the loads use settings.worldId, so the sheets match the world current at call time.
   */
  public void loadTextures() {
      lastResult = (short) assets.loadOutline(outlineSprites);
      lastResult = (short) assets.loadWhite(markerSprites);
    lastResult = (short) assets.loadWhite(explosions.sprites);
    lastResult = (short) assets.loadSpark(explosions.altSprites);
    lastResult = (short) assets.loadObject(sheetOverlaySprites[0], 24, settings.worldId);
    lastResult = (short) assets.loadObject(sheetSprites[0], 1, settings.worldId);
    lastResult = (short) assets.loadObject(sheetOverlaySprites[1], 23, settings.worldId);
    lastResult = (short) assets.loadObject(sheetSprites[1], 46, settings.worldId);
    lastResult = (short) assets.loadScoreIcons(scoreIconSprites);
    // One loadSheet call per effect sheet, 0 to 16, matching the 17 rows of effectSprites.
    for (spriteIndex = 0; spriteIndex < 17; ++spriteIndex) {
      lastResult = (short) assets.loadSheet(effectSprites[spriteIndex], spriteIndex);
    }
  }

  /* ==========================================
  * Entry List Construction
  * ========================================== */
  public void buildSortedEntries() {
    // Collects every slot that is either fully placed (hasSpawnX and hasSpawnY) or still fading a
    // score icon. Each is keyed by its body's Y, or by scoreIconY when it has no body, and then
    // sorted with depthComparator. render reads only the first visibleCount entries, in the sorted
    // order.
    visibleCount = 0;
    if (sortedEntries == null) return;
    if (entryBuffer == null) return;
    sortedEntries.clear();

    for (cursor = 0; cursor < 240; ++cursor) {
      Creature unit = units[cursor];
      // A unit missing either placement flag is kept only while its score icon shows, so fading
      // icons of removed units still get drawn.
      if (!unit.hasSpawnX || !unit.hasSpawnY) {
        if (!unit.showsScoreIcon) continue;
      }
      // The key is in world units for bodies and in grid units for icons. Both share the same
      // comparator.
      entryBuffer[visibleCount][0] = unit.body != null ? unit.body.getPosition().y : unit.scoreIconY;
      entryBuffer[visibleCount][1] = cursor;
      visibleCount++;
    }
    // Pad unused tail slots
    for (cursor = visibleCount; cursor < 240; ++cursor) {
      // Unused tail rows get slot index -1. addAll below copies only visibleCount rows, so these
      // rows are marked but never handed to render.
      float[] e = entryBuffer[cursor];
      e[0] = 0f;
      e[1] = -1;
    }
    try {
      // Array.addAll copies the row references, so sortedEntries shares its float arrays with
      // entryBuffer and must be rebuilt before each read.
      sortedEntries.addAll(entryBuffer, 0, visibleCount);
      Comparator<float[]> cmp = depthComparator;
      // Without a comparator, entries stay in slot order.
      if (cmp == null) return;
      sortedEntries.sort(cmp);
    } catch (IllegalArgumentException exc) {
      log.logLine("IllegArgEx: " + exc);
    }
  }

  /* ==========================================
  * Unit Lifecycle: Activation, Spawning, Removal
  * ========================================== */
  public void activateUnit(int unitIdx)
  {
    // Either resets a non-player's controller or blocks the unit. The reset path needs a unit that
    // is not in phase 4, not stuck, not pushing and of a type flagged resetsOnActivate. Any other
    // unit has its link broken, is marked blocked from frameTime and is set to scale 1. update
    // lifts the block 1200 ms later and restores the body scale.
    Creature tempUnit;
    if ((units[unitIdx].phase != 4 && !units[unitIdx].isStuck && !units[unitIdx].isPushing && ActorConfig.resetsOnActivate[units[unitIdx].typeIndex]) && !units[unitIdx].isPlayer) {
      if (units[unitIdx].isPushing && !ActorConfig.resetsOnActivate[units[unitIdx].typeIndex]) return;
      units[unitIdx].resetController();
      return;
    }
    // The link is broken from the slot side. A non-player slot (index above 1) breaks its own link
    // and zeroes its partner's count. For a player slot the partner breaks the link and the
    // player's own count is zeroed.
    if (units[unitIdx].linkCount > 0) {
      if (unitIdx > 1) {
        units[unitIdx].breakLink();
        tempUnit = units[units[unitIdx].linkedId];
      } else {
        units[units[unitIdx].linkedId].breakLink();
        tempUnit = units[unitIdx];
      }
      tempUnit.linkCount = 0;
    }
    // While blocked, hole pull reach grows by 2.3 and the mass factor goes from 0.65 to 0.9, and
    // activateUnit is not called again from the pull tests.
    units[unitIdx].isBlocked = true;
    units[unitIdx].lastHitTime = frameTime;
    units[unitIdx].applyScale(1f);
  }

  /* ==========================================
  * Core Update Loop
  * ========================================== */
  public void update()
  {
    // frameTime is read once per step so every timestamp written during this pass, such as
    // lastHitTime, lastHoleTime and lastActionTime, agrees.
    frameTime = System.currentTimeMillis();
    spawnWave();
    respawnPlayer();
    explosions.updateAll();
    // Reach bonus is 0.01 in worlds flagged extraReach plus 0.03 in mode 0, so 0.04 when both
    // apply and 0 when neither does.
    reachBonus = 0.0f;
    if (LevelConfig.extraReach[settings.worldId]) {
      reachBonus = 0.01f;
    }
    if (mode == 0) {
      reachBonus += 0.03f;
    }
    Creature tempUnit;
    for (updateCursor = 0; updateCursor < 240; updateCursor++) {
      // Units without both placement flags only fade their score icon. Alpha is multiplied by
      // 0.9993 above 0.978, by 0.992 above 0.2 and by 0.975 below. From 1 this takes about 32, 198
      // and 91 frames, hiding the icon after roughly 320 frames when it drops under 0.02.
      if (!units[updateCursor].hasSpawnX || !units[updateCursor].hasSpawnY) {
        if (!units[updateCursor].showsScoreIcon) continue;
        units[updateCursor].scoreIconAlpha *= (units[updateCursor].scoreIconAlpha > 0.978f) ? 0.9993f : (units[updateCursor].scoreIconAlpha > 0.2f) ? 0.992f : 0.975f;
        if (units[updateCursor].scoreIconAlpha < 0.02f) {
          units[updateCursor].showsScoreIcon = false;
        }
        continue;
      }
      // Reset for each unit. The hole and hit sounds below play only while it is false.
      firstHit = false;

      // The unit advances first, so the cell positions read next reflect this frame's movement.
      units[updateCursor].update();
      cellPos = units[updateCursor].getCellPosition();
      rawCellPos = units[updateCursor].getRawCell();
      // massFactor and facing are saved because the pull tests overwrite massFactor and call move.
      // Both are restored after the hole loop so the pull does not persist into the next frame.
      savedPull = units[updateCursor].massFactor;
      savedFacing = units[updateCursor].facing;
      hitReach = ActorConfig.reach[units[updateCursor].typeIndex];
      // Pull reach starts at reachBonus with mass factor 0.65. A blocked unit gets 2.3 more reach
      // and a 0.9 factor, e.g. 2.34 in mode 0 without extraReach.
      pullReach = reachBonus;
      pullStrength = 0.65f;
      if (units[updateCursor].isBlocked) {
        pullReach += 2.3f;
        pullStrength += 0.25f;
      }

      // Collision detection
      for (pathIndex = 0; pathIndex < holeCount; pathIndex++) {
        boolean isPlayer = units[updateCursor].isPlayer;
        // An exact cell match drops the unit into the hole once, since inHole guards repeats. The
        // unit stops, freezes its current frame and starts a full-alpha score icon at the hole.
        // The row is flipped as gridRows - 1 - y + 0.15, so row 2 on a 10-row grid gives 7.15.
        if (cellPos.y == holePoints[pathIndex].y && cellPos.x == holePoints[pathIndex].x && !units[updateCursor].inHole) {
          units[updateCursor].stopMotion();
          units[updateCursor].forcedFrame = units[updateCursor].spriteIndex;
          units[updateCursor].scoreIconY = gridRows - 1 - rawCellPos.y + .15f;
          units[updateCursor].scoreIconX = rawCellPos.x;
          units[updateCursor].inHole = true;
          units[updateCursor].isBlocked = false;
          units[updateCursor].pointsAwarded = false;
          // Stamps the drop time. render uses it to outline friendly units in level index 0 for
          // the next 3000 ms.
          lastHoleTime = frameTime;
          units[updateCursor].scoreIconAlpha = 1f;
          units[updateCursor].showsScoreIcon = true;

          // Any link is broken the same way as in activateUnit, so the partner is not dragged
          // along while the unit shrinks in the hole.
          if (units[updateCursor].linkCount > 0) {
            if (updateCursor > 1) {
              units[updateCursor].breakLink();
              tempUnit = units[units[updateCursor].linkedId];
            } else {
              units[units[updateCursor].linkedId].breakLink();
              tempUnit = units[updateCursor];
            }
            tempUnit.linkCount = 0;
          }
          // Players play sound 10. Other units play sound 5 only if their type is friendly or its
          // sizeFactor exceeds 1.75.
          if (!firstHit) {
            if (units[updateCursor].isPlayer) {
              sound.playSound((byte) 10);
            } else if (ActorConfig.friendly[units[updateCursor].typeIndex]
                                           || ActorConfig.sizeFactor[units[updateCursor].typeIndex] > 1.75f) {
              sound.playSound((byte) 5);
            }
          }
          // A player falling in starts phase 1 on every placed unit of type 1 or 46 through
          // boostUnits.
          if (units[updateCursor].isPlayer) {
            boostUnits();
          }
        } else if (mode != 0 || !isPlayer) {
          // Hole on the left in the same row: within pullReach + 0.85 the unit moves in direction
          // 3. With reach 0.03, a unit at x = 5.8 next to a hole at x = 5 is pulled, since 5.8 -
          // 0.88 = 4.92 is below 5.
          if (cellPos.y == holePoints[pathIndex].y && rawCellPos.x > holePoints[pathIndex].x && rawCellPos.x - (pullReach + 0.85f) < holePoints[pathIndex].x) {
            units[updateCursor].massFactor = pullStrength;
            hitFlags[3] = true;
            units[updateCursor].move(3, hitFlags);
            if (!units[updateCursor].isBlocked) {
              activateUnit(updateCursor);
            }
          }
          // Hole on the right in the same row: the window also adds the type's hitReach, so larger
          // types are caught from farther away, in direction 4.
          if (cellPos.y == holePoints[pathIndex].y && rawCellPos.x < holePoints[pathIndex].x && rawCellPos.x + (pullReach + .45f + hitReach) > holePoints[pathIndex].x) {
            units[updateCursor].massFactor = pullStrength;
            hitFlags[4] = true;
            units[updateCursor].move(4, hitFlags);
            if (!units[updateCursor].isBlocked) {
              activateUnit(updateCursor);
            }
          }
          // Same column: a unit with larger y is pulled in direction 1 within reach + 0.45, and
          // one with smaller y in direction 2 within reach + 1.45, so the two sides are not
          // symmetric.
          if (cellPos.x == holePoints[pathIndex].x) {
            if (rawCellPos.y > holePoints[pathIndex].y && rawCellPos.y - (pullReach + .45f) < holePoints[pathIndex].y) {
              units[updateCursor].massFactor = pullStrength;
              hitFlags[1] = true;
              units[updateCursor].move(1, hitFlags);
              if (!units[updateCursor].isBlocked) {
                activateUnit(updateCursor);
              }
            }
            if (rawCellPos.y < holePoints[pathIndex].y && rawCellPos.y + (pullReach + 1.45f) > holePoints[pathIndex].y) {
              units[updateCursor].massFactor = pullStrength;
              hitFlags[2] = true;
              units[updateCursor].move(2, hitFlags);
              if (!units[updateCursor].isBlocked) {
                activateUnit(updateCursor);
              }
            }
          }
          // The four diagonal tests cover units off both the hole's row and column. Each moves the
          // unit on both axes and activates it if not yet blocked. This one needs x more than one
          // cell past the hole.
          if (rawCellPos.y > holePoints[pathIndex].y && rawCellPos.y < holePoints[pathIndex].y + (pullReach + .45f) && rawCellPos.x > holePoints[pathIndex].x + 1 && rawCellPos.x < holePoints[pathIndex].x + (pullReach + 1.45f)) {
            units[updateCursor].massFactor = pullStrength;
            hitFlags[1] = true;
            hitFlags[3] = true;
            units[updateCursor].move(1, hitFlags);
            units[updateCursor].move(3, hitFlags);
            if (!units[updateCursor].isBlocked) {
              activateUnit(updateCursor);
            }
          }
          // Diagonal with larger y and smaller x than the hole, moving in directions 1 and 4.
          if (rawCellPos.y > holePoints[pathIndex].y && rawCellPos.y < holePoints[pathIndex].y + (pullReach + .45f) && rawCellPos.x > holePoints[pathIndex].x - (pullReach + .45f) && rawCellPos.x < holePoints[pathIndex].x) {
            units[updateCursor].massFactor = pullStrength;
            hitFlags[1] = true;
            hitFlags[4] = true;
            units[updateCursor].move(1, hitFlags);
            units[updateCursor].move(4, hitFlags);
            if (!units[updateCursor].isBlocked) {
              activateUnit(updateCursor);
            }
          }
          // Diagonal with smaller y and smaller x, using the wider 1.45 window on y, moving in
          // directions 2 and 4.
          if (rawCellPos.y < holePoints[pathIndex].y && rawCellPos.y > holePoints[pathIndex].y - (pullReach + 1.45f) && rawCellPos.x > holePoints[pathIndex].x - (pullReach + .45f) && rawCellPos.x < holePoints[pathIndex].x) {
            units[updateCursor].massFactor = pullStrength;
            hitFlags[2] = true;
            hitFlags[4] = true;
            units[updateCursor].move(2, hitFlags);
            units[updateCursor].move(4, hitFlags);
            if (!units[updateCursor].isBlocked) {
              activateUnit(updateCursor);
            }
          }
          // Diagonal with smaller y and larger x, where x must again be more than one cell past
          // the hole, moving in directions 2 and 3.
          if (rawCellPos.y < holePoints[pathIndex].y && rawCellPos.y > holePoints[pathIndex].y - (pullReach + 1.45f) && rawCellPos.x > 1 + holePoints[pathIndex].x && rawCellPos.x < holePoints[pathIndex].x + (pullReach + 1.45f)) {
            units[updateCursor].massFactor = pullStrength;
            hitFlags[2] = true;
            hitFlags[3] = true;
            units[updateCursor].move(2, hitFlags);
            units[updateCursor].move(3, hitFlags);
            if (!units[updateCursor].isBlocked) {
              activateUnit(updateCursor);
            }
          }
        }
      }

      // Restores the values saved before the hole tests, so a pull only affects the moves made in
      // this frame.
      units[updateCursor].massFactor = savedPull;
      units[updateCursor].facing = savedFacing;
      // Only players trigger levers, on the lever cell itself or in its column within 0.55 above
      // or 1.15 below. Both flippers are kicked, the right one only if present, and sound 13 plays
      // when either kick reports success. Nothing is kicked while leftFlipper is null.
      if (units[updateCursor].isPlayer) {
        for (pathIndex = 0; pathIndex < 5; pathIndex++) {
          if (cellPos.y == leverPoints[pathIndex].y && cellPos.x == leverPoints[pathIndex].x) {
            if (leftFlipper != null) {
              flipperKicked = leftFlipper.tryKick();
              flipperKicked |= rightFlipper != null && rightFlipper.tryKick();
              if (flipperKicked) {
                sound.playEffect((byte) 13);
              }
            }
          } else if (cellPos.x == leverPoints[pathIndex].x) {
            if (cellPos.y > leverPoints[pathIndex].y && cellPos.y - 0.55f < leverPoints[pathIndex].y) {
              if (leftFlipper != null) {
                flipperKicked = leftFlipper.tryKick();
                flipperKicked |= rightFlipper != null && rightFlipper.tryKick();
                if (flipperKicked) {
                  sound.playEffect((byte) 13);
                }
              }
            }
            if (cellPos.y < leverPoints[pathIndex].y && cellPos.y + 1.15f > leverPoints[pathIndex].y) {
              if (leftFlipper != null) {
                flipperKicked = leftFlipper.tryKick();
                flipperKicked |= rightFlipper != null && rightFlipper.tryKick();
                if (flipperKicked) {
                  sound.playEffect((byte) 13);
                }
              }
            }
          }

        }
      }

      //hit velocity
      if (units[updateCursor].body.getAngularVelocity() > 13f) {
        // A spin above 13 rad/s (Box2D angular velocity) starts phase 4.
        units[updateCursor].startPhase((byte) 4, (short) 13);
      }

      // Stuck units count frames. Slots 0 and 1 are reset after 250 frames and others after 1100.
      if (units[updateCursor].isStuck) {
        units[updateCursor].stuckFrames++;
        if (units[updateCursor].stuckFrames > 1100 || (updateCursor < 2 && units[updateCursor].stuckFrames > 250)) {
          resetUnit(updateCursor);
        }
      }

      // Placed units fade their icon with the same three-step curve used for unplaced units above.
      if (units[updateCursor].showsScoreIcon) {
        units[updateCursor].scoreIconAlpha *= (units[updateCursor].scoreIconAlpha > 0.978f) ? 0.9993f : (units[updateCursor].scoreIconAlpha > 0.2f) ? 0.992f : 0.975f;
        if (units[updateCursor].scoreIconAlpha < 0.02f) {
          units[updateCursor].showsScoreIcon = false;
        }
      }

      bodyData = (BodyData) units[updateCursor].body.getUserData();

      // The block set by activateUnit lasts 1200 ms. It is then lifted and the body's own scale is
      // reapplied in place of 1.
      if (units[updateCursor].isBlocked) {
        if (units[updateCursor].lastHitTime > 0 && frameTime > units[updateCursor].lastHitTime + 1200) {
          units[updateCursor].isBlocked = false;
          units[updateCursor].lastHitTime = 0;
          units[updateCursor].applyScale(bodyData.scale);
        }
      }

      // BodyData carries flags written outside this loop. Each handled flag is cleared and the
      // object is stored back with setUserData.
      if (bodyData != null) {
        prevScale = bodyData.appliedScale;
        currScale = bodyData.scale;
        if (bodyData.activateRequested && !units[updateCursor].isBlocked) {
          bodyData.activateRequested = false;
          units[updateCursor].body.setUserData(bodyData);
          activateUnit(updateCursor);
        }
        // Points are awarded once per icon. A non-player's pointValue goes to the unit at
        // bodyData.ownerIndex, which also becomes the icon's color slot. A player credits itself.
        if (units[updateCursor].showsScoreIcon && !units[updateCursor].pointsAwarded) {
          if (!units[updateCursor].isPlayer) {
            units[bodyData.ownerIndex].addEnergy(units[updateCursor].pointValue);
            units[updateCursor].scorerSlot = bodyData.ownerIndex;
          } else {
            units[updateCursor].addEnergy(units[updateCursor].pointValue);
          }
          units[updateCursor].pointsAwarded = true;
        }
        // While a unit pushes, its body is marked as unable to hit.
        if (units[updateCursor].isPushing) {
          bodyData.canHit = false;
          units[updateCursor].isPushing = true;
          units[updateCursor].body.setUserData(bodyData);
        }
        // A unit in a hole shrinks 5% per frame. From scale 1 it passes the 0.01 removal threshold
        // after about 90 frames.
        if (units[updateCursor].inHole) {
          currScale *= 0.95f;
          bodyData.scale = currScale;
          bodyData.shrinking = true;
          units[updateCursor].body.setUserData(bodyData);
        }
        // A trigger request removes type 109 at once. Other types fire an explosion at the body
        // position and play sound 8 (type 50) or 9 (type 53) when the pool returned a slot, and
        // are then removed.
        if (units[updateCursor].wantsTrigger) {
          if (units[updateCursor].typeIndex == 109) {
            removeUnit(updateCursor);
          } else {
            hitSlot = explosions.fire(units[updateCursor].typeIndex, units[updateCursor].body.getPosition().x, units[updateCursor].body.getPosition().y);
            if (hitSlot != -1) {
              if (units[updateCursor].typeIndex == 50) {
                sound.playSound((byte) 8);
              } else if (units[updateCursor].typeIndex == 53) {
                sound.playSound((byte) 9);
              }
            }
            removeUnit(updateCursor);
          }
        } else {
          // The cooldown start follows the last action time recorded in the body data, which a
          // bounce below updates.
          units[updateCursor].cooldownStart = bodyData.lastActionTime;
          // Scale is only pushed to the unit when it drifted more than 0.03 from the last applied
          // value, so smaller steps add up. E.g. 1.0 to 0.95 is applied at once, while steps of
          // 0.02 apply every second frame.
          scaleDelta = currScale - prevScale;
          if (Math.abs(scaleDelta) > 0.03f) {
            bodyData.appliedScale = currScale;
            units[updateCursor].body.setUserData(bodyData);
            units[updateCursor].applyScale(currScale);
          }
          //hit unit
          if (bodyData.hitPending) {
            // A pending hit breaks any link and bounces the unit off its owner using the owner
            // type's bounce force and spin tables. Types 10 and 94 and units whose owner is stuck
            // are not bounced.
            bodyData.hitPending = false;
            units[updateCursor].body.setUserData(bodyData);
            if (units[updateCursor].linkCount > 0) {
              if (updateCursor > 1) {
                units[updateCursor].breakLink();
                tempUnit = units[units[updateCursor].linkedId];
              } else {
                units[units[updateCursor].linkedId].breakLink();
                tempUnit = units[updateCursor];
              }
              tempUnit.linkCount = 0;
            }
            if (units[updateCursor].typeIndex != 10 && units[updateCursor].typeIndex != 94 && !units[bodyData.ownerIndex].isStuck) {
              units[updateCursor].bounceOff(units[bodyData.ownerIndex], ActorConfig.bounceForce[units[bodyData.ownerIndex].typeIndex], ActorConfig.hitSpins[units[bodyData.ownerIndex].typeIndex], ActorConfig.bounceSpin[units[bodyData.ownerIndex].typeIndex]);
              bodyData.lastActionTime = frameTime;
              if (!firstHit) {
                sound.playEffect((byte) 12);
              }
            }
          }

          //link units
          if (bodyData.linkTarget > 0) {
            // linkTarget is one-based, so 0 means no request and 5 targets slot 4. A link forms
            // only when neither unit is linked. In modes above 0 it costs the target 10 energy.
            // The request is cleared only for types that can link.
            targetUnit = bodyData.linkTarget - 1;
            if (ActorConfig.canLink[units[updateCursor].typeIndex]) {
              if (units[targetUnit].linkCount == 0 && units[updateCursor].linkCount == 0) {
                units[updateCursor].linkWith(assets, units[targetUnit]);
                if (mode > 0) {
                  units[targetUnit].addEnergy(-10);
                }
                sound.playSound((byte) 14);
              }
              bodyData.linkTarget = 0;
              units[updateCursor].body.setUserData(bodyData);
            }
          }
          // A type 109 unit that has moved is removed, and the rest of its update is skipped.
          if (bodyData.moved) {
            if (units[updateCursor].typeIndex == 109) {
              removeUnit(updateCursor);
              continue;
            }
          }
          //unit is broken
          if (bodyData.broken) {
            // Types 41 to 44, 47 and 48 ignore the broken flag and leave it set. Any other unit
            // clears it and is dropped, except a stuck player slot, which is reset instead.
            switch (units[updateCursor].typeIndex) {
              case 42:
              case 41:
              case 43:
              case 44:
              case 47:
              case 48:
                break;
              default:
                bodyData.broken = false;
                if (updateCursor > 1 || !units[updateCursor].isStuck) {
                  dropUnit(updateCursor);
                } else {
                  resetUnit(updateCursor);
                }
            }

          }
          //has been pushed
          if (bodyData.pushed) {
            // The pushed flag only clears the unit's wasPushed state.
            bodyData.pushed = false;
            units[updateCursor].wasPushed = false;
          }
          // A capture gives non-players a pending move and the pushing state. Every unit gets its
          // request time stamped.
          if (bodyData.captured) {
            bodyData.captured = false;
            if (!units[updateCursor].isPlayer) {
              units[updateCursor].hasPendingMove = true;
              units[updateCursor].isPushing = true;
            }
            units[updateCursor].body.setUserData(bodyData);
            units[updateCursor].lastRequestTime = frameTime;
          }
          // A finished move clears the pending move for non-players and starts phase 2.
          if (bodyData.moveDone) {
            bodyData.moveDone = false;
            if (!units[updateCursor].isPlayer) {
              units[updateCursor].hasPendingMove = false;
            }
            units[updateCursor].body.setUserData(bodyData);
            units[updateCursor].startPhase((byte) 2, (short) 4);
          }

          // Check for disposing the unit
          if (currScale < 0.01) {
            // Removal happens here once the hole shrink pushes the body scale under 0.01.
            removeUnit(updateCursor);
          }
        }
      }
    }
  }

  /**
   * Spawns a unit on the board at the given grid position.
   *
   * @param unitIdx   index of the unit to spawn
   * @param gridX     grid x of the spawn location
   * @param gridY     grid y of the spawn location
   */
  public void spawnUnitAt(int unitIdx, float gridX, float gridY) {
    // respawn places the unit, then refreshUnit creates its body with the current mask variant and
    // level index.
    units[unitIdx].respawn(gridX, gridY);
    refreshUnit(unitIdx);
  }

  public void respawnPlayer() {
    // Only a removed player whose respawn time has passed qualifies. Rounding gives the end points
    // half the weight of the others: with three points, indexes 0, 1 and 2 come up 1/4, 1/2 and
    // 1/4 of the time.
    spawnIndex = findPlayerToRespawn();
    if (spawnIndex == -1) return;
    pickIndex = (short) Math.round(Math.random() * (spawnCount - 1));
    spawnUnitAt(spawnIndex, spawnPoints[pickIndex].x, spawnPoints[pickIndex].y);
  }

  public void attachEmitterSprites() {
    // Hands the loaded explosion sprites to the emitters. loadTextures must have filled them
    // first.
    explosions.attachSprites();
  }

  /* ==========================================
  * Wave Management
  * ========================================== */
  public void resetAll() {
    // Empties the pool. Bodies are destroyed for units whose hasSpawnY is set. Respawn times and
    // icons are cleared too, so findFreeUnit sees every slot as free again.
    liveCount = 0;
    //delete all units from pool
    for (cursor = 0; cursor < 240; ++cursor) {
      if (units[cursor].hasSpawnY) {
        world.destroyBody(units[cursor].body);
      }
      units[cursor].hasSpawnX = false;
      units[cursor].hasSpawnY = false;
      units[cursor].wasRemoved = false;
      units[cursor].respawnTime = 0;
      units[cursor].showsScoreIcon = false;
    }
  }

  public void clearHoles() {
    // Holes go back to the (-1,-1) marker with a count of 0. update scans only the first holeCount
    // entries.
    for (cursor = 0; cursor < 13; ++cursor) {
      holePoints[cursor].y = -1;
      holePoints[cursor].x =  - 1;
    }
    holeCount = 0;
  }

  public void clearLevers() {
    // Flipper references are dropped with the levers, so no kick reaches units of the previous
    // level.
    for (cursor = 0; cursor < 5; ++cursor) {
      leverPoints[cursor].y = -1;
      leverPoints[cursor].x =  - 1;
    }
    leverCount = 0;
    leftFlipper = null;
    rightFlipper = null;
  }

  public void clearSpawnPoints() {
    // After this, spawnCount is 0 until loadLevel adds points again from kind-8 lines.
    for (cursor = 0; cursor < 10; ++cursor) {
      spawnPoints[cursor].y = -1;
      spawnPoints[cursor].x =  - 1;
    }
    spawnCount = 0;
  }

  public void setDifficulty(int difficultyMode) {
    // Mode 0 cuts the unit cap to 66%, lengthens spawn intervals by 25%, adds 0.03 reach and
    // spares players from hole pulls. Mode 2 shortens intervals to 75%. Modes above 0 make linking
    // cost the target 10 energy.
    mode = difficultyMode;
  }

  public void setState(TileSelector levelState) {
    // The selector's current index is read by update, render, findSpawnSlot and refreshUnit, so it
    // must be set before any of them run.
    state = levelState;
  }

  public void setEnabled(boolean enabled) {
    // Stores the flag for this controller.
    this.enabled = enabled;
  }

  public void setDragOrigin(int value, int value2) {
    // Later setDragPosition calls measure their deltas from this point.
    dragOrigin.x = value;
    dragOrigin.y = value2;
  }

  public void setColorCycling(boolean value) {
    // When set, render picks random colors for layer 1 and type 1 units and uses them in place of
    // the unit tints.
    colorCycling = value;
  }

  /* ==========================================
  * Configuration
  * ========================================== */
  public void setGridSize(int cols, int rows) {
    // Changing the grid re-randomizes every unit's position for the new size.
    gridCols = cols;
    gridRows = rows;
    resizeUnits();
  }

  /** Configures the virtual view window. */
  public void setView(OrthographicCamera orthoCamera, float newZoom) {
    // The view spans twice the viewport divided by zoom, around the camera. E.g. a 481x321
    // viewport at zoom 2 gives viewWidth 480, viewLeft = x - 240 and viewRight = viewLeft + 480.
    viewWidth = orthoCamera.viewportWidth - 1;
    viewHeight = orthoCamera.viewportHeight - 1;
    zoom = newZoom;
    log.logLine("Camera width: %s", "" + viewWidth);
    log.logLine("Camera height: %s", "" + viewHeight);
    spriteOffsetX = 1 / zoom;
    viewBottom = Math.round(orthoCamera.position.y - viewHeight * 1f / zoom);
    viewLeft = Math.round(orthoCamera.position.x - viewWidth * 1f / zoom);
    log.logLine("Zoom Factor: %s", "" + zoom);
    viewTop = Math.round(viewBottom + viewHeight * 2f / zoom);
    viewRight = Math.round(viewLeft + viewWidth * 2f / zoom);
    log.logLine("Top: %s", "" + viewTop);
    log.logLine("Bottom: %s", "" + viewBottom);
    log.logLine("Left: %s", "" + viewLeft);
    log.logLine("Right: %s", "" + viewRight);


// Zichtbaarheidsmarge
    cullY = viewHeight * 0.05f / zoom;
    cullX = viewWidth * 0.05f / zoom;
    log.logLine("SetView-Cull: %s, %s", "" + cullX, "" + cullY);

  }

  /**
   * Stores the position and derives the offsets from the origin given to setDragOrigin, e.g.
   * origin (100,50) and position (130,40) give deltas 30 and -10.
   */
  public void setDragPosition(int value, int value2) {
    dragPos.x = value;
    dragPos.y = value2;
    dragDeltaX = dragPos.x - dragOrigin.x;
    dragDeltaY = dragPos.y - dragOrigin.y;
  }

  public void resetUnit(int unitIdx) {
    // Clears stuck and held state and rebuilds the fixture. update calls this for units stuck past
    // their frame limit and for broken stuck players.
    units[unitIdx].isStuck = false;
    units[unitIdx].isHeld = false;
    units[unitIdx].stuckFrames = 0;
    units[unitIdx].rebuildFixture();
  }

  /** Spawns the next unit in a wave at a random spawn point. */
  public void spawnWave()
  {
    // nextSpawnTime starts at 0 after initialize, so the first call spawns at once. Later calls
    // spawn only after the stored absolute time has passed.
    if (System.currentTimeMillis() > nextSpawnTime) {
      pickIndex = (short) Math.round(Math.random() * (spawnCount - 1));
      // A spawn needs fewer friendly units in play than maxUnits and a slot from findSpawnSlot.
      // The timer restarts whether or not a unit was placed.
      if (countGoodUnits() < maxUnits) {
        spawnIndex = findSpawnSlot();
        if (spawnIndex != -1) {
          spawnUnitAt(spawnIndex, spawnPoints[pickIndex].x, spawnPoints[pickIndex].y);
        }
      }
      // The interval starts in seconds from the level table and becomes milliseconds here. It is
      // scaled by mode and halved while unit 1 has hasSpawnY, with a 22000 ms floor on level index
      // 22. E.g. 20 s in mode 0 gives 25000, halved to 12500 and raised to 22000 there.
      nextSpawnTime = LevelConfig.spawnInterval[settings.level] * 1000;
      if (mode == 0) {
        nextSpawnTime = Math.round(nextSpawnTime * 1.25f);
      }
      if (mode == 2) {
        nextSpawnTime = Math.round(nextSpawnTime * .75f);
      }
      if (units[1].hasSpawnY) {
        nextSpawnTime = Math.round(nextSpawnTime * 0.5f);
        if (state.getCurrentIndex() == 22 && nextSpawnTime < 22000) {
          nextSpawnTime = 22000;
        }
      }
      // The interval is turned into an absolute time only after all scaling is done.
      nextSpawnTime += System.currentTimeMillis();
    }
  }

  public int placeBigBomb(int unitIdx)
  {
    // Returns 1 when a type 53 unit was placed at the owner's anchor, 0 when hasAdjacent blocks,
    // and -1 on cooldown or a full pool. It shares lastUseTimes with placeBomb, so either
    // placement restarts the 1800 ms wait here.
    if (System.currentTimeMillis() > lastUseTimes[unitIdx] + 1800) {
      if (units[unitIdx].hasAdjacent()) {
        return 0;
      }
      lastTarget = units[unitIdx].computeAnchor(53);
      pickIndex = spawnUnit(53, lastTarget.x, lastTarget.y, 1, "");
      if (pickIndex != -1) {
        refreshUnit(pickIndex);
        lastUseTimes[unitIdx] = System.currentTimeMillis();
        return 1;
      }
    }
    return -1;
  }

  public int placeBomb(int unitIdx)
  {
    // Like placeBigBomb but places type 50 after a shorter 1200 ms wait. Since the timer is
    // shared, a big bomb placed within 1200 ms also blocks this.
    if (System.currentTimeMillis() > lastUseTimes[unitIdx] + 1200) {
      if (units[unitIdx].hasAdjacent()) {
        return 0;
      }
      lastTarget = units[unitIdx].computeAnchor(50);
      pickIndex = spawnUnit(50, lastTarget.x, lastTarget.y, 1, "");
      if (pickIndex != -1) {
        refreshUnit(pickIndex);
        lastUseTimes[unitIdx] = System.currentTimeMillis();
        return 1;
      }
    }
    return -1;
  }

  // ==========================================
  // Unit Configuration
  // ==========================================
  /**
   * Places a unit in a free pool slot.
   *
   * @return the slot used, or -1 when the pool is full
   */
  public short spawnUnit(int unitType, float gridX, float gridY, int energyScale, String properties) {
    // The position is randomized first, then configure receives the explicit grid position and
    // slot, and updateSize adjusts for the world. The body is left to refreshUnit, which callers
    // run afterwards.
    spawnedIndex = findFreeUnit();
    if (spawnedIndex != -1) {
      units[spawnedIndex].randomizePosition(gridCols, gridRows);
      units[spawnedIndex].configure(unitType, gridX, gridY, energyScale, properties, spawnedIndex);
      units[spawnedIndex].updateSize(assets, settings.worldId);
    }
    return (short) spawnedIndex;
  }

  public short spawnUnitFull(int unitType, float gridX, float gridY, int energyScale, String properties, String size, float sizeMultiplier, float hitStyle, short movementPattern, short firingRate, short switchStyle) {
    // Same flow as spawnUnit, but passes the extra fields of a long level line to
    // configureWithStats.
    spawnedIndex = findFreeUnit();
    if (spawnedIndex != -1) {
      units[spawnedIndex].randomizePosition(gridCols, gridRows);
      units[spawnedIndex].configureWithStats(unitType, gridX, gridY, energyScale, properties, spawnedIndex, size, sizeMultiplier, hitStyle, movementPattern, firingRate, switchStyle);
      units[spawnedIndex].updateSize(assets, settings.worldId);
    }
    return (short) spawnedIndex;
  }

  public int launchUnit(int sourceUnit)
  {
    // Each player has its own 450 ms throw cooldown, separate from the bomb timer. A type 109 unit
    // appears at the thrower's sprite position with the thrower as owner and the launched flag
    // set. Returns 1 on success, 0 when blocked by hasAdjacent and -1 otherwise.
    if (System.currentTimeMillis() > lastThrowTimes[sourceUnit] + 450) {
      if (units[sourceUnit].hasAdjacent()) {
        return 0;
      }
      lastTarget = units[sourceUnit].getSpritePos();
      pickIndex = spawnUnit(109, lastTarget.x, lastTarget.y, 1, "");
      if (pickIndex != -1) {
        refreshUnit(pickIndex);
        bodyData = (BodyData) units[pickIndex].body.getUserData();
        bodyData.ownerIndex = sourceUnit;
        bodyData.launched = true;
        units[pickIndex].body.setUserData(bodyData);
        impulse.y = 0;
        impulse.x = 0;
        // An impulse of 1.5 follows the thrower's facing: 1 is +y, 2 is -y, 3 is -x and 4 is +x.
        // Any other facing leaves it at zero.
        switch (units[sourceUnit].facing) {
          case 1:
            impulse.y += 1.5f;
            break;
          case 2:
            impulse.y -= 1.5f;
            break;
          case 3:
            impulse.x -= 1.5f;
            break;
          case 4:
            impulse.x += 1.5f;
            break;
        }
        units[pickIndex].body.applyLinearImpulse(impulse, lastTarget, true);
        lastThrowTimes[sourceUnit] = System.currentTimeMillis();
        return 1;
      }
    }
    return  - 1;
  }

  public byte findPlayerToRespawn() {
    // A player slot qualifies when it is not placed, was removed and its respawn time has passed.
    // Slot 0 wins when both qualify.
    if (!units[0].hasSpawnX && units[0].wasRemoved && units[0].respawnTime < System.currentTimeMillis()) return 0;
    if (!units[1].hasSpawnX && units[1].wasRemoved && units[1].respawnTime < System.currentTimeMillis()) return 1;
    return  - 1;
  }

  public short countGoodUnits(){
    // Counts placed non-player units of friendly types. liveCount is overwritten as a side effect.
    liveCount = 0;
    for (scanCursor = 0; scanCursor < 240; ++scanCursor) {
      //count real good units in play
      if (units[scanCursor].hasSpawnX && units[scanCursor].hasSpawnY) {
        if (!units[scanCursor].isPlayer) {
          if (ActorConfig.friendly[units[scanCursor].typeIndex]) {
            liveCount++;
          }
        }
      }
    }
    return (short) liveCount;
  }

  /** Maps a unit value to an icon sprite index. */
  public int scoreIconIndex(int key) {
    // Unlisted values fall through to icon 6, e.g. 80. Players carry -100 from loadLevel and get
    // icon 7.
    switch (key) {
      case 0:
        return 9;
      case -100:
        return 7;
      case 20:
        return 0;
      case 30:
        return 1;
      case 40:
        return 2;
      case 50:
        return 3;
      case 60:
        return 4;
      case 70:
        return 5;
      case 300:
        return 8;
    }
    return 6;
  }

  public int findSpawnSlot()
  {
    // Walks the pool in a ring from slot 0. It skips slots that are placed, in a hole, of zero
    // spawn chance, players, or tied to another level index. An eligible slot whose chance roll
    // passes is also skipped. A slot is taken only when its roll misses and more than
    // randomThreshold (0 to 3) steps have been made. Gives up with -1 after 1000 steps.
    liveCount = 0;

    cursor = 0;
    randomThreshold = (short) Math.round(Math.random() * 3);
    do {
      // Check if the slot is taken or not spawnable
      if (units[cursor].hasSpawnX || units[cursor].inHole || ActorConfig.spawnChance[units[cursor].typeIndex] <= 0 || units[cursor].isPlayer || units[cursor].levelIndex != state.getCurrentIndex()) {
        cursor++;
        liveCount++;
        if (cursor == 240) cursor = 0;
        if (liveCount >= 1000) break; // Safety Break
        continue;
      }
      // Only missed rolls can end the search, so e.g. a slot reached at step 1 with threshold 2 is
      // passed over even if its roll misses.
      if (rollChance(ActorConfig.spawnChance[units[cursor].typeIndex])) {
        cursor++;
        liveCount++;
        if (cursor == 240) cursor = 0;
        continue;
      } else if (liveCount > randomThreshold){
        break;
      }
      cursor++;
      liveCount++;
      if (cursor == 240) cursor = 0;
    } while (liveCount < 1000);
    // liveCount counts steps here, not units.
    if (liveCount > 999) {
      return  - 1;
    }
    return cursor;
  }

  /* ==========================================
  * Spawn & Refresh Logic
  * ========================================== */
  public void refreshUnit(int unitSlot) {
    // Sets the mask variant from the difficulty mode before the body is created for the current
    // level index. Callers run this after configuring a unit.
    units[unitSlot].setMaskVariant(mode);
    units[unitSlot].createBody(assets, state.getCurrentIndex());
  }

  public void refreshAll() {
    // Runs for every slot, placed or not, after a level has been parsed.
    for (cursor = 0; cursor < 240; ++cursor) {
      refreshUnit(cursor);

    }
  }

  public void addHolePoint(int gridX, int gridY) {
    // Appends at holeCount. Arrays hold 13 holes, 5 levers and 10 spawn points, so a level with
    // more throws ArrayIndexOutOfBoundsException. The clear methods reset the counts for each
    // level.
    holePoints[holeCount].x = gridX;
    holePoints[holeCount].y = gridY;
    holeCount++;
  }

  public void addLeverPoint(int gridX, int gridY) {
    leverPoints[leverCount].x = gridX;
    leverPoints[leverCount].y = gridY;
    leverCount++;
  }

  public void addSpawnPoint(int gridX, int gridY) {
    spawnPoints[spawnCount].x = gridX;
    spawnPoints[spawnCount].y = gridY;
    spawnCount++;
  }

  public void resizeUnits() {
    // Re-randomizes every slot for the current grid size. setGridSize and loadLevel both rely on
    // this.
    for (cursor = 0; cursor < 240; ++cursor) {
      units[cursor].randomizePosition(gridCols, gridRows);
    }
    if (units[0] != null) {
      units[0].randomizePosition(gridCols, gridRows);
    }
  }

  /**
   * Loads and parses a level from a raw level-file string.
   *
   * @param levelConfig  raw level data (lines separated by newlines)
   * @param playerKind           kind name that the two player lines are played as
   */
  public void loadLevel(String levelConfig, String playerKind) {

    // Accepts both LF and CRLF line endings.
    levelLines = levelConfig.split("\\r?\\n");
    // The unit cap comes from the level table and drops to 66% in mode 0, e.g. 30 becomes
    // Math.round(19.8) = 20.
    maxUnits = LevelConfig.unitLimit[settings.level];
    if (mode == 0) {
      maxUnits = Math.round(maxUnits * .66f);
    }
    lineCursor = 0;
    clearHoles();
    clearSpawnPoints();
    clearLevers();

    // Text under 10 characters leaves the markers cleared and returns before any unit is placed.
    if (levelConfig.length() < 10) {
      return;
    }

    // skip the three header sections ending in "*"
    while (!levelLines[lineCursor].equals("*")) {
      lineCursor++;
    }

    ++lineCursor;
    while (!levelLines[lineCursor].equals("*")) {
      lineCursor++;
    }
    ++lineCursor;
    while (!levelLines[lineCursor].equals("*")) {
      lineCursor++;
    }
    ++lineCursor;
    // startLine marks the first unit line. The two lines at startLine and startLine + 1 are
    // treated as the player lines.
    startLine = lineCursor;
    do {
      // Lines of three characters or fewer are skipped, such as blank lines, but they still count
      // toward the startLine + 1 position.
      if (levelLines[lineCursor].length() > 3) {
        fields = levelLines[lineCursor].split(",");
        liveCount = 0;
        // the first two unit lines become the player units
        if (lineCursor <= startLine + 1 && !playerKind.equals("Bc") && !playerKind.equals("Bc2")) {
          lineData = playerKind + "," + fields[1] + "," + fields[2] + "," + fields[3] + "," + fields[4] + "," + "A" + ",1.0,1,";
          if (lineCursor == startLine) {
            lineData += "0,0,230";
          } else {
            lineData += "230,0,0";
          }
          fields = lineData.split(",");
        }
        // The kind is the index of the trimmed first field in typeNames. An unknown name leaves it
        // equal to typeNames.length and goes to the default branch.
        for (liveCount = 0; liveCount < ActorConfig.typeNames.length; ++liveCount) {
          if (ActorConfig.typeNames[liveCount].contentEquals(fields[0].trim())) {
            break;
          }
        }
        // Kind 13 adds a hole and kind 8 a spawn point, and neither places a unit. Every other
        // kind spawns a unit.
        switch (liveCount){
          case 13:
            addHolePoint(Integer.parseInt(fields[1]), Integer.parseInt(fields[2]));
            break;
          case 8:
            addSpawnPoint(Integer.parseInt(fields[1]), Integer.parseInt(fields[2]));
            break;
          default:
            // Lines with fewer than 6 fields use fields 1 to 4. Longer lines must supply all 11
            // fields, up to index 10.
            if (fields.length < 6) {
              lastPlaced = spawnUnit(liveCount, Integer.parseInt(fields[1]), Integer.parseInt(fields[2]), Integer.parseInt(fields[3]), fields[4]);
            } else {
              lastPlaced = spawnUnitFull(liveCount, Integer.parseInt(fields[1]), Integer.parseInt(fields[2]), Integer.parseInt(fields[3]), fields[4], fields[5], Float.parseFloat(fields[6]), Float.parseFloat(fields[7]), (short) Integer.parseInt(fields[8]), (short) Integer.parseInt(fields[9]), (short) Integer.parseInt(fields[10]));
            }
            // These flags go to slots 0 and 1 directly. That matches the units spawned from these
            // two lines only when those slots were free, since findFreeUnit starts at slot 0.
            if (lineCursor == startLine) {
              units[0].isPlayer = true;
              units[0].hasSpawnY = true;
              units[0].pointValue = -100;
            } else if (lineCursor == startLine + 1) {
              units[1].isPlayer = true;
              units[1].pointValue = -100;
              units[1].hasSpawnY = false;
            }
            // Flipper kinds 47 and 48 keep a reference to the placed unit. Lever kind 51 is placed
            // as a unit and also registers its cell for the player checks.
            if (liveCount == 47) {
              leftFlipper = units[lastPlaced];
            } else if (liveCount == 48) {
              rightFlipper = units[lastPlaced];
            } else if (liveCount == 51) {
              addLeverPoint(Integer.parseInt(fields[1]), Integer.parseInt(fields[2]));
            }
        }
      }
      lineCursor++;
    } while (lineCursor < levelLines.length);

    // Bodies are created for all slots, then positions are re-randomized for the grid size.
    refreshAll();
    resizeUnits();
  }

  public void removeUnit(int sourceUnit) {
    // Frees the slot. Marking points as awarded stops a late score, and wasRemoved lets
    // findPlayerToRespawn pick a player slot again.
    units[sourceUnit].hasSpawnX = false;
    units[sourceUnit].wantsTrigger = false;
    units[sourceUnit].hasSpawnY = false;
    units[sourceUnit].inHole = false;
    units[sourceUnit].wasRemoved = true;
    units[sourceUnit].pointsAwarded = true;
    // After unlinking, whichever player slot points at this unit's slotIndex has its link count
    // cleared, checking slot 0 first.
    if (units[sourceUnit].linkCount > 0) {

      units[sourceUnit].unlink();
      if (units[0].linkedId == units[sourceUnit].slotIndex) {
        units[0].linkCount = 0;
      } else if (units[1].linkedId == units[sourceUnit].slotIndex) {
        units[1].linkCount = 0;
      }
    }
    // Players wait 3000 ms when unit 1 has hasSpawnY and 2000 ms otherwise. Other units get 0, so
    // findFreeUnit can reuse their slot at once.
    units[sourceUnit].respawnTime = (units[sourceUnit].isPlayer) ? ((units[1].hasSpawnY) ? 3000 + System.currentTimeMillis() : 2000 + System.currentTimeMillis()) : 0;
    world.destroyBody(units[sourceUnit].body);
  }

  /** Removes all active units of type 50 and 53. */
  public void removeBombs() {
    // Removes placed, non-hole, non-player units of the two bomb types, then resets all explosion
    // emitters.
    liveCount = 0;
    for (cursor = 0; cursor < 240; ++cursor) {
      if (units[cursor].hasSpawnX && units[cursor].hasSpawnY && !units[cursor].inHole) {
        if (!units[cursor].isPlayer) {
          if (units[cursor].typeIndex == 50 || units[cursor].typeIndex == 53) {
            removeUnit(cursor);
          }
        }
      }
    }
    explosions.resetAll();
  }

  // ============================================
  // Rendering
  // ============================================
  public void render(SpriteBatch batch, boolean animate, boolean gamePaused)
  {
    // Draws layers 1, 2 and 4 in that order. Within each layer units follow the order from
    // buildSortedEntries, and each sorted entry is checked once per layer. Explosions are drawn
    // last.
    batch.begin();
    buildSortedEntries(); // sorted by vertical position
    frameTime = System.currentTimeMillis();
    for (layerIndex = 1; layerIndex < 5; layerIndex++) {
      // layer 3 is skipped
      if (layerIndex == 3) {
        // The extra increment turns 3 into 4, and the loop's own increment then ends it at 5.
        layerIndex++;
      }
      for (spriteCursor = 0; spriteCursor < visibleCount; spriteCursor++) {
        pickIndex = (int) sortedEntries.get(spriteCursor)[1];
        if (ActorConfig.drawLayer[units[pickIndex].typeIndex] != layerIndex) {
          continue;
        }
        // Units missing a placement flag draw only their fading score icon in their layer.
        if (pickIndex <= -1 || !units[pickIndex].hasSpawnX || !units[pickIndex].hasSpawnY) {
          if (units[pickIndex].showsScoreIcon) {
            drawScoreIcon(pickIndex, batch);
          }
          continue;
        }

        shiftX = 0; // each unit's own effect shift, if it has one
        angle = units[pickIndex].body.getAngle();
        // Without body data the sprite is drawn at scale 1.
        bodyData = (BodyData) units[pickIndex].body.getUserData();
        if (bodyData == null) {
          spriteScale = 1;
        } else {
          spriteScale = bodyData.scale;
        }
        // A unit that does not use a shared sheet draws its own sprite at body position times 32
        // px, centred on its first frame. It is shifted by frameStep times the type's frameOffset
        // and by the jitter values. spriteWidth is the frame width plus 4, scaled, and later sizes
        // the stuck effect and outline.
        if (!ActorConfig.usesSheet[units[pickIndex].typeIndex]) {
          currentSprite = units[pickIndex].getSprite(animate, gamePaused);
          currentSprite.setPosition(units[pickIndex].body.getPosition().x * 32f - units[pickIndex].frames[0].getWidth() / 2 + units[pickIndex].jitterY, units[pickIndex].body.getPosition().y * 32f - units[pickIndex].frames[0].getHeight() / 2 + units[pickIndex].frameStep * ActorConfig.frameOffset[units[pickIndex].typeIndex] + units[pickIndex].jitterX);
          spriteWidth = units[pickIndex].frames[0].getWidth() + 4;
          currentSprite.setScale(spriteScale);
          spriteWidth *= spriteScale;
          // Body angle is in radians and is turned into degrees with 57.29578. Types with
          // fixedRotation keep their sprite upright.
          if (!ActorConfig.fixedRotation[units[pickIndex].typeIndex]) {
            currentSprite.setRotation(angle * 57.29578f);
          }
        }

        if (colorCycling && !gamePaused) {
          if (ActorConfig.drawLayer[units[pickIndex].typeIndex] == 1 || units[pickIndex].typeIndex == 1) {
            //pick a new color
            if (frameTime - units[pickIndex].cycleTintTime > units[pickIndex].cycleTintDelay) {
              units[pickIndex].cycleTintDelay = (short) (Math.round(Math.random() * 10));
              units[pickIndex].cycleTintDelay = units[pickIndex].cycleTintDelay * 200 + 1100;
              tintIndex = (short) (Math.round(Math.random() * 18));
              units[pickIndex].cycleTintR = tintRed[tintIndex];
              units[pickIndex].cycleTintG = tintGreen[tintIndex];
              units[pickIndex].cycleTintB = tintBlue[tintIndex];
              units[pickIndex].cycleTintTime = frameTime;
            }
            // Only layer 1 units take the cycle color here. Sheet units pick it up in the branch
            // below.
            if (ActorConfig.drawLayer[units[pickIndex].typeIndex] == 1) {
              if (currentSprite != null)
                currentSprite.setColor(units[pickIndex].cycleTintR / 255f, units[pickIndex].cycleTintG / 255f, units[pickIndex].cycleTintB / 255f, 1f);
            }
          }
        }

        // A sheet unit draws its base frame, tinted by its own color or the cycle color, then the
        // overlay frame at the same place. The overlay is white at the unit's alpha, or the cycle
        // color when cycling.
        if (ActorConfig.usesSheet[units[pickIndex].typeIndex]) {
          spriteFrame = units[pickIndex].pickFrame(animate, gamePaused);
          sheetIndex = (byte) ActorConfig.spriteSheet[units[pickIndex].typeIndex];
          sheetSprites[sheetIndex][spriteFrame].setPosition(units[pickIndex].body.getPosition().x * 32f - sheetSprites[sheetIndex][spriteFrame].getWidth() / 2 + units[pickIndex].jitterY, units[pickIndex].body.getPosition().y * 32f - sheetSprites[sheetIndex][spriteFrame].getHeight() / 2 + units[pickIndex].frameStep * ActorConfig.frameOffset[units[pickIndex].typeIndex] + units[pickIndex].jitterX);
          spriteWidth = sheetSprites[sheetIndex][spriteFrame].getWidth() + 4;
          sheetSprites[sheetIndex][spriteFrame].setScale(spriteScale);
          spriteWidth *= spriteScale;
          sheetSprites[sheetIndex][spriteFrame].setRotation(angle * 57.29578f);
          if (!colorCycling) {
            sheetSprites[sheetIndex][spriteFrame].setColor(units[pickIndex].tintR / 255f, units[pickIndex].tintG / 255f, units[pickIndex].tintB / 255f, units[pickIndex].tintAlpha);
          } else {
            sheetSprites[sheetIndex][spriteFrame].setColor(units[pickIndex].cycleTintR / 255f, units[pickIndex].cycleTintG / 255f, units[pickIndex].cycleTintB / 255f, 1f);
          }
          sheetSprites[sheetIndex][spriteFrame].draw(batch);
          if (sheetOverlaySprites[sheetIndex][spriteFrame] == null) {
            log.logLine("ZOVDRAC01 [%s][%s]", "" + sheetIndex, "" + spriteFrame);
          }
          // The overlay is centred using frame 0 of its row for size, while the base uses the
          // current frame.
          sheetOverlaySprites[sheetIndex][spriteFrame].setPosition(units[pickIndex].body.getPosition().x * 32f - sheetOverlaySprites[sheetIndex][0].getWidth() / 2 + units[pickIndex].jitterY, units[pickIndex].body.getPosition().y * 32f - sheetOverlaySprites[sheetIndex][0].getHeight() / 2 + units[pickIndex].frameStep * ActorConfig.frameOffset[units[pickIndex].typeIndex] + units[pickIndex].jitterX);
          sheetOverlaySprites[sheetIndex][spriteFrame].setScale(spriteScale);
          sheetOverlaySprites[sheetIndex][spriteFrame].setRotation(angle * 57.29578f);
          if (units[pickIndex].tintAlpha < 1f) {
            sheetOverlaySprites[sheetIndex][spriteFrame].setColor(1f, 1f, 1f, units[pickIndex].tintAlpha);
          }
          if (colorCycling) {
            if (units[pickIndex].tintAlpha < 1f) {
              sheetOverlaySprites[sheetIndex][spriteFrame].setColor(units[pickIndex].cycleTintR / 255f, units[pickIndex].cycleTintG / 255f, units[pickIndex].cycleTintB / 255f, units[pickIndex].tintAlpha);
            } else {
              sheetOverlaySprites[sheetIndex][spriteFrame].setColor(units[pickIndex].cycleTintR / 255f, units[pickIndex].cycleTintG / 255f, units[pickIndex].cycleTintB / 255f, 1f);
            }
          } else {
            sheetOverlaySprites[sheetIndex][spriteFrame].setColor(1f, 1f, 1f, units[pickIndex].tintAlpha);
          }
          sheetOverlaySprites[sheetIndex][spriteFrame].draw(batch);

          //calculate effect sprite
          effectSheet = -1;
          // Later rules override earlier ones, so world 18 wins over everything. Level indexes 49,
          // 53 and 60 win over type 100 and world 15.
          if (settings.worldId == 15) {
            effectSheet = 0;
            effectFrame = units[pickIndex].frameStep * 4;
          }
          if (units[pickIndex].typeIndex == 100) {
            effectSheet = 9;
            effectFrame = units[pickIndex].frameStep * 4;
          }
          if (state.getCurrentIndex() == 49 || state.getCurrentIndex() == 53 || state.getCurrentIndex() == 60) {
            if (units[pickIndex].typeIndex == 100) {
              effectSheet = 13;
            } else {
              effectSheet = 0;
            }
            effectFrame = units[pickIndex].frameStep * 4;
          }
          if (settings.worldId == 18) {
            effectSheet = 1;
            effectFrame = units[pickIndex].computeFrameIndex();
          }
          if (effectSheet > -1) {
            effectSprites[effectSheet][effectFrame].setPosition(units[pickIndex].body.getPosition().x * 32f - effectSprites[effectSheet][effectFrame].getWidth() / 2 + units[pickIndex].jitterY, units[pickIndex].body.getPosition().y * 32f - effectSprites[effectSheet][effectFrame].getHeight() / 2 + units[pickIndex].frameStep * ActorConfig.frameOffset[units[pickIndex].typeIndex] + units[pickIndex].jitterX);
            // Tinted effect sheets use the unit's tint lightened by 120 per channel, e.g.
            // (200,50,0) becomes (255,170,120).
            if (ActorConfig.effectTinted[effectSheet]) {
              effectSprites[effectSheet][effectFrame].setColor(clampTo255(units[pickIndex].tintR + 120) / 255f, clampTo255(units[pickIndex].tintG + 120) / 255f, clampTo255(units[pickIndex].tintB + 120) / 255f, units[pickIndex].tintAlpha);
            }
            effectSprites[effectSheet][effectFrame].setScale(spriteScale);
            // Sheets 0 and 9 stay upright. Every other sheet follows the body angle.
            if (effectSheet != 0 && effectSheet != 9) {
              effectSprites[effectSheet][effectFrame].setRotation(angle * 57.29578f);
            }
            effectSprites[effectSheet][effectFrame].draw(batch);
          }
          effectSheet = -1;
          // A stuck unit shows sheet 14, then 15 after 30 frames and 16 after 60. It is scaled to
          // spriteWidth / 26, so a 30 px frame at scale 1 gives 34 / 26 ≈ 1.31.
          if (units[pickIndex].isStuck) {
            if (units[pickIndex].stuckFrames > 60) {
              effectSheet = 16;
            } else if (units[pickIndex].stuckFrames > 30) {
              effectSheet = 15;
            } else {
              effectSheet = 14;
            }
            effectFrame = 0;
          }
          if (effectSheet > -1) {
            effectSprites[effectSheet][effectFrame].setPosition(units[pickIndex].body.getPosition().x * 32f - effectSprites[effectSheet][effectFrame].getWidth() / 2 + units[pickIndex].jitterY, units[pickIndex].body.getPosition().y * 32f - effectSprites[effectSheet][effectFrame].getHeight() / 2 + units[pickIndex].frameStep * ActorConfig.frameOffset[units[pickIndex].typeIndex] + units[pickIndex].jitterX);
            effectSprites[effectSheet][effectFrame].setScale(spriteWidth / 26f);
            effectSprites[effectSheet][effectFrame].draw(batch);
          }

        } else {
          // Only types flagged tinted get their own color. Others keep whatever color the sprite
          // holds, which includes a cycle color set above.
          if (ActorConfig.tinted[units[pickIndex].typeIndex]) {
            currentSprite.setColor(units[pickIndex].tintR / 255f, units[pickIndex].tintG / 255f, units[pickIndex].tintB / 255f, units[pickIndex].tintAlpha);
          }
          currentSprite.draw(batch);

          //calculate effect sprite
          effectSheet = -1;
          // The first matching rule wins, and the first four rules test the type only. So type
          // 103, 67, 91 or 92 gets its sheet in any world or level.
          Creature unit = units[pickIndex];
          if (unit.typeIndex == 103) {
            effectSheet = 8;
            effectFrame = unit.computeFrameIndex();
          } else if (unit.typeIndex == 67) {
            effectSheet = 12;
            effectFrame = 0;
          } else if (unit.typeIndex == 91) {
            effectSheet = 2;
            effectFrame = unit.computeFrameIndex();
          } else if (unit.typeIndex == 92) {
            effectSheet = 3;
            effectFrame = unit.computeFrameIndex();
          } else if (settings.worldId == 7 && (unit.typeIndex == 20 || unit.typeIndex == 21)) {
            effectSheet = 4;
            effectFrame = unit.computeFrameIndex();
          } else if (settings.worldId == 17 && (unit.typeIndex == 20 || unit.typeIndex == 21)) {
            effectSheet = 5;
            effectFrame = unit.computeFrameIndex();
          } else if ((unit.typeIndex == 20 || unit.typeIndex == 21 || unit.typeIndex == 9 || unit.typeIndex == 18)
                  && (settings.worldId == 15 || state.getCurrentIndex() == 49 || state.getCurrentIndex() == 53 || state.getCurrentIndex() == 60)) {
            effectSheet = 6;
            effectFrame = unit.computeFrameIndex();
          } else if ((state.getCurrentIndex() == 49 || state.getCurrentIndex() == 53 || state.getCurrentIndex() == 60)
                  && !(unit.typeIndex == 82 || unit.typeIndex == 49
                  || unit.typeIndex == 20 || unit.typeIndex == 21
                  || unit.typeIndex == 9 || unit.typeIndex == 18)) {
            // The frame is capped at 4, the last frame this branch uses.
            effectSheet = 0;
            effectFrame = unit.frameStep * 4;
            if (effectFrame > 4) effectFrame = 4;
          } else if (settings.worldId == 15
                  && !(unit.typeIndex == 29 || unit.typeIndex == 31
                  || unit.typeIndex == 57 || unit.typeIndex == 58 || unit.typeIndex == 59 || unit.typeIndex == 60
                  || unit.typeIndex == 7 || unit.typeIndex == 20 || unit.typeIndex == 21
                  || unit.typeIndex == 9 || unit.typeIndex == 18)) {
            effectSheet = 0;
            effectFrame = unit.frameStep * 4;
            if (effectFrame > 4) effectFrame = 4;
          } else if ((state.getCurrentIndex() == 53 || state.getCurrentIndex() == 60 || state.getCurrentIndex() == 49)
                  && (unit.typeIndex == 20 || unit.typeIndex == 21)) {
            effectSheet = 6;
            effectFrame = unit.computeFrameIndex();
          } else if ((settings.worldId == 19 || settings.worldId == 30) && unit.typeIndex == 82) {
            effectSheet = 10;
            effectFrame = 0;
          } else if (settings.worldId == 24 && (unit.typeIndex == 9 || unit.typeIndex == 18)) {
            effectSheet = 7;
            effectFrame = 0;
          } else if (settings.worldId == 28 && (unit.typeIndex == 9 || unit.typeIndex == 18)) {
            effectSheet = 11;
            effectFrame = 0;
          }
          if (effectSheet > -1) {
            // Each sheet has its own offset. X is subtracted, and y adds a step per frameStep,
            // e.g. a shift of 2 with step 3 at frameStep 1 gives 5. shiftX is also used by the
            // outline below.
            shiftX = ActorConfig.effectShiftX[effectSheet];
            shiftY = ActorConfig.effectShiftY[effectSheet] + units[pickIndex].frameStep * ActorConfig.effectStepY[effectSheet];
            effectSprites[effectSheet][effectFrame].setPosition(units[pickIndex].body.getPosition().x * 32f - effectSprites[effectSheet][effectFrame].getWidth() / 2 + units[pickIndex].jitterY - shiftX, units[pickIndex].body.getPosition().y * 32f - effectSprites[effectSheet][effectFrame].getHeight() / 2 + units[pickIndex].frameStep * ActorConfig.frameOffset[units[pickIndex].typeIndex] + units[pickIndex].jitterX + shiftY);
            effectSprites[effectSheet][effectFrame].setScale(spriteScale);
            if (effectSheet != 0) {
              effectSprites[effectSheet][effectFrame].setRotation(angle * 57.29578f);
            }
            effectSprites[effectSheet][effectFrame].draw(batch);
          }
          effectSheet = -1;
          if (units[pickIndex].isStuck) {
            if (units[pickIndex].stuckFrames > 60) {
              effectSheet = 16;
            } else if (units[pickIndex].stuckFrames > 30) {
              effectSheet = 15;
            } else {
              effectSheet = 14;
            }
            effectFrame = 0;
          }

          if (effectSheet > -1) {
            effectSprites[effectSheet][effectFrame].setPosition(units[pickIndex].body.getPosition().x * 32f - effectSprites[effectSheet][effectFrame].getWidth() / 2 + units[pickIndex].jitterY, units[pickIndex].body.getPosition().y * 32f - effectSprites[effectSheet][effectFrame].getHeight() / 2 + units[pickIndex].frameStep * ActorConfig.frameOffset[units[pickIndex].typeIndex] + units[pickIndex].jitterX);

            effectSprites[effectSheet][effectFrame].setScale(spriteWidth / 26f);
            effectSprites[effectSheet][effectFrame].draw(batch);
          }
        }
        // In level index 0, for 3000 ms after any hole drop, friendly non-player units get an
        // outline. It is colored by the body's owner (0 blue, 1 red, else green) and scaled to
        // spriteWidth / 40.
        if (state.getCurrentIndex() == 0) {
          if (frameTime < lastHoleTime + 3000 && ActorConfig.friendly[units[pickIndex].typeIndex] && !units[pickIndex].isPlayer) {
            outlineSprites[0].setPosition(units[pickIndex].body.getPosition().x * 32f - outlineSprites[0].getWidth() / 2 + units[pickIndex].jitterY + shiftX, units[pickIndex].body.getPosition().y * 32f - outlineSprites[0].getHeight() / 2 + units[pickIndex].frameStep * ActorConfig.frameOffset[units[pickIndex].typeIndex] + units[pickIndex].jitterX);
            if (bodyData.ownerIndex == 0) {
              outlineSprites[0].setColor(0f, 0.2f, 1f, 1f);
            } else if (bodyData.ownerIndex == 1) {
              outlineSprites[0].setColor(1f, 0.2f, 0f, 1f);
            } else {
              outlineSprites[0].setColor(0f, 1f, 0.2f, 1f);
            }
            spriteScale = spriteWidth / 40f;
            outlineSprites[0].setScale(spriteScale);
            outlineSprites[0].setRotation(angle * 57.29578f);
            outlineSprites[0].draw(batch);
          }
        }

        // Score icons of placed units are drawn right after the unit, in the same layer.
        if (units[pickIndex].showsScoreIcon) {
          drawScoreIcon(pickIndex, batch);
        }
      }
    }
    explosions.drawAll(batch);
    batch.end();
  }

  public void expireUnits(long targetTime){
    // Bomb types 50 and 53 and thrown type 109 with hasSpawnX set get their cooldown extended to
    // the given time.
    for (eventCursor = 0; eventCursor < 240; ++eventCursor) {
      if (!units[eventCursor].hasSpawnX) continue;
      switch (units[eventCursor].typeIndex) {
        case 53:
        case 50:
        case 109:
          units[eventCursor].extendCooldown(targetTime);
          break;
      }
    }
  }

  public void dropUnit(int sourceUnit) {
    // Freezes the unit in place: it is stuck and held, motion stops and rotation returns to 0 at
    // its current position. update then counts stuck frames until resetUnit restores it.
    units[sourceUnit].isStuck = true;
    units[sourceUnit].isHeld = true;
    units[sourceUnit].stopMotion();
    units[sourceUnit].body.setTransform(units[sourceUnit].body.getPosition().x, units[sourceUnit].body.getPosition().y, (float) Math.toRadians(0));
    units[sourceUnit].stuckFrames = 0;
    units[sourceUnit].rebuildFixture();
    sound.playEffect((byte) 16);
  }


  public void boostUnits() {
    // Starts at slot 2, so the players are never boosted. Starts phase 1 on every placed type 1 or
    // 46 unit that is not in a hole.
    for (entityCursor = 2; entityCursor < 240; ++entityCursor) {
      if (units[entityCursor].hasSpawnX && !units[entityCursor].inHole)
        if (units[entityCursor].typeIndex == 1 || units[entityCursor].typeIndex == 46) {
          units[entityCursor].startPhase((byte) 1, (short) 9);
        }
    }
  }
}
