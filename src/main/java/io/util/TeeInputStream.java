/*
 * Reads from one stream and writes every byte it returns to a second stream, so the output
 * receives a copy of everything read. Closing closes both streams, input first.
 */
package io.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TeeInputStream extends InputStream {
	public final InputStream input;
        public final OutputStream output;

	public TeeInputStream(InputStream inputStream, OutputStream outputStream) {
		this.input = inputStream;
		this.output = outputStream;
	}

	public OutputStream getOutputStream() {
		return this.output;
	}

	@Override
	public void close() throws IOException {
		this.input.close();
		this.output.close();
	}

	@Override
	public int read() throws IOException {
		int read;
		if ((read = this.input.read()) >= 0) {
			this.output.write(read);
		}

		return read;
	}

	@Override
	public int read(byte[] bytes) throws IOException {
		return this.read(bytes, 0, bytes.length);
	}

	@Override
	public int read(byte[] bytes, int off, int len) throws IOException {
		int read;
		// The count must be above zero, so end of stream (-1) and zero-length reads write nothing.
		if ((read = this.input.read(bytes, off, len)) > 0) {
			this.output.write(bytes, off, read);
		}

		return read;
	}
}
