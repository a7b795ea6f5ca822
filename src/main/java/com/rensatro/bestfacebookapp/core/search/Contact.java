package com.rensatro.bestfacebookapp.core.search;

/**
 * Name, position and length can be set here, but the avatar URL is read-only through this
 * interface.
 */
public interface Contact {
    void setPosition(int position);

    void setName(String name);

    int getPosition();

    void setLength(int length);

    int getLength();

    String getName();

    String getAvatarUrl();
}
