/*
 * Reports four slots. Only slot 0 is removable, and every other index, including out-of-range
 * ones, reports false.
 */
package com.meltatia.sdk.smartcardreader.impl;

import com.meltatia.smartcardreader.SmartCardReaderDeviceSpec;

public class SmartCardReaderDeviceSpecImpl implements
		SmartCardReaderDeviceSpec {

	public boolean canRemovable(int i) {
		boolean result = false;
		switch (i) {
		case 0:
			result = true;
			break;
		case 1:
			result = false;
			break;
		case 2:
			result = false;
			break;
		case 3:
			result = false;
			break;
		}
		return result;
	}

	public int getCounts() {
		return 4;
	}
}
