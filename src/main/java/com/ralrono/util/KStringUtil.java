/*
 * String helpers for cleaning, escaping and normalizing text, plus a check for whether a query
 * string holds characters outside a plain URL-safe set.
 */
package com.ralrono.util;

import org.apache.commons.lang.StringUtils;

public final class KStringUtil {

    private static final String[][] APT_ESCAPE = {{"\\", "\\\\"}, {"~", "\\~"}, {"=", "\\="}, {"-", "\\-"}, {"+", "\\+"},
            {"*", "\\*"}, {"[", "\\["}, {"]", "\\]"}, {"<", "\\<"}, {">", "\\>"},
            {"{", "\\{"}, {"}", "\\}"}};

    private KStringUtil() {
    }

    /**
     * Each '/', '.', '_' or '\' becomes a space, so "a/b.c_d" gives "a b c d".
     */
    public static String cleanString(String value) {
        return value.replaceAll("[/\\._\\\\]", " ");
    }

    public static String trimWhitespaces(String text) {
        if (StringUtils.isBlank(text)) return "";
        // Only the entity texts are replaced here, not an actual non-breaking space character,
        // which Java's \s does not match.
        return text.replaceAll("(&nbsp;)|(&#160;)", " ").replaceAll("\\s+", " ").trim();
    }

    /**
     * Escapes the characters listed in {@code APT_ESCAPE} by prefixing them with a backslash.
     *
     * @param value the string to escape
     * @return the escaped string
     */
    public static String escapeApt(String value) {
        String result = value;
        // The backslash pair comes first so that backslashes added by later pairs are not escaped
        // again: "-" gives "\-", not "\\-".
        for (String[] pair : APT_ESCAPE) {
            result = result.replace(pair[0], pair[1]);
        }
        return result;
    }

    public static String normalized(String str) {
        return AccentUtil.removeAccents(str);
    }

    public static String normalizedCaseInsensitive(String str) {
        return normalized(str.toLowerCase());
    }

    // 26 lower-case letters, 26 upper-case letters, 10 digits and 4 symbols
    private static char[] URL_VALID_CHARS = new char[66];

    static {
        int index = 0;
        for (char c = 'a'; c <= 'z'; c++) {
            URL_VALID_CHARS[index++] = c;
        }
        for (char c = 'A'; c <= 'Z'; c++) {
            URL_VALID_CHARS[index++] = c;
        }
        for (char c = '0'; c <= '9'; c++) {
            URL_VALID_CHARS[index++] = c;
        }
        // These four writes fill indices 62 to 65, the last slots, so adding a character means
        // enlarging the array first.
        URL_VALID_CHARS[index++] = '.';
        URL_VALID_CHARS[index++] = '-';
        URL_VALID_CHARS[index++] = '*';
        URL_VALID_CHARS[index++] = '_';
    }

    /**
     * True when any character falls outside the set, e.g. "a%20b" or "a b"; an empty query gives
     * false and a null one gives true.
     */
    public static boolean isQueryEncoded(String query) {
        return !StringUtils.containsOnly(query, URL_VALID_CHARS);
    }
}
