/*
 * Wraps another file handle so that reads pass the bytes returned by the base class's readBytes
 * through a ByteTransform before handing them out. Writes are forwarded unchanged. child, parent
 * and sibling wrap their results again, so handles reached from a wrapped handle read the same
 * way. The transform is held in a static field that each new handle replaces.
 */
package app.game;

import com.badlogic.gdx.files.FileHandle;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

/**
 * File handle that adds a layer of decoding
 *
 */
public class EncodedFileHandle extends ForwardingFileHandle {
	private static ByteTransform cipher;

	public EncodedFileHandle(FileHandle file) {
		super(file);
		cipher = new ByteTransform();
	}

	@Override
	public FileHandle child(String name) {
		return new EncodedFileHandle(delegate.child(name));
	}

	@Override
	public boolean equals(Object obj) {
		return true;
	}

	@Override
	public FileHandle parent() {
		return new EncodedFileHandle(delegate.parent());
	}

	/**
	 * read, readBytes and reader each transform the whole file in memory; if the transform throws,
	 * the stack trace is printed and the data becomes null.
	 */
	@Override
	public InputStream read() {
		byte[] data = super.readBytes();
		try {
			data = cipher.transform(data);
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return new ByteArrayInputStream(data);
	}

	@Override
	public int readBytes(byte[] bytes, int offset, int size) {
		byte[] buffer = readBytes();
		System.arraycopy(buffer, offset, bytes, 0, size);
		return bytes.length - offset;
	}

	@Override
	public byte[] readBytes() {
		byte[] data = super.readBytes();
		try {
			data = cipher.transform(data);
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * The transformed bytes are decoded with the platform default charset, because the encoding
	 * argument is not passed to InputStreamReader.
	 */
	@Override
	public Reader reader(String encoding) {
		byte[] data = super.readBytes();
		try {
			data = cipher.transform(data);
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return new InputStreamReader(new ByteArrayInputStream(data));
	}

	@Override
	public FileHandle sibling(String name) {
		return new EncodedFileHandle(delegate.sibling(name));
	}

	/**
	 * All write methods go straight to the base class, so written bytes are not passed through the
	 * transform.
	 */
	@Override
	public OutputStream write(boolean append) {
		return super.write(append);
	}

	@Override
	public void write(InputStream input, boolean append) {
		super.write(input, append);
	}

	@Override
	public void writeBytes(byte[] bytes, int offset, int length, boolean append) {
		super.writeBytes(bytes, offset, length, append);
	}

	@Override
	public void writeBytes(byte[] bytes, boolean append) {
		super.writeBytes(bytes, append);
	}
}
