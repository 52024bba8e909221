/*
 * Process-wide setup and shared handles. onCreate stores the application context, opens the
 * private preference file, starts Crashlytics through Fabric, gets FirebaseAnalytics and sets a VM
 * StrictMode policy. The static getters then hand those objects to the rest of the app, and each
 * returns null if read before onCreate has run.
 */
package com.galvavel.antiabandon;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;

import com.galvavel.antiabandon.model.ConstantManager;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.orm.SugarApp;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends SugarApp {
    public static Context context;
    public static SharedPreferences mPreferences;
    public static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Starts null and holds whatever activity the last setCurrentActivity call passed, on this
     * application instance only.
     */
    public Activity mCurrentActivity = null;



    public Activity getCurrentActivity(){
        return mCurrentActivity;
    }

    /**
     * Return mPreferences to access user saved preferences with "mPreferences.getString(key, default);"
     */
    public static SharedPreferences getApplicationSharedPreferences() {
        return mPreferences;
    }



    public static FirebaseAnalytics getFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }

    public static Context getAppContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        MyApplication.context = getApplicationContext();

        mPreferences = getSharedPreferences(ConstantManager.USER_PREFERENCES, MODE_PRIVATE);


        Fabric.with(this, new Crashlytics());

        //Inizialize Firebase analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // A builder with no detections set installs a VM policy that checks nothing.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());
    }

    public void setCurrentActivity(Activity mCurrentActivity) {
        this.mCurrentActivity = mCurrentActivity;
    }

}
