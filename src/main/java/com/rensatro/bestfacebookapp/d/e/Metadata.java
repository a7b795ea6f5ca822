/*
 * Wraps one Metric, returned by getMeta; nothing here assigns it.
 */
package com.rensatro.bestfacebookapp.d.e;

public class Metadata {

    private Metric meta;

    public Metric getMeta() {
        return meta;
    }

}
