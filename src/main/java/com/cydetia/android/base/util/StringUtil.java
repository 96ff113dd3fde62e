package com.cydetia.android.base.util;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * Null, empty or only whitespace.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static String filterNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Joins the parts with "_", a null part counting as "": ("p1", "lockPattern") gives
     * "p1_lockPattern".
     */
    public static String makeupStringWithUnderline(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append('_');
            }
            sb.append(filterNull(parts[i]));
        }
        return sb.toString();
    }

    /**
     * s cut to at most maxLength characters, "..." marking a cut; null gives "".
     */
    public static String getLimitLengthString(String s, int maxLength) {
        if (s == null) {
            return "";
        }
        return s.length() <= maxLength ? s : s.substring(0, maxLength) + "...";
    }
}
