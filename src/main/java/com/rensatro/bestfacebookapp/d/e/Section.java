/*
 * Pairs a heading string with a Detail; neither has a setter here.
 */
package com.rensatro.bestfacebookapp.d.e;

public class Section {

    private String heading;
    private Detail detail;

    public String getHeading() {
        return heading;
    }

    public Detail getDetail() {
        return detail;
    }
}
