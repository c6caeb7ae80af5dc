/*
 * Shared part of the archive formats: subclasses supply the raw entry list and the attribute
 * objects, and this class caches the list and answers attribute lookups from it. listFiles builds
 * the list once under double-checked locking, adds directory entries for parent folders that no
 * entry names, and stores the result read-only. getFileAttributes scans that cached list by name.
 * close does nothing here; SevenZipArchive overrides it.
 */
package com.ralrono.tool.arc.impl;

import com.ralrono.tool.arc.Archive;

import java.io.IOException;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.lang3.StringUtils;

/**
 * Common base for the archive implementations; caches the list of entries.
 */
abstract class BaseArchive implements Archive {
    protected Path archivePath;

    /**
     * Stays null until the first successful listFiles; volatile so a thread that skips the lock
     * still sees a fully built list.
     */
    protected volatile List<ArchiveEntry> fileList = null;

    public BaseArchive(Path archivePath) {
        this.archivePath = archivePath;
    }

    @Override
    public void close() throws IOException {

    }

    protected abstract List<ArchiveEntry> _listFiles() throws IOException;

    protected boolean isListed() {
        return fileList != null;
    }

    @Override
    public List<ArchiveEntry> listFiles() throws IOException {
        if (!isListed()) {
            synchronized (this) {
                if (!isListed()) {
                    List<ArchiveEntry> files = _listFiles();
                    // fixPhantomFolders appends to the list it is given, so _listFiles must return
                    // a list that accepts add. If _listFiles throws, fileList stays null and the
                    // next call lists again.
                    files = fixPhantomFolders(files);
                    fileList = Collections.unmodifiableList(files);
                }
            }
        }
        return fileList;
    }

    /**
     * Several archive use an inner format that supports creating 'virtual' folders without actual entities.
     * This fix adds these phantom folders as normal dir entries.
     */
    private List<ArchiveEntry> fixPhantomFolders(List<ArchiveEntry> files) {
        final Set<String> dirNames = new HashSet<>();
        final Set<String> needToAdd = new HashSet<>();
        for (ArchiveEntry entry : files) {
            String[] segments = StringUtils.split(entry.getName(), "/");
            if (segments != null) {
                // The last segment is the entry itself, so only its parents are checked. For
                // "a/b/c.txt" with no "a/" seen yet, the loop queues "a/" and "a/b/"; a directory
                // entry "a/" met later removes "a/" again, so only "a/b/" is added.
                int to = segments.length - 1;
                if (entry.isDirectory()) {
                    dirNames.add(entry.getName());
                    needToAdd.remove(entry.getName());
                }
                String dir = "";
                for (int i = 0; i < to; i++) {
                    dir += segments[i] + "/";
                    if (!dirNames.contains(dir)) {
                        needToAdd.add(dir);
                    }
                }
            }
        }
        for (String dir : needToAdd) {
            // Phantom folders are appended after the real entries, each with size 0 and a
            // modification time at the epoch.
            files.add(new ArchiveEntry() {
                @Override
                public String getName() {
                    return dir;
                }

                @Override
                public long getSize() {
                    return 0L;
                }

                @Override
                public boolean isDirectory() {
                    return true;
                }

                @Override
                public Date getLastModifiedDate() {
                    return new Date(0);
                }

            });
        }
        return files;
    }

    protected abstract ArcFileAttributes createFileAttributes(ArchiveEntry entry);

    @Override
    public ArcFileAttributes getFileAttributes(String pathInsideArchive) throws IOException {
        for (ArchiveEntry entry : listFiles()) {
            if (StringUtils.equals(entry.getName(), pathInsideArchive)) {
                return createFileAttributes(entry);
            }
        }
        // The second pass lets "x.txt" find an entry stored as "/x.txt"; the error message shows
        // the slashed form.
        pathInsideArchive = '/' + pathInsideArchive;
        for (ArchiveEntry entry : listFiles()) {
            if (StringUtils.equals(entry.getName(), pathInsideArchive)) {
                return createFileAttributes(entry);
            }
        }
        throw new NoSuchFileException("File " + pathInsideArchive + " not found inside the archive " + archivePath);
    }

}
