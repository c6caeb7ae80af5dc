/*
 * Checks FormatMimeUtil's mapping between file names, extensions and MIME type constants, covering
 * case handling, multi-part extensions, unknown or null names, and the office and Kview format
 * groups.
 */
package com.ralrono.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

class FormatMimeUtilTest {

    @Test
    void getMimeTypeByExtension() {
        // Upper-case and mixed-case extensions must match, so the lookup by name ignores case.
        assertEquals(FormatMimeUtil.IMAGE_TIFF, FormatMimeUtil.getMimeType("Scan.TIF"));
        assertEquals(FormatMimeUtil.PETREL, FormatMimeUtil.getMimeType("model.petR"));
        // For "a.tar.gz" only the last extension, gz, is expected to decide the type.
        assertEquals(FormatMimeUtil.ARCHIVE_GZ, FormatMimeUtil.getMimeType("a.tar.gz"));
        assertEquals(FormatMimeUtil.getUnregisteredFormat(), FormatMimeUtil.getMimeType("README"));
        assertEquals(FormatMimeUtil.getUnregisteredFormat(), FormatMimeUtil.getMimeType("a.unknown"));
        // A null name, a name without extension and an unknown extension all give the same
        // unregistered format.
        assertEquals(FormatMimeUtil.getUnregisteredFormat(), FormatMimeUtil.getMimeType(null));
    }

    @Test
    void getExtensionByMimeType() {
        assertEquals(Set.of("jpg", "jpe", "jpeg"), FormatMimeUtil.getExtensionByMimeType("JPEG"));
        // The reverse lookup is case sensitive: "JPEG" finds three extensions, "jpeg" finds none,
        // and a miss gives an empty set rather than null.
        assertTrue(FormatMimeUtil.getExtensionByMimeType("jpeg").isEmpty());
    }

    @Test
    void officeAndKviewFormats() {
        assertTrue(FormatMimeUtil.isOfficeDocument("report.docx"));
        assertFalse(FormatMimeUtil.isOfficeDocument("report.pdf"));
        assertTrue(FormatMimeUtil.isKviewOpenable("line.rawsegy"));
        assertFalse(FormatMimeUtil.isKviewOpenable("report.docx"));
    }
}
