/*
 * Reads RAR files through junrar, opening the archive afresh for each listing or extraction.
 * Encrypted archives are refused. Entry names are turned into the slash form the rest of the
 * package compares against: backslashes become slashes and directories gain a trailing slash.
 * extractFile walks the headers in order until a name matches, and the returned stream keeps the
 * archive open.
 */
package com.ralrono.tool.arc.impl;

import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import com.github.junrar.rarfile.FileHeader;
import com.ralrono.tool.arc.ArcInputStream;

import java.io.IOException;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.lang3.StringUtils;

public class RarArchive extends BaseArchive {
    public RarArchive(Path archivePath) {
        super(archivePath);
    }

    private Archive open() throws IOException {
        try {
            Archive archive = new Archive(archivePath.toFile());
            // Refused with an unchecked exception, not an IOException; the catch below handles
            // only RarException.
            if (archive.isEncrypted()) {
                archive.close();
                throw new UnsupportedOperationException("Archive is encrypted " + archivePath);
            }
            return archive;

        } catch (RarException e) {
            throw new IOException(e);
        }
    }

    /**
     * E.g. a header "docs\readme.txt" gives "docs/readme.txt", and a directory header "docs" gives
     * "docs/"; the trailing slash matches the folder names fixPhantomFolders builds, so listed
     * folders are not added twice.
     */
    private String getEntryName(FileHeader fileHeader) {
        String name;
        if (fileHeader.isUnicode()) {
            name = fileHeader.getFileNameW();
        } else {
            name = fileHeader.getFileNameString();
        }
        name = StringUtils.replace(name, "\\", "/");
        if (fileHeader.isDirectory()) {
            name += "/";
        }
        return name;
    }

    @Override
    public ArcInputStream extractFile(String pathInsideArchive) throws IOException {
        Archive rar = open();
        FileHeader fileHeader;
        while ((fileHeader = rar.nextFileHeader()) != null) {
            if (StringUtils.equals(getEntryName(fileHeader), pathInsideArchive)) {
                try {
                    // The archive stays open and is closed by the returned stream, or here when the
                    // entry cannot be opened.
                    return new ArcInputStream(rar.getInputStream(fileHeader),
                            new RarArchiveEntry(fileHeader, getEntryName(fileHeader))
                    ).toClose(rar);

                } catch (IOException e) {
                    rar.close();
                    // The caller sees the library's IOException as the cause of a new one.
                    throw new IOException(e);
                }
            }
        }
        // Closed here when no entry matched.
        rar.close();
        throw new NoSuchFileException("File " + pathInsideArchive + " not found inside the archive " + archivePath);
    }

    @Override
    protected List<ArchiveEntry> _listFiles() throws IOException {
        try (Archive rar = open()) {
            List<ArchiveEntry> result = new ArrayList<>();
            FileHeader fileHeader;
            while ((fileHeader = rar.nextFileHeader()) != null) {
                result.add(new RarArchiveEntry(fileHeader, getEntryName(fileHeader)));
            }
            return result;
        }
    }

    @Override
    protected ArcFileAttributes createFileAttributes(ArchiveEntry entry) {
        if (entry instanceof RarArchiveEntry) {
            // Phantom folders from BaseArchive are not RarArchiveEntry and get the generic
            // attributes.
            return new RarFileAttributes((RarArchiveEntry) entry);
        }
        return new ArcFileAttributes(entry) {
        };
    }
}
