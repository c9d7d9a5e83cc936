/*
 * Drives a contactless card reader through the RFCardInterface native bridge as one shared
 * instance. open stores the search mode, and waits for a card to arrive or leave produce operation
 * results; attach, transmit and the block and value calls then work on the card found. A present
 * wait starts a native search, blocks on RFCardInterface.object until the callback stores
 * notifyEvent, and classifies the card through queryInfo into a Card object. An absent wait polls
 * the callback flag in one-second slices. Blocking waits run on the caller's thread, while the
 * listen variants run the same body on a new thread and pass the result to the listener; the run
 * and waiting flags refuse overlapping waits and let cancelRequest and close stop one.
 */
package com.meltatia.sdk.rfcardreader.impl;

import android.util.Log;

import com.meltatia.DeviceException;
import com.meltatia.OperationListener;
import com.meltatia.card.Card;
import com.meltatia.card.MoneyValue;
import com.meltatia.jniinterface.RFCardInterface;
import com.meltatia.rfcardreader.RFCardReaderDevice;
import com.meltatia.rfcardreader.RFCardReaderOperationResult;
import com.meltatia.sdk.card.impl.CPUCardImpl;
import com.meltatia.sdk.card.impl.CPUOrMifareCardImpl;
import com.meltatia.sdk.card.impl.MifareCardImpl;
import com.meltatia.sdk.card.impl.MifareUltralightCardImpl;
import com.meltatia.sdk.impl.AbstractDevice;
import com.meltatia.sdk.util.ByteConvert;
import com.meltatia.sdk.util.ByteConvert2;
import com.meltatia.sdk.util.Debug;

public class RFCardReaderDeviceImpl extends AbstractDevice implements RFCardReaderDevice
{
	/**
	 * Built eagerly and returned by getInstance, so every caller shares its flags and results.
	 */
	private static RFCardReaderDevice instance = new RFCardReaderDeviceImpl();
	private static final int DEFAULT_MODE = 0;

	/**
	 * Card kinds returned by queryInfo and switched on in getCard; any other value, including
	 * errMultiCard and UNKNOWN_CARD, gives a CPUOrMifareCardImpl.
	 */
	private static final int CPU_CARD = 1;
	private static final int MIFARE_CARD = 2;
	private static final int MIFARE_ULTRALIGHT_CARD = 3;
	private static final int UNKNOWN_CARD = -255;
	/**
	 * Byte count of the money part of a value block, used by both readValue and writeValue.
	 */
	private int moneyValueLength = 4;
	private int errMultiCard = -1;
	/**
	 * Stays -1 until open succeeds; after that it holds the non-negative mode sent to searchBegin.
	 */
	private int currentMode = -1;
	RFCardReaderOperationResultImpl operationResult;
	/**
	 * Each wait body replaces these with a new object; blocking waits return them and listener
	 * threads pass them on.
	 */
	private RFCardReaderOperationResultImpl presentResult;
	private RFCardReaderOperationResultImpl absentResult;

	/** 记录连接状态，如果为true为已Attach，为false未Attach */
	private boolean isConnected = false;

	/**
	 * Check if the device is connected. If not, throw the DeviceException.
	 * 
	 * @throws DeviceException
	 */
	private void checkNotConnected() throws DeviceException
	{
		if (!isConnected)
		{
			throw new DeviceException(-1);
		}
	}

	/**
	 * Check if the device is already connected. if true to throw the
	 * DeviceException.
	 * 
	 * @throws DeviceException
	 */
	private void checkConnected() throws DeviceException
	{
		// attach uses this, so a second attach without a detach in between fails with -1.
		if (isConnected == true)
		{
			throw new DeviceException(-1);
		}
	}

	public static RFCardReaderDevice getInstance()
	{
		return instance;
	}

	/**
	 * Rounds the absence timeout up to whole one-second slices: 2500 ms gives 2, then 3; 2000 ms
	 * gives exactly 2; 0 gives 0.
	 */
	private final int getWaitAbsentTimes(int milliseconds)
	{
		int times = milliseconds / 1000;
		if (milliseconds % 1000 != 0)
		{
			times++;
		}
		return times;
	}

