/*
 * Exposes a sector-and-block contactless card through an RFCardReaderDeviceImpl. Block and value
 * reads and writes, value increase and decrease, and key checks are all forwarded with sector and
 * block indexes unchanged. Debug lines mark entry and exit, and for block and value calls they
 * also log the sector and block. Apart from the ID and the device, the class keeps no state.
 */
package com.meltatia.sdk.card.impl;

import com.meltatia.DeviceException;
import com.meltatia.card.MifareCard;
import com.meltatia.card.MoneyValue;
import com.meltatia.sdk.rfcardreader.impl.RFCardReaderDeviceImpl;
import com.meltatia.sdk.util.Debug;

public class MifareCardImpl implements MifareCard {

	private byte[] cardID;
	private RFCardReaderDeviceImpl device;

	public MifareCardImpl(byte cardID[], RFCardReaderDeviceImpl device) {
		this.cardID = cardID;
		this.device = device;
	}

	/**
	 * Passes the amount straight to the device and returns its boolean. No range or sign check is
	 * made here, and no checked exception is declared.
	 */
	public boolean decreaseValue(int sectorIndex, int blockNumberofSectorIndex, int value) { 


		Debug.debug("<<<<< MifareCardImpl decreaseValue,sectorIndex:" + sectorIndex + "blockOfSector:" + blockNumberofSectorIndex);
		boolean ret = device.decreaseValue(sectorIndex, blockNumberofSectorIndex, value);
		Debug.debug("MifareCardImpl decreaseValue >>>>>");
		return ret;
	}

	/**
	 * Always throws DeviceException with code -2 after logging entry, unlike the CPU card classes,
	 * which ask the device.
	 */
	public int getCardStatus() throws DeviceException {

		Debug.debug("<<<<< MifareCardImpl getCardStatus");
		throw new DeviceException(-2);
	}

	/**
	 * Returns the same array handed to the constructor after checkNotOpened runs, so callers that
	 * modify it change what later calls return.
	 */
	public byte[] getID() {

		Debug.debug("<<<<< MifareCardImpl getID");
		device.checkNotOpened();
		Debug.debug("MifareCardImpl getID " + cardID + " >>>>>");
		return cardID;
	}

	public int getProtocol() throws DeviceException {

		Debug.debug("<<<<< MifareCardImpl getProtocol");
		throw new DeviceException(-2);
	}

	public boolean increaseValue(int sectorIndex, int blockNumberofSectorIndex, int value){

		Debug.debug("<<<<< MifareCardImpl increaseValue,sectorIndex:" + sectorIndex + "blockOfSector:"
				+ blockNumberofSectorIndex);
		boolean ret = device.increaseValue(sectorIndex, blockNumberofSectorIndex, value);
		Debug.debug("MifareCardImpl increaseValue >>>>>");
		return ret;
	}

	public byte[] readBlock(int sectorIndex, int blockNumberofSectorIndex) {

		Debug.debug("<<<<< MifareCardImpl readBlock,sectorIndex:" + sectorIndex + "blockOfSector:" + blockNumberofSectorIndex);
		byte[] data = device.readBlock(sectorIndex, blockNumberofSectorIndex);
		Debug.debug("MifareCardImpl readBlock >>>>>");
		return data;
	}

	public MoneyValue readValue(int sectorIndex, int blockNumberofSectorIndex) { 

		Debug.debug("<<<<< MifareCardImpl readValue,sectorIndex:" + sectorIndex + "blockOfSector:" + blockNumberofSectorIndex);
		MoneyValue value = device.readValue(sectorIndex, blockNumberofSectorIndex);
		Debug.debug("MifareCardImpl readValue >>>>>");
		return value;
	}

	/**
	 * Only the two-argument transmit exists here, and it always goes to transmit_level3 with the
	 * caller's command type.
	 */
	public byte[] transmit(byte[] command, int commandType)
			throws DeviceException {
		Debug.debug("<<<<< MifareCardImpl transmit");
		byte[] response = device.transmit_level3(command, commandType);
		Debug.debug(" MifareCardImpl transmit>>>>>");
		return response;
	}

	public boolean verifyKeyA(int sectorIndex, byte[] offset)
			throws DeviceException {

		Debug.debug("<<<<< MifareCardImpl verifyKeyA");
		// Selector 0x00 is used for key A and 0x01 for key B, each with the caller's sector and
		// key bytes.
		boolean f =  device.verify((byte) 0x00, sectorIndex, offset);
		Debug.debug("MifareCardImpl verifyKeyA >>>>>");
		return f;
	}

	public boolean verifyKeyB(int sectorIndex, byte[] offset)
			throws DeviceException {

		Debug.debug("<<<<< MifareCardImpl verifyKeyB");
		boolean f =  device.verify((byte) 0x01, sectorIndex, offset); 
		Debug.debug("MifareCardImpl verifyKeyB >>>>>");
		return f;
	}

	public void writeBlock(int sectorIndex, int blockNumberofSectorIndex, byte[] data )
			throws DeviceException {

		Debug.debug("<<<<< MifareCardImpl writeBlock,sectorIndex:" + sectorIndex + "blockOfSector:" + blockNumberofSectorIndex);
		device.writeBlock(sectorIndex, blockNumberofSectorIndex, data);
		Debug.debug("MifareCardImpl writeBlock >>>>>");
	}

	/**
	 * Hands the MoneyValue object to the device as is; no conversion happens in this class.
	 */
	public void writeValue(int sectorIndex, int blockNumberofSectorIndex, MoneyValue value) throws DeviceException {
		Debug.debug("<<<<< MifareCardImpl writeValue,sectorIndex:" + sectorIndex + "blockOfSector:" + blockNumberofSectorIndex);
		device.writeValue(sectorIndex, blockNumberofSectorIndex, value);
		Debug.debug("MifareCardImpl writeValue >>>>>");
	}


}
