/*
 * Keeps one GoogleApiClient in a static field so callers can reuse it.
 */
package com.galvavel.antiabandon.model;

import com.google.android.gms.common.api.GoogleApiClient;

public class MyGoogleApiClient_Singleton {
    public static MyGoogleApiClient_Singleton instance;
    public static GoogleApiClient mGoogleApiClient;


    public static final String TAG = "MyGoogleApiClient_Singleton";

    /**
     * Only the first call stores its client and later calls ignore the argument, so if the first
     * call passed null the client stays null.
     */
    public static MyGoogleApiClient_Singleton getInstance(GoogleApiClient client) {
        if (instance == null) {
            instance = new MyGoogleApiClient_Singleton();
            if (mGoogleApiClient == null) {
                mGoogleApiClient = client;
            }
        }
        return instance;
    }


    public GoogleApiClient get_GoogleApiClient() {
        return mGoogleApiClient;
    }
}
