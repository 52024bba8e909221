/*
 * Splash screen that reads the saved JWT from the USER_PREFERENCES file, using "NOT_SET" when none
 * is stored, and publishes it to DataManager. After 1500 ms it posts SplashRouteRunnable, which
 * receives this activity, to a main-thread Handler.
 */
package com.galvavel.antiabandon.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import app.ui.listeners.SplashRouteRunnable;

import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.model.DataManager;

public class SplashActivity extends Activity {

    public static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Set in onCreate and read through the static getJwtToken; null before onCreate runs.
     */
    public String jwtToken;

    public static String getJwtToken(SplashActivity splashActivity) {
        return splashActivity.jwtToken;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Context context = this;
        //Get JWT Token
        SharedPreferences settings = context.getSharedPreferences("USER_PREFERENCES", MODE_PRIVATE);

        jwtToken = settings.getString("JWT_TOKEN_STRING_PREFERENCES", "NOT_SET");
        DataManager.getinstance().setJWT_Token(jwtToken);

        // The no-argument Handler binds to the calling thread's looper, here the main thread, so
        // the runnable runs on the UI thread.
        Handler handler =new Handler();
        handler.postDelayed(new SplashRouteRunnable(SplashActivity.this), 1500);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_splash, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
