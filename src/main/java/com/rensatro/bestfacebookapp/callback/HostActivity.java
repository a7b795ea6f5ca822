/*
 * A single hook that lets a menu ask its host activity to log out.
 */
package com.rensatro.bestfacebookapp.callback;

/**
 * The activity that hosts the "more" menu; its log-out row calls logout().
 */
public interface HostActivity {
    void logout();
}
