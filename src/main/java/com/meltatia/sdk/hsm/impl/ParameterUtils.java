/*
 * Static guards for device calls: each check method returns true when its argument is in its one
 * accepted set and otherwise throws DeviceException with code -7, so the boolean is constant and
 * the call works as a precondition. checkX500PrincipalForCN differs: it returns the common-name
 * value from a principal's distinguished name and throws the same code, with a message, when none
 * is found.
 */
package com.meltatia.sdk.hsm.impl;

import android.util.Log;

import com.meltatia.DeviceException;
import com.meltatia.sdk.util.Debug;

import javax.security.auth.x500.X500Principal;

public class ParameterUtils {
	/**
	 * Only algorithm value 1 passes.
	 */
	public static boolean checkAlgorithm(int algorithm) throws DeviceException {
		if (algorithm != 1) {
			throw new DeviceException(-7);
		}
		return true;
	}

	public static boolean checkAlgorithmKeySize(int keySize)
			throws DeviceException {
		// Only 2048 passes, so any other key size fails before it reaches the device.
		if (keySize != 2048) {
			throw new DeviceException(-7);
		}
		return true;
	}

	public static boolean checkAlias(String alias) throws DeviceException {
		if ((alias == null) || (alias.equals(""))) {
			throw new DeviceException(-7);
		}
		return true;
	}

	public static boolean checkBuff(byte[] buff)
			throws DeviceException {
		if (buff == null) {
			throw new DeviceException(-7);
		}
		return true;
	}

	public static boolean checkCertFormat(int format) throws DeviceException {
		if (format != 0) {
			throw new DeviceException(-7);
		}
		return true;
	}

	/**
	 * Accepts 1 through 4; checkRootCertType below runs the same test but rejects 2.
	 */
	public static boolean checkCertType(int certType) throws DeviceException {
		if ((certType != 3) && (certType != 2) && (certType != 4)
				&& (certType != 1)) {
			throw new DeviceException(-7);
		}
		return true;
	}

	/**
	 * Zero and negative lengths are rejected; 1 is the smallest length that passes.
	 */
	public static boolean checkLengthByInt(int length) throws DeviceException {
		if (length < 1) {
			throw new DeviceException(-7);
		}
		return true;
	}

	public static boolean checkRootCertType(int certType)
			throws DeviceException {
		if ((certType != 3) && (certType != 4) && (certType != 1)) {
			throw new DeviceException(-7);
		}
		return true;
	}

	/**
	 * Splits the RFC 2253 string from getName on commas and each piece on '='; the first piece
	 * whose key upper-cases to CN wins, so "CN=terminal01,O=Example" gives "terminal01". A piece
	 * whose value holds another '=' splits into more than two parts and is skipped.
	 */
	public static String checkX500PrincipalForCN(X500Principal x500princiapl)
			throws DeviceException {
		Debug.debug("<<<<< ParameterUtils checkX500PrincipalForCN");
        String str = new String(x500princiapl.getName());
        Log.d("principal", "principal" + str);
        String parts[] = str.split(",");
        if (parts.length > 0)
        {
            String entries[] = parts;
            int i = entries.length;
            for (int j = 0; j < i; j++)
            {
                String part = entries[j];
                String keyValue[] = part.split("=");
                if (keyValue.length == 2)
                {
                    String key = keyValue[0];
                    String value = keyValue[1];
                    if (key.toUpperCase().equals("CN"))
                    {
                    	String cn = value;
                        Log.d("principal", "cn" + cn);
                        return cn;
                    }
                }
            }

        }
		Debug.debug(" ParameterUtils checkX500PrincipalForCN>>>>>");
		// Reached when no piece has a CN key.
		throw new DeviceException(-7, "no common name!");
	}
}
