package com.brarovik.cup_lib.tokmob.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the QR status check, cancel and refund calls: the status text and the transaction data.
 */
public class TokmobQrStatusResp {
    @SerializedName("status")
    private String status;
    /**
     * Null when the reply has no "data" key.
     */
    @SerializedName("data")
    private Data data;

    public TokmobQrStatusResp() {
    }

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }
}
