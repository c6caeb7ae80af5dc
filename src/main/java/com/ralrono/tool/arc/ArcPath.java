package com.ralrono.tool.arc;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.ProviderMismatchException;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * A "/"-separated entry path inside one archive; the name operations are those of a default
 * file-system path of the same text.
 */
public class ArcPath implements Path {
    private final ArcFileSystem fileSystem;
    private final Path path;

    ArcPath(ArcFileSystem fileSystem, Path path) {
        this.fileSystem = fileSystem;
        this.path = path;
    }

    private ArcPath wrap(Path other) {
        return other == null ? null : new ArcPath(fileSystem, other);
    }

    private boolean isSameArchive(Object other) {
        return other instanceof ArcPath && ((ArcPath) other).fileSystem == fileSystem;
    }

    private Path unwrap(Path other) {
        if (!isSameArchive(other)) {
            throw new ProviderMismatchException();
        }
        return ((ArcPath) other).path;
    }

    /**
     * The name the archive lists the entry under, without the leading "/".
     */
    String getEntryName() {
        return StringUtils.removeStart(toAbsolutePath().toString(), "/");
    }

    @Override
    public ArcFileSystem getFileSystem() {
        return fileSystem;
    }

    @Override
    public boolean isAbsolute() {
        return path.isAbsolute();
    }

    @Override
    public Path getRoot() {
        return wrap(path.getRoot());
    }

    @Override
    public Path getFileName() {
        return wrap(path.getFileName());
    }

    @Override
    public Path getParent() {
        return wrap(path.getParent());
    }

    @Override
    public int getNameCount() {
        return path.getNameCount();
    }

    @Override
    public Path getName(int index) {
        return wrap(path.getName(index));
    }

    @Override
    public Path subpath(int beginIndex, int endIndex) {
        return wrap(path.subpath(beginIndex, endIndex));
    }

    @Override
    public boolean startsWith(Path other) {
        return isSameArchive(other) && path.startsWith(((ArcPath) other).path);
    }

    @Override
    public boolean endsWith(Path other) {
        return isSameArchive(other) && path.endsWith(((ArcPath) other).path);
    }

    @Override
    public Path normalize() {
        return wrap(path.normalize());
    }

    @Override
    public Path resolve(Path other) {
        return wrap(path.resolve(unwrap(other)));
    }

    @Override
    public Path relativize(Path other) {
        return wrap(path.relativize(unwrap(other)));
    }

    @Override
    public URI toUri() {
        String entryPath = toAbsolutePath().toString();
        try {
            String entryPart = entryPath.equals("/") ? "" : "!" + new URI(null, null, entryPath, null).getRawPath();
            return URI.create("arc:" + fileSystem.getArchiveUri() + entryPart);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public Path toAbsolutePath() {
        return isAbsolute() ? this : fileSystem.getPath("/").resolve(this);
    }

    @Override
    public Path toRealPath(LinkOption... options) {
        return normalize().toAbsolutePath();
    }

    @Override
    public WatchKey register(WatchService watcher, WatchEvent.Kind<?>[] events, WatchEvent.Modifier... modifiers) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int compareTo(Path other) {
        return path.compareTo(unwrap(other));
    }

    @Override
    public boolean equals(Object other) {
        return isSameArchive(other) && path.equals(((ArcPath) other).path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fileSystem, path);
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
