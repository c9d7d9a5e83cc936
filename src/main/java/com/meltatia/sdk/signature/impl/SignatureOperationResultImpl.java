/*
 * Holds the outcome of one signature request: the service's result code and, when that code is 1,
 * the signature bitmap, compressed bytes and length. The setters store the references they are
 * given as they are, without copying.
 */
package com.meltatia.sdk.signature.impl;

import android.graphics.Bitmap;

import com.meltatia.signature.SignatureOperationResult;

public class SignatureOperationResultImpl implements
		SignatureOperationResult {
	private int code;
	private Bitmap bitmap;
	private byte[] data;
	private int length;

	public int getResultCode() {
		return this.code;
	}

	public Bitmap getSignature() {
		return this.bitmap;
	}

	public byte[] getSignatureCompressData() {
		return this.data;
	}

	public int getSignatureLength() {
		return this.length;
	}

	public void setResultCode(int paramInt) {
		this.code = paramInt;
	}

	public void setSignature(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setSignatureCompressData(byte[] data) {
		this.data = data;
	}

	public void setSignatureLength(int length) {
		this.length = length;
	}
}
