package app.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntArrayDataTest {
	@Test
	public void parsedValuesComeBackAsCsvPaddedWithZeros() {
		IntArrayData scores = new IntArrayData(5);
		scores.setValue(4, 7);
		scores.parse("12, 0,340");
		assertEquals(340, scores.getValue(2));
		assertEquals("12,0,340,0,0", scores.toCsv());
	}

	@Test
	public void aLongerListGrowsTheArray() {
		IntArrayData scores = new IntArrayData(2);
		scores.parse("1,2,3");
		assertEquals("1,2,3", scores.toCsv());
	}
}