	/**
	 * Turns a wait failure into a result code: -9 becomes 2, -8 becomes -4, -6 becomes -1, and
	 * anything else -3; with checkEvent, event 1 ends a present wait as -4 and event 3 as 2.
	 */
	private void dealWithDeviceException(DeviceException e, RFCardReaderOperationResultImpl result)
	{
		switch (e.getCode())
		{
			case -9:
				result.setResultCode(2);
				break;
			case -8:
				result.setResultCode(-4);
				break;
			case -6:
				result.setResultCode(-1);
				break;
			default:
			{
				result.setResultCode(-3);
			}

		}

	}

	/**
	 * Only isRunPresent is checked, so an absent wait may run alongside a present listener.
	 */
	private final void checkPresentPending() throws DeviceException
	{
		if (isRunPresent)
		{
			throw new DeviceException(-3);
		}
	}

	private final void checkAbsentPending() throws DeviceException
	{
		if (isRunAbsent)
		{
			throw new DeviceException(-3);
		}
	}

	/**
	 * Throws -1 once isWaitingAbsent is cleared, as cancelRequest does; the absence poll calls it
	 * before every slice.
	 */
	private final void checkNotWaitingAbsent() throws DeviceException
	{
		if (!isWaitingAbsent)
		{
			throw new DeviceException(-1);
		}
	}

	private final void checkNotWaitingPresent() throws DeviceException
	{
		if (!isWaitingPresent)
		{
			throw new DeviceException(-1);
		}
	}

	/**
	 * Reads the event stored by the native callback: 0 passes, 1 throws -8, 3 throws -9, any other
	 * id throws -10.
	 */
	private void checkEvent() throws DeviceException
	{
		int eventID = RFCardInterface.notifyEvent.eventID;
		if (eventID == 1)
		{
			Log.d("DEBUG", "event = " + RFCardInterface.notifyEvent.eventID);
			throw new DeviceException(-8);
		}
		else
		{
			if (eventID == 3)
			{
				throw new DeviceException(-9);
			}
			else
			{
				if (eventID != 0)
				{
					throw new DeviceException(-10);
				}

			}
		}

	}

	/**
	 * Follows the native callback flag rather than querying the reader, so getCardStatus and the
	 * absence poll see the last callback's state.
	 */
	private boolean isCardPresent()
	{
		Log.d("DEBUG", "RFCardInterface.isCallBackCalled: " + RFCardInterface.isCallBackCalled);
		return RFCardInterface.isCallBackCalled;
	}

	/**
	 * Runs restore, decrement and transfer on the same sector and block in that order; a helper
	 * that throws stops the later steps.
	 */
	public boolean decreaseValue(int sector, int block, int value)
	{
		checkNotOpened();
		checkIntLess0(sector);
		checkIntLess0(block);
		checkIntLess0(value);
		restore(sector, block);
		boolean isSucess = decrement(sector, block, value);
		transfer(sector, block);
		return isSucess;
	}

	/**
	 * A negative native code goes to throwsExceptionByErrorResult; false comes back only if that
	 * helper returns normally.
	 */
	private boolean decrement(int sector, int block, int value)
	{
		int decrement = RFCardInterface.decrement(sector, block, value);
		if (decrement < 0)
		{
			throwsExceptionByErrorResult(decrement);
			return false;
		}
		return true;
	}

	/**
	 * synchronize method
	 */
	@Override
	public synchronized void close()
	{
		// Cancels a pending wait, waits for a running detach, clears every flag, ends the search
		// and closes the native reader; the flags drop before the native close, so a failing close
		// still leaves this object marked closed.
		Debug.debug("<<<<<rfcard close");
		checkNotOpened();
		Log.d("DEBUG", "isWaitingPresent = " + isWaitingPresent);
		if (isWaitingPresent || isWaitingAbsent)
		{
			cancelRequest();
		}

		// detach raises isDetach around its native call; close blocks here until notifyDetach.
		if (isDetach == true)
		{
			waitForDetach();
		}
		isConnected = false;
		isDetach = false;
		isWaitingAbsent = false;
		isWaitingPresent = false;
		isRunAbsent = false;
		isRunPresent = false;
		isOpened = false;
		searchEnd();
		int close = RFCardInterface.close();
		if (close < 0)
		{
			throwsExceptionByErrorResult(close);
		}
		Debug.debug("rfcard close>>>>>>");
	}

