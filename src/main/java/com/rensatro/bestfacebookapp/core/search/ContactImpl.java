/*
 * Mutable Contact holder that also carries a Friend reference. The avatar URL setter exists only
 * on this class, so code holding just the Contact interface can read the URL but not change it.
 */
package com.rensatro.bestfacebookapp.core.search;

import com.rensatro.bestfacebookapp.model.Friend;

public class ContactImpl implements Contact {
    private String name;

    private int length;

    private int position;

    private Friend friend;
    private String avatarUrl;

    public Friend getFriend() {
        return friend;
    }

    public void setFriend(Friend friend) {
        this.friend = friend;
    }

    @Override
    public String toString() {
        // Apache Commons Lang reflection lists every field, including friend and avatarUrl, in the
        // short ClassName[field=value,...] form.
        return org.apache.commons.lang3.builder.ToStringBuilder.reflectionToString(this, org.apache.commons.lang3.builder.ToStringStyle.SHORT_PREFIX_STYLE);
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public String getName() {
        return name;
    }


    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String url) {
        this.avatarUrl = url;
    }
}
