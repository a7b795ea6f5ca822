/*
 * Single-method callback that reports one boolean state to the caller.
 */
package com.rensatro.bestfacebookapp.core.search;

public interface ToggleCallback {
    void onToggle(boolean toggle);
}
