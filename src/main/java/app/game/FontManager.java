/*
 * Owns three FontHolder slots built from one shared atlas and view size. setAtlas and setViewSize
 * must both run before loadFonts. loadFonts creates every slot and marks the manager loaded only
 * when all three fonts exist. The per-index getters return 0 or null for a slot that was never
 * built, and refreshFonts disposes and rebuilds all of them.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class FontManager {

	private Logger log;
	private boolean loaded;
	private FontHolder[] fonts;
	private float viewWidth;
	private float viewHeight;
	private boolean atlasSet;
	private TextureAtlas atlas;
	private float lastCapHeight;
	private float lastScale;
	private float lastSavedScale;
	private boolean[] built;
	private int index;
	private LoadingScreen owner;
	
	public FontManager(LoadingScreen owner) {
		
		this.log = new Logger();
		this.owner = owner;
		reset();
		
	}

	public boolean isLoaded() {
		return this.loaded;
	}

	/**
	 * fontIndex must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException before the
	 * null check.
	 */
	public float updateCapHeight(int fontIndex) {
		this.lastCapHeight = 0f;
		if (this.fonts[fontIndex] != null) {
			this.lastCapHeight = this.fonts[fontIndex].updateCapHeight();
		}
		return this.lastCapHeight;
	}
	
	public float getCapHeight(int fontIndex) {
		this.lastCapHeight = 0f;
		if (this.fonts[fontIndex] != null) {
			this.lastCapHeight = this.fonts[fontIndex].getCapHeight();
		}
		return this.lastCapHeight;
	}
	
	public float getScale(int fontIndex) {
		this.lastScale = 0f;
		if (this.fonts[fontIndex] != null) {
			this.lastScale = this.fonts[fontIndex].getScale();
		}
		return this.lastScale;
	}
	
	public float getSavedScale(int fontIndex) {
		this.lastSavedScale = 0f;
		if (this.fonts[fontIndex] != null) {
			this.lastSavedScale = this.fonts[fontIndex].getSavedScale();
		}
		return this.lastSavedScale;
	}
	
	public BitmapFont getFont(int fontIndex) {
		if (this.fonts[fontIndex] != null) {
			return this.fonts[fontIndex].getFont();
		}
		return null;
	}
	
	/**
	 * Also clears atlasSet, so setAtlas has to be called again before loadFonts. The new holder
	 * array starts with every slot null.
	 */
	public void reset() {
		
		this.fonts = new FontHolder[3];
		this.built = new boolean[3];
		this.loaded = false;
		this.viewWidth = 0f;
		this.viewHeight = 0f;
		this.atlasSet = false;
		this.index = 0;
		
		for (; index < 3; index++) {
			this.built[index] = false;
		}
		
		this.lastSavedScale = 0f;
		this.lastScale = 0f;
		this.lastCapHeight = 0f;
		
	}
	
	public void loadFonts() {
		
		if (this.atlasSet != true) {
			log.logLine("Error: vLoadFonts1.");
			return;
		}
		
		// Both dimensions must be at least 1. viewWidth becomes each holder's screenWidth, and
		// viewHeight becomes its baseSize, the height that setSize scales cap heights against.
		if (this.viewWidth < 1f || this.viewHeight < 1f) {
			log.logLine("Error: FM1B");
			return;
		}
		
		// Slots 0 and 2 load the same font pair at size classes 1 and 2, while slot 1 uses a
		// different large font. On a screen 570 pixels wide or less, all three use the small
		// variant.
		if (loaded != true) {
		
			fonts[0] = new FontHolder(
				this.viewWidth,
				this.viewHeight
			);
			fonts[0].setAtlas(this.atlas);
			fonts[0].load("claritylg3d", "claritysm3d");
			fonts[0].setSize(1);
			
			fonts[1] = new FontHolder(
				this.viewWidth,
				this.viewHeight
			);
			fonts[1].setAtlas(this.atlas);
			fonts[1].load("organica", "claritysm3d");
			fonts[1].setSize(1);
			
			fonts[2] = new FontHolder(
				this.viewWidth,
				this.viewHeight
			);
			fonts[2].setAtlas(this.atlas);
			fonts[2].load("claritylg3d", "claritysm3d");
			fonts[2].setSize(2);
			
			// check for successful loads
			if (fonts[2].getFont() != null && fonts[0].getFont() != null && fonts[1].getFont() != null) {
				this.loaded = true;
			}

		}
		
	}
	
	public void refreshFonts() {
		// loaded must be cleared first; otherwise loadFonts would return without rebuilding the
		// disposed fonts.
		this.loaded = false;
		for (this.index = 0; this.index < 3; this.index++) {
			if (this.fonts[this.index] != null && this.fonts[this.index].isLoaded()) {
				this.fonts[this.index].dispose();
			}
		}
		loadFonts();
	}
	
	public void setViewSize(float width, float height) {
		this.viewWidth = width;
		this.viewHeight = height;
	}
	
	public void setAtlas(TextureAtlas atlas) {
		this.atlas = atlas;
		this.atlasSet = true;
	}
	
}
