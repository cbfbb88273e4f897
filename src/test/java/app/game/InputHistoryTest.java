package app.game;

import static org.junit.Assert.assertArrayEquals;

import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Test;

public class InputHistoryTest {
	@Test
	public void recordsInputsApartAndMarksLongPausesWithZero() throws Exception {
		InputHistory history = new InputHistory();
		history.append(4);
		history.append(5); // within 150 ms of the last: dropped
		Thread.sleep(200);
		history.append(6); // after 150 ms, before 300 ms: no pause mark
		Thread.sleep(350);
		history.append(9); // after a long pause: a zero first

		Field buffer = InputHistory.class.getDeclaredField("buffer");
		buffer.setAccessible(true);
		assertArrayEquals(new int[] {0, 4, 6, 0, 9, 0}, Arrays.copyOf((int[]) buffer.get(history), 6));
	}
}
