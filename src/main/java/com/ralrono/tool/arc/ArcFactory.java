/*
 * Picks an archive implementation from the end of a file's path string and builds it by
 * reflection. One shared instance holds an insertion-ordered map from extension to class. A
 * private lookup walks the keys in that order and returns the first class whose "." + key ends the
 * path, ignoring case. isSupported and getArchive both use that lookup, so they agree on what
 * counts as an archive; getArchive then calls the class's constructor that takes a Path.
 */
package com.ralrono.tool.arc;

import com.ralrono.tool.arc.impl.GzArchive;
import com.ralrono.tool.arc.impl.RarArchive;
import com.ralrono.tool.arc.impl.SevenZipArchive;
import com.ralrono.tool.arc.impl.TarArchive;
import com.ralrono.tool.arc.impl.TarGzArchive;
import com.ralrono.tool.arc.impl.ZipArchive;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ArcFactory {
    private static final ArcFactory instance = new ArcFactory();

    /**
     * Order matters
     */
    private final Map<String, Class<? extends Archive>> supportedArchives = new LinkedHashMap<String, Class<? extends Archive>>() {
        {
            put("zip", ZipArchive.class);
            put("tar", TarArchive.class);
            // Must stay ahead of "gz": for "logs.tar.gz" the loop reaches ".tar.gz" first and
            // returns TarGzArchive, whereas an earlier "gz" key would match ".gz" and pick
            // GzArchive.
            put("tar.gz", TarGzArchive.class);
            put("tgz", TarGzArchive.class);
            put("gz", GzArchive.class);
            put("rar", RarArchive.class);
            put("7z", SevenZipArchive.class);
        }
    };

    /**
     * Runs after the map is filled, since field initializers run in textual order; the HashSet
     * copy drops the map's ordering.
     */
    private final Set<String> supportedExtensions = Collections.unmodifiableSet(new HashSet<>(supportedArchives.keySet()));

    private ArcFactory() {
    }

    public static ArcFactory getFactory() {
        return instance;
    }

    public Set<String> getSupportedExtensions() {
        return supportedExtensions;
    }

    Archive getArchive(Path filePath) {
        Class<? extends Archive> archiveImpl = _getArchiveImpl(filePath);
        if (archiveImpl != null) {
            return createArchiveInstance(archiveImpl, filePath);
        }
        // Thrown without a message when no extension matches.
        throw new IllegalArgumentException();
    }

    public boolean isSupported(Path filePath) {
        return _getArchiveImpl(filePath) != null;
    }

    private Class<? extends Archive> _getArchiveImpl(Path filePath) {
        String fileName = filePath.toString();
        for (String key : supportedArchives.keySet()) {
            if (StringUtils.endsWithIgnoreCase(fileName, "." + key)) {
                return supportedArchives.get(key);
            }
        }
        return null;
    }

    private Archive createArchiveInstance(Class<? extends Archive> arcClass, Path filePath) {
        try {
            return arcClass.getDeclaredConstructor(Path.class).newInstance(filePath);
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }


}
