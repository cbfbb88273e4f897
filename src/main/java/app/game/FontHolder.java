/*
 * Builds one BitmapFont from a texture atlas and scales it so its cap height is a set fraction of
 * a base height. Callers construct it and then call setAtlas, load and setSize in that order. load
 * silently does nothing without an atlas, and setSize does nothing until a font has loaded. The
 * live screen width picks a large or small font variant at load, and it picks the size fractions
 * at setSize.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class FontHolder {

	private float savedScale;
	private boolean atlasSet;
	private float capHeight;
	private boolean loaded;
	private BitmapFont font;
	private float screenWidth;
	private float baseSize;
	private TextureAtlas atlas;
	private float scale;
	private TextureRegion fontRegion;

	public FontHolder(float screenWidth, float baseSize) {
		
		// reset zeroes screenWidth and baseSize, so it must run before they are assigned, or the
		// constructor arguments would be lost.
		reset();
		this.screenWidth = screenWidth;
		this.baseSize = baseSize;
		
	}
	
	public boolean isLoaded() {
		return this.loaded;
	}
	
	public float updateCapHeight() {
		this.capHeight = this.font.getCapHeight();
		return this.capHeight;
	}
	
	public float getCapHeight() {
		return this.capHeight;
	}
	
	public float getScale() {
		return this.scale;
	}
	
	public float getSavedScale() {
		return this.savedScale;
	}
	
	public BitmapFont getFont() {
		return this.font;
	}
	
	public void reset() {
		
		this.loaded = false;
		this.atlasSet = false;
		this.capHeight = 0f;
		this.scale = 0f;
		this.baseSize = 0f;
		this.screenWidth = 0f;
		this.font = null;
	}
	
	public void load(String largeFontName, String smallFontName) {

		if (this.atlasSet != true || this.atlas == null) {
			return;
		}
		
		// Uses the live graphics width, not the stored screenWidth. The chosen name serves both as
		// the atlas region name and as the base name of the .fnt file under data/fonts.
		if (Gdx.graphics.getWidth() > 570) {
			fontRegion = new TextureRegion(this.atlas.findRegion(largeFontName));
			this.font = new BitmapFont(Gdx.files.internal("data/fonts/" + largeFontName + ".fnt"), fontRegion, false);
		} else {
			fontRegion = new TextureRegion(this.atlas.findRegion(smallFontName));
			this.font = new BitmapFont(Gdx.files.internal("data/fonts/" + smallFontName + ".fnt"), fontRegion, false);
		}

		if (this.font != null) {
			this.font.getRegion().getTexture().setFilter(
				Texture.TextureFilter.Linear,
				Texture.TextureFilter.Linear
			);
			this.font.setUseIntegerPositions(false);
			this.loaded = true;
		}

	}
	
	public void setSize(int sizeClass) {
		
		if (this.loaded != true) { return; }
		
		// Example for size class 1 on a wide screen with baseSize 800 and an unscaled cap height
		// of 40: scale = 800 * 0.6 / 40 = 12, giving a scaled cap height of about 480.
		this.capHeight = this.font.getCapHeight();
		
		// A sizeClass other than 0, 1 or 2 leaves scale and savedScale unchanged, but capHeight is
		// still refreshed.
		switch (sizeClass) {
		
			// scale is derived from the current cap height so that
			// the scaled cap height matches a fraction of baseSize
			
			case 0: {
				if (Gdx.graphics.getWidth() > 570) {
					this.scale = this.baseSize * 0.75f / this.capHeight;
				} else {
					this.scale = this.baseSize * 1.00f / this.capHeight;
				}
				this.font.getData().setScale(this.scale);
				this.capHeight = this.font.getCapHeight();
				this.savedScale = this.scale;
				
				// minimum reported cap height
				float intended_cap = 32;
				// Only the reported capHeight is clamped; the font keeps the scale computed above.
				if (this.capHeight < intended_cap) {
					this.capHeight = intended_cap;
				}
				break;
			}
			
			case 1: {
				if (Gdx.graphics.getWidth() > 570) {
					this.scale = this.baseSize * 0.6f / this.capHeight;
				} else {
					this.scale = this.baseSize * 0.65f / this.capHeight;
				}
				this.font.getData().setScale(this.scale);
				this.capHeight = this.font.getCapHeight();
				this.savedScale = this.scale;
				break;
			}
			case 2: {
				if (Gdx.graphics.getWidth() > 570) {
					this.scale = this.baseSize * 0.45f / this.capHeight;
				} else {
					this.scale = this.baseSize * 0.55f / this.capHeight;
				}
				this.font.getData().setScale(this.scale);
				this.capHeight = this.font.getCapHeight();
				this.savedScale = this.scale;
				break;
			}
			
		}
		
	}
	
	public void setAtlas(TextureAtlas atlas) {
		this.atlas = atlas;
		this.atlasSet = true;
	}

	/**
	 * Needs a font from load. The font reference is kept after disposal, but loaded is cleared, so
	 * FontManager's refresh does not dispose it twice.
	 */
	public void dispose() {
		this.font.dispose();
		this.loaded = false;
	}
	
}
