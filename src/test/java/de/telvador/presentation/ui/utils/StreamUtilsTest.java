/*
 * Round-trips values through the StreamUtils writers and readers. One test writes an int, a
 * string, a long and a byte array in sequence. It reads them back from a stream that returns at
 * most one byte per call, so each reader must keep reading until its value is complete. The other
 * test checks that getVarIntSize predicts exactly how many bytes writeVarInt emits, across small,
 * mid-sized and very large values.
 */
package de.telvador.presentation.ui.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * The stream format behind the photo picker's saved image entries (ImageEntry).
 */
public class StreamUtilsTest {

    @Test
    public void readsEachValueWholeFromAStreamThatHandsOverOneByteAtATime() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtils.writeInt(out, 0x01020304);
        StreamUtils.writeString(out, "content://media/external/images/42");
        StreamUtils.writeLong(out, 1765000000000L);
        StreamUtils.writeByteArray(out, new byte[]{7, 8, 9});
        FilterInputStream in = new FilterInputStream(new ByteArrayInputStream(out.toByteArray())) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // Caps every bulk read at one byte, so a reader that trusts a single read call to
                // fill its buffer would get a partial value.
                return super.read(b, off, Math.min(len, 1));
            }
        };
        assertEquals(0x01020304, StreamUtils.readInt(in));
        assertEquals("content://media/external/images/42", StreamUtils.readString(in));
        assertEquals(1765000000000L, StreamUtils.readLong(in));
        // The read side takes the array's length with readByte and then that many bytes with
        // readRaw, which shows that writeByteArray puts a one-byte length of 3 before the bytes.
        assertArrayEquals(new byte[]{7, 8, 9}, StreamUtils.readRaw(in, StreamUtils.readByte(in)));
    }

    @Test
    public void varIntSizeIsWhatWriteVarIntWrites() throws IOException {
        for (long value : new long[]{0, 300, 0xFFFFFFFL, 0x7FFFFFFFL, 0x80000000L, 0x7FFFFFFFFL, 0x800000000L,
                0xFFFFFFFFFFFFFFL, Long.MAX_VALUE}) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamUtils.writeVarInt(out, value);
            // The value's hex string is the assertion message, so a failure names the value whose
            // predicted size was wrong.
            assertEquals(Long.toHexString(value), out.size(), StreamUtils.getVarIntSize(value));
        }
    }
}
