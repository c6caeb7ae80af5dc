/*
 * Attributes of a tar entry, with nothing beyond the generic behaviour.
 */
package com.ralrono.tool.arc.impl;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;

public class TarFileAttributes extends ArcFileAttributes<TarArchiveEntry> {
    public TarFileAttributes(TarArchiveEntry entry) {
        super(entry);
    }
}
