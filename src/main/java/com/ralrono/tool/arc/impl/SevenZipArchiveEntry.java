package com.ralrono.tool.arc.impl;

import java.util.Date;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;

/**
 * A 7z entry under the given name; folders get the trailing "/" that 7z does not store.
 */
public class SevenZipArchiveEntry implements ArchiveEntry {
    private final SevenZArchiveEntry entry;
    private final String name;

    public SevenZipArchiveEntry(SevenZArchiveEntry entry, String name) {
        this.entry = entry;
        this.name = entry.isDirectory() && !name.endsWith("/") ? name + "/" : name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getSize() {
        return entry.getSize();
    }

    @Override
    public boolean isDirectory() {
        return entry.isDirectory();
    }

    @Override
    public Date getLastModifiedDate() {
        return entry.getLastModifiedDate();
    }

    /**
     * The modification time where the entry holds no access time.
     */
    public Date getLastAccessTime() {
        return entry.getHasAccessDate() ? entry.getAccessDate() : entry.getLastModifiedDate();
    }

    /**
     * The modification time where the entry holds no creation time.
     */
    public Date getCreationTime() {
        return entry.getHasCreationDate() ? entry.getCreationDate() : entry.getLastModifiedDate();
    }
}