	/**
	 * synchronized detachObject
	 */
	private void waitForDetach()
	{
		try
		{
			synchronized (detachObject)
			{
				// Looping on the flag makes a wakeup that comes while the flag is still set wait
				// again; an interrupt becomes a DeviceException.
				while (isDetach)
				{
					detachObject.wait();
				}
			}
		}
		catch (InterruptedException e)
		{
			throw new DeviceException("Wait operation is interrupted!");
		}
	}

	public byte[] attach() throws DeviceException
	{
		Debug.debug("<<<<<rfcard attach");
		checkNotOpened();
		synchronized (this)
		{
			checkConnected();
		}
		// The card's answer lands in a 255-byte buffer that is trimmed to the length the native
		// call returns; isConnected is set only on success.
		byte[] buffer = new byte[255];
		int attach = RFCardInterface.attach(buffer);
		if (attach < 0)
		{
			throwsExceptionByErrorResult(attach);
		}
		else
		{
			isConnected = true;
			buffer = ByteConvert2.subByteArray(buffer, attach);
		}
		Debug.debug("rfcard attach>>>>>>");
		return buffer;
	}

	public void detach() throws DeviceException
	{
		Debug.debug("<<<<<rfcard detach");
		checkNotOpened();
		checkNotConnected();
		// Cleared before the native call, so a failing detach still leaves the reader marked not
		// attached.
		isConnected = false;
		checkDetach();
		// True only while the native detach runs; close waits on this flag and notifyDetach wakes
		// it once the flag drops.
		isDetach = true;
		int detach = RFCardInterface.detach();
		isDetach = false;
		notifyDetach();
		if (detach < 0)
		{
			throwsExceptionByErrorResult(detach);
		}
		Debug.debug("rfcard detach>>>>>>");
	}

	private void checkDetach() throws DeviceException
	{
		if (isDetach)
		{
			throw new DeviceException(-1);
		}
	}

	/**
	 * Notify the caller of detach.
	 * 
	 */
	private void notifyDetach()
	{
		synchronized (detachObject)
		{
			detachObject.notify();
		}
	}

	/**
	 * Monitor shared by detach and close; isDetach below is the condition close waits on.
	 */
	Object detachObject = new Object();

	boolean isDetach = false;

	/**
	 * Returns 0 when a card is present and attached, 1 when present but not attached, and 2 when
	 * the callback has seen no card.
	 */
	public int getCardStatus()
	{
		checkNotOpened();
		int cardStatus;
		if (isCardPresent())
		{
			if (isConnected)
			{
				cardStatus = 0;
			}
			else
			{
				cardStatus = 1;
			}
		}
		else
		{
			cardStatus = 2;
		}
		return cardStatus;
	}

	private void searchBegin(int timeout)
	{
		int begin = RFCardInterface.searchBegin(currentMode, 1, timeout);
		if (begin < 0)
		{
			throwsExceptionByErrorResult(begin);
		}
	}

	private void searchEnd()
	{
		int end = RFCardInterface.searchEnd();
		if (end < 0)
		{
			throwsExceptionByErrorResult(end);
		}
	}

	/**
	 * Refused with -3 while either kind of wait runs.
	 */
	public int getMode()
	{
		checkNotOpened();
		checkPending();
		return currentMode;
	}

	/**
	 * Speed control is not offered: getSpeed and setSpeed both always throw -2.
	 */
	public int getSpeed() throws DeviceException
	{
		throw new DeviceException(-2);
	}

