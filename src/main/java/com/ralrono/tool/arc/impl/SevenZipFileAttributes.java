/*
 * Attributes of a 7z entry that add last-access and creation times, each converted from the
 * entry's Date to a FileTime in milliseconds.
 */
package com.ralrono.tool.arc.impl;

import java.nio.file.attribute.FileTime;

public class SevenZipFileAttributes extends ArcFileAttributes<SevenZipArchiveEntry> {
    public SevenZipFileAttributes(SevenZipArchiveEntry entry) {
        super(entry);
    }

    @Override
    public FileTime lastAccessTime() {
        return FileTime.fromMillis(entry.getLastAccessTime().getTime());
    }

    @Override
    public FileTime creationTime() {
        return FileTime.fromMillis(entry.getCreationTime().getTime());
    }
}
