package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.StreamUtils;
import java.io.BufferedReader;
import java.util.stream.Collectors;
import org.junit.Test;

public class CipherTest {
	@Test
	public void encryptThenDecryptGivesTheText() {
		ByteTransform cipher = new ByteTransform();
		byte[] secret = cipher.encrypt("1,250,0,9000");
		assertNotEquals("1,250,0,9000", new String(secret));
		assertEquals("1,250,0,9000", new String(cipher.decrypt(secret)));
	}

	@Test
	public void resolvedFilesAreReadInClear() throws Exception {
		Gdx.files = new HeadlessFiles();
		String text = "<map version=\"1.0\">\nlevel\n</map>";
		Gdx.files.local("target/enciphered.tmx").writeBytes(new ByteTransform().transform(text.getBytes()), false);

		FileHandle file = new InternalFileResolver().resolve("target/enciphered.tmx");
		// the loaders read textures by readBytes, atlases by read and maps by reader
		assertArrayEquals(text.getBytes(), file.readBytes());
		assertArrayEquals(text.getBytes(), StreamUtils.copyStreamToByteArray(file.read()));
		assertEquals(text, new BufferedReader(file.reader("UTF-8")).lines().collect(Collectors.joining("\n")));
	}
}
