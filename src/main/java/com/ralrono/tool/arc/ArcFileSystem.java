package com.ralrono.tool.arc;

import java.net.URI;
import java.nio.file.FileStore;
import java.nio.file.FileSystem;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.WatchService;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.util.List;
import java.util.Set;

/**
 * The entries of one archive file as a read-only file system. The archive is opened anew for each
 * read, since some readers move through one shared file.
 */
public class ArcFileSystem extends FileSystem {
    private final ArcFileSystemProvider provider;
    private final Path archiveFile;

    ArcFileSystem(ArcFileSystemProvider provider, Path archiveFile) {
        this.provider = provider;
        this.archiveFile = archiveFile;
    }

    Archive openArchive() {
        return ArcFactory.getFactory().getArchive(archiveFile);
    }

    URI getArchiveUri() {
        return archiveFile.toUri();
    }

    @Override
    public ArcFileSystemProvider provider() {
        return provider;
    }

    @Override
    public void close() {
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public String getSeparator() {
        return "/";
    }

    @Override
    public Iterable<Path> getRootDirectories() {
        return List.of(getPath("/"));
    }

    @Override
    public Iterable<FileStore> getFileStores() {
        return List.of();
    }

    @Override
    public Set<String> supportedFileAttributeViews() {
        return Set.of("basic");
    }

    @Override
    public ArcPath getPath(String first, String... more) {
        return new ArcPath(this, Paths.get(first, more));
    }

    @Override
    public PathMatcher getPathMatcher(String syntaxAndPattern) {
        throw new UnsupportedOperationException();
    }

    @Override
    public UserPrincipalLookupService getUserPrincipalLookupService() {
        throw new UnsupportedOperationException();
    }

    @Override
    public WatchService newWatchService() {
        throw new UnsupportedOperationException();
    }
}
