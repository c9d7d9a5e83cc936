/*
 * Wraps a contactless card behind an RFCardReaderDeviceImpl that may answer as a CPU card, a
 * sector-based Mifare card or an Ultralight-style card, so one object serves all three interfaces.
 * Every method forwards to the shared device, with Debug entry and exit lines. connect attaches
 * and parses the answer, and disconnect detaches. Sector-based calls pass sector and block
 * straight through, while the single-index read and write fix the sector at 0. Key checks all go
 * through device.verify, with a selector byte that differs per method.
 */
package com.meltatia.sdk.card.impl;

import com.meltatia.DeviceException;
import com.meltatia.card.ATR;
import com.meltatia.card.CPUCard;
import com.meltatia.card.MifareCard;
import com.meltatia.card.MifareUltralightCard;
import com.meltatia.card.MoneyValue;
import com.meltatia.sdk.rfcardreader.impl.RFCardReaderDeviceImpl;
import com.meltatia.sdk.util.ByteConvert2;
import com.meltatia.sdk.util.Debug;

public class CPUOrMifareCardImpl implements CPUCard, MifareCard,MifareUltralightCard {

	private byte[] cardID;
	private RFCardReaderDeviceImpl device;

	public CPUOrMifareCardImpl(byte cardID[], RFCardReaderDeviceImpl device) {
		this.cardID = cardID;
		this.device = device;
	}


