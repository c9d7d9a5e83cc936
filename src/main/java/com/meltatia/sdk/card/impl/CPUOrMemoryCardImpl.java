/*
 * Wraps a contact card behind a SmartCardReaderDeviceImpl that can be driven either with transmit
 * commands or with memory read, verify and write calls. Every operation is forwarded to the
 * device, with Debug entry and exit lines. connect powers the card on and parses the returned
 * answer, and disconnect powers it off. The answer given to the constructor is kept separately and
 * is what getID returns.
 */
package com.meltatia.sdk.card.impl;

import com.meltatia.DeviceException;
import com.meltatia.card.ATR;
import com.meltatia.card.CPUCard;
import com.meltatia.card.SLE4442Card;
import com.meltatia.sdk.smartcardreader.impl.SmartCardReaderDeviceImpl;
import com.meltatia.sdk.util.ByteConvert2;
import com.meltatia.sdk.util.Debug;

/**
 * Represents a smart card with CPU or Memory-Logic features.
 */
public class CPUOrMemoryCardImpl implements CPUCard, SLE4442Card {

	private SmartCardReaderDeviceImpl device;
	private byte[] atr;

	public CPUOrMemoryCardImpl(byte[] atr, SmartCardReaderDeviceImpl device) { 
		this.atr = atr;
		this.device = device;

	}

	public void disconnect() throws DeviceException {

		Debug.debug("<<<<< CPUOrMemoryCard disconnect");
			device.powerOff();
		
		Debug.debug("CPUOrMemoryCard disconnect >>>>>");
	}

	public ATR connect() throws DeviceException {

		Debug.debug("<<<<<CPUOrMemoryCard connect");
		byte[] atr = device.powerOn();
		// Starts as an empty array, so a recognised TS whose second byte has a high nibble other
		// than 6 or E yields an empty array. An unrecognised TS, a length mismatch or any
		// exception yields null.
		byte[] historicalBytes = new byte[0];
		try {
			// Extract the historical bytes when TS is a direct or inverse convention byte
			if (atr[0] == 0x3B || atr[0] == 0x3F) {
				if ((atr[1] & 0xF0) == 0x60) {
					int T0 = atr[1] & 0x0F;
					// Historical bytes are accepted only when exactly the low-nibble count remains
					// after a 4-byte header. For high nibble E the header must be 9 bytes.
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

			} else
				historicalBytes = null;
		} catch (Exception e) {
			historicalBytes = null;
		}
		ATR result = new ATR(atr, historicalBytes);
		Debug.debug("CPUOrMemoryCard connect>>>>>");
		return result;
	}

	public int getCardStatus() {

		Debug.debug("<<<<< CPUOrMemoryCard getCardStatus");
		return device.getCardStatus();
	}

	/**
	 * Returns the ATR passed to the constructor. connect parses its own local answer and never
	 * updates this field.
	 */
	public byte[] getID() {

		device.checkNotOpened();
		return atr;
	}

	public int getProtocol() throws DeviceException {
		
		throw new DeviceException(-2);
	}

	public byte[] read(int fileindex, int offset, int readlength)
			throws DeviceException {
		
		Debug.debug("<<<<< CPUOrMemoryCard read");
		byte[] data = device.read(fileindex, offset, readlength);
		Debug.debug("CPUOrMemoryCard read >>>>>");
		return data;
	}


	public byte[] transmit(byte[] command) throws DeviceException {
		
		Debug.debug("<<<<< CPUOrMemoryCard transmit");
		byte[] response = device.transmit(command);
		Debug.debug("CPUOrMemoryCard transmit >>>>>");
		return response;
	}

	/**
	 * Always fails with DeviceException code -2, so only the one-argument transmit reaches the
	 * device.
	 */
	public byte[] transmit(byte[] command, int protcal) throws DeviceException {
		throw new DeviceException(-2);
	}

	public boolean verify(byte[] offset) throws DeviceException {
		
		Debug.debug("<<<<< CPUOrMemoryCard verify");
		boolean f = device.verify(offset);
		Debug.debug("CPUOrMemoryCard verify >>>>>");
		return f;
	}

	public void write(int offset, int operetorMode, byte[] data)
			throws DeviceException {
		Debug.debug("<<<<< CPUOrMemoryCard write");
		device.write(offset, operetorMode, data);
		Debug.debug("CPUOrMemoryCard write >>>>>");
		
	}

}
