package com.ralrono.util;

import org.apache.commons.lang3.StringUtils;

public final class AccentUtil {

    private AccentUtil() {
    }

    /**
     * "Crème Brûlée" gives "Creme Brulee".
     */
    public static String removeAccents(String text) {
        return StringUtils.stripAccents(text);
    }
}
