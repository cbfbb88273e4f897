/*
 * Loads a file's whole contents as a string into a TextAsset for the asset manager. load resolves
 * the file name again through the resolver given to the constructor and reads it with readString.
 * The fields keep the most recent handle, text and asset.
 */
package app.game;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

/**
 * Asset loader for text files
 *
 */
public class TextAssetLoader extends SynchronousAssetLoader<TextAsset, TextAssetLoader.TextAssetLoaderParameters> {
	TextAsset asset;

	FileHandle file;

	String content;

	public TextAssetLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextAssetLoaderParameters parameter) {
		// Returning null tells the asset manager the text has no dependencies.
		return null;
	}

	@Override
	public TextAsset load (AssetManager assetManager, String fileName, FileHandle file, TextAssetLoaderParameters parameter) {
		TextAsset asset = null;
		this.file = resolve(fileName);
		content = this.file.readString();
		asset = new TextAsset();
		this.asset = asset;
		asset.text = content;
		return asset;
	}

	public static class TextAssetLoaderParameters extends AssetLoaderParameters<TextAsset> {}

}
