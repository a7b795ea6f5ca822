package com.rensatro.bestfacebookapp.core.search;

/**
 * Null-tolerant string helpers used by mention detection.
 */
class StringUtils {
    static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }

    /**
     * Returns true for null, empty or whitespace-only input, such as a string holding only spaces
     * and tabs.
     */
    static boolean isBlank(CharSequence cs) {
        int strLen;
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Identical references, including two nulls, are equal; a single null is not.
     */
    static boolean isEqual(CharSequence cs1, CharSequence cs2) {
        if (cs1 == cs2) {
            return true;
        }
        if (cs1 == null || cs2 == null) {
            return false;
        }
        if (cs1 instanceof String && cs2 instanceof String) {
            return cs1.equals(cs2);
        }
        return regionMatches(cs1, false, 0, cs2, 0, Math.max(cs1.length(), cs2.length()));
    }

    /**
     * Callers must keep both ranges within their sequences, because no bounds checks are made
     * here.
     */
    private static boolean regionMatches(CharSequence cs, boolean ignoreCase,
                                                 int thisStart, CharSequence substring, int start, int length) {
        int index1 = thisStart;
        int index2 = start;
        if (cs instanceof String && substring instanceof String) {
            return ((String) cs).regionMatches(ignoreCase, thisStart, (String) substring, start, length);
        }
        while (length-- > 0) {
            char c1 = cs.charAt(index1++);
            char c2 = substring.charAt(index2++);

            if (c1 == c2) {
                continue;
            }
            if (!ignoreCase) {
                return false;
            }
            if ((Character.toUpperCase(c1) != Character.toUpperCase(c2)) && (Character.toLowerCase(c1) != Character.toLowerCase(c2))) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null on either side gives false, and an empty searchSeq always matches.
     */
    static boolean contains(CharSequence seq, CharSequence searchSeq) {
        if (seq == null || searchSeq == null) {
            return false;
        }
        return StringMatcher.indexOf(seq, searchSeq, 0) >= 0;
    }

    /**
     * Returns the part after the last separator. Example: ("a@b@cd", "@") gives "cd". A separator
     * at the very end, or none at all, gives "". A null or empty str is returned as it is.
     */
    static String substringAfterLast(final String str, final String separator) {
        if (isEmpty(str)) {
            return str;
        }
        if (isEmpty(separator)) {
            return "";
        }
        final int pos = str.lastIndexOf(separator);
        if (pos == -1 || pos == (str.length() - separator.length())) {
            return "";
        }
        return str.substring(pos + separator.length());
    }

    private static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    static int lastIndexOf(CharSequence seq, CharSequence searchSeq) {
        if (seq == null || searchSeq == null) {
            return -1;
        }
        // Starting at seq.length() searches the whole sequence. A null on either side gives -1.
        return StringMatcher.lastIndexOf(seq, searchSeq, seq.length());
    }


    /**
     * <p>Check if a CharSequence starts with a specified prefix.</p>
     *
     * <p>{@code null}s are handled without exceptions. Two {@code null}
     * references are considered to be equal. The comparison is case sensitive.</p>
     *
     * <pre>
     * StringUtils.startsWith(null, null)      = true
     * StringUtils.startsWith(null, "abc")     = false
     * StringUtils.startsWith("abcdef", null)  = false
     * StringUtils.startsWith("abcdef", "abc") = true
     * StringUtils.startsWith("ABCDEF", "abc") = false
     * </pre>
     *
     * @see java.lang.String#startsWith(String)
     * @param str  the CharSequence to check, may be null
     * @param prefix the prefix to find, may be null
     * @return {@code true} if the CharSequence starts with the prefix, case sensitive, or
     *  both {@code null}
     */
    static boolean startsWith(CharSequence str, CharSequence prefix) {
        return startsWithMatch(str, prefix, false);
    }

    /**
     * <p>Check if a CharSequence starts with a specified prefix (optionally case insensitive).</p>
     *
     * @param str  the  CharSequence to check, may be null
     * @param prefix the prefix to find, may be null
     * @param ignoreCase indicates whether the compare should ignore case
     *  (case insensitive) or not.
     * @return {@code true} if the CharSequence starts with the prefix or
     *  both {@code null}
     * @see java.lang.String#startsWith(String)
     */
    private static boolean startsWithMatch(CharSequence str, CharSequence prefix, boolean ignoreCase) {
        if (str == null || prefix == null) {
            return (str == null && prefix == null);
        }
        // This check keeps StringMatcher.regionMatches, which does no bounds checks, from reading
        // past the end of str.
        if (prefix.length() > str.length()) {
            return false;
        }
        return StringMatcher.regionMatches(str, ignoreCase, 0, prefix, 0, prefix.length());
    }

}
