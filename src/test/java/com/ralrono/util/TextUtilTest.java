/*
 * Checks string helpers with fixed inputs: HTML unescaping and tag stripping in HtmlUtil, cleanup,
 * escaping and accent folding in KStringUtil, and URI building in RdfUrlUtil, including null and
 * blank input.
 */
package com.ralrono.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;

class TextUtilTest {

    @Test
    void htmlUnescapeAndStripTags() {
        // Entities are decoded, &nbsp; becomes a plain space, runs of whitespace collapse to one
        // space and both ends are trimmed.
        assertEquals("Tom & Jerry <3", HtmlUtil.unescape("  Tom &amp;&nbsp;Jerry \n\t &lt;3 "));
        assertEquals("", HtmlUtil.unescape("  "));
        assertNull(HtmlUtil.unescape(null));
        // Tags whose attributes span a line break are removed too, leaving only the text.
        assertEquals("Hello world", HtmlUtil.stripHtmlTags("<p class=\"a\n b\">Hello <b>world</b></p>"));
        assertNull(HtmlUtil.stripHtmlTags(null));
    }

    @Test
    void kStringUtil() {
        assertEquals("a b c txt", KStringUtil.cleanString("a/b_c.txt"));
        assertEquals("a b c", KStringUtil.trimWhitespaces(" a&nbsp;&#160;b\n\tc "));
        assertEquals("", KStringUtil.trimWhitespaces(" \n "));
        // Each of ~, [, ] and backslash gets a backslash put before it.
        assertEquals("a\\~b \\[c\\] \\\\", KStringUtil.escapeApt("a~b [c] \\"));
        assertEquals("creme brulee", KStringUtil.normalizedCaseInsensitive("Crème Brûlée"));
        assertFalse(KStringUtil.isQueryEncoded("abc"));
        // A space makes the string count as query-encoded; plain letters and the empty string do
        // not.
        assertTrue(KStringUtil.isQueryEncoded("a b"));
        assertFalse(KStringUtil.isQueryEncoded(""));
    }

    @Test
    void rdfUris() {
        assertEquals("Well/North+Sea+%231", RdfUrlUtil.createURI("Well", "North Sea #1"));
        String uri = RdfUrlUtil.createFileUri("/data/a.txt");
        // The file URI is the 40-hex-digit SHA-1 of the path string itself.
        assertTrue(uri.matches("[0-9a-f]{40}"));
        assertEquals(DigestUtils.sha1Hex("/data/a.txt"), uri);
    }
}
