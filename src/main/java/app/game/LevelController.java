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
  private short                         randomSprite;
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
/** Active path point count loaded from the level file. */
  int                           pathCount;
/** Raw unit configuration line built while parsing the level file. */
  private String                          lineData;
/** Index into the unit pool while counting good units. */
  int                           scanCursor;
/** Cached heading of the updated unit between hit tests. */
  private int                         savedLane;
/** Index into the unit pool while extending cooldowns. */
  int                           eventCursor;
/** Shared loop index. */
  private int                         cursor;
/** Number of spawn positions loaded from the level file. */
  int                           spawnCount;
/** Index of the unit being updated. */
  private int                         updateCursor;
/** Active anchor point count loaded from the level file. */
  int                           anchorCount;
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
/** Result of the last kick attempt of the line units. */
  private boolean                         sameSpot;
/** True when wide layout is preferred. */
  boolean             wideScreen;
/** Entries sorted for drawing order. */
  Array<float[]>                 sortedEntries;
/** Raw text lines of the current level file. */
  String[]                levelLines;
/** Allocation-free persistent buffer for (depth, unitIndex) entries used by rendering sort. */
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
  private float                         prevValue;
/** HUD particle emitters. */
  public EmitterPool                  hud;
/** Current scale of the updated unit. */
  private float                         currValue;
/** Last launch times of the two players. */
  private long[]            lastUseTimes;
/** Difference between current and applied scale. */
  private float                         deltaValue;
/** Last throw times of the two players. */
  private long[]            lastThrowTimes;
/** Reach added to every hit test. */
  private float                         reachBonus;
/** Drawing layer being rendered. */
  private byte                          layerIndex;
/** Reach of the updated unit in the hit tests. */
  private float                         jumpReach;
  private float dragDeltaX;
/** Origin point for drag interaction. */
  private Vector2     dragOrigin;
  private float dragDeltaY;
/** Temporary vector helper. */
  private Vector2     tmpVector;
/** Type dependent reach of the updated unit. */
  private float                         hitReach;
/** Path points used by level objects. */
  private Vector2[]   pathPoints;
/** Level configuration and live unit data. */
  private TileSelector state;
/** Spawn points for level units. */
  private Vector2[]   spawnPoints;
/** Inverse zoom. */
  float                   spriteOffsetX;
  public Creature                        lineUnitA;
/** Anchor points checked by ghost units. */
  private Vector2[]   anchorPoints;
/** Logical viewport height. */
  float                   viewHeight;
  public Creature                        lineUnitB;
  private int                         gridRows;
/** Logical viewport width. */
  float                   viewWidth;
/** Reused sprite reference for current draw call. */
  private Sprite                currentSprite;
  private int                         gridCols;
/** Fixed-size pool of all game creatures. */
  public Creature[]       units;
/** Position where the last launched unit is placed. */
  private Vector2                       lastTarget;
  private boolean[]          hitFlags;
/** Cell position of the updated unit. */
  private Vector2                       ballPos;
/** Tints units with shifting colors when set. */
  private boolean                         paused;
/** Time of the current frame. */
  private long                          frameTime;
/** Raw position of the updated unit. */
  private Vector2                       cursorPos;
  private int                         roll;
/** Impulse applied to launched units. */
  private Vector2                       impulse;
  private boolean                         enabled;
/** Current drag position. */
  private Vector2                       dragPos;
  private int                         spawnedIndex;
  private short                         lastResult;
/** Frame index into the sprite sheet of the current unit. */
  private int                         spriteFrame;
  private int                         pickIndex;
/** Sheet row of the current unit. */
  private byte                          sheetIndex;
/** Vertical cull margin (5% of zoomed height). */
  private float                 cullY;
  private Sprite[]                        extraSprites;
/** Horizontal cull margin (5% of zoomed width). */
  private float                 cullX;
  private Sprite[][]                    unitSprites;
/** Maximum number of good units in play. */
  private int                         maxUnits;
  private Sprite[][]                    ghostSprites;
/** Row index into the effect sheets. */
  private int                         spriteSlot;
  private Sprite[]                        iconSprites;
/** Column index into the effect sheets. */
  private int                         spriteRow;
  private Sprite[]                        markerSprites;
/** Unit linked to the updated unit. */
  private int                         targetUnit;
  private Sprite[][]                    effectSprites;
/** Scaled sprite width of the current unit. */
  private float                         spriteWidth;
/** Zoom multiplier. */
  private float                 zoom;
/** Absolute timestamp (ms) for the next wave spawn. */
  long                    nextSpawnTime;
/** Mass factor used while a unit is hit. */
  private float                         pullStrength;
/** Time (ms) a unit last reached a path end. */
  private long                          lastLaunchTime;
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
  private short[]                         tintGreen = {0, 114, 222, 120, 78, 0, 0, 192, 255, 186, 144, 246, 156, 0, 200, 40, 215, 200, 50};
  private short[]                         tintBlue = {0, 0, 0, 104, 255, 196, 199, 255, 0, 0, 23, 255, 0, 255, 200, 0, 215, 0, 240};
  private Logger                        log = new Logger();
/** Asset loader. */
  private LevelObjectFactory              assets;
