/*
 * Resolves device name strings to device objects and spec objects for a POS terminal, and supplies
 * a terminal spec built on the Android context held by POSTerminal. getDevice and getDeviceSpec
 * walk an if-else chain of exact string comparisons and return null for any name they do not
 * match. listDevices holds a fixed list of twelve names, and isDeviceExist checks against that
 * list. The two sets of names differ: getDeviceSpec has no branch for fingerprint or signature, so
 * isDeviceExist can be true for a name whose spec lookup returns null.
 */
package com.meltatia.sdk.impl;

import android.content.Context;
import android.util.Log;

import com.meltatia.Device;
import com.meltatia.DeviceSpec;
import com.meltatia.POSTerminal;
import com.meltatia.TerminalSpec;
import com.meltatia.sdk.cashdrawer.impl.CashDrawerDeviceImpl;
import com.meltatia.sdk.cashdrawer.impl.CashDrawerDeviceSpecImpl;
import com.meltatia.sdk.fingerprint.impl.FingerprintDeviceImpl;
import com.meltatia.sdk.hsm.impl.HSMDeviceImpl;
import com.meltatia.sdk.hsm.impl.HSMDeviceSpecImpl;
import com.meltatia.sdk.led.impl.LEDDeviceImpl;
import com.meltatia.sdk.led.impl.LEDDeviceSpecImpl;
import com.meltatia.sdk.msr.impl.MSRDeviceImpl;
import com.meltatia.sdk.msr.impl.MSRDeviceSpecImpl;
import com.meltatia.sdk.pinpad.impl.PINPadDeviceImpl;
import com.meltatia.sdk.pinpad.impl.PINPadDeviceSpecImpl;
import com.meltatia.sdk.printer.impl.PrinterDeviceImpl;
import com.meltatia.sdk.printer.impl.PrinterDeviceSpecImpl;
import com.meltatia.sdk.rfcardreader.impl.RFCardReaderDeviceImpl;
import com.meltatia.sdk.rfcardreader.impl.RFCardReaderDeviceSpecImpl;
import com.meltatia.sdk.secondarydisplay.impl.SecondaryDisplayDeviceImpl;
import com.meltatia.sdk.secondarydisplay.impl.SecondaryDisplayDeviceSpecImpl;
import com.meltatia.sdk.serialport.impl.SerialPortDeviceImpl;
import com.meltatia.sdk.serialport.impl.SerialPortDeviceSpecImpl;
import com.meltatia.sdk.signature.impl.SignatureDeviceImpl;
import com.meltatia.sdk.smartcardreader.impl.SmartCardReaderDeviceImpl;
import com.meltatia.sdk.smartcardreader.impl.SmartCardReaderDeviceSpecImpl;
import com.meltatia.sdk.util.Debug;

/**
 * Maps meltatia.device.* names to device singletons and spec objects. Names are matched exactly
 * and case-sensitively, and a null name throws NullPointerException in every lookup here.
 */
public class POSTerminalImpl extends POSTerminal {

    private static final String TAG = "POSTerminal";
    
    public static final int ZERO = 0;

    /**
     * Each branch takes the object returned by that device class's static getInstance(), rather
     * than constructing a device here.
     */
    @Override
    public Device getDevice(String deviceName) {
        Debug.debug("<<<<< POSTerminalImpl getDevice" + deviceName);
        Device device = null;
        Log.d(TAG, "getDevice:" + deviceName);
        // A name with no branch here, such as an empty string or an unknown device, falls through
        // every comparison, and the method returns null rather than throwing.
        if (deviceName.equals("meltatia.device.cashdrawer")) {
            device = CashDrawerDeviceImpl.getInstance();
        } else if (deviceName.equals("meltatia.device.hsm")) {
            device = HSMDeviceImpl.getInstance();
        } else if (deviceName.equals("meltatia.device.led")) {
            device = LEDDeviceImpl.getInstance();
        } else if (deviceName.equals("meltatia.device.msr")) {
            device = MSRDeviceImpl.getInstance();
        } else if (deviceName.equals("meltatia.device.pinpad")) {
            device = PINPadDeviceImpl.getInstance();
        } else if (deviceName.equals("meltatia.device.printer")) {
            device = PrinterDeviceImpl.getInstance();
        } else if (deviceName.equals("meltatia.device.rfcardreader")) {
            device = RFCardReaderDeviceImpl.getInstance();
        } else if (deviceName.equals("meltatia.device.secondarydisplay")) {
            // The fully qualified name resolves to the same SecondaryDisplayDeviceImpl class that
            // is imported above, so this branch behaves like the others.
            device = com.meltatia.sdk.secondarydisplay.impl.SecondaryDisplayDeviceImpl
                    .getInstance();
        } else if (deviceName.equals("meltatia.device.serialport")) {
            device = SerialPortDeviceImpl.getInstance();
        } else if (deviceName.equals("meltatia.device.smartcardreader")) {
            device = SmartCardReaderDeviceImpl.getInstance();
        } else if (deviceName.equals("meltatia.device.fingerprint")) {
            device = FingerprintDeviceImpl.getInstance();
        }else if(deviceName.equals("meltatia.device.signature")){
            device = SignatureDeviceImpl.getInstance();
        }
        Debug.debug(" POSTerminalImpl getDevice>>>>>");
        return device;
    }

