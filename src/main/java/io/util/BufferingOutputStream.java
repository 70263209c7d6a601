/*
 * Collects written bytes in a fixed array and passes them to the wrapped stream in chunks whenever
 * the array fills, on flush and on close. Flushing writes the pending count bytes, resets count to
 * zero and zeroes the array. It does not call flush on the wrapped stream itself.
 */
package io.util;

import java.io.IOException;
import java.io.OutputStream;

public class BufferingOutputStream extends OutputStream {
        public final OutputStream out;
        public int count;
        public final byte[] buf;

	public BufferingOutputStream(OutputStream outStream) {
		this.out = outStream;
		this.buf = new byte[4096];
	}

	public BufferingOutputStream(OutputStream outStream, int bufferSize) {
		this.out = outStream;
		this.buf = new byte[bufferSize];
	}

	@Override
	public void close() throws IOException {
		this.flush();
		this.out.close();
	}

	@Override
	public void flush() throws IOException {
		this.out.write(this.buf, 0, this.count);
		this.count = 0;
		org.bouncycastle.util.Arrays.fill(this.buf, (byte) 0);
	}

	@Override
	public void write(int value) throws IOException {
		int index = this.count++;
		this.buf[index] = (byte) value;
		if (this.count == this.buf.length) {
			this.flush();
		}

	}

	@Override
	public void write(byte[] bytes, int off, int len) throws IOException {
		// Data of at least the free space bypasses most copying. With buffer 4096, count 100 and
		// len 5000, 3996 bytes fill the array and are flushed, the full-buffer loop is skipped,
		// and the last 1004 bytes are copied in at count 0.
		if (len >= this.buf.length - this.count) {
			int space = this.buf.length - this.count;
			System.arraycopy(bytes, off, this.buf, this.count, space);
			this.count += space;
			this.flush();
			off += space;

			for (len -= space; len >= this.buf.length; len -= this.buf.length) {
				this.out.write(bytes, off, this.buf.length);
				off += this.buf.length;
			}

			if (len <= 0) {
				return;
			}

			System.arraycopy(bytes, off, this.buf, this.count, len);
		} else {
			System.arraycopy(bytes, off, this.buf, this.count, len);
		}

		this.count += len;
	}
}
