/*
 * Sorts friend search results so that names matching the query earliest come first.
 */
package com.rensatro.bestfacebookapp.comparator;

import com.rensatro.bestfacebookapp.model.Friend;

import java.util.Comparator;

/**
 * Orders friends by where the query first occurs in their name, ignoring case: "an" puts "Anna"
 * before "Dan". Names with the query at the same place go in alphabetical order.
 */
public class SearchRelevanceComparator implements Comparator<Friend> {
    private final String query;

    /**
     * The query is lowercased once. An empty query matches at 0 in every name, which leaves plain
     * alphabetical order.
     */
    public SearchRelevanceComparator(String query) {
        this.query = query.toLowerCase();
    }

    @Override
    public int compare(Friend a, Friend b) {
        String nameA = a.getName().toLowerCase();
        String nameB = b.getName().toLowerCase();
        int byPlace = Integer.compare(place(nameA), place(nameB));
        return byPlace != 0 ? byPlace : nameA.compareTo(nameB);
    }

    private int place(String name) {
        int index = name.indexOf(query);
        // A name without the query gets MAX_VALUE and sinks below every match; Integer.compare
        // keeps that value from overflowing.
        return index < 0 ? Integer.MAX_VALUE : index;
    }
}
