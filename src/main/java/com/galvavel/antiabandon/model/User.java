/*
 * Sugar ORM record holding the user's login type; the public no-argument constructor lets Sugar
 * create instances when it reads rows back.
 */
package com.galvavel.antiabandon.model;

import com.orm.SugarRecord;

/**
 * The signed-in user, stored by Sugar. Gson fills it from the "value" object of the sign-in reply;
 * login_type tells how the user signed in ("default", "google" or "facebook").
 */
public class User extends SugarRecord {
    public String login_type;

    public User() {
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }
}
