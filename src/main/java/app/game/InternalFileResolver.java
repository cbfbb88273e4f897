package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

/**
 * Resolver for internal files for use with AssetManager
 *
 */
public class InternalFileResolver implements FileHandleResolver {

	/**
	 * Every asset resolved here goes through EncodedFileHandle.
	 */
	@Override
	public FileHandle resolve(String name) {
		return new EncodedFileHandle(Gdx.files.internal(name));
	}
}