	private boolean increment(int sector, int block, int value)
	{
		int increment = RFCardInterface.increment(sector, block, value);
		if (increment < 0)
		{
			throwsExceptionByErrorResult(increment);
			return false;
		}
		return true;
	}

	/**
	 * Same restore, change, transfer sequence as decreaseValue, with increment as the middle step.
	 */
	public boolean increaseValue(int sector, int block, int value)
	{
		checkNotOpened();
		checkIntLess0(sector);
		checkIntLess0(block);
		checkIntLess0(value);
		restore(sector, block);
		boolean isSucess = increment(sector, block, value);
		transfer(sector, block);
		return isSucess;
	}

	/**
	 * synchronize method
	 */
	@Override
	public synchronized void listenForCardAbsent(OperationListener listener, int timeout) throws DeviceException
	{
		Debug.debug("<<<<<rfcard listenForCardAbsent");
		checkNotOpened();
		checkAbsentPending();
		checkNull(listener);
		int ctime = checkAndTransferTimeout(timeout);
		// Both absent flags are set under the instance lock before the thread starts, so a second
		// absent request is refused with -3 even before the thread runs.
		isRunAbsent = true;
		isWaitingAbsent = true;
		new WaitForCardAbsentThread(listener, ctime).start();
		Debug.debug("rfcard listenForCardAbsent>>>>>>");
	}
	
    /** 
     * synchronize method
     */
	@Override
	public synchronized void listenForCardPresent(OperationListener listener, int timeout) throws DeviceException
	{
		Debug.debug("<<<<<rfcard listenForCardPresent");
		checkNotOpened();
		checkPresentPending();
		checkNull(listener);
		int ctime = checkAndTransferTimeout(timeout);
		isRunPresent = true;
		isWaitingPresent = true;
		new WaitForCardPresentThread(listener, ctime).start();
		Debug.debug("rfcard listenForCardPresent>>>>>>");
	}

	/**
	 * Clears the native event state, then opens the reader; mode and ID are stored only when the
	 * native open succeeds, and the mode must not be negative.
	 */
	@Override
    /**
     * synchronize method
     */
	public synchronized void open(int currentID, int currentMode)
	{
		Debug.debug("<<<<<rfcard open：" + currentID + "|mode:" + currentMode);
		checkOpened();
		checkDefaultID(currentID);
		checkIntLess0(currentMode);
		RFCardInterface.clear();
		int open = RFCardInterface.open();
		if (open < 0)
		{
			throwsExceptionByErrorResult(open);
		}
		else
		{
			isOpened = true;
			this.currentMode = currentMode;
			this.currentID = currentID;
		}
		Debug.debug("rfcard open>>>>>>");
		return;
	}

	@Override
	public void open()
	{
		open(0, DEFAULT_MODE);
	}

	public byte[] readBlock(int sector, int block)
	{
		Debug.debug("<<<<<rfcard readBlock");
		checkNotOpened();
		checkIntLess0(sector);
		checkIntLess0(block);

		// 64-byte buffer, trimmed to the length the native read returns.
		byte[] data = new byte[64];
		int read = RFCardInterface.read(sector, block, data, data.length);
		if (read < 0)
		{
			throwsExceptionByErrorResult(read);
		}
		else
		{
			data = ByteConvert2.subByteArray(data, read);
		}
		Debug.debug("rfcard readBlock>>>>>>");
		return data;
	}

	/**
	 * Same read as readBlock but without the open and argument checks; readUCBlock runs those
	 * checks once and then calls this four times.
	 */
	public byte[] readBlockOfUltralightCard(int sector, int block)
	{
		Debug.debug("<<<<<rfcard readBlockOfUltralightCard");
		byte[] data = new byte[64];
		int read = RFCardInterface.read(sector, block, data, data.length);
		if (read < 0)
		{
			throwsExceptionByErrorResult(read);
		}
		else
		{
			data = ByteConvert2.subByteArray(data, read);
		}
		Debug.debug("rfcard readBlockOfUltralightCard>>>>>>");
		return data;
	}

