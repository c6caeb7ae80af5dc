package com.ralrono.util;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Static helpers only; the private constructor blocks instantiation.
 */
public final class RdfUrlUtil {

    private RdfUrlUtil() {
    }

    /**
     * Constructs equivalent uri for specified name and type
     * @param type - object type
     * @param objectName - object name (aka object title)
     * @return generated uri
     */
    public static String createURI(String type, String objectName) {
        return new RdfUriBuilder(type, objectName).getUri();
    }

    /**
     * Creates uri for physical file as the SHA-1 hex digest of its path
     */
    public static String createFileUri(String absoluteFilePath) {
        // Always 40 hex characters; relative and absolute paths to one file give different URIs.
        return DigestUtils.shaHex(absoluteFilePath);
    }
}
