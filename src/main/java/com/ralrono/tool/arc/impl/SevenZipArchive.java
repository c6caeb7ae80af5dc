/*
 * Serves 7z files through one SevenZFile opened in the constructor and held until close, while the
 * other formats reopen their file on each call. Listing wraps the entries already read from that
 * file. Extraction finds an entry by exact name and hands back an in-memory copy of its content.
 */
package com.ralrono.tool.arc.impl;

import com.ralrono.tool.arc.ArcInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.lang3.StringUtils;

public class SevenZipArchive extends BaseArchive {
    private SevenZFile sevenZFile;

    /**
     * A missing or unreadable file fails here; when built through ArcFactory, the IOException
     * reaches the caller wrapped in InvocationTargetException and then RuntimeException.
     */
    public SevenZipArchive(Path archivePath) throws IOException {
        super(archivePath);
        sevenZFile = new SevenZFile(archivePath.toFile());
    }

    private void closeArchive() throws IOException {
        if (sevenZFile != null)
            sevenZFile.close();
    }

    @Override
    public void close() throws IOException {
        closeArchive();
    }

    @Override
    public ArcInputStream extractFile(String pathInsideArchive) throws IOException {
        // Every lookup searches all entries of the shared SevenZFile, whatever was read before;
        // getInputStream reads only the matched entry's data.
        for (SevenZArchiveEntry entry : sevenZFile.getEntries()) {
            if (StringUtils.equals(entry.getName(), pathInsideArchive)) {
                // The whole entry is copied into memory, so heap use grows with its uncompressed
                // size, and the shared SevenZFile stays open until close().
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                InputStream data = sevenZFile.getInputStream(entry);
                // Reads up to 8192 bytes at a time until the entry stream reports -1 at its end.
                while ((n = data.read(buffer, 0, buffer.length)) != -1) {
                    content.write(buffer, 0, n);
                }
                // The wrapper is named with the requested path, which equals entry.getName() after
                // the match above.
                return new ArcInputStream(new ByteArrayInputStream(content.toByteArray()),
                        new SevenZipArchiveEntry(entry, pathInsideArchive));
            }
        }
        throw new NoSuchFileException("File " + pathInsideArchive + " not found inside the archive " + archivePath);
    }

    @Override
    protected List<ArchiveEntry> _listFiles() throws IOException {
        List<ArchiveEntry> result = new ArrayList<>();
        sevenZFile.getEntries().forEach(entry -> {
            // Names are kept as the 7z file stores them, so extractFile must be given that same
            // form.
            result.add(new SevenZipArchiveEntry(entry, entry.getName()));
        });
        return result;
    }

    @Override
    protected ArcFileAttributes createFileAttributes(ArchiveEntry entry) {
        // Phantom folders added by BaseArchive fall back to the generic attributes.
        if (entry instanceof SevenZipArchiveEntry) {
            return new SevenZipFileAttributes((SevenZipArchiveEntry) entry);
        }
        return new ArcFileAttributes(entry) {
        };
    }

}