	public byte[] readUCBlock(int sector, int block)
	{
		Debug.debug("<<<<<rfcard readUCBlock");
		checkNotOpened();
		checkIntLess0(sector);
		checkIntLess0(block);
		// Reads four blocks in a row and joins them; a failed read is replaced by block 0 and
		// later offsets carry on from there. For start 14 with 15 failing: 14, 0, 1, 2.
		byte[] data0 = readBlockOfUltralightCard(sector, block);
		byte[] data1, data2, data3;

		// When a block cannot be read, continue reading from block 0 onwards.
		try
		{
			data1 = readBlockOfUltralightCard(sector, block + 1);
		}
		catch (DeviceException e)
		{
			data1 = readBlockOfUltralightCard(sector, 0);
			// With block at -1, block + 2 is 1 and block + 3 is 2, continuing after block 0.
			block = -1;
		}

		try
		{
			data2 = readBlockOfUltralightCard(sector, block + 2);
		}
		catch (DeviceException e)
		{
			data2 = readBlockOfUltralightCard(sector, 0);
			// With block at -2, block + 3 is 1.
			block = -2;
		}

		try
		{
			data3 = readBlockOfUltralightCard(sector, block + 3);
		}
		catch (DeviceException e)
		{
			data3 = readBlockOfUltralightCard(sector, 0);
		}
		byte[] combine = combine(data0, data1, data2, data3);
		Debug.debug("rfcard readUCBlock>>>>>>");
		return combine;
	}

	public MoneyValue readValue(int sector, int block)
	{
		Debug.debug("<<<<<rfcard readValue");
		checkNotOpened();
		checkIntLess0(sector);
		checkIntLess0(block);
		byte[] money = new byte[moneyValueLength];
		byte[] userData = new byte[1];
		// Fills the four money bytes and one user-data byte; the money bytes become the int amount
		// from offset 0.
		int value = RFCardInterface.readValue(sector, block, money, money.length, userData);
		if (value < 0)
		{
			throwsExceptionByErrorResult(value);
		}
		int m = ByteConvert.byte2int4(money, 0, false);
		MoneyValue moneyValue = new MoneyValue(userData, m);
		Debug.debug("rfcard readValue>>>>>>");
		return moneyValue;
	}

	public void setSpeed(int bps) throws DeviceException
	{
		throw new DeviceException(-2);
	}

	public byte[] transmit(byte[] capdu) throws DeviceException
	{
		Debug.debug("<<<<<rfcard transmit");
		checkNotOpened();
		// Needs an attached card; transmitForM0 makes the same exchange without this check.
		checkNotConnected();
		checkNull(capdu);
		byte[] data = new byte[512];
		int transmit = RFCardInterface.transmit(capdu, capdu.length, data);
		if (transmit < 0)
		{
			throwsExceptionByErrorResult(transmit);
		}
		else
		{
			data = ByteConvert2.subByteArray(data, transmit);
		}
		Debug.debug("rfcard transmit>>>>>>");
		return data;
	}

	public byte[] transmitForM0(byte[] capdu) throws DeviceException
	{
		Debug.debug("<<<<<rfcard transmitForM0");
		checkNotOpened();
		checkNull(capdu);
		byte[] data = new byte[512];
		int transmit = RFCardInterface.transmit(capdu, capdu.length, data);
		if (transmit < 0)
		{
			throwsExceptionByErrorResult(transmit);
		}
		else
		{
			data = ByteConvert2.subByteArray(data, transmit);
		}
		Debug.debug("rfcard transmitForM0>>>>>>");
		return data;
	}

	public byte[] transmit_level3(byte[] commandDate, int size) throws DeviceException
	{
		Debug.debug("<<<<<rfcard transmit_level3");
		checkNotOpened();
		checkNull(commandDate);
		byte[] data = new byte[512];
		// size goes to the native call unchanged, while the command length comes from the array
		// itself.
		int transmit = RFCardInterface.transmit_level3(commandDate, commandDate.length, data, size);
		if (transmit < 0)
		{
			throwsExceptionByErrorResult(transmit);
		}
		else
		{
			data = ByteConvert2.subByteArray(data, transmit);
		}
		Debug.debug("rfcard transmit_level3>>>>>>");
		return data;
	}

