package com.ralrono.tool.arc.impl;

import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;

import org.apache.commons.compress.archivers.ArchiveEntry;

/**
 * Attributes of one archive entry; the access and creation times are the modification time
 * unless a subclass knows better.
 */
public abstract class ArcFileAttributes<T extends ArchiveEntry> implements BasicFileAttributes {
    protected final T entry;

    public ArcFileAttributes(T entry) {
        this.entry = entry;
    }

    @Override
    public FileTime lastModifiedTime() {
        return FileTime.fromMillis(entry.getLastModifiedDate().getTime());
    }

    @Override
    public FileTime lastAccessTime() {
        return lastModifiedTime();
    }

    @Override
    public FileTime creationTime() {
        return lastModifiedTime();
    }

    @Override
    public boolean isRegularFile() {
        return !isDirectory();
    }

    @Override
    public boolean isDirectory() {
        return entry.isDirectory();
    }

    @Override
    public boolean isSymbolicLink() {
        return false;
    }

    @Override
    public boolean isOther() {
        return false;
    }

    @Override
    public long size() {
        return entry.getSize();
    }

    @Override
    public Object fileKey() {
        return null;
    }
}
