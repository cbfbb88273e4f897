package app.game;

/**
 * Cipher of the game's files and saved values: a repeating key XOR, so the same
 * transform enciphers and deciphers
 */
public class ByteTransform {
	private static final byte[] KEY = "Mushroom Bounce v2".getBytes();

	public byte[] transform(byte[] data) {
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			result[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
		}
		return result;
	}

	public byte[] encrypt(String text) {
		return transform(text.getBytes());
	}

	public byte[] decrypt(byte[] data) {
		return transform(data);
	}
}
