/*
 * Two public, mutable strings, set by the constructor and read or changed directly by callers.
 */
package com.rensatro.bestfacebookapp.model;

/**
 * A thread participant's full and short name, as given.
 */
public class Participant {

    public String name;
    public String shortName;

    public Participant(String name, String shortName) {
        this.name = name;
        this.shortName = shortName;
    }

}
