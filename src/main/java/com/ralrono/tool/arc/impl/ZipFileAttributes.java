package com.ralrono.tool.arc.impl;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

public class ZipFileAttributes extends ArcFileAttributes<ZipArchiveEntry> {
    public ZipFileAttributes(ZipArchiveEntry entry) {
        super(entry);
    }
}
