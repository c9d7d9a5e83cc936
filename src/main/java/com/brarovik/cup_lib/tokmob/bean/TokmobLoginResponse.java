package com.brarovik.cup_lib.tokmob.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of login: the token every other call sends as its Authorization header.
 */
public class TokmobLoginResponse {
    /**
     * The token is taken as sent. All three fields are null when absent from the reply.
     */
    @SerializedName("token")
    private String token;
    @SerializedName("resultCode")
    private String resultCode;
    @SerializedName("resultMessage")
    private String resultMessage;

    public TokmobLoginResponse() {
    }

    public String getToken() {
        return token;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }
}
