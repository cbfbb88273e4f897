/*
 * Drives random wandering for one actor. recordPosition stores positions in a 15-entry byte ring,
 * and advance picks a new target when a random roll hits, when the target is reached, or when the
 * last 6 positions are identical. chooseDirection turns the gap to the target into direction codes
 * and marks them in a held-directions array. setRange must be called before pickTarget, since
 * targets are drawn from 0 to the range.
 */
package app.game;

import com.badlogic.gdx.math.Vector2;

public class MoveAI {

    /**
     * historyPos is the next slot to write; the newest entry is the one just before it.
     */
    private byte[] yHistory;
    private byte[] xHistory;
    private byte   historyPos;

    private int sample, axis, lastDirection, direction,
                targetX, targetY, curX, curY,
                rate, rangeX, rangeY;

    private int scanIndex, matchCount;

    private byte refY, refX;

    private int kind;

    public MoveAI(int kind) {
        yHistory      = new byte[15];
        xHistory      = new byte[15];
        historyPos    = 0;

        this.kind = kind;
    }

    private boolean needsNewTarget() {
        boolean retval = false;

        // sample is a whole number from 0 to odds - 1, so this roll gives a new target with chance
        // 1 in odds when odds exceed 5 (for example, 1 in 40 for 40), and never when odds are 5 or
        // less.
        if ((sample = (short)(int)(Math.random() * ActorConfig.targetChangeOdds[kind])) == 5) retval = true; else
        if (targetX == curX && targetY == curY) retval = true; else
        if (hasStayedFor(6)) retval = true;

        return retval;
    }

    public boolean advance() { if (needsNewTarget()) { pickTarget(); return true; } else { return false; } }

    /**
     * Starts at the newest entry, the slot before historyPos with 0 wrapping to 14, and compares
     * each older entry with it. A length of 1 is always true, and slots never written hold 0.
     */
    public boolean hasStayedFor(int length) {
        scanIndex = historyPos;
        matchCount = 0;

        while (matchCount < length) {
            scanIndex--;
            if (scanIndex < 0) scanIndex = 14;

            if (matchCount == 0) {
                refY = yHistory[scanIndex];
                refX = xHistory[scanIndex];
            } else {
                if (refY != yHistory[scanIndex] || refX != xHistory[scanIndex]) return false;
            }

            matchCount++;
        }

        return true;
    }

    public byte chooseDirection(boolean[] heldDirections) {
        axis = (byte)Math.round(Math.random());

        if (axis == 0) {
            // Because positions are whole numbers, any gap of 1 or more counts. Both axes may set
            // a held flag, but direction keeps the last value written, so the axis checked second
            // decides the return value. At the target, direction and the flags stay as they were.
            if (curY < targetY - 0.75f) { direction = 2; heldDirections[2] = true; heldDirections[1] = false; } else
            if (curY > targetY + 0.75f) { direction = 1; heldDirections[1] = true; heldDirections[2] = false; }

            if (curX > targetX + 0.75f) { direction = 3; heldDirections[3] = true; heldDirections[4] = false; } else
            if (curX < targetX - 0.75f) { direction = 4; heldDirections[4] = true; heldDirections[3] = false; }
        } else {
            if (curX > targetX + 0.75f) { direction = 3; heldDirections[3] = true; heldDirections[4] = false; } else
            if (curX < targetX - 0.75f) { direction = 4; heldDirections[4] = true; heldDirections[3] = false; }

            if (curY < targetY - 0.75f) { direction = 2; heldDirections[2] = true; heldDirections[1] = false; } else
            if (curY > targetY + 0.75f) { direction = 1; heldDirections[1] = true; heldDirections[2] = false; }
        }
        return (byte)(lastDirection = direction);
    }

    public void pickTarget() {
        // Keeps the current position and moves one randomly chosen coordinate to a value from 0 to
        // its range inclusive. Rounding gives both ends half the chance of other values; for
        // example, rangeY 10 and a roll of 0.97 give 10.
        axis = (byte)Math.round(Math.random());

        targetX = curX;
        targetY = curY;

        if (axis == 0) {
            targetY = (int)Math.round(Math.random() * rangeY);
        } else {
            targetX = (int)Math.round(Math.random() * rangeX);
        }
    }

    public void recordPosition(float x, float y) {
        // The rounded value is stored as a byte, so coordinates outside -128 to 127 wrap. curX and
        // curY read the stored byte, so later comparisons use the same value.
        xHistory[historyPos] = (byte)Math.round(x);
        yHistory[historyPos] = (byte)Math.round(y);
        curX = xHistory[historyPos];
        curY = yHistory[historyPos];

        historyPos++;
        if (historyPos > 14) historyPos = 0;
    }

    public void recordPosition(Vector2 pos) {
        xHistory[historyPos] = (byte)Math.round(pos.x);
        yHistory[historyPos] = (byte)Math.round(pos.y);
        curX = xHistory[historyPos];
        curY = yHistory[historyPos];

        historyPos++;
        if (historyPos > 14) historyPos = 0;
    }

    public void setRate(int rate) { this.rate = rate; }
    public void setRange(int x, int y) { rangeX = x; rangeY = y; }

}
