/*
 * Sugar ORM record for one device, holding persisted identity, display settings, seat status and
 * contact lists, plus Ignore-annotated fields for the live Bluetooth GATT handle, battery level
 * and disconnect and alarm flags. The three contact strings share one format, entries separated by
 * ';', so a single position index addresses the same slot in names, numbers and countries. Each
 * position setter splits its string, replaces one entry and joins the parts back. The remaining
 * methods are plain accessors.
 */
package com.galvavel.antiabandon.model;

import android.bluetooth.BluetoothGatt;

import com.orm.dsl.Ignore;
import com.orm.SugarRecord;
import app.util.ErrorLogger;

public class Tippy extends SugarRecord{

    public static final String TAG = Tippy.class.getSimpleName();
    public String mac_address;
    public String name;
    public String avatar;
    public int color;
    public int status;
    public String idB810;
    public String serial_number;
    public boolean active;
    // the telephone_* fields hold one ';'-separated entry per contact
    public String telephone_names;
    public String telephone_numbers;
    public String telephone_countries;

    @Ignore public BluetoothGatt btGatt;
    @Ignore public int batteryLevel;
    @Ignore public Boolean isDisconnected;
    @Ignore public boolean isAllarmed;


    /**
     * The standard Bluetooth Battery Service UUID in its 128-bit form, exposed through
     * getTippyBatteryUuid.
     */
    public final static String TIPPY_BATTERY_UUID="0000180F-0000-1000-8000-00805F9B34FB";
    /**
     * Sentinel held in batteryLevel until a reading is stored via setBatteryLevel.
     */
    public final static int BATTERY_LEVEL_NOT_READ=-1;
    /**
     * Values for the persisted status field; a new record starts at -1.
     */
    public final static int STATUS_SEAT_DISCONNECTED=-1;
    public final static int STATUS_SEAT_CHILD_OFF=0;
    public final static int STATUS_SEAT_CHILD_ON=1;

    /**
     * Starts active and disconnected, with a single space in each of three slots per contact
     * string, so the position setters can address indexes 0 to 2 from the start.
     */
    public Tippy() {
        this.active=true;
        this.status=STATUS_SEAT_DISCONNECTED;
        telephone_numbers=" ; ; ";
        telephone_names=" ; ; ";
        telephone_countries=" ; ; ";
        batteryLevel=BATTERY_LEVEL_NOT_READ;

        isDisconnected=false;
        isAllarmed=false;
    }


    /**
     * Method used to set the telephone name at a specific position passed as parameter
     * @param telephoneName value to store
     * @param posTel position in the list
     */
    public void setTelephoneName(String telephoneName, int posTel) {
        ErrorLogger.log("setTelephoneName !=null ",telephoneName);
        // Limit -1 keeps trailing empty entries, so "a;;" still splits into three slots. posTel
        // must lie between 0 and the entry count minus one; otherwise
        // ArrayIndexOutOfBoundsException is thrown before the field changes.
        String[] arr = telephone_names.split("\\;", -1);
        arr[posTel] = telephoneName;

        // Example: names " ; ; " with ("Home", 1) splits to [" ", " ", " "], becomes [" ", "Home",
        // " "] and is joined to " ;Home; ". Lists with any count other than two or three are not
        // written back.
        if (arr.length == 2)
            telephone_names = arr[0] + ";" + arr[1];
        else if (arr.length == 3)
            telephone_names = arr[0] + ";" + arr[1] + ";" + arr[2];
    }


    /**
     * Method used to set the telephone number at a specific position passed as parameter
     * @param telephoneNumber value to store
     * @param posTel position in the list
     */
    public void setTelephoneNumber(String telephoneNumber, int posTel) {
        ErrorLogger.log("setTelephoneName !=null ",telephoneNumber);
        String[] arr = telephone_numbers.split("\\;", -1);
        // Here an out-of-range posTel is skipped instead of throwing, and the unchanged parts are
        // joined back.
        if (arr.length > posTel)
            arr[posTel] = telephoneNumber;

        if (arr.length == 2)
            telephone_numbers = arr[0] + ";" + arr[1];
        else if (arr.length == 3)
            telephone_numbers = arr[0] + ";" + arr[1] + ";" + arr[2];
    }


    /**
     * Method used to set the countries code at a specific position passed as parameter
     * @param telCountries value to store
     * @param posTel position in the list
     */
    public void setTelephoneCountries(String telCountries, int posTel) {
        ErrorLogger.log("setTelephoneCountries !=null ",telCountries);
        String[] arr = telephone_countries.split("\\;", -1);
        // Same split and rejoin as setTelephoneName; posTel must be within the current entry count
        // or the assignment throws.
        arr[posTel] = telCountries;

        if (arr.length == 2)
            telephone_countries = arr[0] + ";" + arr[1];
        else if (arr.length == 3)
            telephone_countries = arr[0] + ";" + arr[1] + ";" + arr[2];
    }


    public BluetoothGatt getBtGatt() {
        return btGatt;
    }

    public void setBtGatt(BluetoothGatt btGatt) {
        this.btGatt = btGatt;
    }

    public void setBatteryLevel(int batteryLevel_) {
        this.batteryLevel = batteryLevel_;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setDisconnected(boolean value){
        isDisconnected =value;
    }
    /**
     * Unboxes the Boolean field, which the constructor sets to false.
     */
    public boolean isDisconnected(){
        return isDisconnected;
    }

    public void setAllarmed(boolean value) {
        isAllarmed =value;
    }
    public boolean isAllarmed() {
        return isAllarmed;
    }

    public String getTelephone_names() {
        return telephone_names;
    }

    public void setTelephone_names(String telephone_names) {
        this.telephone_names = telephone_names;
    }

    public String getTelephone_numbers() {
        return telephone_numbers;
    }

    public void setTelephone_numbers(String telephone_numbers) {
        this.telephone_numbers = telephone_numbers;
    }

    public String getTelephone_countries() {
        return telephone_countries;
    }

    public void setTelephone_countries(String telephone_countries) {
        this.telephone_countries = telephone_countries;
    }

    public String getMac_address() {
        return mac_address;
    }

    public void setMac_address(String mac_address) {
        this.mac_address = mac_address;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public static String getTippyBatteryUuid() {
        return TIPPY_BATTERY_UUID;
    }

    public String getIdB810() {
        return idB810;
    }

    public void setIdB810(String idB810) {
        this.idB810 = idB810;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
