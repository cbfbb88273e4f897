/*
 * Substitutes values into %s placeholders, printing the result when enabled, and can collect lines
 * into a static buffer shared by all instances.
 */
package app.game;

/**
 * Simple message formatting and logging
 */
public class Logger {
	public static boolean enabled;
	public static StringBuffer log = new StringBuffer();
	private boolean buffered = false;

	public Logger() {

	}

	/**
	 * Splitting with limit -1 keeps a trailing empty part, so "a %s b %s" with 1 and 2 gives "a 1
	 * b 2". One value more than there are placeholders is added at the end, so "x=%s" with 1 and 2
	 * gives "x=12". Fewer values than placeholders makes it throw.
	 */
	public static String format(String message, String... values) {
		String[] parts = message.split("%s", -1);
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < parts.length - 1; ++i) {
			buffer.append(parts[i]);
			buffer.append(values[i]);
		}
		buffer.append(parts[parts.length - 1]);
		if (values.length == parts.length) {
			buffer.append(values[values.length - 1]);
		}
		if (enabled)
			System.out.print(buffer.toString() + "\n");
		return buffer.toString();
	}

	void logLine(String message, String... values) {
		// Lines are stored only while buffered; format still prints whenever enabled is set.
		if (buffered == true) {
			log.append(format(message, values));
			log.append("\n");
		}
	}

	void setBuffered(boolean enable) {
		buffered = enable;
	}

}