    /**
     * Only the smart card reader accepts a logical ID, which is passed on to getInstance(int).
     * Every other name returns null here, even a name that listDevices reports and the
     * one-argument getDevice resolves.
     */
    @Override
    public Device getDevice(String deviceName, int deviceLogicalID) {
        Debug.debug("<<<<< POSTerminalImpl getDevice" + deviceName + ",  logicalID"
                + deviceLogicalID);
        Device device = null;
        Log.d(TAG, "getDevice:" + deviceName + ",  logicalID" + deviceLogicalID);
        if (deviceName.equals("meltatia.device.smartcardreader")) {
            device = SmartCardReaderDeviceImpl.getInstance(deviceLogicalID);
        }
        return device;
    }

    /**
     * Unlike getDevice, each matching call constructs a new spec object, so callers never share a
     * spec instance. Fingerprint and signature have no branch and return null.
     */
    @Override
    public DeviceSpec getDeviceSpec(String deviceName) {
        Debug.debug("<<<<<POSTerminalImpl getDeviceSpec");
        DeviceSpec deviceSpec = null;
        if (deviceName.equals("meltatia.device.cashdrawer")) {
            deviceSpec = new CashDrawerDeviceSpecImpl();
        } else if (deviceName.equals("meltatia.device.hsm")) {
            deviceSpec = new HSMDeviceSpecImpl();
        } else if (deviceName.equals("meltatia.device.led")) {
            deviceSpec = new LEDDeviceSpecImpl();
        } else if (deviceName.equals("meltatia.device.msr")) {
            deviceSpec = new MSRDeviceSpecImpl();
        } else if (deviceName.equals("meltatia.device.pinpad")) {
            deviceSpec = new PINPadDeviceSpecImpl();
        } else if (deviceName.equals("meltatia.device.printer")) {
            deviceSpec = new PrinterDeviceSpecImpl();
        } else if (deviceName.equals("meltatia.device.rfcardreader")) {
            deviceSpec = new RFCardReaderDeviceSpecImpl();
        } else if (deviceName.equals("meltatia.device.secondarydisplay")) {
            deviceSpec = new SecondaryDisplayDeviceSpecImpl();
        } else if (deviceName.equals("meltatia.device.serialport")) {
            deviceSpec = new SerialPortDeviceSpecImpl();
        } else if (deviceName.equals("meltatia.device.smartcardreader")) {
            deviceSpec = new SmartCardReaderDeviceSpecImpl();
        }
        Debug.debug(" POSTerminalImpl getDeviceSpec>>>>>");
        return deviceSpec;
    }

    @Override
    public TerminalSpec getTerminalSpec() {
        Debug.debug("<<<<< POSTerminalImpl getTerminalSpec");
        // A new TerminalSpecImpl is made on each call, wrapping the static androidContext shared
        // through POSTerminal. If that context is null, TerminalSpecImpl.getUniqueCode cannot
        // query its content provider and returns null outside its SystemUtil branch.
        TerminalSpec deviceSpec = new TerminalSpecImpl(POSTerminal.androidContext);
        Debug.debug(" POSTerminalImpl getTerminalSpec>>>>>");
        return deviceSpec;
    }
    
    /**
     * Static accessor for the same shared context, usable without a POSTerminalImpl instance. As a
     * static field it reads null until something assigns it.
     */
    public static Context getAndoridContext(){
        return POSTerminal.androidContext;
    }

    @Override
    public String[] listDevices() {
        Debug.debug("<<<<< POSTerminalImpl listDevices");
        // A fresh array is built on each call, so a caller that edits the result cannot change
        // what isDeviceExist or later callers see. Adding a device means updating this array and
        // the lookup chains separately.
        String[] deviceNames = new String[] {
                "meltatia.device.cashdrawer",
                        "meltatia.device.hsm",
                        "meltatia.device.led",
                        "meltatia.device.msr",
                        "meltatia.device.pinpad",
                        "meltatia.device.printer",
                        "meltatia.device.rfcardreader",
                        "meltatia.device.secondarydisplay",
                        "meltatia.device.serialport",
                        "meltatia.device.smartcardreader",
                        "meltatia.device.fingerprint",
                        "meltatia.device.signature" };
        Debug.debug(" POSTerminalImpl listDevices>>>>>");
        return deviceNames;
    }

    @Override
    public boolean isDeviceExist(String deviceName) {
        Debug.debug("<<<<< POSTerminalImpl isDeviceExist");
        // Membership is decided by this list alone, not by whether getDevice or getDeviceSpec can
        // resolve the name. The scan is linear and returns at the first equal entry.
        String[] items = listDevices();
        for (String name : items) {
            if (deviceName.equals(name)) {
                Debug.debug(" POSTerminalImpl isDeviceExist>>>>>");
                return true;
            }
        }
        Debug.debug(" POSTerminalImpl isDeviceExist>>>>>");
        return false;
    }

}