/** Physics simulation world. */
  private World                 world;
  private LoadingScreen             settings;
  private SoundPlayer                        sound;

  public LevelController(LevelObjectFactory assets, Stage gameStage, World world,LoadingScreen newSettings,SoundPlayer soundPlayer)
  {
    this.assets = assets;
    this.world = world;
    settings = newSettings;
    sound = soundPlayer;
    initialize();
  }

  private int findFreeUnit() {
    for (freeIndex = 0; freeIndex < 240; ++freeIndex) {
      Creature u = units[freeIndex];
      if (!u.hasSpawnX && u.lastFlipTime <= 0L) {
        break;
      }
    }
    if (freeIndex > 239) {
      freeIndex = -1;
    }
    return freeIndex;
  }

  /** Returns true if a random roll falls within the given chance (0-100). */
  private boolean rollChance(byte chance) {
    roll = (short) Math.round(Math.random() * 100);
    return roll < chance;
  }

  /** Clamps a color channel to at most 255. */
  private int clampTo255(int value) {
    if (value > 255) value = 255;
    return value;
  }

  /** Draws a unit's icon sprite with team-based color tinting. */
  private void drawUnitSprite(int unitIdx, SpriteBatch batch) {
    Creature u = units[unitIdx];
    currentSprite = iconSprites[mapKeyToIndex(u.maxFrames)];
    if (currentSprite == null) log.logLine("ZOVDP01");
    currentSprite.setPosition(units[unitIdx].moveFactor * 32f - currentSprite.getWidth() / 2 + units[unitIdx].jitterY, units[unitIdx].speedBoost * 32f - currentSprite.getHeight() + units[unitIdx].jitterX + 65 - (units[unitIdx].bounceFactor * 45));
    switch (units[unitIdx].stepCount) {
      case 0:
        currentSprite.setColor(0f, 0.2f, 1f, units[unitIdx].bounceFactor);
        break;
      case 1:
        currentSprite.setColor(1f, 0.2f, 0f, units[unitIdx].bounceFactor);
        break;
      default:
        currentSprite.setColor(0f, 1f, 0.2f, units[unitIdx].bounceFactor);
    }
    currentSprite.setScale(1);
    currentSprite.draw(batch);
  }

  public void initialize() {
    spawnedIndex = 0;
    layerIndex = 0;
    enabled = false;
    maxUnits = 15;
    mode = 0;
    gridRows = 0;
    gridCols = 0;
    nextSpawnTime = 0L;
    paused = false;
    lastLaunchTime = 0L;
    tmpVector = new Vector2();
    dragPos = new Vector2();
    dragOrigin = new Vector2();
    pathPoints = new Vector2[13];
    spawnPoints = new Vector2[10];
    anchorPoints = new Vector2[5];
    hitFlags = new boolean[6];
    lastUseTimes = new long[2];
    lastThrowTimes = new long[2];
    impulse = new Vector2();
    lastUseTimes[0] = 0;
    lastUseTimes[1] = 0;
    lastThrowTimes[0] = 0;
    lastThrowTimes[1] = 0;

    for (cursor = 0; cursor < 5; cursor++) {
      hitFlags[cursor] = false;
    }
    for (cursor = 0; cursor < 13; cursor++) {
      pathPoints[cursor] = new Vector2();
    }
    for (cursor = 0; cursor < 10; cursor++) {
      spawnPoints[cursor] = new Vector2();
    }
    for (cursor = 0; cursor < 5; cursor++) {

      anchorPoints[cursor] = new Vector2();
      anchorPoints[cursor].y = -1;
      anchorPoints[cursor].x =  - 1;
    }
    hitFlags[5] = false;

    levelText = new String();
    units = new Creature[240];
    sortedEntries = new Array<float[]>(true, 240, float[].class);
    bodyData = new BodyData();
    entryBuffer = new float[240][2];
    lastTarget = new Vector2();
    ballPos = new Vector2();
    cursorPos = new Vector2(0, 0);
    for (cursor = 0; cursor < 240; cursor++) {
      units[cursor] = new Creature();
    }

    unitSprites = new Sprite[2][56];
    ghostSprites = new Sprite[2][56];
    iconSprites = new Sprite[10];
    effectSprites = new Sprite[17][9];
    extraSprites = new Sprite[1];
    markerSprites = new Sprite[1];
    wideScreen = Gdx.graphics.getWidth() > 570;
    depthComparator = new DescendingFirstComparator();
    hud = new EmitterPool(world, wideScreen);
  }

  public void loadTextures() {
      lastResult = (short) assets.loadOutline(extraSprites);
      lastResult = (short) assets.loadWhite(markerSprites);
    lastResult = (short) assets.loadWhite(hud.sprites);
    lastResult = (short) assets.loadSpark(hud.altSprites);
    lastResult = (short) assets.loadObject(unitSprites[0], 24, settings.worldId);
    lastResult = (short) assets.loadObject(ghostSprites[0], 1, settings.worldId);
    lastResult = (short) assets.loadObject(unitSprites[1], 23, settings.worldId);
    lastResult = (short) assets.loadObject(ghostSprites[1], 46, settings.worldId);
    lastResult = (short) assets.loadSizeSprites(iconSprites);
    for (spriteIndex = 0; spriteIndex < 17; ++spriteIndex) {
      lastResult = (short) assets.loadSheet(effectSprites[spriteIndex], spriteIndex);
    }
  }

  /* ==========================================
  * Entry List Construction
  * ========================================== */
  public void buildSortedEntries() {
    visibleCount = 0;
    if (sortedEntries == null) return;
    if (entryBuffer == null) return;
    sortedEntries.clear();

    for (cursor = 0; cursor < 240; ++cursor) {
      Creature unit = units[cursor];
      if (!unit.hasSpawnX || !unit.hasSpawnY) {
        if (!unit.wasReset) continue;
      }
      entryBuffer[visibleCount][0] = unit.body != null ? unit.body.getPosition().y : unit.speedBoost;
      entryBuffer[visibleCount][1] = cursor;
      visibleCount++;
    }
    // Pad unused tail slots
    for (cursor = visibleCount; cursor < 240; ++cursor) {
      float[] e = entryBuffer[cursor];
      e[0] = 0f;
      e[1] = -1;
    }
    try {
      sortedEntries.addAll(entryBuffer, 0, visibleCount);
      Comparator<float[]> cmp = depthComparator;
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
    Creature tempUnit;
    if ((units[unitIdx].phase != 4 && !units[unitIdx].isSticky && !units[unitIdx].isPushing && ActorConfig.resetsOnActivate[units[unitIdx].typeIndex]) && !units[unitIdx].isGhost) {
      if (units[unitIdx].isPushing && !ActorConfig.resetsOnActivate[units[unitIdx].typeIndex]) return;
      units[unitIdx].resetController();
      return;
    }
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
    units[unitIdx].isBlocked = true;
    units[unitIdx].lastHitTime = frameTime;
    units[unitIdx].setSpeed(1f);
  }

  /* ==========================================
  * Core Update Loop
  * ========================================== */
  public void update()
  {
    frameTime = System.currentTimeMillis();
    spawnWave();
    spawnRandom();
    hud.updateAll();
    reachBonus = 0.0f;
    if (LevelConfig.extraReach[settings.worldId]) {
      reachBonus = 0.01f;
    }
    if (mode == 0) {
      reachBonus += 0.03f;
    }
    Creature tempUnit;
    for (updateCursor = 0; updateCursor < 240; updateCursor++) {
      if (!units[updateCursor].hasSpawnX || !units[updateCursor].hasSpawnY) {
        if (!units[updateCursor].wasReset) continue;
        units[updateCursor].bounceFactor *= (units[updateCursor].bounceFactor > 0.978f) ? 0.9993f : (units[updateCursor].bounceFactor > 0.2f) ? 0.992f : 0.975f;
        if (units[updateCursor].bounceFactor < 0.02f) {
          units[updateCursor].wasReset = false;
        }
        continue;
      }
      firstHit = false;

      units[updateCursor].update();
      ballPos = units[updateCursor].getCellPosition();
      cursorPos = units[updateCursor].getRawCell();
      savedPull = units[updateCursor].massFactor;
      savedLane = units[updateCursor].facing;
      hitReach = ActorConfig.reach[units[updateCursor].typeIndex];
      jumpReach = reachBonus;
      pullStrength = 0.65f;
      if (units[updateCursor].isBlocked) {
        jumpReach += 2.3f;
        pullStrength += 0.25f;
      }

      // Collision detection
      for (pathIndex = 0; pathIndex < pathCount; pathIndex++) {
        boolean canPull = units[updateCursor].isGhost;
        if (ballPos.y == pathPoints[pathIndex].y && ballPos.x == pathPoints[pathIndex].x && !units[updateCursor].isStunned) {
          units[updateCursor].stopMotion();
          units[updateCursor].forcedFrame = units[updateCursor].spriteIndex;
          units[updateCursor].speedBoost = gridRows - 1 - cursorPos.y + .15f;
          units[updateCursor].moveFactor = cursorPos.x;
          units[updateCursor].isStunned = true;
          units[updateCursor].isBlocked = false;
          units[updateCursor].isAlive = false;
          lastLaunchTime = frameTime;
          units[updateCursor].bounceFactor = 1f;
          units[updateCursor].wasReset = true;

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
          if (!firstHit) {
            if (units[updateCursor].isGhost) {
              sound.playSound((byte) 10);
            } else if (ActorConfig.friendly[units[updateCursor].typeIndex]
                                           || ActorConfig.sizeFactor[units[updateCursor].typeIndex] > 1.75f) {
              sound.playSound((byte) 5);
            }
          }
          if (units[updateCursor].isGhost) {
            boostUnits();
          }
        } else if (mode != 0 || !canPull) {
          if (ballPos.y == pathPoints[pathIndex].y && cursorPos.x > pathPoints[pathIndex].x && cursorPos.x - (jumpReach + 0.85f) < pathPoints[pathIndex].x) {
            units[updateCursor].massFactor = pullStrength;
            hitFlags[3] = true;
            units[updateCursor].move(3, hitFlags);
            if (!units[updateCursor].isBlocked) {
              activateUnit(updateCursor);
            }
          }
          if (ballPos.y == pathPoints[pathIndex].y && cursorPos.x < pathPoints[pathIndex].x && cursorPos.x + (jumpReach + .45f + hitReach) > pathPoints[pathIndex].x) {
            units[updateCursor].massFactor = pullStrength;
            hitFlags[4] = true;
            units[updateCursor].move(4, hitFlags);
            if (!units[updateCursor].isBlocked) {
              activateUnit(updateCursor);
            }
          }
          if (ballPos.x == pathPoints[pathIndex].x) {
            if (cursorPos.y > pathPoints[pathIndex].y && cursorPos.y - (jumpReach + .45f) < pathPoints[pathIndex].y) {
              units[updateCursor].massFactor = pullStrength;
              hitFlags[1] = true;
              units[updateCursor].move(1, hitFlags);
              if (!units[updateCursor].isBlocked) {
                activateUnit(updateCursor);
              }
            }
            if (cursorPos.y < pathPoints[pathIndex].y && cursorPos.y + (jumpReach + 1.45f) > pathPoints[pathIndex].y) {
              units[updateCursor].massFactor = pullStrength;
              hitFlags[2] = true;
              units[updateCursor].move(2, hitFlags);
              if (!units[updateCursor].isBlocked) {
                activateUnit(updateCursor);
              }
            }
          }
          if (cursorPos.y > pathPoints[pathIndex].y && cursorPos.y < pathPoints[pathIndex].y + (jumpReach + .45f) && cursorPos.x > pathPoints[pathIndex].x + 1 && cursorPos.x < pathPoints[pathIndex].x + (jumpReach + 1.45f)) {
            units[updateCursor].massFactor = pullStrength;
            hitFlags[1] = true;
            hitFlags[3] = true;
            units[updateCursor].move(1, hitFlags);
            units[updateCursor].move(3, hitFlags);
            if (!units[updateCursor].isBlocked) {
              activateUnit(updateCursor);
            }
          }
          if (cursorPos.y > pathPoints[pathIndex].y && cursorPos.y < pathPoints[pathIndex].y + (jumpReach + .45f) && cursorPos.x > pathPoints[pathIndex].x - (jumpReach + .45f) && cursorPos.x < pathPoints[pathIndex].x) {
            units[updateCursor].massFactor = pullStrength;
            hitFlags[1] = true;
            hitFlags[4] = true;
            units[updateCursor].move(1, hitFlags);
            units[updateCursor].move(4, hitFlags);
            if (!units[updateCursor].isBlocked) {
              activateUnit(updateCursor);
            }
          }
          if (cursorPos.y < pathPoints[pathIndex].y && cursorPos.y > pathPoints[pathIndex].y - (jumpReach + 1.45f) && cursorPos.x > pathPoints[pathIndex].x - (jumpReach + .45f) && cursorPos.x < pathPoints[pathIndex].x) {
            units[updateCursor].massFactor = pullStrength;
            hitFlags[2] = true;
            hitFlags[4] = true;
            units[updateCursor].move(2, hitFlags);
            units[updateCursor].move(4, hitFlags);
            if (!units[updateCursor].isBlocked) {
              activateUnit(updateCursor);
            }
          }
          if (cursorPos.y < pathPoints[pathIndex].y && cursorPos.y > pathPoints[pathIndex].y - (jumpReach + 1.45f) && cursorPos.x > 1 + pathPoints[pathIndex].x && cursorPos.x < pathPoints[pathIndex].x + (jumpReach + 1.45f)) {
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

      units[updateCursor].massFactor = savedPull;
      units[updateCursor].facing = savedLane;
      if (units[updateCursor].isGhost) {
        for (pathIndex = 0; pathIndex < 5; pathIndex++) {
          if (ballPos.y == anchorPoints[pathIndex].y && ballPos.x == anchorPoints[pathIndex].x) {
            if (lineUnitA != null) {
              sameSpot = lineUnitA.tryKick();
              sameSpot |= lineUnitB != null && lineUnitB.tryKick();
              if (sameSpot) {
                sound.playEffect((byte) 13);
              }
            }
          } else if (ballPos.x == anchorPoints[pathIndex].x) {
            if (ballPos.y > anchorPoints[pathIndex].y && ballPos.y - 0.55f < anchorPoints[pathIndex].y) {
              if (lineUnitA != null) {
                sameSpot = lineUnitA.tryKick();
                sameSpot |= lineUnitB != null && lineUnitB.tryKick();
                if (sameSpot) {
                  sound.playEffect((byte) 13);
                }
              }
            }
            if (ballPos.y < anchorPoints[pathIndex].y && ballPos.y + 1.15f > anchorPoints[pathIndex].y) {
              if (lineUnitA != null) {
                sameSpot = lineUnitA.tryKick();
                sameSpot |= lineUnitB != null && lineUnitB.tryKick();
                if (sameSpot) {
                  sound.playEffect((byte) 13);
                }
              }
            }
          }

        }
      }

      //hit velocity
      if (units[updateCursor].body.getAngularVelocity() > 13f) {
        units[updateCursor].startPhase((byte) 4, (short) 13);
      }

      if (units[updateCursor].isSticky) {
        units[updateCursor].jumpCounter++;
        if (units[updateCursor].jumpCounter > 1100 || (updateCursor < 2 && units[updateCursor].jumpCounter > 250)) {
          resetUnit(updateCursor);
        }
      }

      if (units[updateCursor].wasReset) {
        units[updateCursor].bounceFactor *= (units[updateCursor].bounceFactor > 0.978f) ? 0.9993f : (units[updateCursor].bounceFactor > 0.2f) ? 0.992f : 0.975f;
        if (units[updateCursor].bounceFactor < 0.02f) {
          units[updateCursor].wasReset = false;
        }
      }

      bodyData = (BodyData) units[updateCursor].body.getUserData();

      if (units[updateCursor].isBlocked) {
        if (units[updateCursor].lastHitTime > 0 && frameTime > units[updateCursor].lastHitTime + 1200) {
          units[updateCursor].isBlocked = false;
          units[updateCursor].lastHitTime = 0;
          units[updateCursor].setSpeed(bodyData.scale);
        }
      }

      if (bodyData != null) {
        prevValue = bodyData.appliedScale;
        currValue = bodyData.scale;
        if (bodyData.activateRequested && !units[updateCursor].isBlocked) {
          bodyData.activateRequested = false;
          units[updateCursor].body.setUserData(bodyData);
          activateUnit(updateCursor);
        }
        if (units[updateCursor].wasReset && !units[updateCursor].isAlive) {
          if (!units[updateCursor].isGhost) {
            units[bodyData.ownerIndex].addEnergy(units[updateCursor].maxFrames);
            units[updateCursor].stepCount = bodyData.ownerIndex;
          } else {
            units[updateCursor].addEnergy(units[updateCursor].maxFrames);
          }
          units[updateCursor].isAlive = true;
        }
        if (units[updateCursor].isPushing) {
          bodyData.canHit = false;
          units[updateCursor].isPushing = true;
          units[updateCursor].body.setUserData(bodyData);
        }
        if (units[updateCursor].isStunned) {
          currValue *= 0.95f;
          bodyData.scale = currValue;
          bodyData.shrinking = true;
          units[updateCursor].body.setUserData(bodyData);
        }
        if (units[updateCursor].wantsTrigger) {
          if (units[updateCursor].typeIndex == 109) {
            removeUnit(updateCursor);
          } else {
            hitSlot = hud.fire(units[updateCursor].typeIndex, units[updateCursor].body.getPosition().x, units[updateCursor].body.getPosition().y);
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
          units[updateCursor].cooldownStart = bodyData.lastActionTime;
          deltaValue = currValue - prevValue;
          if (Math.abs(deltaValue) > 0.03f) {
            bodyData.appliedScale = currValue;
            units[updateCursor].body.setUserData(bodyData);
            units[updateCursor].setSpeed(currValue);
          }
          //hit unit
          if (bodyData.hitPending) {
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
            if (units[updateCursor].typeIndex != 10 && units[updateCursor].typeIndex != 94 && !units[bodyData.ownerIndex].isSticky) {
              units[updateCursor].bounceOff(units[bodyData.ownerIndex], ActorConfig.bounceForce[units[bodyData.ownerIndex].typeIndex], ActorConfig.bounceDamping[units[bodyData.ownerIndex].typeIndex], ActorConfig.bounceSpin[units[bodyData.ownerIndex].typeIndex]);
              bodyData.lastActionTime = frameTime;
              if (!firstHit) {
                sound.playEffect((byte) 12);
              }
            }
          }

          //link units
          if (bodyData.linkTarget > 0) {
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
          if (bodyData.moved) {
            if (units[updateCursor].typeIndex == 109) {
              removeUnit(updateCursor);
              continue;
            }
          }
          //unit is broken
          if (bodyData.broken) {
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
                if (updateCursor > 1 || !units[updateCursor].isSticky) {
                  dropUnit(updateCursor);
                } else {
                  resetUnit(updateCursor);
                }
            }

          }
          //has been pushed
          if (bodyData.pushed) {
            bodyData.pushed = false;
            units[updateCursor].wasPushed = false;
          }
          if (bodyData.captured) {
            bodyData.captured = false;
            if (!units[updateCursor].isGhost) {
              units[updateCursor].hasPendingMove = true;
              units[updateCursor].isPushing = true;
            }
            units[updateCursor].body.setUserData(bodyData);
            units[updateCursor].lastRequestTime = frameTime;
          }
          if (bodyData.moveDone) {
            bodyData.moveDone = false;
            if (!units[updateCursor].isGhost) {
              units[updateCursor].hasPendingMove = false;
            }
            units[updateCursor].body.setUserData(bodyData);
            units[updateCursor].startPhase((byte) 2, (short) 4);
          }

          // Check for disposing the unit
          if (currValue < 0.01) {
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
    units[unitIdx].respawn(gridX, gridY);
    refreshUnit(unitIdx);
  }

  public void spawnRandom() {
    spawnIndex = findReadyGate();
    if (spawnIndex == -1) return;
    pickIndex = (short) Math.round(Math.random() * (spawnCount - 1));
    spawnUnitAt(spawnIndex, spawnPoints[pickIndex].x, spawnPoints[pickIndex].y);
  }

  public void refreshHud() {
    hud.attachSprites();
  }

  /* ==========================================
  * Wave Management
  * ========================================== */
  public void resetAll() {
    liveCount = 0;
    //delete all units from pool
    for (cursor = 0; cursor < 240; ++cursor) {
      if (units[cursor].hasSpawnY) {
        world.destroyBody(units[cursor].body);
      }
      units[cursor].hasSpawnX = false;
      units[cursor].hasSpawnY = false;
      units[cursor].isHurt = false;
      units[cursor].lastFlipTime = 0;
      units[cursor].wasReset = false;
    }
  }

  public void clearPath() {
    for (cursor = 0; cursor < 13; ++cursor) {
      pathPoints[cursor].y = -1;
      pathPoints[cursor].x =  - 1;
    }
    pathCount = 0;
  }

  public void clearAnchors() {
    for (cursor = 0; cursor < 5; ++cursor) {
      anchorPoints[cursor].y = -1;
      anchorPoints[cursor].x =  - 1;
    }
    anchorCount = 0;
    lineUnitA = null;
    lineUnitB = null;
  }

  public void clearSpawnPoints() {
    for (cursor = 0; cursor < 10; ++cursor) {
      spawnPoints[cursor].y = -1;
      spawnPoints[cursor].x =  - 1;
    }
    spawnCount = 0;
  }

  public void setDifficulty(int difficultyMode) {
    mode = difficultyMode;
  }

  public void setState(TileSelector levelState) {
    state = levelState;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setDragOrigin(int value, int value2) {
    dragOrigin.x = value;
    dragOrigin.y = value2;
  }

  public void setPaused(boolean value) {
    paused = value;
  }

  /* ==========================================
  * Configuration
  * ========================================== */
  public void setGridSize(int cols, int rows) {
    gridCols = cols;
    gridRows = rows;
    resizeUnits();
  }

  /** Configures the virtual view window. */
  public void setView(OrthographicCamera camera, float newZoom) {
    viewWidth = camera.viewportWidth - 1;
    viewHeight = camera.viewportHeight - 1;
    zoom = newZoom;
    log.logLine("Camera width: %s", "" + viewWidth);
    log.logLine("Camera height: %s", "" + viewHeight);
    spriteOffsetX = 1 / zoom;
    viewBottom = Math.round(camera.position.y - viewHeight * 1f / zoom);
    viewLeft = Math.round(camera.position.x - viewWidth * 1f / zoom);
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

  public void setDragPosition(int value, int value2) {
    dragPos.x = value;
    dragPos.y = value2;
    dragDeltaX = dragPos.x - dragOrigin.x;
    dragDeltaY = dragPos.y - dragOrigin.y;
  }

  public void resetUnit(int unitIdx) {
    units[unitIdx].isSticky = false;
    units[unitIdx].isSelected = false;
    units[unitIdx].jumpCounter = 0;
    units[unitIdx].rebuildFixture();
  }

  /** Spawns the next unit in a wave at a random spawn point. */
  public void spawnWave()
  {
    if (System.currentTimeMillis() > nextSpawnTime) {
      pickIndex = (short) Math.round(Math.random() * (spawnCount - 1));
      if (countGoodUnits() < maxUnits) {
        spawnIndex = findSpawnSlot();
        if (spawnIndex != -1) {
          spawnUnitAt(spawnIndex, spawnPoints[pickIndex].x, spawnPoints[pickIndex].y);
        }
      }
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
      nextSpawnTime += System.currentTimeMillis();
    }
  }

  public int trySpawnSlow(int unitIdx)
  {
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

  public int trySpawnFast(int unitIdx)
  {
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
    spawnedIndex = findFreeUnit();
    if (spawnedIndex != -1) {
      units[spawnedIndex].randomizePosition(gridCols, gridRows);
      units[spawnedIndex].configure(unitType, gridX, gridY, energyScale, properties, spawnedIndex);
      units[spawnedIndex].updateSize(assets, settings.worldId);
    }
    return (short) spawnedIndex;
  }

  public short spawnUnitFull(int unitType, float gridX, float gridY, int energyScale, String properties, String size, float sizeMultiplier, float hitStyle, short movementPattern, short firingRate, short switchStyle) {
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

  public byte findReadyGate() {
    if (!units[0].hasSpawnX && units[0].isHurt && units[0].lastFlipTime < System.currentTimeMillis()) return 0;
    if (!units[1].hasSpawnX && units[1].isHurt && units[1].lastFlipTime < System.currentTimeMillis()) return 1;
    return  - 1;
  }

  public short countGoodUnits(){
    liveCount = 0;
    for (scanCursor = 0; scanCursor < 240; ++scanCursor) {
      //count real good units in play
      if (units[scanCursor].hasSpawnX && units[scanCursor].hasSpawnY) {
        if (!units[scanCursor].isGhost) {
          if (ActorConfig.friendly[units[scanCursor].typeIndex]) {
            liveCount++;
          }
        }
      }
    }
    return (short) liveCount;
  }

  /** Maps a unit value to an icon sprite index. */
  public int mapKeyToIndex(int key) {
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
    liveCount = 0;

    cursor = 0;
    randomThreshold = (short) Math.round(Math.random() * 3);
    do {
      // Check if the slot is busy or not spawnable
      if (units[cursor].hasSpawnX || units[cursor].isStunned || ActorConfig.spawnChance[units[cursor].typeIndex] <= 0 || units[cursor].isGhost || units[cursor].typeId != state.getCurrentIndex()) {
        cursor++;
        liveCount++;
        if (cursor == 240) cursor = 0;
        if (liveCount >= 1000) break; // Safety Break
        continue;
      }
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
    if (liveCount > 999) {
      return  - 1;
    }
    return cursor;
  }

  /* ==========================================
  * Spawn & Refresh Logic
  * ========================================== */
  public void refreshUnit(int unitSlot) {
    units[unitSlot].setMaskVariant(mode);
    units[unitSlot].createBody(assets, state.getCurrentIndex());
  }

  public void refreshAll() {
    for (cursor = 0; cursor < 240; ++cursor) {
      refreshUnit(cursor);

    }
  }

  public void addPathPoint(int gridX, int gridY) {
    pathPoints[pathCount].x = gridX;
    pathPoints[pathCount].y = gridY;
    pathCount++;
  }

  public void addAnchorPoint(int gridX, int gridY) {
    anchorPoints[anchorCount].x = gridX;
    anchorPoints[anchorCount].y = gridY;
    anchorCount++;
  }

  public void addSpawnPoint(int gridX, int gridY) {
    spawnPoints[spawnCount].x = gridX;
    spawnPoints[spawnCount].y = gridY;
    spawnCount++;
  }

  public void resizeUnits() {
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
   * @param worldId              identifier of the world this level belongs to
   */
  public void loadLevel(String levelConfig, String worldId) {

    levelLines = levelConfig.split("\\r?\\n");
    maxUnits = LevelConfig.unitLimit[settings.level];
    if (mode == 0) {
      maxUnits = Math.round(maxUnits * .66f);
    }
    lineCursor = 0;
    clearPath();
    clearSpawnPoints();
    clearAnchors();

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
    startLine = lineCursor;
    do {
      if (levelLines[lineCursor].length() > 3) {
        fields = levelLines[lineCursor].split(",");
        liveCount = 0;
        // the first two unit lines become the goal units
        if (lineCursor <= startLine + 1 && !worldId.equals("Bc") && !worldId.equals("Bc2")) {
          lineData = worldId + "," + fields[1] + "," + fields[2] + "," + fields[3] + "," + fields[4] + "," + "A" + ",1.0,1,";
          if (lineCursor == startLine) {
            lineData += "0,0,230";
          } else {
            lineData += "230,0,0";
          }
          fields = lineData.split(",");
        }
        for (liveCount = 0; liveCount < ActorConfig.typeNames.length; ++liveCount) {
          if (ActorConfig.typeNames[liveCount].contentEquals(fields[0].trim())) {
            break;
          }
        }
        switch (liveCount){
          case 13:
            addPathPoint(Integer.parseInt(fields[1]), Integer.parseInt(fields[2]));
            break;
          case 8:
            addSpawnPoint(Integer.parseInt(fields[1]), Integer.parseInt(fields[2]));
            break;
          default:
            if (fields.length < 6) {
              lastPlaced = spawnUnit(liveCount, Integer.parseInt(fields[1]), Integer.parseInt(fields[2]), Integer.parseInt(fields[3]), fields[4]);
            } else {
              lastPlaced = spawnUnitFull(liveCount, Integer.parseInt(fields[1]), Integer.parseInt(fields[2]), Integer.parseInt(fields[3]), fields[4], fields[5], Float.parseFloat(fields[6]), Float.parseFloat(fields[7]), (short) Integer.parseInt(fields[8]), (short) Integer.parseInt(fields[9]), (short) Integer.parseInt(fields[10]));
            }
            if (lineCursor == startLine) {
              units[0].isGhost = true;
              units[0].hasSpawnY = true;
              units[0].maxFrames = -100;
            } else if (lineCursor == startLine + 1) {
              units[1].isGhost = true;
              units[1].maxFrames = -100;
              units[1].hasSpawnY = false;
            }
            if (liveCount == 47) {
              lineUnitA = units[lastPlaced];
            } else if (liveCount == 48) {
              lineUnitB = units[lastPlaced];
            } else if (liveCount == 51) {
              addAnchorPoint(Integer.parseInt(fields[1]), Integer.parseInt(fields[2]));
            }
        }
      }
      lineCursor++;
    } while (lineCursor < levelLines.length);

    refreshAll();
    resizeUnits();
  }

  public void removeUnit(int sourceUnit) {
    units[sourceUnit].hasSpawnX = false;
    units[sourceUnit].wantsTrigger = false;
    units[sourceUnit].hasSpawnY = false;
    units[sourceUnit].isStunned = false;
    units[sourceUnit].isHurt = true;
    units[sourceUnit].isAlive = true;
    if (units[sourceUnit].linkCount > 0) {

      units[sourceUnit].unlink();
      if (units[0].linkedId == units[sourceUnit].seed) {
        units[0].linkCount = 0;
      } else if (units[1].linkedId == units[sourceUnit].seed) {
        units[1].linkCount = 0;
      }
    }
    units[sourceUnit].lastFlipTime = (units[sourceUnit].isGhost) ? ((units[1].hasSpawnY) ? 3000 + System.currentTimeMillis() : 2000 + System.currentTimeMillis()) : 0;
    world.destroyBody(units[sourceUnit].body);
  }

  /** Removes all active units of type 50 and 53. */
  public void removeCartUnits() {
    liveCount = 0;
    for (cursor = 0; cursor < 240; ++cursor) {
      if (units[cursor].hasSpawnX && units[cursor].hasSpawnY && !units[cursor].isStunned) {
        if (!units[cursor].isGhost) {
          if (units[cursor].typeIndex == 50 || units[cursor].typeIndex == 53) {
            removeUnit(cursor);
          }
        }
      }
    }
    hud.resetAll();
  }

  // ============================================
  // Rendering
  // ============================================
  public void render(SpriteBatch batch, boolean isLandscape, boolean isSideMode)
  {
    batch.begin();
    buildSortedEntries(); // sorted by vertical position
    frameTime = System.currentTimeMillis();
    for (layerIndex = 1; layerIndex < 5; layerIndex++) {
      // layer 3 is skipped
      if (layerIndex == 3) {
        layerIndex++;
      }
      for (spriteCursor = 0; spriteCursor < visibleCount; spriteCursor++) {
        pickIndex = (int) sortedEntries.get(spriteCursor)[1];
        if (ActorConfig.drawLayer[units[pickIndex].typeIndex] != layerIndex) {
          continue;
        }
        if (pickIndex <= -1 || !units[pickIndex].hasSpawnX || !units[pickIndex].hasSpawnY) {
          if (units[pickIndex].wasReset) {
            drawUnitSprite(pickIndex, batch);
          }
          continue; // for loop
        }

        shiftX = 0; // each unit's own effect shift, if it has one
        angle = units[pickIndex].body.getAngle();
        bodyData = (BodyData) units[pickIndex].body.getUserData();
        if (bodyData == null) {
          spriteScale = 1;
        } else {
          spriteScale = bodyData.scale;
        }
        if (!ActorConfig.usesSheet[units[pickIndex].typeIndex]) {
          currentSprite = units[pickIndex].getSprite(isLandscape, isSideMode);
          currentSprite.setPosition(units[pickIndex].body.getPosition().x * 32f - units[pickIndex].frames[0].getWidth() / 2 + units[pickIndex].jitterY, units[pickIndex].body.getPosition().y * 32f - units[pickIndex].frames[0].getHeight() / 2 + units[pickIndex].frameStep * ActorConfig.frameOffset[units[pickIndex].typeIndex] + units[pickIndex].jitterX);
          spriteWidth = units[pickIndex].frames[0].getWidth() + 4;
          currentSprite.setScale(spriteScale);
          spriteWidth *= spriteScale;
          if (!ActorConfig.fixedRotation[units[pickIndex].typeIndex]) {
            currentSprite.setRotation(angle * 57.29578f);
          }
        }

        if (paused && !isSideMode) {
          if (ActorConfig.drawLayer[units[pickIndex].typeIndex] == 1 || units[pickIndex].typeIndex == 1) {
            //pick a new color
            if (frameTime - units[pickIndex].ageMs > units[pickIndex].resetDelayMs) {
              units[pickIndex].resetDelayMs = (short) (Math.round(Math.random() * 10));
              units[pickIndex].resetDelayMs = units[pickIndex].resetDelayMs * 200 + 1100;
              randomSprite = (short) (Math.round(Math.random() * 18));
              units[pickIndex].rowIndex = tintRed[randomSprite];
              units[pickIndex].flagsShort = tintGreen[randomSprite];
              units[pickIndex].stateShort = tintBlue[randomSprite];
              units[pickIndex].ageMs = frameTime;
            }
            if (ActorConfig.drawLayer[units[pickIndex].typeIndex] == 1) {
              if (currentSprite != null)
                currentSprite.setColor(units[pickIndex].rowIndex / 255f, units[pickIndex].flagsShort / 255f, units[pickIndex].stateShort / 255f, 1f);
            }
          }
        }

        if (ActorConfig.usesSheet[units[pickIndex].typeIndex]) {
          spriteFrame = units[pickIndex].pickFrame(isLandscape, isSideMode);
          sheetIndex = (byte) ActorConfig.spriteSheet[units[pickIndex].typeIndex];
          ghostSprites[sheetIndex][spriteFrame].setPosition(units[pickIndex].body.getPosition().x * 32f - ghostSprites[sheetIndex][spriteFrame].getWidth() / 2 + units[pickIndex].jitterY, units[pickIndex].body.getPosition().y * 32f - ghostSprites[sheetIndex][spriteFrame].getHeight() / 2 + units[pickIndex].frameStep * ActorConfig.frameOffset[units[pickIndex].typeIndex] + units[pickIndex].jitterX);
          spriteWidth = ghostSprites[sheetIndex][spriteFrame].getWidth() + 4;
          ghostSprites[sheetIndex][spriteFrame].setScale(spriteScale);
          spriteWidth *= spriteScale;
          ghostSprites[sheetIndex][spriteFrame].setRotation(angle * 57.29578f);
          if (!paused) {
            ghostSprites[sheetIndex][spriteFrame].setColor(units[pickIndex].tintR / 255f, units[pickIndex].tintG / 255f, units[pickIndex].tintB / 255f, units[pickIndex].labelOffsetX);
          } else {
            ghostSprites[sheetIndex][spriteFrame].setColor(units[pickIndex].rowIndex / 255f, units[pickIndex].flagsShort / 255f, units[pickIndex].stateShort / 255f, 1f);
          }
          ghostSprites[sheetIndex][spriteFrame].draw(batch);
          if (unitSprites[sheetIndex][spriteFrame] == null) {
            log.logLine("ZOVDRAC01 [%s][%s]", "" + sheetIndex, "" + spriteFrame);
          }
          unitSprites[sheetIndex][spriteFrame].setPosition(units[pickIndex].body.getPosition().x * 32f - unitSprites[sheetIndex][0].getWidth() / 2 + units[pickIndex].jitterY, units[pickIndex].body.getPosition().y * 32f - unitSprites[sheetIndex][0].getHeight() / 2 + units[pickIndex].frameStep * ActorConfig.frameOffset[units[pickIndex].typeIndex] + units[pickIndex].jitterX);
          unitSprites[sheetIndex][spriteFrame].setScale(spriteScale);
          unitSprites[sheetIndex][spriteFrame].setRotation(angle * 57.29578f);
          if (units[pickIndex].labelOffsetX < 1f) {
            unitSprites[sheetIndex][spriteFrame].setColor(1f, 1f, 1f, units[pickIndex].labelOffsetX);
          }
          if (paused) {
            if (units[pickIndex].labelOffsetX < 1f) {
              unitSprites[sheetIndex][spriteFrame].setColor(units[pickIndex].rowIndex / 255f, units[pickIndex].flagsShort / 255f, units[pickIndex].stateShort / 255f, units[pickIndex].labelOffsetX);
            } else {
              unitSprites[sheetIndex][spriteFrame].setColor(units[pickIndex].rowIndex / 255f, units[pickIndex].flagsShort / 255f, units[pickIndex].stateShort / 255f, 1f);
            }
          } else {
            unitSprites[sheetIndex][spriteFrame].setColor(1f, 1f, 1f, units[pickIndex].labelOffsetX);
          }
          unitSprites[sheetIndex][spriteFrame].draw(batch);

          //calculate effect sprite
          spriteSlot = -1;
          if (settings.worldId == 15) {
            spriteSlot = 0;
            spriteRow = units[pickIndex].frameStep * 4;
          }
          if (units[pickIndex].typeIndex == 100) {
            spriteSlot = 9;
            spriteRow = units[pickIndex].frameStep * 4;
          }
          if (state.getCurrentIndex() == 49 || state.getCurrentIndex() == 53 || state.getCurrentIndex() == 60) {
            if (units[pickIndex].typeIndex == 100) {
              spriteSlot = 13;
            } else {
              spriteSlot = 0;
            }
            spriteRow = units[pickIndex].frameStep * 4;
          }
          if (settings.worldId == 18) {
            spriteSlot = 1;
            spriteRow = units[pickIndex].computeFrameIndex();
          }
          if (spriteSlot > -1) {
            effectSprites[spriteSlot][spriteRow].setPosition(units[pickIndex].body.getPosition().x * 32f - effectSprites[spriteSlot][spriteRow].getWidth() / 2 + units[pickIndex].jitterY, units[pickIndex].body.getPosition().y * 32f - effectSprites[spriteSlot][spriteRow].getHeight() / 2 + units[pickIndex].frameStep * ActorConfig.frameOffset[units[pickIndex].typeIndex] + units[pickIndex].jitterX);
            if (ActorConfig.effectTinted[spriteSlot]) {
              effectSprites[spriteSlot][spriteRow].setColor(clampTo255(units[pickIndex].tintR + 120) / 255f, clampTo255(units[pickIndex].tintG + 120) / 255f, clampTo255(units[pickIndex].tintB + 120) / 255f, units[pickIndex].labelOffsetX);
            }
            effectSprites[spriteSlot][spriteRow].setScale(spriteScale);
            if (spriteSlot != 0 && spriteSlot != 9) {
              effectSprites[spriteSlot][spriteRow].setRotation(angle * 57.29578f);
            }
            effectSprites[spriteSlot][spriteRow].draw(batch);
          }
          spriteSlot = -1;
          if (units[pickIndex].isSticky) {
            if (units[pickIndex].jumpCounter > 60) {
              spriteSlot = 16;
            } else if (units[pickIndex].jumpCounter > 30) {
              spriteSlot = 15;
            } else {
              spriteSlot = 14;
            }
            spriteRow = 0;
          }
          if (spriteSlot > -1) {
            effectSprites[spriteSlot][spriteRow].setPosition(units[pickIndex].body.getPosition().x * 32f - effectSprites[spriteSlot][spriteRow].getWidth() / 2 + units[pickIndex].jitterY, units[pickIndex].body.getPosition().y * 32f - effectSprites[spriteSlot][spriteRow].getHeight() / 2 + units[pickIndex].frameStep * ActorConfig.frameOffset[units[pickIndex].typeIndex] + units[pickIndex].jitterX);
            effectSprites[spriteSlot][spriteRow].setScale(spriteWidth / 26f);
            effectSprites[spriteSlot][spriteRow].draw(batch);
          }

        } else {
          if (ActorConfig.tinted[units[pickIndex].typeIndex]) {
            currentSprite.setColor(units[pickIndex].tintR / 255f, units[pickIndex].tintG / 255f, units[pickIndex].tintB / 255f, units[pickIndex].labelOffsetX);
          }
          currentSprite.draw(batch);

          //calculate effect sprite
          spriteSlot = -1;
          Creature unit = units[pickIndex];
          if (unit.typeIndex == 103) {
            spriteSlot = 8;
            spriteRow = unit.computeFrameIndex();
          } else if (unit.typeIndex == 67) {
            spriteSlot = 12;
            spriteRow = 0;
          } else if (unit.typeIndex == 91) {
            spriteSlot = 2;
            spriteRow = unit.computeFrameIndex();
          } else if (unit.typeIndex == 92) {
            spriteSlot = 3;
            spriteRow = unit.computeFrameIndex();
          } else if (settings.worldId == 7 && (unit.typeIndex == 20 || unit.typeIndex == 21)) {
            spriteSlot = 4;
            spriteRow = unit.computeFrameIndex();
          } else if (settings.worldId == 17 && (unit.typeIndex == 20 || unit.typeIndex == 21)) {
            spriteSlot = 5;
            spriteRow = unit.computeFrameIndex();
          } else if ((unit.typeIndex == 20 || unit.typeIndex == 21 || unit.typeIndex == 9 || unit.typeIndex == 18)
                  && (settings.worldId == 15 || state.getCurrentIndex() == 49 || state.getCurrentIndex() == 53 || state.getCurrentIndex() == 60)) {
            spriteSlot = 6;
            spriteRow = unit.computeFrameIndex();
          } else if ((state.getCurrentIndex() == 49 || state.getCurrentIndex() == 53 || state.getCurrentIndex() == 60)
                  && !(unit.typeIndex == 82 || unit.typeIndex == 49
                  || unit.typeIndex == 20 || unit.typeIndex == 21
                  || unit.typeIndex == 9 || unit.typeIndex == 18)) {
            spriteSlot = 0;
            spriteRow = unit.frameStep * 4;
            if (spriteRow > 4) spriteRow = 4;
          } else if (settings.worldId == 15
                  && !(unit.typeIndex == 29 || unit.typeIndex == 31
                  || unit.typeIndex == 57 || unit.typeIndex == 58 || unit.typeIndex == 59 || unit.typeIndex == 60
                  || unit.typeIndex == 7 || unit.typeIndex == 20 || unit.typeIndex == 21
                  || unit.typeIndex == 9 || unit.typeIndex == 18)) {
            spriteSlot = 0;
            spriteRow = unit.frameStep * 4;
            if (spriteRow > 4) spriteRow = 4;
          } else if ((state.getCurrentIndex() == 53 || state.getCurrentIndex() == 60 || state.getCurrentIndex() == 49)
                  && (unit.typeIndex == 20 || unit.typeIndex == 21)) {
            spriteSlot = 6;
            spriteRow = unit.computeFrameIndex();
          } else if ((settings.worldId == 19 || settings.worldId == 30) && unit.typeIndex == 82) {
            spriteSlot = 10;
            spriteRow = 0;
          } else if (settings.worldId == 24 && (unit.typeIndex == 9 || unit.typeIndex == 18)) {
            spriteSlot = 7;
            spriteRow = 0;
          } else if (settings.worldId == 28 && (unit.typeIndex == 9 || unit.typeIndex == 18)) {
            spriteSlot = 11;
            spriteRow = 0;
          }
          if (spriteSlot > -1) {
            shiftX = ActorConfig.effectShiftX[spriteSlot];
            shiftY = ActorConfig.effectShiftY[spriteSlot] + units[pickIndex].frameStep * ActorConfig.effectStepY[spriteSlot];
            effectSprites[spriteSlot][spriteRow].setPosition(units[pickIndex].body.getPosition().x * 32f - effectSprites[spriteSlot][spriteRow].getWidth() / 2 + units[pickIndex].jitterY - shiftX, units[pickIndex].body.getPosition().y * 32f - effectSprites[spriteSlot][spriteRow].getHeight() / 2 + units[pickIndex].frameStep * ActorConfig.frameOffset[units[pickIndex].typeIndex] + units[pickIndex].jitterX + shiftY);
            effectSprites[spriteSlot][spriteRow].setScale(spriteScale);
            if (spriteSlot != 0) {
              effectSprites[spriteSlot][spriteRow].setRotation(angle * 57.29578f);
            }
            effectSprites[spriteSlot][spriteRow].draw(batch);
          }
          spriteSlot = -1;
          if (units[pickIndex].isSticky) {
            if (units[pickIndex].jumpCounter > 60) {
              spriteSlot = 16;
            } else if (units[pickIndex].jumpCounter > 30) {
              spriteSlot = 15;
            } else {
              spriteSlot = 14;
            }
            spriteRow = 0;
          }

          if (spriteSlot > -1) {
            effectSprites[spriteSlot][spriteRow].setPosition(units[pickIndex].body.getPosition().x * 32f - effectSprites[spriteSlot][spriteRow].getWidth() / 2 + units[pickIndex].jitterY, units[pickIndex].body.getPosition().y * 32f - effectSprites[spriteSlot][spriteRow].getHeight() / 2 + units[pickIndex].frameStep * ActorConfig.frameOffset[units[pickIndex].typeIndex] + units[pickIndex].jitterX);

            effectSprites[spriteSlot][spriteRow].setScale(spriteWidth / 26f);
            effectSprites[spriteSlot][spriteRow].draw(batch);
          }
        }
        if (state.getCurrentIndex() == 0) {
          if (frameTime < lastLaunchTime + 3000 && ActorConfig.friendly[units[pickIndex].typeIndex] && !units[pickIndex].isGhost) {
            extraSprites[0].setPosition(units[pickIndex].body.getPosition().x * 32f - extraSprites[0].getWidth() / 2 + units[pickIndex].jitterY + shiftX, units[pickIndex].body.getPosition().y * 32f - extraSprites[0].getHeight() / 2 + units[pickIndex].frameStep * ActorConfig.frameOffset[units[pickIndex].typeIndex] + units[pickIndex].jitterX);
            if (bodyData.ownerIndex == 0) {
              extraSprites[0].setColor(0f, 0.2f, 1f, 1f);
            } else if (bodyData.ownerIndex == 1) {
              extraSprites[0].setColor(1f, 0.2f, 0f, 1f);
            } else {
              extraSprites[0].setColor(0f, 1f, 0.2f, 1f);
            }
            spriteScale = spriteWidth / 40f;
            extraSprites[0].setScale(spriteScale);
            extraSprites[0].setRotation(angle * 57.29578f);
            extraSprites[0].draw(batch);
          }
        }

        if (units[pickIndex].wasReset) {
          drawUnitSprite(pickIndex, batch);
        }
      }
    }
    hud.drawAll(batch);
    batch.end();
  }

  public void expireUnits(long targetTime){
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
    units[sourceUnit].isSticky = true;
    units[sourceUnit].isSelected = true;
    units[sourceUnit].stopMotion();
    units[sourceUnit].body.setTransform(units[sourceUnit].body.getPosition().x, units[sourceUnit].body.getPosition().y, (float) Math.toRadians(0));
    units[sourceUnit].jumpCounter = 0;
    units[sourceUnit].rebuildFixture();
    sound.playEffect((byte) 16);
  }


  public void boostUnits() {
    for (entityCursor = 2; entityCursor < 240; ++entityCursor) {
      if (units[entityCursor].hasSpawnX && !units[entityCursor].isStunned)
        if (units[entityCursor].typeIndex == 1 || units[entityCursor].typeIndex == 46) {
          units[entityCursor].startPhase((byte) 1, (short) 9);
        }
    }
  }
}
