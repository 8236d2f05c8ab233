/*
 * Reads an APK's signing block into ID-value pairs: a finds the end-of-central-directory record
 * near the end of the file and takes the central directory offset from it. It then checks the
 * 24-byte footer (size field and magic) just before that offset, reads the whole block and walks
 * its length-prefixed pairs. All reads go through read, which fills a little-endian buffer at an
 * absolute position. A missing record, wrong magic, inconsistent size or malformed pair gives
 * null; I/O failures throw.
 */
package io.openinstall.i;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the APK Signing Block, which sits just before the ZIP central directory.
 */
public class b {

    private static final int EOCD_SIGNATURE = 0x06054b50;
    /**
     * 22 bytes is the record with an empty comment; the comment adds up to 0xFFFF more, which
     * bounds the search in centralDirectoryOffset.
     */
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_CD_OFFSET = 16;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"
    private static final int FOOTER_SIZE = 24; // size field and magic

    private b() {
    }

    /**
     * Returns the file's APK Signing Block, or null when the file has none.
     */
    public static a_2 a(FileChannel channel) throws IOException {
        // A block needs at least its footer before the central directory; this check also turns
        // the -1 from centralDirectoryOffset into null.
        long cdOffset = centralDirectoryOffset(channel);
        if (cdOffset < FOOTER_SIZE) {
            return null;
        }
        ByteBuffer footer = read(channel, cdOffset - FOOTER_SIZE, FOOTER_SIZE);
        // The size counts all of the block after its leading 8-byte size field, footer included,
        // so the block starts size + 8 bytes before the central directory.
        long size = footer.getLong(0);
        // size > cdOffset - 8 would put the start below zero; e.g. cdOffset 1000 and size 100 give
        // a block from 892 to 999.
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI
                || size < FOOTER_SIZE || size > cdOffset - 8) {
            return null;
        }
        long start = cdOffset - size - 8;
        ByteBuffer block = read(channel, start, (int) (size + 8));
        // The leading size field must repeat the footer's.
        if (block.getLong(0) != size) {
            return null;
        }
        Map<Integer, byte[]> pairs = new HashMap<>();
        block.position(8);
        // Pairs lie between the leading size field and the footer; with size 100 that is bytes 8
        // to 84 of the buffer.
        block.limit((int) (size + 8 - FOOTER_SIZE));
        // A pair needs at least 12 bytes (8 of length, 4 of ID); fewer leftover bytes end the
        // loop.
        while (block.remaining() >= 12) {
            long length = block.getLong();
            // length counts the 4-byte ID plus the value, so one malformed pair drops the whole
            // result.
            if (length < 4 || length > block.remaining()) {
                return null;
            }
            int id = block.getInt();
            byte[] value = new byte[(int) length - 4];
            block.get(value);
            // A repeated ID keeps its last value.
            pairs.put(id, value);
        }
        return new a_2(pairs);
    }

    /**
     * The central directory's offset from the end-of-central-directory record, or -1 when the
     * file has no such record.
     */
    private static long centralDirectoryOffset(FileChannel channel) throws IOException {
        long fileSize = channel.size();
        if (fileSize < EOCD_MIN_SIZE) {
            return -1;
        }
        // Scanning starts at the last place a 22-byte record fits and moves back, so the latest
        // candidate wins.
        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + 0xFFFF);
        ByteBuffer tail = read(channel, fileSize - tailSize, tailSize);
        for (int i = tailSize - EOCD_MIN_SIZE; i >= 0; i--) {
            // A signature counts only if the record's comment length, at offset 20, reaches
            // exactly to the file's end, which skips signature bytes inside a comment; at i =
            // tailSize - 22 it must be 0.
            if (tail.getInt(i) == EOCD_SIGNATURE
                    && (tail.getShort(i + 20) & 0xFFFF) == tailSize - EOCD_MIN_SIZE - i) {
                // The field is an unsigned 32-bit value, masked so it cannot turn negative.
                return tail.getInt(i + EOCD_CD_OFFSET) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(FileChannel channel, long position, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            // A read may fill only part of the buffer, so it loops at position plus bytes read so
            // far; -1 means the file ended early.
            if (channel.read(buffer, position + buffer.position()) < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        // flip sets the limit to the bytes read and the position to 0 for the callers' absolute
        // gets.
        buffer.flip();
        return buffer;
    }
}
