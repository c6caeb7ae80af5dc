/*
 * Checks that KPaths turns archive files into paths whose entries the standard Files API can read,
 * list and resolve, using zip, 7z and gzipped tar fixtures that TestArchives writes into a fresh
 * temporary directory for each test. It also checks ArcFile, which gives an entry a real file on
 * disk and removes it on close, and that plain non-archive paths pass through unchanged.
 */
package com.ralrono.tool.arc;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KPathsTest {
    /**
     * JUnit creates a new empty directory for each test, so fixture file names never clash between
     * tests.
     */
    @TempDir
    Path dir;

    @Test
    void readsEntryByArcPath() throws IOException {
        // The string form joins "arc:", the archive's file location and "!/" before the entry name
        // inside it.
        Path entry = KPaths.get("arc:file:" + TestArchives.zip(dir) + "!/dir/a.txt");
        assertEquals("alpha", new String(Files.readAllBytes(entry), UTF_8));
        try (InputStream in = Files.newInputStream(entry)) {
            assertEquals("alpha", new String(in.readAllBytes(), UTF_8));
        }
        // 5 is the byte count of "alpha", so the attributes report the uncompressed entry size.
        assertEquals(5, Files.readAttributes(entry, BasicFileAttributes.class).size());
    }

    @Test
    void archiveFileToArcPathAndBack() throws IOException {
        Path zip = TestArchives.zip(dir);
        assertTrue(KPaths.isArchive(zip));
        Path entry = KPaths.toArcPath(zip).resolve("dir/a.txt");
        // Resolving a relative entry name against the archive root must equal parsing the full arc
        // string.
        assertEquals(KPaths.get("arc:file:" + zip + "!/dir/a.txt"), entry);
        String resource = KPaths.createResourcePath(entry);
        // The expected text is built from zip.toUri(), so the resource path uses the archive's URI
        // form rather than the raw path.
        assertEquals("arc:" + zip.toUri() + "!/dir/a.txt", resource);
        assertEquals(entry, KPaths.get(resource));
        // This zip fixture holds "dir/" as its own entry, so the parent counts as a directory.
        assertTrue(Files.isDirectory(entry.getParent()));
        assertFalse(Files.exists(entry.resolveSibling("missing.txt")));

        Path txt = dir.resolve("plain.txt");
        assertFalse(KPaths.isArchive(txt));
        // assertSame rather than assertEquals: a non-archive path is expected back as the very
        // same object.
        assertSame(txt, KPaths.toArcPathIfPossible(txt));
        assertThrows(IllegalArgumentException.class, () -> KPaths.toArcPath(txt));
        // A plain file URI must give back an ordinary path equal to the original.
        assertEquals(txt, KPaths.get(txt.toUri().toString()));
    }

    @Test
    void sevenZipEntryReadsTwice() throws IOException {
        Path entry = KPaths.toArcPath(TestArchives.sevenZ(dir)).resolve("b.txt");
        assertEquals("beta", Files.readString(entry));
        // A second read of the same 7z entry must give the same text as the first.
        assertEquals("beta", Files.readString(entry));
        // The 7z folder entry is stored as "dir" without a slash, yet it must still count as a
        // directory.
        assertTrue(Files.isDirectory(entry.resolveSibling("dir")));
    }

    @Test
    void arcFileExtractsEntryToTempFile() throws IOException {
        // The name ends in ".tar.gz", so TestArchives.tar wraps the tar stream in gzip.
        Path entry = KPaths.toArcPath(TestArchives.tar(dir, "test.tar.gz")).resolve("dir/a.txt");
        ArcFile arcFile = new ArcFile(entry);
        Path extracted = arcFile.getExtractedPath();
        // The temporary copy keeps the entry's extension.
        assertTrue(extracted.toString().endsWith(".txt"));
        assertEquals("alpha", Files.readString(extracted));
        assertEquals(extracted.toFile(), arcFile.getFile());
        arcFile.close();
        // close must delete the extracted copy.
        assertFalse(Files.exists(extracted));

        Path plain = Files.writeString(dir.resolve("plain.txt"), "x");
        try (ArcFile plainFile = new ArcFile(plain)) {
            // A path outside any archive is used directly, with no copy made.
            assertSame(plain, plainFile.getExtractedPath());
        }
    }
}
