package com.brarovik.cup_lib.tokmob.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Body of login: the merchant account's user and password (loyalty str 80/81, QR str 86/87).
 */
public class TokmobLoginRequest {
    @SerializedName("userName")
    private String userName;
    @SerializedName("password")
    private String password;

    public TokmobLoginRequest() {
    }

    /**
     * Both values are sent as given, under the keys userName and password.
     */
    public TokmobLoginRequest(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
