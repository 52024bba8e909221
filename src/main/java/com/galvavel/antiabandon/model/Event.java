/*
 * A Sugar ORM record for one logged event: a device serial number, an integer code from the
 * constants below, timestamps, context strings and a sync flag. New events start unsynced.
 * getAllUnsyced queries rows whose sync column is still 0, and getAll returns every stored event.
 */
package com.galvavel.antiabandon.model;

import com.orm.SugarRecord;
import com.orm.dsl.Column;

import java.util.List;

public class Event extends SugarRecord {
    /**
     * Kept apart from Sugar's own row id; nothing here sets it except setIdB810.
     */
    public Long idB810;
    public String device_serial_number;
    public int code;
    public Long created;
    public String info;
    public String geolocation;
    public Long duration;
    public String os;
    public String device;
    /**
     * Starts false for every new event, including those built by either constructor. Stored in
     * the sync column that getAllUnsyced reads.
     */
    @Column(name = "sync")
    public Boolean isSync = false;

    /**
     * Sugar ORM builds records through this no-argument constructor when it reads rows.
     */
    public Event(){}

    /**
     * Leaves idB810 null and isSync false.
     */
    public Event(String device_serial_number, int code, Long created, String info, String geolocation, Long duration, String os, String device) {
        this.device_serial_number = device_serial_number;
        this.code = code;
        this.created = created;
        this.info = info;
        this.geolocation = geolocation;
        this.duration = duration;
        this.os = os;
        this.device = device;
    }

    public Long getIdB810() {
        return idB810;
    }

    public void setIdB810(Long idB810) {
        this.idB810 = idB810;
    }

    public String getDevice_serial_number() {
        return device_serial_number;
    }

    public void setDevice_serial_number(String device_serial_number) {
        this.device_serial_number = device_serial_number;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Long getCreated() {
        return created;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getGeolocation() {
        return geolocation;
    }

    public void setGeolocation(String geolocation) {
        this.geolocation = geolocation;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public Boolean getSync() {
        return isSync;
    }

    public void setSync(Boolean sync) {
        isSync = sync;
    }

    //Event type int represents event number
    public static final int CONNECTED = 0;
    /**
     * Codes 0 to 15 give one per event kind; 801 to 804 sit apart from them as variants of
     * SMS_REQUEST_1L_OK's 8.
     */
    public static final int DISCONNECTED = 1;
    public static final int ALLARMED = 2;
    public static final int ALARM_ENDED = 3;
    public static final int ALARM_STOPPED = 4;
    public static final int BATTERY_LOW = 5;
    public static final int CHANGE_PASSWORD = 6;
    public static final int STARTUP = 7;
    public static final int SMS_REQUEST_1L_OK = 8;
    public static final int SMS_REQUEST_1L_FAIL_SERVER_ERROR = 801;
    public static final int SMS_REQUEST_1L_FAIL_NO_NETWORK = 802;
    public static final int SMS_REQUEST_1L_FAIL_TOO_MANY_SMS = 803;
    public static final int SMS_REQUEST_1L_INVALID_PAYLOAD = 804;
    public static final int LOGOUT = 9;
    public static final int CHILD_ON = 10;
    public static final int CHILD_OFF = 11;
    public static final int LOCATION_OFF = 12;
    public static final int LOCATION_ON = 13;
    public static final int BLE_ON = 14;
    public static final int BLE_OFF = 15;




    /**
     * An empty where clause selects every Event row.
     */
    public List<Event> getAll(){
        return find(Event.class, "");
    }
    /**
     * These are instance methods that use no instance state, so any Event, even a new one, can run
     * them.
     */
    public List<Event> getAllUnsyced(){
        // 0 is the value the where clause matches for a false sync flag.
        String[] params = {"0"};
        return find(Event.class, "sync = ?", params);
    }

}
