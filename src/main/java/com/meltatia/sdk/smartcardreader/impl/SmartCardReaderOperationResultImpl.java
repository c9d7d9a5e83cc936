/*
 * Holds the outcome of one card wait: a result code that starts at 0, and a card that stays null
 * unless an insertion wait succeeds.
 */
package com.meltatia.sdk.smartcardreader.impl;

import com.meltatia.card.Card;
import com.meltatia.smartcardreader.SmartCardReaderOperationResult;

public class SmartCardReaderOperationResultImpl implements
		SmartCardReaderOperationResult {
	private int resultCode;
	private Card card;

	public SmartCardReaderOperationResultImpl() {
		this.resultCode = 0;
		this.card = null;
	}

	public Card getCard() {
		return this.card;
	}

	public int getResultCode() {
		return this.resultCode;
	}

	public void setCard(Card card) {
		this.card = card;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
}
