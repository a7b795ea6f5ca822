/*
 * Holds one string, returned by getImageUrl; nothing here assigns it.
 */
package com.rensatro.bestfacebookapp.d.e;

public class Detail {

    private String text;

    public String getImageUrl() {
        return text;
    }

}
