package com.rensatro.bestfacebookapp.model;

/**
 * A thread participant's full and short name, as given.
 */
public class Participant {

    public String name;
    public String shortName;

    public Participant(String n, String s) {
        name = n;
        shortName = s;
    }

}
