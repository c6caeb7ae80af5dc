/*
 * Treats a gzip file as an archive holding one entry, named by the file name in the gzip header
 * and sized from the gzip trailer. Every extraction and listing reopens the file. extractFile
 * checks the requested name against the header and returns the decompressing stream, reusing the
 * cached entry once the list is built.
 */
package com.ralrono.tool.arc.impl;

import com.ralrono.tool.arc.ArcInputStream;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.lang3.StringUtils;

public class GzArchive extends BaseArchive {
    public GzArchive(Path archivePath) {
        super(archivePath);
    }

    private GzipCompressorInputStream openStream() throws IOException {
        return new GzipCompressorInputStream(Files.newInputStream(archivePath));
    }

    @Override
    public ArcInputStream extractFile(String pathInsideArchive) throws IOException {
        GzipCompressorInputStream stream = openStream();
        // The requested path must equal the header's stored name exactly; a header without a name
        // never matches a non-null path.
        if (!StringUtils.equals(stream.getMetaData().getFilename(), pathInsideArchive)) {
            stream.close();
            throw new NoSuchFileException("File " + pathInsideArchive + " not found inside the archive " + archivePath);
        }
        final ArchiveEntry entry;
        if (isListed()) {
            entry = listFiles().iterator().next();
        } else {
            entry = new GzArchiveEntry(stream.getMetaData(), getFileSize());
        }
        return new ArcInputStream(stream, entry);
    }

    private long getFileSize() throws IOException {
        try (SeekableByteChannel channel = Files.newByteChannel(archivePath, StandardOpenOption.READ)) {
            // The last 4 bytes of the file hold the uncompressed length; a file shorter than 4
            // bytes makes this position negative, and the channel throws IllegalArgumentException.
            channel.position(channel.size() - 4);
            ByteBuffer bb = ByteBuffer.allocate(4);
            channel.read(bb);
            // E.g. bytes 10 27 00 00 give 0x2710 = 10000; bytes FF FF FF FF give the int -1, which
            // the long mask turns into 4294967295.
            byte[] b = bb.array();
            //  Little-endian, unsigned 32-bit
            return ((0xFF & b[3]) << 24 |
                    (0xFF & b[2]) << 16 |
                    (0xFF & b[1]) << 8 |
                    (0xFF & b[0])) & 0xFFFFFFFFL;
        }
    }

    @Override
    protected List<ArchiveEntry> _listFiles() throws IOException {
        try (GzipCompressorInputStream stream = openStream()) {
            List<ArchiveEntry> result = new ArrayList<>();
            result.add(new GzArchiveEntry(stream.getMetaData(), getFileSize()));
            return result;
        }
    }

    @Override
    protected ArcFileAttributes createFileAttributes(ArchiveEntry entry) {
        return new ArcFileAttributes(entry) {
        };
    }
}
