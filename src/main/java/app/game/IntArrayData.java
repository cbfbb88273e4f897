/*
 * Fixed-size int array that can be written to and read from a comma separated string; count, not
 * the array length, decides how many values toCsv writes.
 */
package app.game;

/**
 * Int data array utility, used to create comma separated lists
 */
public class IntArrayData {
	private int count;
	private int[] elements;
	private int size;
	private byte[] flags;
	private int[] extra;

	public IntArrayData(int length) {
		count = length;
		size = 0;
		elements = new int[length];
		flags = new byte[length];
		extra = new int[length];
	}

	public int getValue(int index) {
		return elements[index];
	}

	public String toCsv() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < count; ++i) {
			buffer.append(Integer.toString(elements[i]));
			if (i < count - 1) {
				buffer.append(",");
			}
		}
		return buffer.toString();
	}

	/**
	 * More values than count grow the array. Fewer values zero the rest first, so with count 3,
	 * parsing "1,2" gives 1,2,0. Blank entries read as 0, so "5,,7" gives 5,0,7, while a
	 * non-numeric entry makes Integer.valueOf throw.
	 */
	public void parse(String source) {
		String[] values = source.split(",");
		int len = values.length;
		if (len > count) {
			count = len;
			elements = new int[len];
		} else {
			for (int i = 0; i < count; i++) {
				elements[i] = 0;
			}
		}
		for (int i = 0; i < len; i++) {
			String value = values[i];
			if (value != null && value.trim().length() > 0) {
				elements[i] = Integer.valueOf(value.trim());
			} else {
				elements[i] = 0;
			}
		}
	}

	public void setValue(int index, int value) {
		elements[index] = value;
	}
}
