package com.ralrono.tool.arc;

import java.net.URI;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.ProviderNotFoundException;

import org.apache.commons.lang3.StringUtils;

public class KPaths {
    /**
     * "arc:" and "file:" strings are resolved as URIs through {@link #get(URI)},
     * otherwise {@link Paths#get(String, String...)} instance
     */
    public static Path get(String pathStr) {
        // Null, empty and whitespace-only strings are rejected.
        if (StringUtils.isBlank(pathStr)) {
            throw new IllegalArgumentException("Path is blank");
        }
        // The prefix check is case-sensitive; "ARC:" falls through to Paths.get.
        if (StringUtils.startsWith(pathStr, "arc:")) {
            return get(URI.create(pathStr));
        }
        if (StringUtils.startsWith(pathStr, "file:")) {
            return get(URI.create(pathStr));
        }
        return Paths.get(pathStr);
    }

    public static boolean isArchive(Path pathToFile) {
        // Only default file-system paths qualify; an ArcPath has the "arc" scheme and returns
        // false, so nested archives are not detected.
        return pathToFile.toUri().getScheme().equalsIgnoreCase("file")
                && ArcFactory.getFactory().isSupported(pathToFile);
    }

    /**
     * returns a file created from the converted URI
     */
    public static Path get(URI uri) {
        try {
            // Schemes without an installed provider, such as "arc", fall back to the archive
            // provider.
            return Paths.get(uri);
        } catch (ProviderNotFoundException | FileSystemNotFoundException e) {
            return ArcFileSystemProvider.getInstance().getPath(uri);
        }
    }

    /**
     * Archive files have a uri with the "arc" scheme
     * e.p: arc:file:/opt/1.zip!/111/23.txt"
     */
    public static String createResourcePath(Path path) {
        final URI uri = path.toUri();
        // Archive entries keep their full URI so the archive and entry can be recovered; other
        // paths are written in plain form.
        if (StringUtils.equals(uri.getScheme(), "arc")) {
            return uri.toString();
        }
        return path.toString();
    }

    /**
     * Always returns {@link com.ralrono.tool.arc.ArcPath} instance for an archived file, otherwise an exception is thrown
     */
    public static Path toArcPath(Path path) {
        if (path instanceof ArcPath)
            return path;
        // Throws for paths with an unsupported extension or a non-file scheme.
        if (!isArchive(path)) {
            throw new IllegalArgumentException("Archive is not supported " + path);
        }
        return toArcPath(path.toUri());
    }

    public static Path toArcPathIfPossible(Path path) {
        if (path instanceof ArcPath)
            return path;
        if (isArchive(path)) {
            return toArcPath(path.toUri());
        }
        // Unsupported paths come back unchanged instead of throwing.
        return path;
    }

    /**
     * {@link #get(URI)}
     */
    private static Path toArcPath(URI fromUri) {
        // E.g. "file:/opt/1.zip" becomes "arc:file:/opt/1.zip".
        return KPaths.get(URI.create("arc:" + fromUri));
    }

}
