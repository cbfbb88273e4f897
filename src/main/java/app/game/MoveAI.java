package app.game;

import com.badlogic.gdx.math.Vector2;

public class MoveAI {

    private byte[] yHistory;
    private byte[] xHistory;
    private byte   historyPos;

    private int sample, axis, lastDirection, direction,
                targetX, targetY, curX, curY,
                rate, rangeX, rangeY;

    private int scanIndex, matchCount;

    private byte refA, refB;

    private int level;

    public MoveAI(int level) {
        yHistory      = new byte[15];
        xHistory      = new byte[15];
        historyPos    = 0;

        this.level = level;
    }

    private boolean needsNewTarget() {
        boolean retval = false;

        if ((sample = (short)(int)(Math.random() * ActorConfig.targetChangeOdds[level])) == 5) retval = true; else
        if (targetX == curX && targetY == curY) retval = true; else
        if (hasRepeatingPattern(6)) retval = true;

        return retval;
    }

    public boolean advance() { if (needsNewTarget()) { pickTarget(); return true; } else { return false; } }

    public boolean hasRepeatingPattern(int length) {
        scanIndex = historyPos;
        matchCount = 0;

        while (matchCount < length) {
            scanIndex--;
            if (scanIndex < 0) scanIndex = 14;

            if (matchCount == 0) {
                refA = yHistory[scanIndex];
                refB = xHistory[scanIndex];
            } else {
                if (refA != yHistory[scanIndex] || refB != xHistory[scanIndex]) return false;
            }

            matchCount++;
        }

        return true;
    }

    public byte chooseDirection(boolean[] dir_lock) {
        axis = (byte)Math.round(Math.random());

        if (axis == 0) {
            if (curY < targetY - 0.75f) { direction = 2; dir_lock[2] = true; dir_lock[1] = false; } else
            if (curY > targetY + 0.75f) { direction = 1; dir_lock[1] = true; dir_lock[2] = false; }

            if (curX > targetX + 0.75f) { direction = 3; dir_lock[3] = true; dir_lock[4] = false; } else
            if (curX < targetX - 0.75f) { direction = 4; dir_lock[4] = true; dir_lock[3] = false; }
        } else {
            if (curX > targetX + 0.75f) { direction = 3; dir_lock[3] = true; dir_lock[4] = false; } else
            if (curX < targetX - 0.75f) { direction = 4; dir_lock[4] = true; dir_lock[3] = false; }

            if (curY < targetY - 0.75f) { direction = 2; dir_lock[2] = true; dir_lock[1] = false; } else
            if (curY > targetY + 0.75f) { direction = 1; dir_lock[1] = true; dir_lock[2] = false; }
        }
        return (byte)(lastDirection = direction);
    }

    public void pickTarget() {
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