	public ATR connect() throws DeviceException {
		
		Debug.debug("<<<<<CPUOrMifareCardImpl connect");
		byte[] atr = device.attach();
		// An empty array is the result when TS matches but the second byte's high nibble is
		// neither 6 nor E. Every other failed check, and any exception, gives null.
		byte[] historicalBytes = new byte[0];
		try {
			// Extract the historical bytes when TS is a direct or inverse convention byte
			if (atr[0] == 0x3B || atr[0] == 0x3F) {
				if ((atr[1] & 0xF0) == 0x60) {
					int T0 = atr[1] & 0x0F;
					int index = atr.length - T0;
					if (index == 4)
						historicalBytes = ByteConvert2.subByteArray(atr, index, T0);
					else
						historicalBytes = null;
				} else if ((atr[1] & 0xF0) == 0xE0) {
					int T0 = atr[1] & 0x0F;
					// Example: a 13-byte answer starting 3B E4 gives T0 = 4 and index = 9, so the
					// last 4 bytes become the historical bytes. A 14-byte answer would give index
					// 10 and null.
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
		Debug.debug("CPUOrMifareCardImpl connect>>>>>");
		return result;
	}

	/**
	 * Returns the device's boolean unchanged and declares no checked exception, unlike the write
	 * methods.
	 */
	public boolean decreaseValue(int sectorIndex, int blockNumberofSectorIndex, int value) { 

		Debug.debug("<<<<< CPUOrMifareCardImpl decreaseValue");
		boolean ret = device.decreaseValue(sectorIndex, blockNumberofSectorIndex, value);
		Debug.debug(" CPUOrMifareCardImpl decreaseValue>>>>>");
		return ret;
	}

	public void disconnect() throws DeviceException {
		
		Debug.debug("<<<<< CPUOrMifareCardImpl disconnect");
		device.detach();
		Debug.debug(" CPUOrMifareCardImpl disconnect>>>>>");
	}

	public int getCardStatus() { 

		Debug.debug("<<<<< CPUOrMifareCardImpl getCardStatus");
		Debug.debug(" CPUOrMifareCardImpl getCardStatus>>>>>");
		return device.getCardStatus();
	}

	public byte[] getID() {

		Debug.debug("<<<<< CPUOrMifareCardImpl getID");
		// checkNotOpened runs on every call before the ID captured at construction is returned.
		device.checkNotOpened();
		Debug.debug(" CPUOrMifareCardImpl getID>>>>>");
		return cardID;
	}

	/**
	 * Always throws DeviceException with code -2.
	 */
	public int getProtocol() throws DeviceException {

		throw new DeviceException(-2);
	}

	public boolean increaseValue(int sectorIndex, int blockNumberofSectorIndex, int value) { 

		Debug.debug("<<<<< CPUOrMifareCardImpl increaseValue");
		boolean ret = device.increaseValue(sectorIndex, blockNumberofSectorIndex, value);
		Debug.debug(" CPUOrMifareCardImpl increaseValue>>>>>");
		return ret;
	}

	public byte[] read(int sectorNumberofBlock) {

		Debug.debug("<<<<< CPUOrMifareCardImpl read");
		// Treats the argument as a block number within sector 0, so read(n) equals readBlock(0,
		// n). write mirrors this with writeBlock(0, n, data).
		byte[] data = device.readBlock(0, sectorNumberofBlock);
		Debug.debug(" CPUOrMifareCardImpl read>>>>>");
		return data;
	}

	public byte[] readBlock(int sectorIndex, int blockNumberofSectorIndex) { 

		Debug.debug("<<<<< CPUOrMifareCardImpl readBlock");
		byte[] data = device.readBlock(sectorIndex, blockNumberofSectorIndex);
		Debug.debug(" CPUOrMifareCardImpl readBlock>>>>>");
		return data;
	}

	public MoneyValue readValue(int sectorIndex, int blockNumberofSectorIndex) { 

		Debug.debug("<<<<< CPUOrMifareCardImpl readValue");
		MoneyValue value = device.readValue(sectorIndex, blockNumberofSectorIndex);
		Debug.debug(" CPUOrMifareCardImpl readValue>>>>>");
		return value;
	}

	public byte[] transmit(byte[] command) throws DeviceException {

		Debug.debug("<<<<< CPUOrMifareCardImpl transmit");
		byte[] response = device.transmit(command);
		Debug.debug(" CPUOrMifareCardImpl transmit>>>>>");
		return response;
	}

	public byte[] transmit(byte[] command, int commandType)
			throws DeviceException {

		Debug.debug("<<<<< CPUOrMifareCardImpl transmit_level3");
		// The two-argument form goes to transmit_level3 with the command type, while the
		// one-argument form uses the device's plain transmit.
		byte[] response = device.transmit_level3(command, commandType);
		Debug.debug(" CPUOrMifareCardImpl transmit_level3>>>>>");
		return response;
	}

	public boolean verifyKey(byte[] offset) throws DeviceException {
		
		Debug.debug("<<<<< CPUOrMifareCardImpl verifyKey");
		// Uses selector 0x02 with sector 0, as against 0x00 for key A and 0x01 for key B in the
		// two methods below. The offset bytes are passed on unchanged.
		boolean f = device.verify((byte) 0x02, 0, offset);
		Debug.debug(" CPUOrMifareCardImpl verifyKey>>>>>");
		return f;
	}

	public boolean verifyKeyA(int sectorIndex, byte[] offset)
			throws DeviceException {
		Debug.debug("<<<<< CPUOrMifareCardImpl verifyKeyA");
		boolean f = device.verify((byte) 0x00, sectorIndex, offset);
		Debug.debug(" CPUOrMifareCardImpl verifyKeyA>>>>>");
		return f;
	}

	public boolean verifyKeyB(int sectorIndex, byte[] offset)
			throws DeviceException {

		Debug.debug("<<<<< CPUOrMifareCardImpl verifyKeyB");
		boolean f = device.verify((byte) 0x01, sectorIndex, offset);
		Debug.debug(" CPUOrMifareCardImpl verifyKeyB>>>>>");
		return f;
	}

	public void write(int sectorNumberofBlock, byte[] data)
			throws DeviceException {

		Debug.debug("<<<<< CPUOrMifareCardImpl write");
		device.writeBlock(0, sectorNumberofBlock, data);
		Debug.debug(" CPUOrMifareCardImpl write>>>>>");
	}

	public void writeBlock(int sectorIndex, int blockNumberofSectorIndex,
			byte[] data) throws DeviceException {

		Debug.debug("<<<<< CPUOrMifareCardImpl writeBlock");
		device.writeBlock(sectorIndex, blockNumberofSectorIndex, data);
		Debug.debug(" CPUOrMifareCardImpl writeBlock>>>>>");

	}

	public void writeValue(int sectorIndex, int blockNumberofSectorIndex,
			MoneyValue value) throws DeviceException {
		Debug.debug("<<<<< CPUOrMifareCardImpl writeValue");
		device.writeValue(sectorIndex, blockNumberofSectorIndex, value);
		Debug.debug(" CPUOrMifareCardImpl writeValue>>>>>");
	}

}
