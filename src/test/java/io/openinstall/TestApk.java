/*
 * Builds a small APK in memory with ZipOutputStream, puts an APK Signing Block in front of the
 * central directory when an ID is given, and writes the bytes to a temporary file that is deleted
 * on JVM exit. It returns the path for ApplicationInfo.sourceDir.
 */
package io.openinstall;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a small APK: a zip file with an optional comment and an optional APK Signing Block that
 * holds one ID-value pair.
 */
public final class TestApk {

    private TestApk() {
    }

    public static String write(Integer blockId, String value, String comment) throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(new byte[] {1, 2, 3});
            out.closeEntry();
            out.setComment(comment);
        }
        byte[] bytes = zip.toByteArray();
        if (blockId != null) {
            // The EOCD record is 22 bytes plus the comment, so it starts that far from the end.
            int eocd = bytes.length - 22 - (comment == null ? 0 : comment.length());
            int cd = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt(eocd + 16);
            byte[] data = value.getBytes(StandardCharsets.UTF_8);
            // Size after the leading size field: 12 bytes of pair header, the value, and the
            // 24-byte footer; a 10-byte value gives 46.
            long size = 12 + data.length + 24;
            ByteBuffer apk = ByteBuffer.allocate(bytes.length + (int) size + 8)
                    .order(ByteOrder.LITTLE_ENDIAN);
            // Order: entries up to the old central directory, size, pair length, ID, value, size
            // again, magic, then the central directory and EOCD.
            apk.put(bytes, 0, cd).putLong(size).putLong(4 + data.length).putInt(blockId).put(data)
                    .putLong(size).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII))
                    .put(bytes, cd, bytes.length - cd);
            // Both the central directory and the EOCD moved by size + 8 bytes, so the EOCD's
            // offset field is rewritten to cd + size + 8.
            apk.putInt(apk.capacity() - bytes.length + eocd + 16, cd + (int) size + 8);
            bytes = apk.array();
        }
        File file = File.createTempFile("app", ".apk");
        file.deleteOnExit();
        Files.write(file.toPath(), bytes);
        return file.getPath();
    }
}