	public boolean verify(int authenMode, int blockNO, byte[] passWord) throws DeviceException
	{
		Debug.debug("<<<<<rfcard verify");
		checkNotOpened();
		checkIntLess0(blockNO);
		checkNull(passWord);
		// The native call takes the block first and the mode second, the reverse of this method's
		// parameters.
		int verify = RFCardInterface.verify(blockNO, authenMode, passWord, passWord.length);
		boolean result = true;
		if (verify < 0)
		{
			throwsExceptionByErrorResult(verify);
			result = false;
		}
		Debug.debug("rfcard verify>>>>>>");
		return result;
	}

	/**
	 * Joins the arrays in argument order; the total length is the sum, so four 16-byte reads give
	 * 64 bytes.
	 */
	private byte[] combine(byte[]... args)
	{
		int length = 0;
		for (byte[] bs : args)
		{
			length += bs.length;
		}
		byte[] bs = new byte[length];
		int i = 0;
		for (byte[] parms : args)
		{
			for (byte b : parms)
			{
				bs[i++] = b;
			}
		}
		return bs;
	}

	private void waitForCardAbsentBody(int milliseconds)
	{
		Debug.debug("<<<<<rfcard waitForCardAbsentBody");
		// A fresh result per wait, kept apart from the present wait's result, so the listener
		// thread reads the result it just set.
		absentResult = new RFCardReaderOperationResultImpl();
		try
		{
			checkTimeoutBefore(milliseconds);
			// With no card present at the start, the wait succeeds at once with code 1 and does
			// not poll.
			if (isCardPresent())
			{
				waitUntilCardAbsent(milliseconds);
			}
			absentResult.setResultCode(1);
		}
		catch (DeviceException e)
		{
			e.printStackTrace();
			dealWithDeviceException(e, absentResult);
		}
		Debug.debug("rfcard waitForCardAbsentBody>>>>>>");
	}

	@Override
	public RFCardReaderOperationResult waitForCardAbsent(int timeout) throws DeviceException
	{
		Debug.debug("<<<<<rfcard waitForCardAbsent");
		int ctime;
		// Flags are set under the instance lock, but the blocking body runs outside it, so
		// synchronized methods such as close can still run and cancel the wait.
		synchronized (this)
		{
			checkNotOpened();
			checkAbsentPending();
			ctime = checkAndTransferTimeout(timeout);
			isRunAbsent = true;
			isWaitingAbsent = true;
		}
		waitForCardAbsentBody(ctime);
		isWaitingAbsent = false;
		isRunAbsent = false;
		Debug.debug("rfcard waitForCardAbsent>>>>>>");
		return absentResult;
	}

	@Override
	public RFCardReaderOperationResult waitForCardPresent(int timeout)
	{
		Debug.debug("<<<<<rfcard waitForCardPresent");
		int ctime;
		synchronized (this)
		{
			checkNotOpened();
			// Unlike the absent wait, this refuses to start while a wait of either kind is
			// running.
			checkPending();
			ctime = checkAndTransferTimeout(timeout);
			isRunPresent = true;
			isWaitingPresent = true;
		}
		waitForCardPresentBody(ctime);
		isWaitingPresent = false;
		isRunPresent = false;
		Debug.debug("rfcard waitForCardPresent>>>>>>");
		return presentResult;
	}

