/*
 * Tracks which of 62 level slots is selected and steps forward or back to the next slot that is
 * both available and valid. setMode copies that mode's availability flags from LevelConfig.
 * setLevelScores supplies the scores that validate slots from 13 on. moveTo records each move and
 * decodes the slot's world-stage string. setMode must run before stepping, and the scores must be
 * set unless the mode is 2.
 */
package app.game;

public class TileSelector
{
    private int currentIndex;
    private String currentSpec;
    private String[] specParts;
    private int stageNumber;
    private int worldNumber;
    private int previousIndex;
    /**
     * One availability flag per slot, copied by setMode; every flag is false until then.
     */
    private boolean[] available;


    private int pendingIndex;
    private int cursor;
    private int mode;
    /**
     * Scores indexed by slot; a nonzero score validates the next available slot after it.
     */
    private IntArrayData levelScores;
    private int scanIndex;
    private boolean initialized;
    /**
     * Highest slot index, 61, fixed by the constructor.
     */
    private int lastLevel;

    /**
     * Steps back to the nearest earlier available slot, wrapping to lastLevel below 1, so slot 0
     * is never returned; from 1, for example, it checks 61 first. At least one of slots 1 to 61
     * must be available, or it loops forever.
     */
    private int findPreviousValid(int position)
    {
        int result;
        do
        {
            position = --position < 1 ? lastLevel : position;
            result = position;
        }
        while (!available[position]);
        return result;
    }


    public boolean advance()
    {

        // Starting at lastLevel restarts the scan from slot 0. Before any move, currentIndex is
        // -1, so slot 0 is checked first as well.
        cursor = getCurrentIndex();
        if (cursor == lastLevel)
        {
            cursor = -1;
        }
        // The scan wraps around and keeps going until a slot passes both checks, so at least one
        // such slot must exist.
        while (cursor < lastLevel)
        {
            cursor++;
            if (available[cursor])
            {
                if (isValid(cursor))
                {
                                        moveTo(cursor);
                    return true;
                }
            }
            if (cursor == lastLevel)
            {
                cursor = -1;
            }
        }
        return false;
    }

    public boolean isComplete()
    {

        // Only slots 1 to 60 are checked, so scores at slots 0 and 61 never affect the result.
        for (scanIndex = 1; scanIndex <= 60; ++scanIndex)
            if (levelScores.getValue(scanIndex) == 0)
            {
                return false;
            }

        return true;
    }

    public boolean retreat()
    {

                cursor = getCurrentIndex();
        // From slot 0 the scan restarts at 61. Before any move, currentIndex is -1, so the loop is
        // skipped and false is returned.
        if (cursor == 0)
        {
            cursor = 62;
        }
        while (cursor > 0)
        {
            cursor--;
            if (available[cursor])
            {
                if (isValid(cursor))
                {
                    moveTo(cursor);
                    return true;
                }
            }
            if (cursor == 0)
            {
                cursor = 62;
            }

        }

        return false;
    }

    public TileSelector()
    {
        available = new boolean[62];
        currentIndex = -1;
        worldNumber = -1;
        previousIndex = -1;
        pendingIndex = -1;
        initialized = false;
        lastLevel = 61;
        levelScores = null;
    }

    /**
     * Whether the given position may be selected.
     * @param position The position to check.
     */
    public boolean isValid(int position)
    {
        // Mode 2 makes every slot valid, and slots below 13 are always valid. From 13 on, the
        // nearest earlier available slot needs a nonzero score; for example, slot 14 with slot 13
        // available becomes valid once slot 13 has scored.
        if (getMode() == 2)
        {
            return true;
        }
        else if (position < 13)
        {
            return true;
        }
        else
        {
            return levelScores.getValue(findPreviousValid(position)) > 0 || position < 2;
        }
    }

    /**
     * Gets the current index.
     * @return The current index.
     */
    public int getCurrentIndex()
    {
        return currentIndex;
    }

    /**
     * Gets the stage of the level (the second part of its world-stage).
     * @return The stage number.
     */
    public int getStageNumber()
    {
        return stageNumber;
    }

    /**
     * Gets the world of the level (the first part of its world-stage).
     * @return The world number.
     */
    public int getWorldNumber()
    {
        return worldNumber;
    }

    /**
     * Gets the mode that selects the availability flags.
     */
    public int getMode()
    {
        return mode;
    }

    public void copyFlags(boolean[] source, boolean[] destination)
    {
        // Both arrays must hold at least 62 entries.
        for (scanIndex = 0; scanIndex <= 61; ++scanIndex)
        {
            destination[scanIndex] = source[scanIndex];
        }
    }

    public void parseWorldStage()
    {
        // Needs currentIndex to be 0 or more; a value such as "3-7" gives world 3 and stage 7.
        currentSpec = String.valueOf(LevelConfig.worldStages[currentIndex]);
        specParts = currentSpec.split("-");
        worldNumber = Integer.valueOf(specParts[0]);
        stageNumber = Integer.valueOf(specParts[1]);
    }

    public void moveTo(int position)
    {
        // previousIndex keeps the slot being left.
        previousIndex = currentIndex;
        currentIndex = position;
        parseWorldStage();
    }

    /**
     * Sets the mode.
     * @param value The mode.
     */
    public void setMode(int value)
    {
        mode = value;
        // Any mode other than 1, 2 or 3, including 0, uses the default flags.
        switch (mode)
        {
            case 2:
                copyFlags(LevelConfig.availableMode2, available);
                break;
            case 3:
                copyFlags(LevelConfig.availableMode3, available);
                break;
            case 1:
                copyFlags(LevelConfig.availableMode1, available);
                break;
            default:
                copyFlags(LevelConfig.availableDefault, available);
        }

                initialized = true;
    }

    /**
     * Must be called before isValid checks a slot of 13 or above outside mode 2, since that check
     * reads the scores.
     */
    public void setLevelScores(IntArrayData value)
    {
        levelScores = value;
    }
}
