/*
 * Wraps an existing FileHandle and sends each overridden operation to that delegate instead of
 * running the inherited logic. These cover existence checks, listing, reading, writing, moving and
 * deleting. The delegate field is protected, so a subclass can reach it or override single methods
 * while the rest keep forwarding. FileHandle methods not overridden here run on the file and type
 * captured at construction and bypass the delegate.
 */
package app.game;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

public class ForwardingFileHandle extends FileHandle {

	protected FileHandle delegate;

	public ForwardingFileHandle(FileHandle delegate) {
		// delegate must be non-null, since its file and type are read before the field is set.
		// Handing them to super keeps the inherited state pointing at the same path.
		super(delegate.file(), delegate.type());
		this.delegate = delegate;
	}

	public void copyTo (FileHandle dest) {
		delegate.copyTo(dest);
	}

	public boolean delete () {
		return delegate.delete();
	}

	public boolean deleteDirectory () {
		return delegate.deleteDirectory();
	}

	public void emptyDirectory () {
		delegate.emptyDirectory();
	}

	/**
	 * With preserveTree true, files are deleted but the subdirectory tree stays; the no-argument
	 * form removes all contents.
	 */
	public void emptyDirectory (boolean preserveTree) {
		delegate.emptyDirectory(preserveTree);
	}

	public boolean exists () {
		return delegate.exists();
	}

	public String extension () {
		return delegate.extension();
	}

	public File file () {
		return delegate.file();
	}

	public boolean isDirectory () {
		return delegate.isDirectory();
	}

	public long lastModified () {
		return delegate.lastModified();
	}

	public long length () {
		return delegate.length();
	}

	public FileHandle[] list () {
		return delegate.list();
	}

	public FileHandle[] list (String suffix) {
		return delegate.list(suffix);
	}

	public void mkdirs () {
		delegate.mkdirs();
	}

	public void moveTo (FileHandle dest) {
		delegate.moveTo(dest);
	}

	public String name () {
		return delegate.name();
	}

	public String nameWithoutExtension () {
		return delegate.nameWithoutExtension();
	}

	public String path () {
		return delegate.path();
	}
	
	public String pathWithoutExtension () {
		return delegate.pathWithoutExtension();
	}
	
	/**
	 * The returned stream belongs to the caller, who must close it.
	 */
	public InputStream read () {
		return delegate.read();
	}
	
	public BufferedInputStream read (int bufferSize) {
		return delegate.read(bufferSize);
	}
	
	public byte[] readBytes () {
		return delegate.readBytes();
	}
	
	public String readString () {
		return delegate.readString();
	}
	
	public String readString (String charset) {
		return delegate.readString(charset);
	}
	
	public BufferedReader reader (int bufferSize) {
		return delegate.reader(bufferSize);
	}
	
	public BufferedReader reader (int bufferSize, String charset) {
		return delegate.reader(bufferSize, charset);
	}
	
	public Reader reader () {
		return delegate.reader();
	}
	
	public String toString () {
		return delegate.toString();
	}
	
	public Files.FileType type () {
		return delegate.type();
	}
	
	/**
	 * As with read, the caller must close the returned stream. append true adds to existing
	 * content instead of replacing it.
	 */
	public OutputStream write (boolean append) {
		return delegate.write(append);
	}
	
	public void write (InputStream input, boolean append) {
		delegate.write(input, append);
	}
	
	public void writeBytes (byte[] bytes, int offset, int length, boolean append) {
		delegate.writeBytes(bytes, offset, length, append);
	}
	
	public void writeBytes (byte[] bytes, boolean append) {
		delegate.writeBytes(bytes, append);
	}

	public void writeString (String string, boolean append) {
		delegate.writeString(string, append);
	}

	public void writeString (String string, boolean append, String charset) {
		delegate.writeString(string, append, charset);
	}
	
	public Writer writer (boolean append) {
		return delegate.writer(append);
	}
	
	public Writer writer (boolean append, String charset) {
		return delegate.writer(append, charset);
	}

}
