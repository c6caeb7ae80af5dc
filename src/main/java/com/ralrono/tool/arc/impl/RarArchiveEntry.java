package com.ralrono.tool.arc.impl;

import com.github.junrar.rarfile.FileHeader;

import java.util.Date;

import org.apache.commons.compress.archivers.ArchiveEntry;

/**
 * A RAR file header under the name RarArchive gives it.
 */
public class RarArchiveEntry implements ArchiveEntry {
    private final FileHeader header;
    private final String name;

    public RarArchiveEntry(FileHeader header, String name) {
        this.header = header;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getSize() {
        return header.getFullUnpackSize();
    }

    @Override
    public boolean isDirectory() {
        return header.isDirectory();
    }

    @Override
    public Date getLastModifiedDate() {
        return header.getMTime();
    }

    /**
     * The modification time where the header holds no access time.
     */
    public Date getLastAccessTime() {
        return header.getATime() != null ? header.getATime() : header.getMTime();
    }

    /**
     * The modification time where the header holds no creation time.
     */
    public Date getCreationTime() {
        return header.getCTime() != null ? header.getCTime() : header.getMTime();
    }
}
