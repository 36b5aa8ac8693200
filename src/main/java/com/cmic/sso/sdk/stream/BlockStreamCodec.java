package com.cmic.sso.sdk.stream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * Abstract stream transform class. Subclasses should implement method {@link
 * #processBlock} and (optionally) {@link #nextChunkSize}.
 */
public abstract class BlockStreamCodec {

	/**
	 * Is called at the very beginning of the stream.
	 */
	protected void writeHeader(PushbackInputStream in, OutputStream out) {
	}

	/**
	 * @return int the size of block at this pass.
	 */
	protected abstract int getBlockSize();

	/**
	 * @return int the default size of a chunk.
	 */
	protected abstract int getChunkSize();

	/**
	 * Is called at the end of each chunk.
	 */
	protected void onChunkEnd(PushbackInputStream in, OutputStream out) {
	}

	/**
	 * Is called at the end of the stream, i.e. when {@link #processBlock} signalled
	 * that there is nothing more to process.
	 */
	protected void onFinish(PushbackInputStream in, OutputStream out) {
	}

	/**
	 * Is called to calc the size of next chunk.
	 *
	 * @return int the size of the next chunk.
	 */
	protected int nextChunkSize(PushbackInputStream in, OutputStream out) {
		return this.getChunkSize();
	}

	/**
	 * Reads up to <code>n</code> bytes from <code>in</code> to buffer <code>b</code> starting from <code>off</code> offset.
	 *
	 * @return int the number of bytes read, or -1 if nothing could be read.
	 * @throws java.io.IOException
	 */
	protected int readBytes(InputStream in, byte[] b, int off, int n) throws IOException {
		// Reads byte by byte until n bytes or end of stream. It returns -1 only when the very
		// first read hits the end, and a short count otherwise.
		for (int i = 0; i < n; i++) {
			int v = in.read();
			if (v == -1) {
				return i == 0 ? -1 : i;
			}
			b[i + off] = (byte) v;
		}
		return n;
	}

	/**
	 * Reads bytes from this stream, then processes bytes via {@link #processBlock} method, finally
	 * writes result to output stream. Works till {@link #processBlock} signals the end.
	 *
	 * @throws IOException
	 */
	public void transform(InputStream in, OutputStream out) throws IOException {
		// Hooks and processBlock all read through this wrapper so they can peek and push back
		// bytes from the same stream.
		PushbackInputStream pin = new PushbackInputStream(in);
		this.writeHeader(pin, out);
		try {
			// This loop ends only when processBlock throws EndOfBlockException. Any other
			// exception skips onFinish and propagates.
			for (; ; ) {
				int chunkSize = this.nextChunkSize(pin, out);
				int offset;
				// The strict < leaves the last block to the tail step. For example, chunk 10 with
				// block 4 runs blocks at 0 and 4, then a tail of 2. Chunk 8 runs one block, then a
				// full tail of 4.
				for (offset = 0; offset + this.getBlockSize() < chunkSize; offset += this.getBlockSize()) {
					this.processBlock(pin, out, this.getBlockSize());
				}
				// tail of chunk
				if (offset + this.getBlockSize() == chunkSize) {
					this.processBlock(pin, out, this.getBlockSize());
				} else {
					this.processBlock(pin, out, chunkSize - offset);
				}
				this.onChunkEnd(pin, out);
			}
		} catch (EndOfBlockException e) {
			this.onFinish(pin, out);
		}
	}

	/**
	 * Is invoked for processing next block of bytes in stream.
	 *
	 * @throws IOException
	 */
	protected void processBlock(PushbackInputStream in, OutputStream out, int n) throws IOException {
		// By default the stream ends on the first block, so transform emits only what writeHeader
		// and onFinish write.
		throw new EndOfBlockException();
	}

	/**
	 * Transforms the passed string (low byte of each char) and returns the result.
	 *
	 * @return byte[]
	 * @throws IOException
	 */
	public byte[] transformString(String s) throws IOException {
		byte[] plainString = new byte[s.length()];
		// Keeps only the low 8 bits of each char, so chars above 0xFF lose their high byte. The
		// array length equals the char count.
		s.getBytes(0, s.length(), plainString, 0);
		ByteArrayInputStream in = new ByteArrayInputStream(plainString);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		this.transform(in, out);
		return out.toByteArray();
	}
}
