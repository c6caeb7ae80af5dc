/*
 * Reads tar files as a sequence: each listing or extraction reopens the file through openStream
 * and steps through the entries in order. Listing keeps the library's own entry objects.
 * Extraction stops at the first entry whose name matches and returns the tar stream positioned at
 * that entry's data. Subclasses change only openStream to read another container, such as gzip.
 */
package com.ralrono.tool.arc.impl;

import com.ralrono.tool.arc.ArcInputStream;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.lang3.StringUtils;

public class TarArchive extends BaseArchive {
    public TarArchive(Path archivePath) {
        super(archivePath);
    }

    /**
     * Called anew for each listing and extraction, so no stream is shared between calls.
     */
    protected TarArchiveInputStream openStream() throws IOException {
        return new TarArchiveInputStream(Files.newInputStream(archivePath));
    }

    @Override
    protected List<ArchiveEntry> _listFiles() throws IOException {
        try (TarArchiveInputStream tarInput = openStream()) {
            List<ArchiveEntry> result = new ArrayList<>();
            TarArchiveEntry entry;
            while ((entry = tarInput.getNextTarEntry()) != null) {
                result.add(entry);
            }
            return result;
        }
    }

    @Override
    public ArcInputStream extractFile(String pathInsideArchive) throws IOException {
        TarArchiveInputStream tarInput = openStream();
        TarArchiveEntry entry;
        try {
            while ((entry = tarInput.getNextTarEntry()) != null) {
                // The first match wins: with two entries of the same name, the earlier one is
                // returned.
                if (StringUtils.equals(entry.getName(), pathInsideArchive)) {
                    // Not closed here, since reading the returned stream yields this entry's bytes
                    // from the open tar stream.
                    return new ArcInputStream(tarInput, entry);
                }
            }
        } catch (IOException e) {
            tarInput.close();
            throw e;
        }
        // Closed here when no entry matched, and above when the scan failed.
        tarInput.close();
        throw new NoSuchFileException("File " + pathInsideArchive + " not found inside the archive " + archivePath);
    }

    @Override
    protected ArcFileAttributes createFileAttributes(ArchiveEntry entry) {
        if (entry instanceof TarArchiveEntry) {
            return new TarFileAttributes((TarArchiveEntry) entry);
        }
        return new ArcFileAttributes(entry) {
        };
    }

}
