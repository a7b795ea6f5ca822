/*
 * Package-private helpers for CharSequence search and region comparison. indexOf and lastIndexOf
 * convert both arguments to String and delegate to String's own methods.
 */
package com.rensatro.bestfacebookapp.core.search;

class StringMatcher {
    static int indexOf(CharSequence cs, CharSequence searchChar, int start) {
        return cs.toString().indexOf(searchChar.toString(), start);
    }

    static int lastIndexOf(CharSequence cs, CharSequence searchChar, int start) {
        return cs.toString().lastIndexOf(searchChar.toString(), start);
    }


    /**
     * Two Strings go straight to String.regionMatches. Any other CharSequence pair is compared
     * char by char with no bounds checks, so callers must ensure both regions fit, as
     * StringUtils.startsWithMatch does.
     */
    static boolean regionMatches(CharSequence cs, boolean ignoreCase,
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
            // Comparing both upper and lower case forms also matches characters whose uppercase
            // forms differ but whose lowercase forms agree.
            if ((Character.toUpperCase(c1) != Character.toUpperCase(c2)) && (Character.toLowerCase(c1) != Character.toLowerCase(c2))) {
                return false;
            }
        }
        return true;
    }
}
