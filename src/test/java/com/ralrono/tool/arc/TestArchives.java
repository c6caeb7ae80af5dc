/*
 * Writes small archive files into a given directory for tests, each holding the entries of FILES
 * stamped with TIME, so tests can compare content, size and modification time against known
 * values. The zip and 7z builders add an explicit folder entry while tar has none, letting tests
 * cover both ways a directory can appear. Each builder returns the file it wrote; gz writes one
 * compressed file rather than an archive, and rar copies a prebuilt fixture from the classpath.
 */
package com.ralrono.tool.arc;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Date;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipParameters;

/**
 * Archives holding "dir/a.txt" ("alpha") and "b.txt" ("beta"), modified at TIME.
 */
final class TestArchives {
    /**
     * Epoch milliseconds shared by every builder, so all entries carry one known modification
     * time.
     */
    static final long TIME = Instant.parse("2024-03-15T10:30:00Z").toEpochMilli();
    /**
     * Map.of gives no fixed iteration order, so entries may be written in any order; tests must
     * look entries up by name, not by position.
     */
    static final Map<String, String> FILES = Map.of("dir/a.txt", "alpha", "b.txt", "beta");

    private TestArchives() {
    }

    /** With a folder entry "dir/" of its own. */
    static Path zip(Path dir) throws IOException {
        // Files.newOutputStream with no options creates or truncates the file, so calling this
        // twice on one directory rewrites the same test.zip.
        Path file = dir.resolve("test.zip");
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(file))) {
            ZipEntry folder = new ZipEntry("dir/");
            folder.setTime(TIME);
            // The folder entry goes first and carries no data; its trailing "/" is what marks it
            // as a directory in zip.
            out.putNextEntry(folder);
            for (Map.Entry<String, String> item : FILES.entrySet()) {
                ZipEntry entry = new ZipEntry(item.getKey());
                entry.setTime(TIME);
                // putNextEntry closes the previous entry, so no explicit closeEntry call is needed
                // between files.
                out.putNextEntry(entry);
                out.write(item.getValue().getBytes(UTF_8));
            }
        }
        return file;
    }

    /** Gzipped unless the name ends in ".tar"; no folder entries. */
    static Path tar(Path dir, String name) throws IOException {
        Path file = dir.resolve(name);
        // os stays outside the try header; closing the tar stream also closes the gzip wrapper and
        // the file stream beneath it.
        OutputStream os = Files.newOutputStream(file);
        try (TarArchiveOutputStream out = new TarArchiveOutputStream(name.endsWith(".tar") ? os : new GzipCompressorOutputStream(os))) {
            for (Map.Entry<String, String> item : FILES.entrySet()) {
                byte[] data = item.getValue().getBytes(UTF_8);
                TarArchiveEntry entry = new TarArchiveEntry(item.getKey());
                // A tar header records the size before the data, so it is set from the encoded
                // byte length (5 for "alpha", 4 for "beta"), which differs from the character
                // count once a multibyte character appears.
                entry.setSize(data.length);
                entry.setModTime(TIME);
                out.putArchiveEntry(entry);
                out.write(data);
                out.closeArchiveEntry();
            }
        }
        return file;
    }

    /** With a folder entry "dir", stored without the trailing "/" as 7z does. */
    static Path sevenZ(Path dir) throws IOException {
        Path file = dir.resolve("test.7z");
        try (SevenZOutputFile out = new SevenZOutputFile(file.toFile())) {
            SevenZArchiveEntry folder = new SevenZArchiveEntry();
            // Named "dir" with no slash, so setDirectory(true) alone marks it as a folder.
            folder.setName("dir");
            folder.setDirectory(true);
            folder.setLastModifiedDate(new Date(TIME));
            out.putArchiveEntry(folder);
            // closeArchiveEntry records each entry, a folder with no data included, before the
            // next one is put.
            out.closeArchiveEntry();
            for (Map.Entry<String, String> item : FILES.entrySet()) {
                SevenZArchiveEntry entry = new SevenZArchiveEntry();
                entry.setName(item.getKey());
                entry.setLastModifiedDate(new Date(TIME));
                out.putArchiveEntry(entry);
                out.write(item.getValue().getBytes(UTF_8));
                out.closeArchiveEntry();
            }
        }
        return file;
    }

    /** "a.txt" ("alpha") named in the gzip header. */
    static Path gz(Path dir) throws IOException {
        Path file = dir.resolve("a.txt.gz");
        GzipParameters parameters = new GzipParameters();
        // The gzip header carries the original name and time, so a reader can recover "a.txt"
        // without relying on the ".gz" file name.
        parameters.setFileName("a.txt");
        parameters.setModificationTime(TIME);
        try (OutputStream out = new GzipCompressorOutputStream(Files.newOutputStream(file), parameters)) {
            out.write("alpha".getBytes(UTF_8));
        }
        return file;
    }

    /** The RAR fixture: see its README for what it holds. */
    static Path rar(Path dir) throws IOException {
        Path file = dir.resolve("sample.rar");
        // getResourceAsStream returns null when the resource is absent, and Files.copy then
        // throws; the copy also fails if sample.rar already exists in dir.
        try (InputStream in = TestArchives.class.getResourceAsStream("/sample.rar")) {
            Files.copy(in, file);
        }
        return file;
    }
}
