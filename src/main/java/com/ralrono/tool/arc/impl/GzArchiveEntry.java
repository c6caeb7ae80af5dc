package com.ralrono.tool.arc.impl;

import java.util.Date;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.compressors.gzip.GzipParameters;

/**
 * The single file of a gzip archive, named as its header names it.
 */
public class GzArchiveEntry implements ArchiveEntry {
    private final GzipParameters parameters;
    private final long size;

    public GzArchiveEntry(GzipParameters parameters, long size) {
        this.parameters = parameters;
        this.size = size;
    }

    @Override
    public String getName() {
        return parameters.getFileName();
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public boolean isDirectory() {
        return false;
    }

    @Override
    public Date getLastModifiedDate() {
        return new Date(parameters.getModificationTime());
    }
}
