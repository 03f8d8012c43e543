/*
 * Writes primitive values, arrays and strings to an OutputStream and reads them back from an
 * InputStream in a matching binary layout. Fixed-width ints and longs are big-endian. Byte, int
 * and long arrays and strings carry a length prefix, written as an unsigned base-128 varint,
 * before their elements. A reader must call the read methods in the same order the writer used,
 * since nothing in the stream marks types or field boundaries.
 */
package de.telvador.presentation.ui.utils;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class StreamUtils {
    public static void writeByte(OutputStream outputStream, byte data) throws IOException {
        outputStream.write(data);
    }

    public static void writeRaw(OutputStream outputStream, byte[] data) throws IOException {
        outputStream.write(data);
    }

    public static void writeRaw(OutputStream outputStream, byte[] data, int len) throws IOException {
        outputStream.write(data, 0, len);
    }

    /**
     * Big-endian: 300 is written as 00 00 01 2C, which readInt turns back into 300.
     */
    public static void writeInt(OutputStream outputStream, int i) throws IOException {
        outputStream.write((byte) ((i >> 24) & 0xFF));
        outputStream.write((byte) ((i >> 16) & 0xFF));
        outputStream.write((byte) ((i >> 8) & 0xFF));
        outputStream.write((byte) ((i >> 0) & 0xFF));
    }

    /**
     * Writes seven bits per byte, lowest group first, and sets the high bit on every byte but the
     * last. Example: 300 gives AC 02. The unsigned shift makes a negative value end after ten
     * bytes.
     */
    public static void writeVarInt(OutputStream outputStream, long value) throws IOException {
        while ((value & 0xFFFFFFFFFFFFFF80L) != 0) {
            outputStream.write((byte) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        outputStream.write((byte) (value & 0x7F));
    }

    public static void writeLong(OutputStream outputStream, long value) throws IOException {
        outputStream.write((byte) ((value >> 56) & 0xFF));
        outputStream.write((byte) ((value >> 48) & 0xFF));
        outputStream.write((byte) ((value >> 40) & 0xFF));
        outputStream.write((byte) ((value >> 32) & 0xFF));
        outputStream.write((byte) ((value >> 24) & 0xFF));
        outputStream.write((byte) ((value >> 16) & 0xFF));
        outputStream.write((byte) ((value >> 8) & 0xFF));
        outputStream.write((byte) (value & 0xFF));
    }


    /**
     * The length prefix is the element count as a varint; an empty array writes the single byte
     * 00.
     */
    public static void writeByteArray(OutputStream outputStream, byte[] bytes) throws IOException {
        writeVarInt(outputStream, bytes.length);
        writeRaw(outputStream, bytes);
    }

    public static void writeIntArray(OutputStream outputStream, int[] array) throws IOException {
        writeVarInt(outputStream, array.length);
        for (int i : array) {
            writeInt(outputStream, i);
        }
    }

    public static void writeLongArray(OutputStream outputStream, long[] array) throws IOException {
        writeVarInt(outputStream, array.length);
        for (long l : array) {
            writeLong(outputStream, l);
        }
    }

    /**
     * Strings are stored as their UTF-8 bytes with a byte-count prefix, so a character outside
     * ASCII adds more than one to the length.
     */
    public static void writeString(OutputStream outputStream, String string) throws IOException {
        try {
            writeByteArray(outputStream, string.getBytes(StandardCharsets.UTF_8));
        } catch (UnsupportedEncodingException e) {
            Log.d("StreamUtils", "", e);
        }
    }

    /**
     * Writes 1 for true and 0 for false; readBool treats any nonzero byte as true.
     */
    public static void writeBool(OutputStream outputStream, boolean bool) throws IOException {
        writeByte(outputStream, (byte) (bool ? 0x01 : 0x00));
    }

    public static byte readByte(InputStream in) throws IOException {
        byte[] array = new byte[1];
        in.read(array, 0, 1);
        return array[0];
    }

    /**
     * Reads until len bytes have come or the stream ends; a stream may hand over fewer bytes per
     * read. Bytes the stream no longer has stay 0.
     */
    public static byte[] readRaw(InputStream in, int len) throws IOException {
        byte[] array = new byte[len];
        int read = 0;
        int n;
        while (read < len && (n = in.read(array, read, len - read)) > 0) {
            read += n;
        }
        return array;
    }

    public static int readInt(InputStream in) throws IOException {
        int ret = 0;
        byte[] arr = readRaw(in, 4);
        for (int i = 0; i < 4; ++i) {
            // Masking with 0xFF stops a negative byte from sign-extending into the higher bits.
            ret = (ret << 8) + (arr[i] & 0x000000FF);
        }
        return ret;
    }

    /**
     * Rebuilds the value from seven-bit groups, with the first byte holding the lowest group, and
     * stops at the first byte whose high bit is clear. Example: AC 02 gives 0x2C plus 2 shifted
     * left by 7, which is 300. Throws IOException once the eleventh byte still has its high bit
     * set.
     */
    public static long readVarInt(InputStream inputStream) throws IOException {
        long ret = 0;
        long i = 0;
        byte[] arr = new byte[1];
        while (true) {
            inputStream.read(arr, 0, 1);
            final byte b = arr[0];
            ret |= ((long) (b & 0x7F)) << i;
            if ((b & 0x80) == 0) {
                ret = ret | ((long) b << i);
                return ret;
            }
            i += 7;
            if (i > 10 * 7) {
                throw new IOException();
            }
        }
    }

    public static long readLong(InputStream in) throws IOException {
        long ret = 0;
        byte[] arr = readRaw(in, 8);
        for (int i = 0; i < 8; ++i) {
            ret = (ret << 8) + (arr[i] & 0x00000000000000FF);
        }
        return ret;
    }


    public static byte[] readByteArray(InputStream inputStream) throws IOException {
        // The prefix written by writeByteArray gives how many bytes follow.
        int len = (int) readVarInt(inputStream);
        return readRaw(inputStream, len);
    }

    public static int[] readIntArray(InputStream inputStream) throws IOException {
        // The array is allocated at the prefixed count before any element is read, then filled
        // with four-byte big-endian values.
        int[] array = new int[(int) readVarInt(inputStream)];
        for (int i = 0; i < array.length; i++) {
            array[i] = readInt(inputStream);
        }
        return array;
    }

    public static long[] readLongArray(InputStream inputStream) throws IOException {
        long[] array = new long[(int) readVarInt(inputStream)];
        for (int i = 0; i < array.length; i++) {
            array[i] = readLong(inputStream);
        }
        return array;
    }

    public static String readString(InputStream inputStream) throws IOException {
        try {
            return new String(readByteArray(inputStream), StandardCharsets.UTF_8);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("String read failed");
        }
    }

    public static boolean readBool(InputStream inputStream) throws IOException {
        return readByte(inputStream) != 0;
    }

    /**
     * Returns how many bytes writeVarInt uses for a value. Each byte carries seven bits, so the
     * limits are 2^7-1, 2^14-1 and so on. Example: 300 exceeds 0x7F but not 0x3FFF, giving 2.
     * Negative values are rejected here, although writeVarInt encodes them in ten bytes.
     */
    public static int getVarIntSize(long value) {
        if (value < 0) {
            throw new RuntimeException("VarInt must be >= 0");
        } else if (value <= 0x7F) {
            return 1;
        } else if (value <= 0x3FFF) {
            return 2;
        } else if (value <= 0x1FFFFF) {
            return 3;
        } else if (value <= 0xFFFFFFF) {
            return 4;
        } else if (value <= 0x7FFFFFFFFL) {
            return 5;
        } else if (value <= 0x3FFFFFFFFFFL) {
            return 6;
        } else if (value <= 0x1FFFFFFFFFFFFL) {
            return 7;
        } else if (value <= 0xFFFFFFFFFFFFFFL) {
            return 8;
        } else if (value <= 0x7FFFFFFFFFFFFFFFL) {
            return 9;
        } else {
            return 10;
        }
    }
}
