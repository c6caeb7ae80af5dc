/*
 * Contract each archive format implements: open one entry as a stream, read one entry's attributes
 * by its inner path, and list every entry.
 */
package com.ralrono.tool.arc;

import com.ralrono.tool.arc.impl.ArcFileAttributes;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import org.apache.commons.compress.archivers.ArchiveEntry;

public interface Archive extends Closeable {
    ArcInputStream extractFile(String pathInsideArchive) throws IOException;

    ArcFileAttributes getFileAttributes(String pathInsideArchive) throws IOException;

    List<ArchiveEntry> listFiles() throws IOException;
}
