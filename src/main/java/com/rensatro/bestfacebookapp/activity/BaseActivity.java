/*
 * Each screen records itself in the static fields when it is created and again when it resumes, so
 * the fields point at the screen most recently created or brought back.
 */
package com.rensatro.bestfacebookapp.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Keeps the activity in front in static fields, for fragments and spans that have no activity of
 * their own at hand.
 */
public class BaseActivity extends AppCompatActivity {
    public static Context context;
    public static Activity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the fields in onCreate as well lets code that runs before the first onResume
        // find this screen.
        context = this;
        currentActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        context = this;
        currentActivity = this;
    }
}
