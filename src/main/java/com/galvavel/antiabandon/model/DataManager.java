/*
 * In-memory state shared across the app through a lazily created singleton: the Tippy list, the
 * current user, cached events, tokens, alarm progress and flags. Fields are public, and setters
 * replace references rather than copying them, so all callers see the same lists. Until
 * fillDataManagerFromRoom loads from the database, currentUser is null and the Tippy list is
 * empty.
 */
package com.galvavel.antiabandon.model;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

public class DataManager {
    public static final String TAG = "DataManager";
    public static DataManager _instance;

    public List<Tippy> tippyDataSet = new ArrayList<>();
    public List<Event> cacheEventDataSet = new ArrayList<>();
    public Boolean isUploadingEvent = false;
    /**
     * Unlike isUploadingEvent, these Boolean flags start null, not false;
     * MyFirebaseMessagingService treats a null foreground state as its own case.
     */
    public Boolean isAppInForeground;
    public Boolean isUserDatasetChanged;
    public Boolean isGlobalDatasetChanged;
    public Tippy newTippy;
    public User currentUser;

    public int alarmProgressBarCounter = 0;
    public long alarmStartTime = 0L;

    public String JWT_Token;
    public String FCM_Token;

    public String smsRequestStatus = "";

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static DataManager getinstance() {
        if (_instance == null) {
            _instance = new DataManager();
        }
        return _instance;
    }

    public List<Tippy> getTippyDataSet() {
        return tippyDataSet;
    }

    /**
     * Skips entries whose serial number is null and returns the first match, or null if none
     * matches or sn is null.
     */
    public Tippy getTippyWithSerialNumber(String sn) {
        for (Tippy tippy : tippyDataSet) {
            if (tippy.getSerial_number() != null)
                if (tippy.getSerial_number().equals(sn)) {
                    return tippy;
                }
        }
        return null;
    }

    public void setTippyDataSet(List<Tippy> tippyDataSet) {
        this.tippyDataSet = tippyDataSet;
    }

    public Boolean getUserDatasetChanged() {
        return isUserDatasetChanged;
    }

    public void setUserDatasetChanged(Boolean userDatasetChanged) {
        isUserDatasetChanged = userDatasetChanged;
    }

    public Tippy getNewTippy() {
        return newTippy;
    }

    public void setNewTippy(Tippy newTippy) {
        this.newTippy = newTippy;
    }

    public List<Event> getCacheEventDataSet() {
        return cacheEventDataSet;
    }

    public void setCacheEventDataSet(List<Event> cacheEventDataSet) {
        this.cacheEventDataSet = cacheEventDataSet;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    public Boolean getAppInForeground() {
        return isAppInForeground;
    }

    public void setAppInForeground(Boolean appInForeground) {
        isAppInForeground = appInForeground;
    }

    public Boolean getIsUploadingEvent() {
        return isUploadingEvent;
    }

    public void setIsUploadingEvent(Boolean uploadingEvent) {
        isUploadingEvent = uploadingEvent;
    }

    public String getJWT_Token() {
        return JWT_Token;
    }

    public void setJWT_Token(String JWT_Token) {
        this.JWT_Token = JWT_Token;
    }

    public String getFCM_Token() {
        return FCM_Token;
    }

    public void setFCM_Token(String FCM_Token) {
        this.FCM_Token = FCM_Token;
    }


    public int getAlarmProgressBarCounter() {
        return alarmProgressBarCounter;
    }

    public void setAlarmProgressBarCounter(int value) {
        alarmProgressBarCounter = value;
    }

    /**
     * Increments, then returns the new value; e.g. 0 becomes 1 and 1 is returned.
     */
    public int increaseAlarmProgressBarCounter() {
        alarmProgressBarCounter++;
        return alarmProgressBarCounter;
    }

    public long getAlarmStartTime() {
        return alarmStartTime;
    }

    public void setAlarmStartTime(long alarmStartTime) {
        this.alarmStartTime = alarmStartTime;
    }

    public String getSmsRequestStatus() {
        return smsRequestStatus;
    }

    public void setSmsRequestStatus(String smsRequestStatus) {
        this.smsRequestStatus = smsRequestStatus;
    }

    public Boolean getGlobalDatasetChanged() {
        return isGlobalDatasetChanged;
    }

    public void setGlobalDatasetChanged(Boolean globalDatasetChanged) {
        isGlobalDatasetChanged = globalDatasetChanged;
    }

    public void fillDataManagerFromRoom() {
        User user_model;
        // Reads the User table with no where clause and keeps only the first row.
        List<User> list_user = SugarRecord.find(User.class, null);

        // With no user rows, currentUser keeps its previous value rather than being cleared.
        if (!list_user.isEmpty()) {

            user_model = list_user.get(0);

            currentUser = user_model;

        }

        //get tippys
        List<Tippy> tippy_list = Tippy_Dao.getTippy();
        // Replaces the list reference, so lists returned earlier by getTippyDataSet no longer
        // reflect the data set.
        tippyDataSet = tippy_list;
    }
}
