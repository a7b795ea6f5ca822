/*
 * Wraps one string, name, read through getName; nothing here assigns it.
 */
package com.rensatro.bestfacebookapp.d.e;

public class Sender {

    private String name;

    public String getName() {
        return name;
    }
}
