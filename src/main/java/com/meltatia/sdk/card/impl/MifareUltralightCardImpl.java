/*
 * Exposes a block-addressed contactless card through an RFCardReaderDeviceImpl, forwarding reads,
 * writes, key checks and level-3 transmits to the device. The sector passed to the device is the
 * field sectorIndex, which stays 0, so callers address blocks only.
 */
package com.meltatia.sdk.card.impl;

import com.meltatia.DeviceException;
import com.meltatia.card.MifareUltralightCard;
import com.meltatia.sdk.rfcardreader.impl.RFCardReaderDeviceImpl;
import com.meltatia.sdk.util.Debug;

public class MifareUltralightCardImpl implements MifareUltralightCard {

	private byte[] cardID;
	private RFCardReaderDeviceImpl device;
	/**
	 * Initialised to 0 and never reassigned in this class; read and write pass it as the sector.
	 */
	private int sectorIndex = 0;
	public static final int BLOCK_NUMBER = 16;
	
	public MifareUltralightCardImpl(byte cardID[], RFCardReaderDeviceImpl device){
		this.cardID = cardID;
		this.device = device;
	}
	
	public int getCardStatus() throws DeviceException { 
		throw new DeviceException(-2);
	}

	public byte[] getID() {

		Debug.debug("<<<<< MifareUltralightCardImpl getID");
		device.checkNotOpened();
		Debug.debug(" MifareUltralightCardImpl getID>>>>>");
		return cardID;
	}

	public int getProtocol() throws DeviceException {

		throw new DeviceException(-2);
	}

	public byte[] read(int sectorNumberofBlock) {

		Debug.debug("<<<<< MifareUltralightCardImpl read");
		// Reads go through readUCBlock while write uses writeBlock, both with sector 0 and the
		// caller's block number.
		byte[] data = device.readUCBlock(sectorIndex, sectorNumberofBlock);
		Debug.debug(" MifareUltralightCardImpl read>>>>>");
		return data;
	}

	public byte[] transmit(byte[] command, int commandType)
			throws DeviceException {

		Debug.debug("<<<<< MifareUltralightCardImpl transmit");
		byte[] response = device.transmit_level3(command, commandType);
		Debug.debug(" MifareUltralightCardImpl transmit>>>>>");
		return response;
	}

	public boolean verifyKey(byte[] offset) throws DeviceException {
		
		Debug.debug("<<<<< CPUOrMifareCardImpl verifyKey");
		// Uses selector 0x02 and sector 0, the same call that CPUOrMifareCardImpl.verifyKey makes.
		boolean f = device.verify((byte) 0x02, 0, offset);
		Debug.debug(" CPUOrMifareCardImpl verifyKey>>>>>");
		return f;
	}

	public void write(int sectorNumberofBlock, byte[] data)
			throws DeviceException {

		Debug.debug("<<<<< MifareUltralightCardImpl write");
		device.writeBlock(sectorIndex, sectorNumberofBlock, data);
		Debug.debug(" MifareUltralightCardImpl write>>>>>");
	}

}
