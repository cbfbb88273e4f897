package app.game;

/**
 * Text asset holding the contents of a file
 *
 */
public class TextAsset {
	public String text;

	/**
	 * text starts empty rather than null.
	 */
	public TextAsset () {
		text = new String();
	}
}
