/*
 * Wraps one string, value, read through getId; nothing here assigns it.
 */
package com.rensatro.bestfacebookapp.d.e;

public class Tag {

    private String value;

    public String getId() {
        return value;
    }

}
