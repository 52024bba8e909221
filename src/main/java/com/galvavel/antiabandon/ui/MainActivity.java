/*
 * Shows the home screen that lists the stored Tippy entries, restores the user, tokens and
 * first-run flags from shared preferences, and starts a background BLE service. onCreate loads
 * this state, starts a server fetch and a privacy check on worker threads, requests permissions,
 * registers a Bluetooth-state receiver and a local-broadcast receiver, and may then show a rating
 * dialog. onDestroy unregisters both receivers. Worker threads and receivers call back through
 * onResult and the static helpers at the end, which redraw single list rows, show or dismiss the
 * alarm dialog and stamp preference timestamps. The list, the add button and the alarm dialog all
 * read the shared DataManager data set, so its alarmed flags decide what each screen refresh
 * shows.
 */
package com.galvavel.antiabandon.ui;

import app.animation.AppPreferences;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.tippy.core.helper.ActivityHelper;
import app.helper.DeviceUtils;
import app.ble.listener.ResultListener;
import app.tippy.core.ui.BluetoothStateReceiver;
import app.ui.listeners.DismissAlarmDialogRunnable;
import app.ui.listeners.MainActionReceiver;
import app.ui.listeners.MainHideViewRunnable;
import app.ui.listeners.MainItemClickListener;
import app.ui.listeners.NoOpDismissListener;
import app.ui.listeners.NoOpRatingListener;
import app.ui.listeners.OpenPrivacyDialogListener;
import app.tippy.core.ui.OpenSettingsListener;
import app.ui.listeners.PrivacyCheckThread;
import app.ui.listeners.PrivacyUploadThread;
import app.ui.listeners.RatingCancelListener;
import app.ui.listeners.RatingDialogListener;
import app.ui.listeners.RatingDismissListener;
import app.ui.listeners.TippyFetchThread;
import app.ui.listeners.TippyItemClickListener;
import app.ui.dialog.GpsDialogFragment;
import app.ui.dialog.HelpFragment;
import app.ui.dialog.SmsAlarmDialog;
import app.ui.dialog.TippyAdapter;

import com.galvavel.antiabandon.MyApplication;
import com.galvavel.antiabandon.R;
import com.galvavel.antiabandon.ble.BackgroundBLEService;
import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.model.ConstantManager;
import com.galvavel.antiabandon.model.Tippy;
import com.galvavel.antiabandon.model.User;
import com.galvavel.antiabandon.ui.base.BaseActivity;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.codemybrainsout.ratingdialog.RatingDialog;

import java.util.List;

