package com.ralrono.tool.arc;

import java.io.Closeable;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.archivers.ArchiveEntry;

/**
 * The data of one archive entry; closing it also closes the resources registered with
 * {@link #toClose(Closeable)}, in the order they were registered.
 */
public class ArcInputStream extends FilterInputStream {
    private final ArchiveEntry entry;
    private final List<Closeable> resources = new ArrayList<>();

    public ArcInputStream(InputStream in, ArchiveEntry entry) {
        super(in);
        this.entry = entry;
    }

    public ArcInputStream toClose(Closeable resource) {
        resources.add(resource);
        return this;
    }

    public ArchiveEntry getEntry() {
        return entry;
    }

    @Override
    public void close() throws IOException {
        super.close();
        for (Closeable resource : resources) {
            resource.close();
        }
    }
}
