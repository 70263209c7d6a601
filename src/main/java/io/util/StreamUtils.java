/*
 * Static helpers that move bytes out of an InputStream: reading to end of stream and discarding,
 * copying to an OutputStream with or without a byte limit, collecting into a byte array, and
 * filling an array until it is full or the stream ends. Each call allocates its own scratch array
 * of bufferSize bytes.
 */
package io.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.bouncycastle.util.io.StreamOverflowException;

public final class StreamUtils {

	/**
	 * This field is public and mutable, so a change affects the scratch size of every later call.
	 */
	public static int bufferSize = 4096;

	public static void drain(InputStream inputStream) throws IOException {
		byte[] bytes = new byte[bufferSize];

		while (inputStream.read(bytes, 0, bytes.length) >= 0) {
		}

	}

	public static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
		byte[] bytes = new byte[bufferSize];

		int read;
		while ((read = inputStream.read(bytes, 0, bytes.length)) >= 0) {
			outputStream.write(bytes, 0, read);
		}

	}

	public static long copyLimited(InputStream inputStream, long limit, OutputStream outputStream) throws IOException {
		byte[] bytes = new byte[bufferSize];
		long total = 0L;

		for (long read = 0L; (read = inputStream.read(bytes, 0, bytes.length)) >= 0L; outputStream.write(bytes, 0, (int) read)) {
			// The limit is checked before each write, so nothing past it is written. With limit
			// 10, total 8 and read 4, 2 < 4 and the call throws. Reaching exactly the limit
			// returns normally.
			if (limit - total < read) {
				throw new StreamOverflowException("Data Overflow");
			}

			total += read;
		}

		return total;
	}

	public static byte[] readAll(InputStream inputStream) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		copy(inputStream, outputStream);
		return outputStream.toByteArray();
	}

	public static byte[] readLimited(InputStream inputStream, int limit) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		copyLimited(inputStream, limit, outputStream);
		return outputStream.toByteArray();
	}

	public static int readFully(InputStream inputStream, byte[] bytes) throws IOException {
		return readFullyAt(inputStream, bytes, 0, bytes.length);
	}

	public static int readFullyAt(InputStream inputStream, byte[] bytes, int off, int len) throws IOException {
		int total;

		int read;
		// The result is below len only when the stream ended first.
		for (total = 0; total < len; total += read) {
			if ((read = inputStream.read(bytes, off + total, len - total)) < 0) {
				break;
			}
		}

		return total;
	}

	public static void writeBytesTo(ByteArrayOutputStream byteArrayOutputStream, OutputStream outputStream) throws IOException {
		byteArrayOutputStream.writeTo(outputStream);
	}
}