/**
 * The TargetApi annotation only tells lint to treat the class as Lollipop-level. It does not stop
 * the code running on older releases, so the methods below still make their own runtime SDK
 * checks.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MainActivity extends BaseActivity implements ResultListener, SmsAlarmDialog.SmsAlarmDialogListener, GpsDialogFragment.GpsDialogListener {
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Holds this same instance once onCreate has run. It is null before then, so getHostActivity
     * returns null if called earlier.
     */
    public Activity activity;
    /**
     * Assigned only in refreshTippyList, not in onCreate. updateTippyItem and updateTippyItemFor
     * therefore have to cope with it being null until the first refresh.
     */
    public ListView tippyList;
    /**
     * Doubles as the add-device button and is hidden once the data set holds four or more entries.
     */
    public ImageButton rightButton;
    public LinearLayout noTippyLayout;
    public RelativeLayout loadingLayout;
    /**
     * Set by enableBluetooth from the system BluetoothManager and stays null until that runs.
     */
    public BluetoothAdapter bluetoothAdapter;
    public Snackbar permissionSnackbar;

    /* Alarm */
    public SmsAlarmDialog alarmDialog;
    /**
     * Tapped to add a device. Its alpha drops to 0.5 on tap and is restored to 1 in onResume.
     */
    public ImageView addTippyImage;
    /**
     * Kept so that stopBackgroundService stops the same service that onCreate started.
     */
    public Intent backgroundServiceIntent;
    /**
     * Built with this activity at construction, so it exists before onCreate registers it with
     * LocalBroadcastManager. It receives the model-change actions as well as the STOP_ALARM
     * actions that this class broadcasts itself.
     */
    public final BroadcastReceiver actionReceiver = new MainActionReceiver(MainActivity.this);
    /* ----------------  Methods ---------------- */

    /* ------------------------------------------------------------------------------------------------------------------------
       Activity Lifecycle Methods
    -------------------------------------------------------------------------------------------------------------------------*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        activity = this;

        /* Get Toolbar */
        Toolbar toolbar = findViewById(R.id.activityMain_toolbar);
        setSupportActionBar(toolbar);
        if ( toolbar != null ) {
            setSupportActionBar( toolbar );
            getSupportActionBar().setDisplayHomeAsUpEnabled( false );
            getSupportActionBar().setDisplayShowTitleEnabled( false );
        }

        /* Get UI Elements */
        noTippyLayout = findViewById(R.id.activityMain_noTippyLayout);
        loadingLayout = findViewById(R.id.activityMain_loadingLayout);
        addTippyImage = findViewById(R.id.activityMain_noTippyLayout_addTippyImg);
        ImageButton leftButton = findViewById(R.id.widgetToolbar_leftButton);
        rightButton = findViewById(R.id.widgetToolbar_rightButton);

        /* Listeners for the UI elements - add tippy, open settings */
        final ButtonClickListener buttonClickListener = new ButtonClickListener();
        // One listener serves all three views and dispatches on the view id, so a new button added
        // here needs a matching case in ButtonClickListener.
        leftButton.setOnClickListener( buttonClickListener );
        rightButton.setOnClickListener( buttonClickListener );
        addTippyImage.setOnClickListener( buttonClickListener );

        /* Load the stored User instance into the DataManager */
        List<User> userList = User.find(User.class, null);
        // Only the first stored User is used. With no stored user, the DataManager keeps whatever
        // current user it already had.
        if (!userList.isEmpty()) {
            DataManager.getinstance().setCurrentUser(userList.get(0));
        }

        /* Initialize User Preferences - If app is opened for the first time show tutorial screens */
        SharedPreferences userPrefs = getSharedPreferences( "USER_PREFERENCES", MODE_PRIVATE );
        if ( userPrefs != null ) {
            /* If token has not been set in Datamanager yet - load it from preferences (NOT_SET if missing) */
            if ( DataManager.getinstance().getJWT_Token() == null ) {
                // A missing token is stored as the literal NOT_SET rather than null, so the null
                // check above is false on later creations within the same process.
                String str = userPrefs.getString( "JWT_TOKEN_STRING_PREFERENCES", "NOT_SET" );
                DataManager.getinstance().setJWT_Token( str );
            }

            // Defaults to true, so a fresh install or cleared preferences count as first access.
            Boolean tmpIsFirstAccess = userPrefs.getBoolean("IS_USER_FIRST_ACCESS",true);

            if ( tmpIsFirstAccess ) {
                // The first-access flag is cleared before the tutorial decision, so the block
                // below runs at most once per preferences store, even if the app closes right
                // after.
                SharedPreferences.Editor prefsEditor = activity.getSharedPreferences( "USER_PREFERENCES", MODE_PRIVATE ).edit();
                prefsEditor.putBoolean( "IS_USER_FIRST_ACCESS", false );
                prefsEditor.apply();

                // The tutorial flag lives in MyApplication.mPreferences, a separate store from
                // USER_PREFERENCES. The tutorial therefore appears only when the first-access flag
                // is true and this flag is false.
                if ( MyApplication.mPreferences.getBoolean( "UPREF_ARE_TUTORIAL_SHOWN", false ) ) {
                    /* Tutorial already shown */
                } else {
                    /* Show tutorial images */
                    MyApplication.mPreferences.edit().putBoolean( "UPREF_ARE_TUTORIAL_SHOWN", true ).apply();
                    // The tutorial flag is written before the fragment is shown, so closing the
                    // app during the tutorial does not bring it back on the next launch.
                    HelpFragment helpFragment = new HelpFragment();
                    helpFragment.setPages( DeviceUtils.getTutorialImages( activity ) );
                    helpFragment.show( getSupportFragmentManager(), "help" );
                }
            }

            /* Ask for the terms until they are accepted; the flag outlives a log-out */
            if ( ! MyApplication.mPreferences.getBoolean( "UPREF_ARE_TERMS_ACCEPTED", false ) ) {
                // TermsActivity opens on top while the rest of onCreate keeps running, so the
                // fetch, the permission request and the service setup below do not wait for the
                // terms screen.
                startActivity( new Intent( this, TermsActivity.class ) );
            }

            /* Check if the fcm token is already stored in sharedPreferences */
            String fcmToken = userPrefs.getString( "FCM_TOKEN_STRING_PREFERENCES", "" );
            // The stored value is handed to DataManager even when it is empty. An empty string
            // here means no token has been saved yet.
            DataManager.getinstance().setFCM_Token( fcmToken );
            /* If no token is stored -> get it from Firebase and send it to server */
            if ( fcmToken.equals( "" ) ) {
                // getToken can return null while Firebase has not generated a token yet. In that
                // case nothing is sent or stored, and this whole branch runs again on the next
                // onCreate.
                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                if ( refreshedToken != null && ! refreshedToken.equals( "" ) ) {
                    // The token is stored right after it is sent, so later launches take the
                    // else-if branch below, which resends only while IS_FCM_TOKEN_STORED_IN_DB is
                    // false.
                    AppPreferences.sendFcmToken( refreshedToken, activity );
                    /* Store in sharedPreferences */
                    SharedPreferences userPreferences = getSharedPreferences( "USER_PREFERENCES", MODE_PRIVATE );
                    SharedPreferences.Editor editor = userPreferences.edit();
                    editor.putString( "FCM_TOKEN_STRING_PREFERENCES", refreshedToken );
                    editor.apply();
                }
            } else if( ! userPrefs.getBoolean( "IS_FCM_TOKEN_STORED_IN_DB", false ) ) {
                /* Send token to server if has not been sent yet */
                AppPreferences.sendFcmToken( fcmToken, activity );
            }
        }

        /* Check if an alarm is triggered for any of the Tippies */
        boolean hasChildConnectedTippy = true;
        // Sets hasChildConnectedTippy to false when any entry is alarmed, which makes it the
        // inverse of hasAlarmedTippy. With a null data set it stays true.
        if ( DataManager.getinstance().getTippyDataSet() != null ) {
            for ( Tippy t : DataManager.getinstance().getTippyDataSet()) {
                if (t.isAllarmed()) {
                    hasChildConnectedTippy = false;
                }
            }
        }
        /* If no alarmed tippy found - download the tippies from server */
        if ( hasChildConnectedTippy && DeviceUtils.isOnline( activity ) ) {
            // The loading overlay is shown only when a fetch starts. For code 8, onResult hides it
            // through MainHideViewRunnable whether the request succeeded or failed.
            loadingLayout.setVisibility(View.VISIBLE);

            new TippyFetchThread( this ).start();
        }

        /* -----> SETUP TIPPY_SAFETY_SERVICE <----- */
        /* Make sure that permissions and bluetooth are enabled */
        checkPermissions();

        // Set up a filter to listen for changes in the Bluetooth state
        final IntentFilter filter = new IntentFilter( BluetoothAdapter.ACTION_STATE_CHANGED );
        // Paired with unregisterReceiver in onDestroy. mReceiver is a field initialized at
        // construction, so it is ready here even though it is declared further down.
        this.registerReceiver( mReceiver, filter );

        /* Register the receiver for the tippy actions */
        IntentFilter actionsFilter = new IntentFilter();
        // These strings must match the actions that other components broadcast. An action left out
        // of this filter never reaches MainActionReceiver.
        actionsFilter.addAction( "ACTION_UPDATE_UI_ON_MODEL_CHANGE" );
        actionsFilter.addAction( "ACTION_START_ALARM_MODE" );
        actionsFilter.addAction( "ACTION_START_ALARM_MODE_NO_DIALOG" );
        actionsFilter.addAction( "ACTION_START_DISCONNECTED_MODE" );
        actionsFilter.addAction( "ACTION_START_CONNECTED_MODE" );
        actionsFilter.addAction( "ACTION_START_CONNECTED_SEATED_MODE" );
        actionsFilter.addAction( "ACTION_START_NOT_SITTED_MODE" );
        actionsFilter.addAction( "com.b810group.tippy.ble.STOP_ALARM_SMS" );
        actionsFilter.addAction( "com.b810group.tippy.ble.STOP_ALARM_RINGTONE" );
        actionsFilter.addAction( "com.b810group.tippy.ble.STOP_BACKGROUND_SERVICE" );
        actionsFilter.addAction( "com.b810group.tippy.ble.SMS_STATUS" );
        actionsFilter.addAction( "ACTION_BATTERY_READ" );
        // Registered with LocalBroadcastManager, not the system, so only broadcasts sent through
        // LocalBroadcastManager in this process arrive here. onDestroy unregisters it the same
        // way.
        LocalBroadcastManager.getInstance( this ).registerReceiver( actionReceiver, actionsFilter );

        /* Start the background BLE service */
        backgroundServiceIntent = new Intent( this, BackgroundBLEService.class );
        // Runs on every onCreate. Starting a service that is already running creates no second
        // instance; the running service simply receives the intent again.
        startBackgroundService( this, backgroundServiceIntent );
        /* ----> TIPPY_SAFETY_SERVICE SETUP <---- */

        ActivityHelper.init( this );

        /* --- PRIVACY DATA CHECKING --- */
        if (DeviceUtils.isOnline( activity )) {
            SharedPreferences userPreferences = getSharedPreferences( "USER_PREFERENCES", MODE_PRIVATE );
            // Defaults to 0 when no check has been stamped yet, so the first check runs as soon as
            // the current time exceeds the interval.
            long lastPrivacyCheck = userPreferences.getLong("LAST_PRIVACY_VERSION_CHECK", 0);
            // Evaluates to 180000. For example, a last stamp of 1000000 and a current time of
            // 1150000 give a difference of 150000, so no check runs.
            long checkInterval = 1000 * 60 * 3 ;
            long now = AppPreferences.getCurrentTime();

             // LAST_PRIVACY_VERSION_CHECK is written only on success in onResult, so a failed
             // check is tried again on the next onCreate.
             if (now - lastPrivacyCheck > checkInterval) {
                PrivacyCheckThread privacyCheckThread = new PrivacyCheckThread( this );
                privacyCheckThread.start();
            }
        }

        /* Show a rating dialog if no alarm alert has occurred for any of the Tippies */
        if ( ! hasAlarmedTippy() ) {
            // The rating prompt is skipped while any entry is alarmed, so it does not appear
            // together with the alarm dialog that onResume may show.
            RatingDialog.Builder ratingDialogBuilder = new RatingDialog.Builder(this);
            ratingDialogBuilder.icon( getDrawable(R.drawable.ic_launcher) );
            ratingDialogBuilder.session( 8 );
            ratingDialogBuilder.title( getResources().getString( R.string.rate_how_was_experience ) );
            ratingDialogBuilder.titleTextColor( R.color.black );

            ratingDialogBuilder.positiveButtonText( getResources().getString( R.string.rate_not_now ) );
            ratingDialogBuilder.negativeButtonText( getResources().getString( R.string.rate_never ) );
            ratingDialogBuilder.positiveButtonTextColor( R.color.grey_600 );
            ratingDialogBuilder.negativeButtonTextColor( R.color.grey_600 );

            ratingDialogBuilder.ratingBarColor( R.color.yellow_500 );
            // Each listener receives this activity. The submit callback is a no-op listener, while
            // rating changes and the two threshold outcomes each get their own handler.
            ratingDialogBuilder.onRatingBarFormSumbit( new NoOpRatingListener(this) );
            ratingDialogBuilder.onRatingChanged( new RatingDialogListener(this) );
            ratingDialogBuilder.onThresholdCleared( new RatingCancelListener(this) );
            ratingDialogBuilder.onThresholdFailed( new RatingDismissListener(this) );

            new RatingDialog( this, ratingDialogBuilder ).show();
        }
    }

    @Override
    public void onDestroy() {
        // Both receivers are unregistered before super.onDestroy. Each must be removed the way it
        // was registered: the system one with unregisterReceiver, the local one through
        // LocalBroadcastManager.
        this.unregisterReceiver( mReceiver );
        LocalBroadcastManager.getInstance( this ).unregisterReceiver( actionReceiver );
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the add image after ButtonClickListener dimmed it to 0.5 when it launched
        // TippyActivity.
        addTippyImage.setAlpha(1f);

        List<Tippy> tippyList = DataManager.getinstance().getTippyDataSet();
        if ( tippyList != null ) {
            /* Hide addTippy button if there are 4 or more tippies */
            if ( tippyList.size() > 3 ) {
                rightButton.setVisibility( View.INVISIBLE );
            } else {
                rightButton.setVisibility(View.VISIBLE);
            }
        } else {
            rightButton.setVisibility(View.VISIBLE);
        }

        // Rebuilds the adapter each time the screen resumes, so the list matches the current
        // DataManager data set.
        refreshTippyList();

        /* Disconnect from previous unknown devices */
        sendBroadcastAction( "com.b810group.tippy.ble.DISCONNECT_ALL_UNKNOW" );

        // An alarmed entry reopens the alarm dialog unless the current one is still attached. A
        // dialog whose show failed or that was dismissed reports isAdded false and gets replaced.
        if ( hasAlarmedTippy() ) {
            if ( alarmDialog != null ) {
                if ( ! alarmDialog.isAdded() ) {
                    showAlarmDialog();
                }
            } else {
                showAlarmDialog();
            }
        }

         /* Show error msg if location is not enabled (2) or the location permission is missing (1) */
        if ( ! DeviceUtils.isLocationEnabled( activity ) ) {
            // Location being off takes priority over a missing permission. With both problems,
            // only the code 2 snackbar appears; the code 1 snackbar shows after location is turned
            // on and the screen resumes.
            showPermissionSnackbar( 2 );
        } else if( ! DeviceUtils.hasLocationPermissions( activity ) ) {
            showPermissionSnackbar( 1 );
        }
    }

    @Override
    public void onBackPressed() {
        // Prevents user from going back from MainActivity
        /* moveTaskToBack sends the app to background instead of closing it*/
        moveTaskToBack( true );
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Request code 810 is handled only with RESULT_OK. The three extras are read as strings
        // and uploaded on a worker thread; when offline they are dropped without a retry.
        if ( requestCode == 810 ) {
            if ( resultCode == RESULT_OK ) {
                String privacyVersion = data.getStringExtra( "PRIVACY_VERSION" );
                String isMandatory = data.getStringExtra( "PRIVACY_MANDATORY_CHECK" );
                String isOptional = data.getStringExtra("PRIVACY_OPTIONAL_CHECK");

                if (DeviceUtils.isOnline( activity )) {
                    PrivacyUploadThread privacyUploadThread = new PrivacyUploadThread(this, privacyVersion, isMandatory, isOptional);
                    privacyUploadThread.start();
                }
            }
        }
    }

    /* --------------------------------------------------------------------------------------------------------------------------
       Local Business Logic Methods
    -------------------------------------------------------------------------------------------------------------------------*/

    public final BroadcastReceiver mReceiver = new BluetoothStateReceiver(this);

    /**
     * From Android O a plain service cannot be started from the background, so
     * startForegroundService is used there. That call obliges the service to call startForeground
     * shortly after it starts.
     */
    public void startBackgroundService( Activity activity, Intent backgroundServiceIntent ) {
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.O ) {
            activity.startService( backgroundServiceIntent);
        } else {
            activity.startForegroundService( backgroundServiceIntent );
        }
    }

    public void stopBackgroundService( Activity activity, Intent backgroundServiceIntent ) {
        // The STOP_SERVICE action is queued for local receivers before stopService. finishAffinity
        // then closes every activity in this task, not only this one.
        sendBroadcastAction( "com.b810group.tippy.ble.STOP_SERVICE" );
        activity.stopService( backgroundServiceIntent );
        /* Finish all activities */
        activity.finishAffinity();
    }

    public final void sendBroadcastAction( final String action ) {
        Intent resultIntent = new Intent( action );
        // LocalBroadcastManager delivers within this process only, asynchronously on the main
        // thread. Any receiver registered for the action gets it, including actionReceiver for the
        // STOP_ALARM actions.
        LocalBroadcastManager.getInstance(this).sendBroadcast( resultIntent );
    }

    public void refreshTippyList() {
        // The ListView is looked up on every call and kept in the tippyList field, which is how
        // updateTippyItem gets a non-null list.
        tippyList = findViewById( R.id.tippy_list );
        List<Tippy> tippyDataSet = DataManager.getinstance().getTippyDataSet();

        if ( tippyDataSet != null ) {
            // A new adapter replaces the old one on each call, so every row is redrawn by
            // TippyAdapter from the current data set.
            TippyAdapter adapter = new TippyAdapter(MainActivity.this, R.id.tippy_list, tippyDataSet );
            tippyList.setAdapter( adapter );
            if ( tippyDataSet.size() > 3 ) {
                rightButton.setVisibility( View.INVISIBLE );
            } else {
                rightButton.setVisibility( View.VISIBLE );
            }
            // The item click listener is set only for a non-empty list. An empty or null data set
            // shows the no-device layout instead.
            if ( tippyDataSet.size() > 0) {
                noTippyLayout.setVisibility( View.GONE );
                tippyList.setOnItemClickListener( new TippyItemClickListener(this, tippyDataSet ) );
            } else {
                noTippyLayout.setVisibility( View.VISIBLE );
            }
        } else {
            noTippyLayout.setVisibility( View.VISIBLE );
        }
    }

    public final void enableBluetooth() {
        /* Initialize BT Adapter */
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService( BLUETOOTH_SERVICE );
        // getAdapter returns null on devices without Bluetooth, and the check below treats that
        // the same as Bluetooth being off.
        bluetoothAdapter = bluetoothManager.getAdapter();

        // Ensures Bluetooth is available on the device of the user and it is enabled. If not,
        // displays a dialog requesting user permission to enable Bluetooth.
        if ( bluetoothAdapter == null || ! bluetoothAdapter.isEnabled() ) {
            Intent enableBtIntent = new Intent( BluetoothAdapter.ACTION_REQUEST_ENABLE );
            // Request code 500 arrives in onActivityResult, which passes it to super and acts only
            // on 810.
            startActivityForResult( enableBtIntent, 500 );
        }
    }

    @Override /* results coming from permissions requested -> if user accepts or not */
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
        // Only request code 1, the one checkPermissions uses, is handled. An empty grantResults
        // array, as happens when the request is interrupted, does nothing.
        switch ( requestCode ) {
            case 1:
                if ( grantResults.length > 0 ) {

                    // Only grantResults[0] decides the outcome. It belongs to the first permission
                    // requested, ACCESS_COARSE_LOCATION; the other five results are not looked at.
                    if ( grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                        if ( permissionSnackbar != null && permissionSnackbar.isShown() ) {
                            permissionSnackbar.dismiss();
                        }

                        // Bluetooth enabling and the known-device search run only after this
                        // grant, matching the path checkPermissions takes when everything is
                        // already granted.
                        enableBluetooth();

                        /* Search again for the known devices */
                        sendBroadcastAction( "com.b810group.tippy.ble.SEARCH_FOR_KNOWN_DEVICES" );
                    } else {
                        // On denial the user gets an explanatory dialog with a settings shortcut,
                        // with the code 1 snackbar left showing behind it.
                        AlertDialog.Builder builder = new AlertDialog.Builder( this );
                        builder.setTitle( getString( R.string.limited_functionality ) );
                        builder.setMessage( getString( R.string.limited_functionality_body ) );
                        builder.setPositiveButton( android.R.string.ok, null );
                        builder.setNeutralButton( R.string.open_settings, new OpenSettingsListener(this) );
                        builder.setOnDismissListener( new NoOpDismissListener(this) );
                        builder.show();
                        showPermissionSnackbar( 1 );
                    }
                }
        }
    }

    public final void updateTippyItem( Tippy t, String action, int position ) {
        // Row views are looked up by position among the ListView's current children. A position
        // outside the on-screen rows gives a null child, and then nothing is updated.
        if ( tippyList != null && tippyList.getChildAt( position ) != null ) {
            // Trick to fetch TextViews in the adapter - a reference on the main layout is obtained from the childView
            LinearLayout item = tippyList.getChildAt( position ).findViewById( R.id.listTippyItem_main );
            ImageView device_img = tippyList.getChildAt( position ).findViewById( R.id.listTippyItem_img );
            ImageView status_icon = tippyList.getChildAt( position ).findViewById( R.id.listTippyItem_status_icon );
            ImageView battery_icon = tippyList.getChildAt( position ).findViewById( R.id.listTippyItem_battery_icon );
            TextView device_name = tippyList.getChildAt( position ).findViewById( R.id.listTippyItem_txt_name );
            TextView connection_status = tippyList.getChildAt( position ).findViewById( R.id.listTippyItem_txt_connection_status );
            TextView connection_status_label = tippyList.getChildAt( position ).findViewById( R.id.listTippyItem_txt_connection_status_label );
            TextView child_status = tippyList.getChildAt( position ).findViewById( R.id.listTippyItem_txt_child_status );

            if ( tippyList != null && tippyList.getChildAt( position ) != null ) {
                // The shake animation is loaded on every call but started only in the alarm cases.
                Animation shake = AnimationUtils.loadAnimation( this, R.anim.shake );

                // action must be non-null, because switching on a null String throws
                // NullPointerException. Any string without a case leaves the row unchanged.
                switch( action ) {
                    case "ACTION_START_CONNECTED_MODE":
                        item.setBackgroundColor( getResources().getColor(R.color.tippy_connected) );
                        device_img.setImageDrawable( getResources().getDrawable(R.drawable.tippy_empty) );
                        status_icon.setImageDrawable( getResources().getDrawable(R.drawable.status_connected) );
                        connection_status.setText( getString( R.string.connected ) );
                        child_status.setText( "" );            /* Reset alarm status text */
                        device_name.setTextColor( getResources().getColor( R.color.primary ) );
                        connection_status.setTextColor( getResources().getColor( R.color.primary ) );
                        connection_status_label.setTextColor( getResources().getColor( R.color.primary ) ) ;
                        child_status.setTextColor( getResources().getColor( R.color.primary ) );

                        // The connected cases refresh the battery icon from the entry, while the
                        // alarm and disconnected cases hide it.
                        updateBatteryIcon(battery_icon, t);
                        break;
                    case "ACTION_START_CONNECTED_SEATED_MODE":
                        item.setBackgroundColor( getResources().getColor( R.color.tippy_connected ) );
                        device_img.setImageDrawable( getResources().getDrawable( R.drawable.tippy_seated ) );
                        status_icon.setImageDrawable( getResources().getDrawable( R.drawable.status_connected ) );
                        connection_status.setText( getString(R.string.connected ) );
                        child_status.setText( getString( R.string.child_sitting ) );
                        device_name.setTextColor( getResources().getColor( R.color.primary ) );
                        connection_status.setTextColor( getResources().getColor( R.color.primary ) );
                        connection_status_label.setTextColor( getResources().getColor( R.color.primary ) );
                        child_status.setTextColor( getResources().getColor( R.color.primary ) );

                        updateBatteryIcon(battery_icon, t);
                        break;
                    case "ACTION_START_ALARM_MODE": case "ACTION_START_ALARM_MODE_NO_DIALOG": /* both alarms update ui the same */
                        item.setBackgroundColor( getResources().getColor( R.color.tippy_callarmed ) );
                        device_img.setImageDrawable( getResources().getDrawable( R.drawable.tippy_alarm ) );
                        status_icon.setImageDrawable( getResources().getDrawable(R.drawable.status_alarm) );
                        connection_status.setText( getString( R.string.disconnected) );
                        child_status.setText( getString( R.string.child_sitting ) );
                        battery_icon.setVisibility( View.GONE );
                        // Only the alarm case starts the shake animation on the row layout.
                        item.startAnimation( shake );
                        device_name.setTextColor( getResources().getColor( R.color.b810_pure_white) );
                        connection_status.setTextColor( getResources().getColor( R.color.b810_pure_white ) );
                        connection_status_label.setTextColor( getResources().getColor( R.color.b810_pure_white ) );
                        child_status.setTextColor( getResources().getColor( R.color.b810_pure_white ) );
                        break;
                    case "ACTION_START_NOT_SITTED_MODE":
                        item.setBackgroundColor( getResources().getColor( R.color.tippy_connected ) );
                        device_img.setImageDrawable( getResources().getDrawable( R.drawable.tippy_empty ) );
                        status_icon.setImageDrawable( getResources().getDrawable( R.drawable.status_connected ) );
                        connection_status.setText( getString( R.string.connected) );
                        child_status.setText( "" ); //empty - default
                        device_name.setTextColor( getResources().getColor( R.color.primary ) );
                        connection_status.setTextColor( getResources().getColor( R.color.primary ) );
                        connection_status_label.setTextColor( getResources().getColor( R.color.primary ) );
                        child_status.setTextColor( getResources().getColor( R.color.primary ) );

                        updateBatteryIcon(battery_icon, t);
                        break;
                    case "ACTION_START_DISCONNECTED_MODE":
                        item.setBackgroundColor( getResources().getColor( R.color.tippy_disconnected ) );
                        device_img.setImageDrawable( getResources().getDrawable( R.drawable.tippy_disconnected ) );
                        // Resource id 0 clears the status icon image.
                        status_icon.setImageResource( 0 );
                        connection_status.setText( getString( R.string.disconnected) );
                        child_status.setText( "" );
                        battery_icon.setVisibility( View.GONE );
                        device_name.setTextColor( getResources().getColor(R.color.grey_500) );
                        connection_status.setTextColor( getResources().getColor(R.color.grey_500) );
                        connection_status_label.setTextColor( getResources().getColor(R.color.grey_500) );
                        child_status.setTextColor( getResources().getColor( R.color.grey_500 ) );
                        break;
                    // A battery reading changes only the battery icon and leaves the connection
                    // visuals as they were.
                    case "ACTION_BATTERY_READ":
                        updateBatteryIcon(battery_icon, t);
                        break;
                }
            }
        }
    }

    /* Update the battery icon */
    public final void updateBatteryIcon( final ImageView imageView, final Tippy t ) {
            // BATTERY_LEVEL_NOT_READ marks that no reading exists yet. A null entry or that value
            // hides the icon.
            if ( t != null && t.getBatteryLevel() != Tippy.BATTERY_LEVEL_NOT_READ ) {
                imageView.setVisibility( View.VISIBLE );
                // Only a level strictly above CRITIC_BATTERY_LEVEL gets the grey full icon. A
                // level equal to the threshold already gets the red alert icon.
                if ( t.getBatteryLevel() > ConstantManager.CRITIC_BATTERY_LEVEL ) {
                    imageView.setImageDrawable( getResources().getDrawable( R.drawable.ic_battery_full_grey_24dp ) );
                } else {
                    imageView.setImageDrawable( getResources().getDrawable( R.drawable.ic_battery_alert_red500_24dp ) );
                }
            } else {
                imageView.setVisibility( View.GONE );
            }
    }

    /* **************** Alarm System Methods & Classes ******************** */
    public final void showAlarmDialog() {
        // Uses the framework FragmentManager rather than the support one used for the help and GPS
        // dialogs, so the tag lookup finds only alarm dialogs added through this method.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        Fragment prev = getFragmentManager().findFragmentByTag( SmsAlarmDialog.class.getSimpleName() );
        if ( prev != null ) {
            // Removing any earlier instance by tag in the same transaction keeps at most one alarm
            // dialog attached.
            transaction.remove(prev);
        }
        transaction.addToBackStack( null );

        try {
            // alarmDialog is replaced before show runs. If show throws IllegalStateException, as
            // it does after the state has been saved, the field holds an unattached dialog and the
            // isAdded check in onResume tries again.
            alarmDialog = new SmsAlarmDialog();
            // Not cancelable, so back presses and outside taps leave the dialog open.
            alarmDialog.setCancelable( false );
            alarmDialog.show( transaction , SmsAlarmDialog.class.getSimpleName() );
        } catch ( IllegalStateException ex ) {
            /* dialog cannot be shown in the current state */
        }
    }

    /**
     * Scans the whole data set without stopping early and returns true if any entry is alarmed. A
     * null data set counts as none.
     */
    public final boolean hasAlarmedTippy() {
        boolean hasAlarmed = false;

        if ( DataManager.getinstance().getTippyDataSet() != null ) {
            for ( Tippy t : DataManager.getinstance().getTippyDataSet() ) {
                if ( t.isAllarmed() ) {
                    hasAlarmed = true;
                }
            }
        }
        return hasAlarmed;
    }

    @Override
    public void onStopAlarm() {
        // The dialog's stop request becomes a local broadcast, which actionReceiver also receives
        // because STOP_ALARM_SMS is in its filter.
        sendBroadcastAction( "com.b810group.tippy.ble.STOP_ALARM_SMS" );
    }

    @Override
    public void onRetrySms() {
        // Stops the ringtone through a broadcast, then clears every entry's alarmed flag.
        // hasAlarmedTippy then returns false, so onResume no longer reopens the dialog.
        sendBroadcastAction( "com.b810group.tippy.ble.STOP_ALARM_RINGTONE" );

        /* Remove allarm state for all tippies */
        for ( Tippy t : DataManager.getinstance().getTippyDataSet() ) {
            t.setAllarmed(false);
        }
    }

    public void showStopSoundNotification( String smsStatus ) {
        // The SMS status is shown only while the dialog is attached, but the alarmed flags are
        // cleared either way. That also lets the rating dialog appear on a later onCreate.
        sendBroadcastAction( "com.b810group.tippy.ble.SHOW_STOP_SOUND_NOTIFICATION" );

        if ( alarmDialog != null && alarmDialog.isAdded() ) {
           alarmDialog.showSmsStatus( smsStatus );
        }
        /* Remove allarm state for all tippies */
        for ( Tippy t : DataManager.getinstance().getTippyDataSet() ) {
            t.setAllarmed(false);
        }
    }

    /**
     * Requests the permissions if any of them is missing, otherwise makes sure Bluetooth is enabled
     * This is specially for APIs from version 23 upward
     */
    public final void checkPermissions() {
        // Below API 23 permissions are granted at install, so that path goes straight to
        // enableBluetooth.
        if (Build.VERSION.SDK_INT >= 23) {

            // Five permissions are checked; if any one is missing, all six are requested together,
            // BLUETOOTH included. The answer arrives in onRequestPermissionsResult under code 1.
            if ( ! ( ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission( this, Manifest.permission.CAMERA ) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission( this, Manifest.permission.READ_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED ) ) {
                requestPermissions( new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.BLUETOOTH,
                                Manifest.permission.CAMERA
                                },
                        1 );
            } else {
                enableBluetooth();
            }
        } else {
            enableBluetooth();
        }
    }

    /**
     * Handles the two toolbar buttons and the add image wired up in onCreate.
     */
    private class ButtonClickListener implements View.OnClickListener {
        public ButtonClickListener() { }

        @Override
        public void onClick( View view ) {
            Intent i;

            switch( view.getId() ) {
                // There is no break, so after dimming the image control falls through to the
                // right-button case, and both views open TippyActivity.
                case R.id.activityMain_noTippyLayout_addTippyImg:
                    addTippyImage.setAlpha(.5f);
                case R.id.widgetToolbar_rightButton:
                    i = new Intent( MainActivity.this, TippyActivity.class );
                    startActivity(i);
                    break;
                case R.id.widgetToolbar_leftButton:
                    i = new Intent( MainActivity.this, SettingsActivity.class );
                    startActivity(i);
                    break;
            }
        }
    }

    /* permissionCode: 1 = location permission missing, 2 = location disabled */
    public final void showPermissionSnackbar( final int permissionCode ) {
        // The permission text is the default, so any code other than 1 or 2 also shows it.
        String text = getResources().getString( R.string.gps_permission_required );

        if (permissionCode == 1) {
            text = getResources().getString( R.string.gps_permission_required );
        } else if (permissionCode == 2) {
            text = getResources().getString( R.string.gps_location_required );
        }

        // The bar stays until dismissed. Each call creates a new snackbar and overwrites the
        // field. onRequestPermissionsResult can therefore dismiss only the latest one.
        permissionSnackbar = Snackbar.make( findViewById( android.R.id.content ), text, Snackbar.LENGTH_INDEFINITE );
        // The Enable action passes the same code to MainItemClickListener, which lets it tell the
        // two problems apart.
        permissionSnackbar.setAction( R.string.enable, new MainItemClickListener(this, permissionCode));
        permissionSnackbar.setActionTextColor( getResources().getColor( R.color.b810_pure_white) );

        View snackbarView = permissionSnackbar.getView();
        snackbarView.setBackgroundColor( getResources().getColor(R.color.snackbar_alert) );
        // snackbar_text is the material library's id for the snackbar's message TextView,
        // recolored here to stand out on the alert background.
        TextView textView = snackbarView.findViewById( R.id.snackbar_text );
        textView.setTextColor( getResources().getColor(R.color.b810_pure_white) );

        permissionSnackbar.show();
    }

    @Override
    public void onResult( int requestCode, boolean success, int errorID, String error ) {
        // requestCode identifies which request is answering. Codes other than 8, 23 and 24 are
        // ignored.
        switch ( requestCode ) {
            case 8:
                if ( success ) {
                    // On success the list is redrawn, and DATASET_UPDATED is broadcast locally for
                    // any receivers registered for that action.
                    refreshTippyList();
                    sendBroadcastAction( "com.b810group.tippy.ble.DATASET_UPDATED" );
                }
                else {
                    Toast.makeText( activity, getResources().getString( R.string.download_error_tippy_list ), Toast.LENGTH_SHORT ).show();
                }
                // The loading overlay is hidden on both outcomes. runOnUiThread runs the Runnable
                // at once when called on the main thread and posts it otherwise.
                runOnUiThread( new MainHideViewRunnable(this) );
                break;
            case 24:
                if ( success ) {
                    // Codes 24 and 23 both stamp LAST_PRIVACY_VERSION_CHECK on success, and the
                    // interval test in onCreate compares against this stamp.
                    SharedPreferences userPreferences = getSharedPreferences("USER_PREFERENCES", MODE_PRIVATE);
                    SharedPreferences.Editor editor = userPreferences.edit();
                    editor.putLong( "LAST_PRIVACY_VERSION_CHECK", AppPreferences.getCurrentTime() );
                    editor.apply();
                }
                break;
            case 23:
                if ( success ) {
                    SharedPreferences userPreferences = getSharedPreferences("USER_PREFERENCES", MODE_PRIVATE);
                    SharedPreferences.Editor editor = userPreferences.edit();
                    editor.putLong( "LAST_PRIVACY_VERSION_CHECK", AppPreferences.getCurrentTime() );
                    editor.apply();
                } else if ( errorID == 400 ) {
                    /* User has not accepted the new Privacy Policies - so show accept dialog */
                    if ( ! isFinishing() ) {
                        // errorID 400 on code 23 opens the privacy dialog unless the activity is
                        // finishing. Other errors leave the stamp unchanged, so the check repeats
                        // on the next onCreate.
                        showPrivacyUpdateDialog();
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onGpsDialogAction( int code ) {
        // Code 1 opens this app's details page in system settings, addressed by a package URI;
        // code 2 opens the location settings; other codes do nothing.
        switch( code ) {
            case 1:
                Intent intent = new Intent();
                intent.setAction( Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
                Uri uri = Uri.fromParts( "package", activity.getPackageName(), null );
                intent.setData( uri );
                startActivity( intent );
                break;
            case 2:
                startActivity( new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS) );
                break;
        }
    }

    private void showPrivacyUpdateDialog() {
        /* User has not accepted the new policies -> show dialog (non cancelable) which opens privacy policies and
         * user needs to accept this */
        int currentapiVersion = Build.VERSION.SDK_INT;

        AlertDialog.Builder builder;
        // Releases from Lollipop up get the AppCompatAlertDialogStyle theme, and older ones get
        // the default dialog theme.
        if ( currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle( getString(R.string.privacy_update) );
        builder.setMessage( getString(R.string.privacy_update_info) );
        builder.setPositiveButton( R.string.read,new OpenPrivacyDialogListener(this) );
        // Not cancelable and with only the Read button, so the user can leave it only by tapping
        // Read, which runs OpenPrivacyDialogListener.
        builder.setCancelable( false );
        builder.show();
    }

    public final void dismissAlarmDialog( FragmentManager manager ) {
        // Posting through runOnUiThread lets receivers and worker threads call this method from
        // any thread.
        runOnUiThread( new DismissAlarmDialogRunnable( this, manager ) );
    }

    /* Accessors for the helper classes of this screen */
    public static Activity getHostActivity( MainActivity mainActivity ) {
        // Returns the activity field, which is null until onCreate has run.
        return mainActivity.activity;
    }

    public static RelativeLayout getLoadingLayout( MainActivity mainActivity ) {
        return mainActivity.loadingLayout;
    }

    public static void updateTippyItemFor( MainActivity mainActivity, Tippy t, String action, int position ) {
        // position is the index in the data set; getChildAt counts from the first row on screen
        ListView list = mainActivity.tippyList;
        // Example: data index 7 with first visible row 5 maps to child 2. An index above the
        // screen gives a negative child index, for which getChildAt returns null, so no row
        // changes. With no list yet, the raw index is passed on.
        mainActivity.updateTippyItem( t, action, list != null ? position - list.getFirstVisiblePosition() : position );
    }

    public static void showAlarmDialogFor( MainActivity mainActivity ) {
        mainActivity.showAlarmDialog();
    }

    public static void dismissAlarmDialogFor( MainActivity mainActivity, FragmentManager manager ) {
        mainActivity.dismissAlarmDialog( manager );
    }

    /* Shows the GPS dialog of the given type */
    public static void showGpsDialog( MainActivity activity, int dialogType ) {
        // The dialog type travels in the arguments bundle under GPS_DIALOG_TYPE, so it survives
        // the fragment being recreated.
        GpsDialogFragment gpsDialog = new GpsDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt( "GPS_DIALOG_TYPE", dialogType );
        gpsDialog.setArguments( bundle );
        // Shown on the support FragmentManager, unlike the alarm dialog, which uses the framework
        // one.
        gpsDialog.show( activity.getSupportFragmentManager(), GpsDialogFragment.class.getSimpleName() );
    }

}
