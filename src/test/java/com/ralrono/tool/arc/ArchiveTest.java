package com.ralrono.tool.arc;

import static com.ralrono.tool.arc.TestArchives.TIME;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrono.tool.arc.impl.GzArchive;
import com.ralrono.tool.arc.impl.RarArchive;
import com.ralrono.tool.arc.impl.SevenZipArchive;
import com.ralrono.tool.arc.impl.TarArchive;
import com.ralrono.tool.arc.impl.TarGzArchive;
import com.ralrono.tool.arc.impl.ZipArchive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArchiveTest {
    private static final Set<String> NAMES = Set.of("dir/", "dir/a.txt", "b.txt");

    @TempDir
    Path dir;

    @Test
    void factoryPicksReaderByExtension() {
        ArcFactory factory = ArcFactory.getFactory();
        assertEquals(Set.of("zip", "tar", "tar.gz", "tgz", "gz", "rar", "7z"), factory.getSupportedExtensions());
        assertTrue(factory.isSupported(Paths.get("A.ZIP")));
        assertFalse(factory.isSupported(Paths.get("azip")));
        assertEquals(TarGzArchive.class, factory.getArchive(Paths.get("x.tar.gz")).getClass());
        assertThrows(IllegalArgumentException.class, () -> factory.getArchive(Paths.get("a.txt")));
    }

    @Test
    void zip() throws IOException {
        check(TestArchives.zip(dir), ZipArchive.class, NAMES, "dir/a.txt", "alpha", TIME, "dir/");
    }

    @Test
    void tar() throws IOException {
        check(TestArchives.tar(dir, "test.tar"), TarArchive.class, NAMES, "dir/a.txt", "alpha", TIME, "dir/");
    }

    @Test
    void tgz() throws IOException {
        check(TestArchives.tar(dir, "test.tgz"), TarGzArchive.class, NAMES, "b.txt", "beta", TIME, "dir/");
    }

    @Test
    void gz() throws IOException {
        check(TestArchives.gz(dir), GzArchive.class, Set.of("a.txt"), "a.txt", "alpha", TIME, null);
    }

    @Test
    void rar() throws IOException {
        long time = LocalDateTime.of(2024, 3, 15, 10, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        check(TestArchives.rar(dir), RarArchive.class,
                Set.of("docs/", "docs/readme.txt", "notes.txt", "deep/", "deep/inner/", "deep/inner/x.txt"),
                "docs/readme.txt", "hello rar\n", time, "docs/");
    }

    @Test
    void sevenZip() throws IOException {
        check(TestArchives.sevenZ(dir), SevenZipArchive.class, NAMES, "dir/a.txt", "alpha", TIME, "dir/");
    }

    @Test
    void sevenZipCloseReleasesFile() throws IOException {
        Path file = TestArchives.sevenZ(dir).toRealPath();
        Archive archive = ArcFactory.getFactory().getArchive(file);
        assertEquals(1, openDescriptors(file));
        archive.close();
        assertEquals(0, openDescriptors(file));
    }

    private static long openDescriptors(Path file) throws IOException {
        try (Stream<Path> descriptors = Files.list(Paths.get("/proc/self/fd"))) {
            return descriptors.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(file);
                } catch (IOException e) {
                    return false;
                }
            }).count();
        }
    }

    private static void check(Path file, Class<?> reader, Set<String> names, String entry, String content, long time, String folder) throws IOException {
        ArcFactory factory = ArcFactory.getFactory();
        try (Archive archive = factory.getArchive(file)) {
            assertEquals(reader, archive.getClass());
            assertEquals(names, archive.listFiles().stream().map(ArchiveEntry::getName).collect(Collectors.toSet()));
            BasicFileAttributes attributes = archive.getFileAttributes(entry);
            assertEquals(content.length(), attributes.size());
            assertTrue(attributes.isRegularFile());
            for (FileTime fileTime : List.of(attributes.lastModifiedTime(), attributes.lastAccessTime(), attributes.creationTime())) {
                assertEquals(time, fileTime.toMillis());
            }
            if (folder != null) {
                assertTrue(archive.getFileAttributes(folder).isDirectory());
            }
            assertThrows(NoSuchFileException.class, () -> archive.getFileAttributes("missing.txt"));
            assertThrows(NoSuchFileException.class, () -> archive.extractFile("missing.txt"));
            // The same reader, after the failed lookup, twice: a closed stream leaves the reader usable.
            for (int attempt = 0; attempt < 2; attempt++) {
                try (ArcInputStream in = archive.extractFile(entry)) {
                    assertEquals(entry, in.getEntry().getName());
                    assertEquals(content, new String(in.readAllBytes(), UTF_8));
                }
            }
        }
    }
}