	private void waitForCardPresentBody(int milliseconds)
	{
		Debug.debug("<<<<<rfcard waitForCardPresentBody");
		presentResult = new RFCardReaderOperationResultImpl();
		try
		{
			checkTimeoutBefore(milliseconds);
			// A search left running from an earlier callback is ended before a new one starts.
			if (RFCardInterface.isCallBackCalled)
			{
				searchEnd();
			}
			/**
			 * The wait method must be invoked inside a synchronized block.
			 */
			RFCardInterface.clear();
			// The search starts while this thread holds the monitor, so a notifier that takes the
			// same monitor can only enter once wait() has released it, and an early card is not
			// missed.
			synchronized (RFCardInterface.object)
			{
				searchBegin(milliseconds);
				waitUntilCardPresent(milliseconds);
			}
			Card card = getCard();
			// Code 1 and the card are set only after checkEvent passes and getCard succeeds;
			// otherwise the catch blocks set the code, with -1 for an interrupt.
			presentResult.setResultCode(1);
			presentResult.setCard(card);
		}
		catch (DeviceException e)
		{
			e.printStackTrace();
			dealWithDeviceException(e, presentResult);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			presentResult.setResultCode(-1);
		}
		Debug.debug("rfcard waitForCardPresentBody>>>>>>");
	}

	private void waitUntilCardAbsent(int milliseconds) throws DeviceException
	{
		Debug.debug("<<<<<rfcard waitUntilCardAbsent");
		checkNotWaitingAbsent();
		int subMilliseconds = 1000;
		// 2500 ms allows three one-second checks; leaving the loop without seeing removal throws
		// -8, which the body turns into result -4, and a zero budget runs no slice at all.
		int times = getWaitAbsentTimes(milliseconds);
		boolean waitOk = false;
		int i = 0;
		while (i < times)
		{
			checkNotWaitingAbsent();
			waitUntilNotifyOrTimeout(subMilliseconds);
			if (isCardPresent() == false)
			{
				waitOk = true;
				break;
			}
			i++;
		}
		if (i >= times)
		{
			throw new DeviceException(-8);
		}
		else
		{
			if (waitOk == false)
			{
				throw new DeviceException(-9);
			}
		}
		Debug.debug("rfcard waitUntilCardAbsent>>>>>>");
	}

	private void waitUntilCardPresent(int milliseconds) throws DeviceException, InterruptedException
	{
		Debug.debug("<<<<<rfcard waitUntilCardPresent");
		checkNotWaitingPresent();
		// Cleared first so checkEvent reads only the event from this wait; the caller must hold
		// RFCardInterface.object, which wait() requires, and the Java side sets no time limit
		// because the timeout went to searchBegin.
		RFCardInterface.notifyEvent = null;
		RFCardInterface.object.wait();
		checkEvent();
		Debug.debug("rfcard waitUntilCardPresent>>>>>>");
		return;
	}

	private void transfer(int oprNo, int mainBlkNO)
	{
		int transfer = RFCardInterface.transfer(oprNo, mainBlkNO);
		if (transfer < 0)
		{
			throwsExceptionByErrorResult(transfer);
		}
	}

	private void restore(int oprNo, int mainBlkNO)
	{
		int restore = RFCardInterface.restore(oprNo, mainBlkNO);
		if (restore < 0)
		{
			throwsExceptionByErrorResult(restore);
		}
	}

	public void writeBlock(int oprNo, int blkNO, byte[] inputData) throws DeviceException
	{
		checkNotOpened();
		checkIntLess0(oprNo);
		checkIntLess0(blkNO);
		checkNull(inputData);
		int write = RFCardInterface.write(oprNo, blkNO, inputData, inputData.length);
		if (write < 0)
		{
			throwsExceptionByErrorResult(write);
		}
	}

	public void writeValue(int oprNo, int mainBlkNO, MoneyValue value) throws DeviceException
	{
		Debug.debug("<<<<<rfcard writeValue");
		checkNotOpened();
		checkIntLess0(oprNo);
		checkIntLess0(mainBlkNO);
		checkNull(value);
		// Only the first user-data byte is sent, and the money length is always the fixed four
		// bytes.
		byte userData = value.getUserData()[0];
		int writeValue = RFCardInterface.writeValue(oprNo, mainBlkNO, value.getMoney(), moneyValueLength, userData);
		if (writeValue < 0)
		{
			throwsExceptionByErrorResult(writeValue);
		}
		Debug.debug("rfcard writeValue>>>>>>");
	}

	@Override
	public void checkNotWaiting()
	{
		// Throws -1 when neither wait flag is set; cancelRequest relies on it.
		if ((isWaitingPresent == false) && (isWaitingAbsent == false))
		{
			throw new DeviceException(-1);
		}
	}

