/*
 * Carries an original transaction between an AIDL sale or authorization and a later completion,
 * increment or reversal. Encoding maps a TransRecord into AidlReferencePayload, validates it,
 * serializes it to JSON with Gson and passes the UTF-8 bytes to an encoder, which is Base64
 * without line wrapping by default. Decoding reverses these steps, validates the payload against
 * the incoming request, and copies its fields into a TransDetailInfo. Both directions share
 * isValid, so a payload that encode refuses would also be refused by decode. The Base64 step is
 * passed in as a function, so tests can substitute another codec.
 */
package com.brarovik.tptp.service;

import android.util.Base64;
import android.util.Log;

import kotlin.collections.SetsKt;

import com.google.gson.Gson;
import com.brarovik.payment.aidl.GlobalAidlRequest;

import app.db.TransDetailInfo;
import app.db.TransRecord;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class AidlReferencePayloadCodec {
    public static final AidlReferencePayloadCodec INSTANCE = new AidlReferencePayloadCodec();
    private static final String TAG = "AidlReferencePayload";
    private static final int VERSION = 1;
    /**
     * This is the upper bound, in characters, on the encoded PayloadData accepted by decode;
     * longer strings are rejected before any Base64 or JSON work.
     */
    private static final int MAX_PAYLOAD_LENGTH = 16384;

    private static final Gson gson = new Gson();

    /**
     * These are the request types that may carry a payload; supportsTarget only tests membership
     * in this set.
     */
    private static final Set<String> payloadTargetTypes = SetsKt.setOf(new String[]{GlobalAidlRequest.AuthIncrement, GlobalAidlRequest.AuthCompletion, GlobalAidlRequest.Reversal});

    /**
     * These original types are the only ones encode accepts and the ones a Reversal may refer back
     * to; type 2 is additionally the only original that completions and increments accept.
     */
    private static final Set<Integer> reversibleOriginalTypes = SetsKt.setOf(new Integer[]{1, 8, 2, 3, 5, 4, 11, 19, 30, 45});

    private AidlReferencePayloadCodec() {}

    /**
     * Returns null when the type is outside reversibleOriginalTypes, when both serialNo and token
     * are blank, or when validation fails. Otherwise it returns the encoder's text for the UTF-8
     * JSON bytes.
     */
    public final String encodeOrNull$app_nativeDeviceNormalRelease(TransRecord trans, Function1<? super byte[], String> encoder) {
        if (!reversibleOriginalTypes.contains(trans.transType)) {
            return null;
        }
        if ((trans.serialNo == null || StringsKt.isBlank(trans.serialNo))
                && (trans.token == null || StringsKt.isBlank(trans.token))) {
            Log.e(TAG, "encode: missing original transaction identifiers");
            return null;
        } else {
            // The version argument is fixed at 1, the only version isValid accepts.
            AidlReferencePayload payload = new AidlReferencePayload(1, trans.transType, trans.sysData, trans.serialNo, trans.token, trans.merchantId, trans.slotIndex, trans.batchNo, trans.shiftNo, trans.year, trans.monthDay, trans.timeHms, trans.amount, trans.merchantName, trans.aid, trans.systemTrace, trans.issuerName, trans.issuerId, trans.operatorNo, trans.printInfo, trans.terminalNo);
            GlobalAidlRequest request = new GlobalAidlRequest();
            // This request exists only to drive isValid: a type-2 original is checked as an
            // AuthCompletion target, and every other allowed type is checked as a Reversal target.
            request.setTransType(trans.transType == 2 ? (GlobalAidlRequest.AuthCompletion) : (GlobalAidlRequest.Reversal));
            // The record's issuerName is passed as the expected MID, so a payload whose non-blank
            // source MID differs from it is refused.
            if (!isValid(request, trans.issuerName, payload)) {
                return null;
            } else {
                String json = gson.toJson(payload);
                Charset charset = StandardCharsets.UTF_8;
                byte[] jsonBytes = json.getBytes(charset);
                return encoder.invoke(jsonBytes);
            }
        }
    }

    public final String encodeOrNull(TransRecord trans) {
        // Flag 2 is Base64.NO_WRAP, which produces one line with no newlines; decodeAndApply
        // decodes with the same flag.
        return encodeOrNull$app_nativeDeviceNormalRelease(trans, input -> Base64.encodeToString(input, 2));
    }

    /**
     * The checks run in this order: PayloadData present, request type supported, then not blank
     * and at most MAX_PAYLOAD_LENGTH characters. Only then does it decode, parse and validate
     * against the request and target.issuerName. Each failure returns false before any target
     * field is written; success overwrites many target fields and returns true.
     */
    public final boolean decodeAndApply$app_nativeDeviceNormalRelease(GlobalAidlRequest request, TransDetailInfo target, Function1<? super String, byte[]> decoder) {
        String data = request.getPayloadData();
        if (data == null) {
            Log.e(TAG, "decode: missing PayloadData");
            return false;
        } else if (!supportsTarget(request.getTransType())) {
            Log.e(TAG, "decode: unsupported target transaction type");
            return false;
        } else if (!StringsKt.isBlank(data) && data.length() <= MAX_PAYLOAD_LENGTH) {
            AidlReferencePayload payload;
            // Decoder exceptions and Gson exceptions are caught together and logged as one generic
            // message.
            try {
                byte[] dataBytes = decoder.invoke(data);
                Charset charset = StandardCharsets.UTF_8;
                payload = gson.fromJson(new String(dataBytes, charset), AidlReferencePayload.class);
                // Gson yields null for JSON text such as "null", which would otherwise reach the
                // validator as a null payload.
                if (payload == null) {
                    Log.e(TAG, "decode: null payload object");
                    return false;
                }
            } catch (Exception e) {
                Log.e(TAG, "decode: invalid Base64 or JSON");
                return false;
            }
            if (!isValid(request, target.issuerName, payload)) {
                return false;
            }
            // Payload values go into target fields by a fixed mapping that does not follow the
            // field names. For example, the original type goes into batchCount, the trace into
            // pinTryCount, the batch into maxPinTries and the shift into remainingTries. Null
            // strings become empty strings.
            target.batchCount = payload.getOriginalTransType();
            String originalTransIndexCode = payload.getOriginalTransIndexCode();
            target.oldAidlTrxIdx = originalTransIndexCode == null ? "" : originalTransIndexCode;
            String originalInvoiceNum = payload.getOriginalInvoiceNum();
            target.transTag = originalInvoiceNum == null ? "" : originalInvoiceNum;
            String originalTransId = payload.getOriginalTransId();
            target.additionalInfo = originalTransId == null ? "" : originalTransId;
            target.pinTryCount = payload.getOriginalTrace();
            target.maxPinTries = payload.getOriginalBatch();
            target.remainingTries = payload.getOriginalShift();
            target.oldAmount = payload.getOriginalAmount();
            String authCode = payload.getAuthCode();
            target.hostMsg = authCode == null ? "" : authCode;
            String originalRrn = payload.getOriginalRrn();
            target.respMsg = originalRrn == null ? "" : originalRrn;
            String sourceTid = payload.getSourceTid();
            target.cardAcceptor = sourceTid == null ? "" : sourceTid;
            String approvalCode = payload.getApprovalCode();
            target.aid = approvalCode == null ? "" : approvalCode;
            String currencyCode = payload.getCurrencyCode();
            target.merchantName = currencyCode == null ? "" : currencyCode;
            String cardBrand = payload.getCardBrand();
            target.terminalNo = cardBrand == null ? "" : cardBrand;
            target.clearSession();
            String pan = payload.getPan();
            target.operatorNo = pan == null ? "" : pan;
            String expiryDate = payload.getExpiryDate();
            target.printInfo = expiryDate == null ? "" : expiryDate;
            target.status = 1;
            // A Reversal also rewrites the target's own type, sequence numbers, date, amount and
            // identifiers from the original; the other targets only receive the original date in
            // authResult.
            if (Objects.equals(request.getTransType(), GlobalAidlRequest.Reversal)) {
                this.applyReversalOriginal(target, payload);
            } else {
                payload.getOriginalTransYear();
                String originalTransDate = payload.getOriginalTransDate();
                target.authResult = originalTransDate != null ? originalTransDate : "";
                payload.getOriginalTransTime();
            }

            return true;
        } else {
            Log.e(TAG, "decode: empty or oversized PayloadData");
            return false;
        }
    }

    public final boolean decodeAndApply(GlobalAidlRequest request, TransDetailInfo target) {
        return decodeAndApply$app_nativeDeviceNormalRelease(request, target, input -> Base64.decode(input, 2));
    }

    /**
     * Reshapes the target into the original transaction. transType is set to 102, and trace,
     * batch, shift and amount come from the payload. authResult becomes the four-digit year
     * followed by the four-digit date, eight digits in all. serialNo, rawData and signature are
     * cleared to null.
     */
    private final void applyReversalOriginal(TransDetailInfo target, AidlReferencePayload payload) {
        target.transType = 102;
        target.slotIndex = payload.getOriginalTrace();
        target.batchNo = payload.getOriginalBatch();
        target.shiftNo = payload.getOriginalShift();
        String originalTransYear = payload.getOriginalTransYear();
        target.year = originalTransYear == null ? "" : originalTransYear;
        String originalTransDate = payload.getOriginalTransDate();
        target.monthDay = originalTransDate == null ? "" : originalTransDate;
        String originalTransTime = payload.getOriginalTransTime();
        target.timeHms = originalTransTime == null ? "" : originalTransTime;
        target.amount = payload.getOriginalAmount();
        String authCode = payload.getAuthCode();
        target.authCode = authCode == null ? "" : authCode;
        String originalRrn = payload.getOriginalRrn();
        target.merchantId = originalRrn == null ? "" : originalRrn;
        String originalInvoiceNum = payload.getOriginalInvoiceNum();
        target.token = originalInvoiceNum == null ? "" : originalInvoiceNum;
        String sourceMid = payload.getSourceMid();
        target.issuerName = sourceMid == null ? "" : sourceMid;
        String sourceTid = payload.getSourceTid();
        target.issuerId = sourceTid == null ? "" : sourceTid;
        String yearValue = payload.getOriginalTransYear();
        String orElseYear = yearValue == null ? "" : yearValue;
        String dateValue = payload.getOriginalTransDate();
        target.authResult = orElseYear.concat(dateValue != null ? dateValue : "");
        target.serialNo = null;
        target.rawData = null;
        target.signature = null;
    }

    // Accepts null; otherwise requires printable ASCII within maxLength.
    private final boolean isSafe(String value, int maxLength) {
        if (value == null) {
            return true;
        }
        if (value.length() > maxLength) {
            return false;
        }
        for (int index = 0; index < value.length(); ++index) {
            char ch = value.charAt(index);
            // The accepted range is space through '~': tabs, newlines, DEL and any non-ASCII
            // character fail, while an empty string passes.
            if (!(' ' <= ch && ch < 127)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs each check in order, logging and returning false at the first failure. Fields checked
     * with isSafe may be null. The year, date, time, currency, PAN and expiry fields are matched
     * as empty strings when null, so a missing value fails its digit pattern.
     */
    private final boolean isValid(GlobalAidlRequest request, String expectedMid, AidlReferencePayload payload) {
        // A zero or negative original amount is rejected along with any version other than 1.
        if (!(payload.getVersion() == 1 && payload.getOriginalAmount() > 0L)) {
            Log.e(TAG, "validate: unsupported version or invalid original amount");
            return false;
        }
        String originalTransId = payload.getOriginalTransId();
        String originalInvoiceNum = payload.getOriginalInvoiceNum();
        // At least one of the transaction ID and the invoice number must be non-blank.
        if ((originalTransId == null || StringsKt.isBlank(originalTransId))
                && (originalInvoiceNum == null || StringsKt.isBlank(originalInvoiceNum))) {
            Log.e(TAG, "validate: missing original transaction identifiers");
            return false;
        }
        if (!(this.isSafe(payload.getOriginalTransId(), 64) && this.isSafe(payload.getOriginalInvoiceNum(), 32))) {
            Log.e(TAG, "validate: invalid original identifier format");
            return false;
        }
        if (!(this.isSafe(payload.getOriginalTransIndexCode(), 64) && this.isSafe(payload.getOriginalRrn(), 32))) {
            Log.e(TAG, "validate: invalid original index or RRN format");
            return false;
        }
        if (!(this.isSafe(payload.getApprovalCode(), 16) && this.isSafe(payload.getAuthCode(), 16))) {
            Log.e(TAG, "validate: invalid approval or authorization code format");
            return false;
        }
        if (!(this.isSafe(payload.getSourceMid(), 32) && this.isSafe(payload.getSourceTid(), 32))) {
            Log.e(TAG, "validate: invalid source MID or TID format");
            return false;
        }
        if (!this.isSafe(payload.getCardBrand(), 32)) {
            Log.e(TAG, "validate: invalid card brand format");
            return false;
        }
        // Trace, batch and shift must all be positive, so a zero in any of them fails.
        if (!(payload.getOriginalTrace() > 0 && payload.getOriginalBatch() > 0 && payload.getOriginalShift() > 0)) {
            Log.e(TAG, "validate: invalid original sequence numbers");
            return false;
        }

        String yearValue = payload.getOriginalTransYear();
        Pattern pattern = Pattern.compile("\\d{4}");
        // matches() tests the whole string, so both "123" and "12345" fail the four-digit pattern.
        if (!pattern.matcher(yearValue == null ? "" : yearValue).matches()) {
            Log.e(TAG, "validate: invalid original year format");
            return false;
        }
        String dateValue = payload.getOriginalTransDate();
        pattern = Pattern.compile("\\d{4}");
        if (!pattern.matcher(dateValue == null ? "" : dateValue).matches()) {
            Log.e(TAG, "validate: invalid original date format");
            return false;
        }
        String timeValue = payload.getOriginalTransTime();
        pattern = Pattern.compile("\\d{6}");
        if (!pattern.matcher(timeValue == null ? "" : timeValue).matches()) {
            Log.e(TAG, "validate: invalid original time format");
            return false;
        }
        String currencyValue = payload.getCurrencyCode();
        pattern = Pattern.compile("\\d{3}");
        if (!pattern.matcher(currencyValue == null ? "" : currencyValue).matches()) {
            Log.e(TAG, "validate: invalid currency format");
            return false;
        }
        String panValue = payload.getPan();
        // The PAN must be 13 to 19 digits with no spaces or separators.
        pattern = Pattern.compile("\\d{13,19}");
        if (!pattern.matcher(panValue == null ? "" : panValue).matches()) {
            Log.e(TAG, "validate: invalid PAN format");
            return false;
        }
        String expiryValue = payload.getExpiryDate();
        pattern = Pattern.compile("\\d{4}");
        if (!pattern.matcher(expiryValue == null ? "" : expiryValue).matches()) {
            Log.e(TAG, "validate: invalid expiry date format");
            return false;
        }

        // Request identifiers are optional: a null or blank one skips its match, while a present
        // one must equal the payload's value exactly.
        String oriTransId = request.getOriTransId();
        if (oriTransId != null && !StringsKt.isBlank(oriTransId)
                && !Objects.equals(request.getOriTransId(), payload.getOriginalTransId())) {
            Log.e(TAG, "validate: original transaction ID mismatch");
            return false;
        }
        String oriInvoiceNum = request.getOriInvoiceNum();
        if (oriInvoiceNum != null && !StringsKt.isBlank(oriInvoiceNum)
                && !Objects.equals(request.getOriInvoiceNum(), payload.getOriginalInvoiceNum())) {
            Log.e(TAG, "validate: original invoice mismatch");
            return false;
        }
        // The MID check applies only when both the expected MID and the payload's source MID are
        // non-blank; if either is missing, the payload passes this step.
        if (expectedMid != null && !StringsKt.isBlank(expectedMid)) {
            String sourceMid = payload.getSourceMid();
            if (sourceMid != null && !StringsKt.isBlank(sourceMid)
                    && !Objects.equals(expectedMid, payload.getSourceMid())) {
                Log.e(TAG, "validate: source MID mismatch");
                return false;
            }
        }

        boolean compatible = false;
        String transType = request.getTransType();
        // AuthCompletion and AuthIncrement need a type-2 original with a non-blank approval code.
        // Reversal needs an original type from reversibleOriginalTypes. Any other request type
        // stays incompatible.
        if (Objects.equals(transType, GlobalAidlRequest.AuthCompletion)
                || Objects.equals(transType, GlobalAidlRequest.AuthIncrement)) {
            if (payload.getOriginalTransType() == 2) {
                String approvalCode = payload.getApprovalCode();
                if (approvalCode != null && !StringsKt.isBlank(approvalCode)) {
                    compatible = true;
                }
            }
        } else if (Objects.equals(transType, GlobalAidlRequest.Reversal)) {
            compatible = reversibleOriginalTypes.contains(payload.getOriginalTransType());
        }

        if (!compatible) {
            Log.e(TAG, "validate: incompatible original type or missing approval code");
        }
        return compatible;
    }

    /**
     * True only for AuthIncrement, AuthCompletion and Reversal; decode calls this before touching
     * the payload data.
     */
    public final boolean supportsTarget(String type) {
        return payloadTargetTypes.contains(type);
    }
}
