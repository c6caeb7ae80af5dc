/*
 * Hands out a real file-system path for a path that may point inside an archive. Plain paths are
 * returned as they are. An ArcPath entry is copied once to a temporary file, which later calls
 * reuse until close deletes it; a call after close copies again. That temporary path is the state
 * shared between calls, guarded by LOCK.
 */
package com.ralrono.tool.arc;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.apache.commons.io.FilenameUtils;

/**
 * Delegate to {@link java.nio.file.Path} file or its extracted file
 */
public class ArcFile implements Closeable {
    private Path path;
    private volatile Path tempFile;
    private final Object LOCK = new Object();

    public ArcFile(Path path) {
        // Both checks run only when assertions are enabled.
        assert path != null;
        assert !Files.isDirectory(path);

        this.path = path;
    }

    public Path getExtractedPath() throws IOException {
        if (path instanceof ArcPath) {
            final Path tempFile;
            synchronized (LOCK) {
                if (this.tempFile == null) {
                    // The suffix keeps the entry's extension, e.g. "report.pdf" gives ".pdf", and
                    // is just "." when the name has none.
                    this.tempFile = Files.createTempFile("arcFiles", "." + FilenameUtils.getExtension(path.getFileName().toString()));
                    try {
                        Files.copy(path, this.tempFile, StandardCopyOption.REPLACE_EXISTING);
                    } catch (IOException | RuntimeException e) {
                        // Drops the partial copy, so a later call copies again.
                        close();
                        throw e;
                    }
                }
                tempFile = this.tempFile;
            }
            return tempFile;
        }
        return path;
    }

    public File getFile() throws IOException {
        return getExtractedPath().toFile();
    }

    @Override
    public void close() throws IOException {
        synchronized (LOCK) {
            if (tempFile != null) {
                Files.deleteIfExists(tempFile);
                tempFile = null;
            }
        }
    }
}
