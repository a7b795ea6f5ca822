/*
 * Wraps one string, city, read through getName; nothing here assigns it.
 */
package com.rensatro.bestfacebookapp.d.e;

public class Location {

    private String city;

    public String getName() {
        return city;
    }

}
