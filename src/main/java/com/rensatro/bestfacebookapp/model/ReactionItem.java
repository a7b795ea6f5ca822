/*
 * A plain holder with public fields, all null until a caller assigns them.
 */
package com.rensatro.bestfacebookapp.model;

/**
 * A reaction picked from the reaction bar: its code (sent as type or value) and its label.
 */
public class ReactionItem {

    public String type;
    public String value;
    public String label;

}
