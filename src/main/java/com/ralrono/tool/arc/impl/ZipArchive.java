/*
 * Reads zip files through the random-access ZipFile, so extraction looks an entry up by name
 * instead of scanning. Each call opens its own ZipFile. On success the returned stream takes it
 * over through toClose, and every failure path closes it before throwing. Directory entries appear
 * in the listing but cannot be extracted.
 */
package com.ralrono.tool.arc.impl;

import com.ralrono.tool.arc.ArcInputStream;

import java.io.IOException;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

public class ZipArchive extends BaseArchive {
    public ZipArchive(Path archivePath) {
        super(archivePath);
    }

    private ZipFile open() throws IOException {
        return new ZipFile(archivePath.toFile());
    }

    @Override
    public ArcInputStream extractFile(String pathInsideArchive) throws IOException {
        ZipFile zipFile = open();
        // Exact, case-sensitive name lookup; null when no entry has that name.
        ZipArchiveEntry entry = zipFile.getEntry(pathInsideArchive);
        if (entry == null) {
            zipFile.close();
            throw new NoSuchFileException("File " + pathInsideArchive + " not found inside the archive " + archivePath);
        }
        if (entry.isDirectory()) {
            zipFile.close();
            throw new NoSuchFileException(pathInsideArchive + " is the directory");
        }
        try {
            // Handed to the stream through toClose rather than closed here, since the entry's data
            // is read from this open ZipFile.
            return new ArcInputStream(zipFile.getInputStream(entry), entry).toClose(zipFile);
        } catch (IOException e) {
            zipFile.close();
            throw e;
        }
    }

    @Override
    protected ArcFileAttributes createFileAttributes(ArchiveEntry entry) {
        // Phantom folders from BaseArchive are not ZipArchiveEntry and get the generic attributes.
        if (entry instanceof ZipArchiveEntry) {
            return new ZipFileAttributes((ZipArchiveEntry) entry);
        }
        return new ArcFileAttributes(entry) {
        };
    }

    @Override
    protected List<ArchiveEntry> _listFiles() throws IOException {
        // Closed as soon as the entries are copied into the list.
        try (ZipFile zipFile = open()) {
            List<ArchiveEntry> result = new ArrayList<>();
            Enumeration<ZipArchiveEntry> enumeration = zipFile.getEntries();
            while (enumeration.hasMoreElements()) {
                result.add(enumeration.nextElement());
            }
            return result;
        }
    }
}
