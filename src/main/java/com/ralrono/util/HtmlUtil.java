/*
 * Two null-tolerant helpers that turn HTML fragments into plain text: one decodes entities and
 * collapses whitespace, the other drops tags.
 */
package com.ralrono.util;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public final class HtmlUtil {
    /**
     * Non-greedy and DOTALL, so each tag ends at its first ">" even across lines: "a<b\n>c</b>"
     * becomes "ac".
     */
    private static Pattern tagPattern = Pattern.compile("\\<.*?>", Pattern.DOTALL);

    private HtmlUtil() {
    }

    public static String unescape(String value) {
        String result = value;
        if (result != null) {
            if (StringUtils.isNotBlank(result)) {
                result = StringEscapeUtils.unescapeHtml(result);
                // This runs after unescaping, so the non-breaking spaces produced from "&nbsp;"
                // are collapsed too.
                return result.replaceAll("[\\s\\xA0]{1,}", " ").trim();
            } else {
                // Blank input is only trimmed, never unescaped.
                return result.trim();
            }
        }
        return result;
    }

    public static String stripHtmlTags(String value) {
        if (value == null) {
            return null;
        }
        return tagPattern.matcher(value).replaceAll("").trim();
    }
}
