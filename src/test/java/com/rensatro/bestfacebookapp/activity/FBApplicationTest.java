/*
 * Checks that the Application Robolectric creates sets up its static instance, settings and event
 * bus when it starts, and leaves the default night mode off.
 */
package com.rensatro.bestfacebookapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.support.v7.app.AppCompatDelegate;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FBApplicationTest {
    @Test
    public void startsWithSettingsAndTheInvertedNightMode() {
        FBApplication app = (FBApplication) RuntimeEnvironment.getApplication();
        // Same object, not just equal: the static instance must be the running Application.
        assertSame(app, FBApplication.instance);
        assertNotNull(FBApplication.settings);
        assertNotNull(FBApplication.eventBus);
        // the default theme asks for night mode, which applyNightMode inverts
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }
}
