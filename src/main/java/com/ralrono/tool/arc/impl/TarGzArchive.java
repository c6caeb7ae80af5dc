/*
 * Tar archive inside gzip: only openStream differs, decompressing before tar parsing, so every
 * call decompresses from the start up to the wanted entry.
 */
package com.ralrono.tool.arc.impl;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

public class TarGzArchive extends TarArchive {
    public TarGzArchive(Path archivePath) {
        super(archivePath);
    }

    @Override
    protected TarArchiveInputStream openStream() throws IOException {
        return new TarArchiveInputStream(new GzipCompressorInputStream(
                Files.newInputStream(archivePath)));
    }

}
