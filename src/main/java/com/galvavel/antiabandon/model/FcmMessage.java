/*
 * Holds the three string fields of an FCM data message; MyFirebaseMessagingService builds one from
 * the sn, timestamp and type keys and switches on getType.
 */
package com.galvavel.antiabandon.model;

import com.orm.SugarRecord;

public class FcmMessage extends SugarRecord {
    public String sn;
    public String timestamp;
    public String type;

    /**
     * The only constructor; any field may be null when its key was absent.
     */
    public FcmMessage(String sn, String timestamp, String type)
    {
        this.sn = sn;
        this.timestamp = timestamp;
        this.type = type;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
