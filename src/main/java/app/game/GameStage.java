/*
 * Scene2D stage with a fixed-size viewport, carrying public flags and a LoadingScreen reference
 * for game state.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

/**
 * Game stage class override with context from LoadingScreen
 */
public class GameStage extends Stage {
	public boolean ready;
	public LoadingScreen context;
	public int gamePhase;

	public GameStage(int width, int height, boolean scaling, SpriteBatch batch) {
		// StretchViewport scales the given world size to fill the screen without keeping its
		// aspect ratio.
		super(new StretchViewport(width, height));
		ready = false;
		gamePhase = 0;
	}

	public void setContext (LoadingScreen context) {
		this.context = context;
	}
}
