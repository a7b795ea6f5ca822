package com.rensatro.bestfacebookapp.core.search;

/**
 * Name, position and mutual count can be set here, but the avatar URL is read-only through this
 * interface.
 */
public interface Contact {
    void setPosition(int position);

    void setName(String name);

    int getPosition();

    void setMutualCount(int mutualCount);

    int getMutualCount();

    String getName();

    String getAvatarUrl();
}
