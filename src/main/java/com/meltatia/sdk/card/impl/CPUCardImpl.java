/*
 * Wraps a card seen by an RFCardReaderDeviceImpl as a CPUCard. Each operation forwards to that
 * shared device object, with Debug lines marking entry and exit. connect attaches through the
 * device and builds an ATR from the raw answer plus any historical bytes it can slice out, and
 * disconnect detaches. The card ID is fixed at construction and returned as held.
 */
package com.meltatia.sdk.card.impl;

import com.meltatia.DeviceException;
import com.meltatia.card.ATR;
import com.meltatia.card.CPUCard;
import com.meltatia.sdk.rfcardreader.impl.RFCardReaderDeviceImpl;
import com.meltatia.sdk.util.ByteConvert2;
import com.meltatia.sdk.util.Debug;

public class CPUCardImpl implements CPUCard {

	private byte[] cardID;
	private RFCardReaderDeviceImpl device;
	public CPUCardImpl( byte cardID[], RFCardReaderDeviceImpl device){
		this.cardID = cardID;
		this.device = device;
	}
	
	/**
	 * Historical bytes stay null unless a layout check below matches. Any exception inside the
	 * try, such as an answer shorter than two bytes, is swallowed, and the ATR is still built.
	 */
	public ATR connect() throws DeviceException {
		
		Debug.debug("<<<<<CPUCard connect");
		byte[] atr = device.attach();
		byte[] historicalBytes = null;
		try {
			// Extract the historical bytes when TS is a direct or inverse convention byte
			if (atr[0] == 0x3B || atr[0] == 0x3F) {
				if ((atr[1] & 0xF0) == 0x60) {
					int T0 = atr[1] & 0x0F;
					// The low nibble of the second byte counts historical bytes taken from the
					// end. Example: a 10-byte answer with second byte 0x66 gives T0 = 6 and index
					// = 4, so bytes 4 to 9 are kept.
					int index = atr.length - T0;
					if (index == 4)
						historicalBytes = ByteConvert2.subByteArray(atr, index, T0);
					else
						historicalBytes = null;
				} else if ((atr[1] & 0xF0) == 0xE0) {
					int T0 = atr[1] & 0x0F;
					int index = atr.length - T0;
					if (index == 9)
						historicalBytes = ByteConvert2.subByteArray(atr, index, T0);
					else
						historicalBytes = null;
				}

			}
		} catch (Exception e) {
		}
		ATR result = new ATR(atr, historicalBytes);
		Debug.debug("CPUCard connect>>>>>");
		return result;
	}


	public void disconnect() throws DeviceException {

		Debug.debug("<<<<< CPUCard disconnect");
		device.detach();
		Debug.debug(" CPUCard disconnect>>>>>");
	}

	public int getCardStatus() {
		Debug.debug("<<<<< CPUCard getCardStatus");
		Debug.debug(" CPUCard getCardStatus>>>>>");
		return device.getCardStatus();
	}

	public byte[] getID() {

		device.checkNotOpened();
		return cardID;
	}

	public int getProtocol() throws DeviceException {
		
		throw new DeviceException(-2);
	}

	public byte[] transmit(byte[] command) throws DeviceException {
		
		Debug.debug("<<<<< CPUCard transmit");
		byte[] response = device.transmit(command);
		Debug.debug(" CPUCard transmit>>>>>");
		return response;
	}

	public byte[] transmit(byte[] command, int commandType)
			throws DeviceException {
		Debug.debug("<<<<< CPUCard transmit_level3");
		byte[] response = device.transmit_level3(command, commandType);
		Debug.debug(" CPUCard transmit_level3>>>>>");
		return response;
	}

}
