package com.ralrono.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Builds an object's URI as its type and name, each URL-encoded in UTF-8, joined by "/":
 * ("Well", "North Sea #1") gives "Well/North+Sea+%231".
 */
public class RdfUriBuilder {
    private final String type;
    private final String objectName;

    public RdfUriBuilder(String type, String objectName) {
        this.type = type;
        this.objectName = objectName;
    }

    public String getUri() {
        return URLEncoder.encode(type, StandardCharsets.UTF_8) + "/" + URLEncoder.encode(objectName, StandardCharsets.UTF_8);
    }
}
