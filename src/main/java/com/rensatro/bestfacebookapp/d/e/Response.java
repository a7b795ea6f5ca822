/*
 * Groups a sender, meta, location, timestamp, list of sections and error. There are only getters,
 * so nothing here assigns any field, and each keeps its default: null, or 0 for timestamp.
 */
package com.rensatro.bestfacebookapp.d.e;

import java.util.ArrayList;

public class Response {

    private Sender sender;
    private Metadata meta;
    private Location location;
    private long timestamp;
    private ArrayList<Section> sections;
    private ErrorCode error;

    public long getTimestamp() {
        return timestamp;
    }

    public Sender getSender() {
        return sender;
    }

    public ArrayList<Section> getSections() {
        return sections;
    }

    public Location getLocation() {
        return location;
    }

    public ErrorCode getError() {
        return error;
    }

    public Metadata getMeta() {
        return meta;
    }

}
