/*
 * Tests BlockStreamCodec through UpperCodec. UpperCodec uses 4-byte blocks and a chosen chunk
 * size, upper-cases each block, writes '<' as a header and '>' at finish, and records block sizes
 * and chunk ends. The recorded sizes show how transform splits each chunk into full blocks plus a
 * shorter tail, and that the stream stops at the first block whose read finds nothing. A second
 * test checks transformString and a subclass that overrides only the two sizes.
 */
package com.cmic.sso.sdk.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class BlockStreamCodecTest {

    /** Copies each block upper-cased, records the block sizes, and ends the stream when a read finds nothing. */
    static class UpperCodec extends BlockStreamCodec {
        /**
         * One entry per processBlock call, including the final call that finds nothing.
         */
        final List<Integer> sizes = new ArrayList<>();
        final int chunk;
        int chunkEnds;

        UpperCodec(int chunk) {
            this.chunk = chunk;
        }

        @Override
        protected int getBlockSize() {
            return 4;
        }

        @Override
        protected int getChunkSize() {
            return chunk;
        }

        @Override
        protected void writeHeader(PushbackInputStream in, OutputStream out) {
            ((ByteArrayOutputStream) out).write('<');
        }

        @Override
        protected void onChunkEnd(PushbackInputStream in, OutputStream out) {
            chunkEnds++;
        }

        @Override
        protected void onFinish(PushbackInputStream in, OutputStream out) {
            ((ByteArrayOutputStream) out).write('>');
        }

        @Override
        protected void processBlock(PushbackInputStream in, OutputStream out, int n) throws IOException {
            sizes.add(n);
            byte[] b = new byte[n];
            // read may be less than n. In the 13-byte test, the second chunk's first block asks
            // for 4 bytes and gets the last 3, "klm".
            int read = readBytes(in, b, 0, n);
            if (read == -1) {
                // A read of -1 means end of input, and this exception is how the subclass ends the
                // stream.
                throw new EndOfBlockException();
            }
            out.write(new String(b, 0, read, "ISO-8859-1").toUpperCase().getBytes("ISO-8859-1"));
        }
    }

    @Test
    public void transformRunsFullBlocksThenTheTailOfEachChunk() throws IOException {
        UpperCodec codec = new UpperCodec(10);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        codec.transform(new ByteArrayInputStream("abcdefghijklm".getBytes("ISO-8859-1")), out);
        assertEquals("<ABCDEFGHIJKLM>", out.toString("ISO-8859-1"));
        // chunk 10, block 4: blocks 4, 4 and a tail of 2; the second chunk ends the stream in its second block
        assertEquals(java.util.Arrays.asList(4, 4, 2, 4, 4), codec.sizes);
        // Only the first chunk ended normally, because the stream stopped inside the second.
        assertEquals(1, codec.chunkEnds);

        UpperCodec even = new UpperCodec(8);
        even.transform(new ByteArrayInputStream(new byte[0]), new ByteArrayOutputStream());
        // With empty input, the first block request of 4 already finds nothing, so a single size
        // is recorded.
        assertEquals(java.util.Arrays.asList(4), even.sizes);
    }

    @Test
    public void transformStringKeepsTheLowByteAndDefaultCodecWritesNoBody() throws IOException {
        assertArrayEquals("<AB\u0041>".getBytes("ISO-8859-1"), new UpperCodec(8).transformString("ab\u0141"));
        BlockStreamCodec plain = new BlockStreamCodec() {
            @Override
            protected int getBlockSize() {
                return 4;
            }

            @Override
            protected int getChunkSize() {
                return 8;
            }
        };
        // Overriding only the sizes writes no header, body or footer, so the result is empty.
        assertEquals(0, plain.transformString("anything").length);
    }
}
