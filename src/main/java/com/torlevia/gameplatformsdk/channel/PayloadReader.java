/*
 * Reads an id-value pair from an APK's signing block (APK Signature Scheme v2), where a packager
 * can store extra data, such as the channel, without breaking the signature.
 *
 * The block lies just before the ZIP central directory:
 *   uint64 size (of what follows), pairs of { uint64 length, uint32 id, value[length - 4] },
 *   uint64 size (again), 16 bytes "APK Sig Block 42".
 * The central directory's offset is in the End of Central Directory record at the file's end.
 * All numbers are little-endian.
 */
package com.torlevia.gameplatformsdk.channel;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;

public class PayloadReader {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int MAX_COMMENT_SIZE = 0xffff;
    private static final byte[] BLOCK_MAGIC = "APK Sig Block 42".getBytes(Charset.forName("US-ASCII"));
    /**
     * uint64 size + 16-byte magic at the block's end.
     */
    private static final int FOOTER_SIZE = 24;

    /**
     * The value stored under id, as UTF-8 text, or null when the file has no signing block, no
     * such id, or cannot be read.
     */
    public static String getString(File apk, int id) {
        byte[] value = get(apk, id);
        return value == null ? null : new String(value, Charset.forName("UTF-8"));
    }

    private static byte[] get(File apk, int id) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(apk, "r");
            long cdOffset = centralDirectoryOffset(file);
            if (cdOffset < FOOTER_SIZE + 8) {
                return null;
            }
            ByteBuffer footer = read(file, cdOffset - FOOTER_SIZE, FOOTER_SIZE);
            long blockSize = footer.getLong(0);
            byte[] magic = new byte[BLOCK_MAGIC.length];
            footer.position(8);
            footer.get(magic);
            // The size counts everything after the leading size field, footer included.
            if (!Arrays.equals(magic, BLOCK_MAGIC) || blockSize < FOOTER_SIZE
                    || blockSize > cdOffset - 8 || blockSize > Integer.MAX_VALUE - 8) {
                return null;
            }
            long blockStart = cdOffset - blockSize - 8;
            ByteBuffer block = read(file, blockStart, (int) (blockSize + 8));
            if (block.getLong(0) != blockSize) {
                return null;
            }
            // The pairs lie between the leading size field and the footer.
            block.position(8);
            block.limit(block.capacity() - FOOTER_SIZE);
            while (block.remaining() >= 12) {
                long length = block.getLong();
                if (length < 4 || length > block.remaining()) {
                    return null;
                }
                int pairId = block.getInt();
                int valueLength = (int) (length - 4);
                if (pairId == id) {
                    byte[] value = new byte[valueLength];
                    block.get(value);
                    return value;
                }
                block.position(block.position() + valueLength);
            }
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Finds the End of Central Directory record by its signature, searching back over the
     * longest possible archive comment, and returns the central directory offset it holds; -1
     * when there is none.
     */
    private static long centralDirectoryOffset(RandomAccessFile file) throws IOException {
        long fileLength = file.length();
        if (fileLength < EOCD_MIN_SIZE) {
            return -1;
        }
        int tailSize = (int) Math.min(fileLength, EOCD_MIN_SIZE + MAX_COMMENT_SIZE);
        ByteBuffer tail = read(file, fileLength - tailSize, tailSize);
        for (int pos = tailSize - EOCD_MIN_SIZE; pos >= 0; pos--) {
            if (tail.getInt(pos) != EOCD_SIGNATURE) {
                continue;
            }
            // The comment must run exactly to the end of the file.
            int commentLength = tail.getShort(pos + 20) & 0xffff;
            if (pos + EOCD_MIN_SIZE + commentLength == tailSize) {
                return tail.getInt(pos + 16) & 0xffffffffL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
