/*
 * Records input codes into a 100-slot ring buffer. Codes arriving within 150 ms of the last stored
 * one are dropped, and a 0 is written before any code that follows a gap of more than 300 ms.
 */
package app.game;

public class InputHistory
{
    private int[] buffer;
    private int writeIndex;
    private long lastRecordTime;
    private long lastTime;

    public InputHistory()
    {
        buffer = new int[100];
        writeIndex = 0;
        lastRecordTime = 0;
    }

    private void store(int value)
    {
        buffer[writeIndex] = value;
        writeIndex++;
        // Wraps to slot 0, so after 100 stores the oldest values are overwritten.
        if (writeIndex >= 100)
        {
            writeIndex = 0;
        }
    }

    public void append(int inputCode)
    {
                lastTime = System.currentTimeMillis();
        // Gaps are measured from the last stored input, not the last call. After a store at 1000
        // ms, a call at 1100 is dropped, one at 1200 stores just the code, and then one at 1600
        // stores 0 and the code.
        if (lastTime > lastRecordTime + 150)
        {
                                    // a zero marks a longer pause between inputs
                                    if (lastTime > lastRecordTime + 300)
                store(0);

            store(inputCode);
                                    

            lastRecordTime = lastTime;
        }
    }
}
