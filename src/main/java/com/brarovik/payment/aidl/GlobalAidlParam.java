/*
 * Holds global payment settings that Gson fills from JSON keys named in the SerializedName
 * annotations, plus a nested WhiteListParam with an action, a version and a list of BIN strings.
 * Every field is a boxed type with no initial value, so a key missing from the JSON leaves its
 * field null, and each getter then returns null rather than false or zero.
 */
package com.brarovik.payment.aidl;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class GlobalAidlParam {

    @SerializedName("AppHide")
    private Boolean AppHide;
    //是否开启白名单
    @SerializedName("EnableWhiteBin")
    private Boolean enableWhiteBin;
    @SerializedName("PaymentTimeout")
    private Integer paymentTimeout;
    @SerializedName("WhiteBinList")
    private WhiteListParam whiteBinList;
    @SerializedName("SupportInterac")
    private Boolean supportInterac;

    public GlobalAidlParam() {
    }

    public Integer getPaymentTimeout() {
        return paymentTimeout;
    }

    public WhiteListParam getWhiteBinList() {
        return whiteBinList;
    }

    /**
     * May return null when AppHide was absent, so unboxing it directly in a condition throws
     * NullPointerException.
     */
    public Boolean isAppHide() {
        return AppHide;
    }

    public Boolean isEnableWhiteBin() {
        return enableWhiteBin;
    }

    public Boolean isSupportInterac() {
        return supportInterac;
    }

    public void setAppHide(Boolean appHide) {
        AppHide = appHide;
    }

    public void setEnableWhiteBin(Boolean enableWhiteBin) {
        this.enableWhiteBin = enableWhiteBin;
    }

    /**
     * The int overload autoboxes into the same Integer field as the overload below; a literal
     * argument such as 30 selects this one.
     */
    public void setPaymentTimeout(int paymentTimeout) {
        this.paymentTimeout = paymentTimeout;
    }

    public void setPaymentTimeout(Integer paymentTimeout) {
        this.paymentTimeout = paymentTimeout;
    }

    public void setSupportInterac(Boolean supportInterac) {
        this.supportInterac = supportInterac;
    }

    public void setWhiteBinList(WhiteListParam whiteBinList) {
        this.whiteBinList = whiteBinList;
    }

    @Override
    public String toString() {
        // Prints the nested whitelist under the label whiteListParam using
        // WhiteListParam.toString, or the text null when no list was set.
        return "GlobalAidlParam{" +
                "AppHide=" + AppHide +
                ", enableWhiteBin=" + enableWhiteBin +
                ", whiteListParam=" + whiteBinList +
                ", paymentTimeout=" + paymentTimeout +
                ", supportInterac=" + supportInterac +
                '}';
    }

    public static class WhiteListParam {
        /**
         * Action value that the comment on action names; compare with
         * ACTION_UPDATE.equals(action), since action may be null.
         */
        public static final String ACTION_UPDATE="UPDATE";

        /**
         * 配置UPDATE
         */
        @SerializedName("Action")
        private String action;
        @SerializedName("Version")
        private String version;
        @SerializedName("WhiteBin")
        private List<String> whiteBinList;

        public String getAction() {
            return action;
        }

        public String getVersion() {
            return version;
        }

        /**
         * Returns the stored list itself, so changes through it show up in this object.
         */
        public List<String> getWhiteBinList() {
            return whiteBinList;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setWhiteBinList(List<String> whiteBinList) {
            this.whiteBinList = whiteBinList;
        }

        @Override
        public String toString() {
            return "WhiteListParam{" +
                    ", action='" + action + '\'' +
                    ", version='" + version + '\'' +
                    ", whiteBinList=" + whiteBinList +
                    '}';
        }
    }
}