	@Override
	public void checkNotRun()
	{
		// Throws -4 when no wait is running.
		if (!isRunPresent && !isRunAbsent)
		{
			throw new DeviceException(-4);
		}
	}

	@Override
	public void checkPending()
	{
		if (isRunPresent || isRunAbsent)
		{
			throw new DeviceException(-3);
		}
	}

	public void cancelRequest()
	{
		Debug.debug("<<<<<rfcard cancelRequest");
		checkNotOpened();
		checkNotRun();
		checkNotWaiting();
		// Ends the native search and clears isWaitingAbsent, so the absence poll's next check
		// throws -1 and its result becomes -3; isWaitingPresent is left as it is.
		searchEnd();
		isWaitingAbsent = false;
		notifyForWait();
		Debug.debug("rfcard cancelRequest>>>>>>");
	}

	private Card getCard() throws DeviceException
	{
		// The card ID comes from the last callback's event data, so this must run after checkEvent
		// has passed; a null ID throws.
		byte[] uid = RFCardUtil.getCardID(RFCardInterface.notifyEvent.eventData);
		if (uid == null)
		{
			throw new DeviceException("Card ID in EventData is null!");
		}
		int queryInfo = queryInfo();
		Card card;
		switch (queryInfo)
		{
			case CPU_CARD:
				card = new CPUCardImpl(uid, this);
				break;
			case MIFARE_CARD:
				card = new MifareCardImpl(uid, this);
				break;
			case MIFARE_ULTRALIGHT_CARD:
				card = new MifareUltralightCardImpl(uid, this);
				break;
			default:
				card = new CPUOrMifareCardImpl(uid, this);
				break;
		}
		return card;
	}

	private int queryInfo()
	{
		int[] multiCard = new int[1];
		int[] cardType = new int[1];
		int queryInfo = RFCardInterface.queryInfo(multiCard, cardType);
		int type = UNKNOWN_CARD;
		// A failed native query gives UNKNOWN_CARD and a multi-card report gives errMultiCard;
		// getCard turns both into a CPUOrMifareCardImpl.
		if (queryInfo < 0)
		{
			return type;
		}
		if (multiCard[0] != 0)
		{
			return errMultiCard;
		}
		else
		{
			// Map the native card type code to the card kinds of this reader.
			type = cardType[0];
			switch (type)
			{
				case 0:
				case 256:
					type = CPU_CARD;
					break;
				case 1:
				case 2:
				case 3:
				case 6:
				case 7:
				case 8:
				case 9:
					type = MIFARE_CARD;
					break;

				case 4:
				case 5:
					type = MIFARE_ULTRALIGHT_CARD;
					break;
				default:
					type = UNKNOWN_CARD;
					break;
			}
			return type;
		}

	}

	/**
	 * Runs the blocking body off the caller's thread, then passes this wait's result to the
	 * listener.
	 */
	public class WaitForCardPresentThread extends Thread
	{
		/**
		 * Listener and converted timeout captured when listenForCardPresent starts the thread.
		 */
		OperationListener listener;
		int timeout;

		public WaitForCardPresentThread(OperationListener listener, int milliseconds)
		{
			this.listener = listener;
			this.timeout = milliseconds;
		}

		public void run()
		{
			waitForCardPresentBody(timeout);
			// Passes on the presentResult field that the body has just replaced.
			handlePresentResult(listener, presentResult);
		}
	}

	/**
	 * Absence counterpart of the thread above: runs waitForCardAbsentBody, then hands absentResult
	 * to handleAbsentResult.
	 */
	public class WaitForCardAbsentThread extends Thread
	{
		OperationListener listener;
		int timeout;

		public WaitForCardAbsentThread(OperationListener listener, int milliseconds)
		{
			this.listener = listener;
			this.timeout = milliseconds;
		}

		public void run()
		{
			waitForCardAbsentBody(timeout);
			handleAbsentResult(listener, absentResult);
		}
	}
}
