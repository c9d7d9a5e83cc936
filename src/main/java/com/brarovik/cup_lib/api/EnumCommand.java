package com.brarovik.cup_lib.api;

/**
 * Commands the callers hand to CupApi and Transaction. The command code is the transaction type
 * number of BusinessConstant (B_TRAN_* and B_PRINT_*), the key of CodeTable.types and
 * TransFieldRules.fieldRules and the value CupApi stores with setTransCode.
 */
public enum EnumCommand {
    // financial transactions
    Purchase(1),
    // A Tokmob (GEMS) sale is a purchase (type 1); CupApi.execTransaction sets tokmobSaleFlag for it.
    PurchaseTokmob(1),
    Auth(2),
    AuthComplete(3),
    Deposit(4),
    CashAdvance(5),
    CardVerify(6),
    Balance(7),
    PurchaseCashBack(8),
    PurchaseAdjust(9),
    DepositAdjust(10),
    CashAdvanceAdjust(11),
    AuthIncrement(12),
    PurchaseCancel(14),
    MerchandiseReturn(19),
    MerchandiseReturnAdjust(20),
    PinChange(27),
    DCC(28),
    MailPhoneOrder(30),
    ReversalManually(102),
    Egift(103),

    // batch closing and totals
    CLoseBatch(21),
    CloseShift(22),
    CloseDay(23),
    BatchTotals(24),
    BatchTotalsPreAuth(167),

    // Tokmob loyalty, coupon and QR requests
    TokmobLogin(32),
    TokmobEarn(33),
    TokmobGetRedeem(34),
    TokmobRedeem(35),
    TokmobGetCoupon(36),
    TokmobCouponRedeem(37),
    TokmobQrPay(38),
    TokmobQrCancel(39),
    TokmobQrGet(40),
    TokmobQrStatusCheck(41),
    TokmobQrSelect(43),
    TokmobQrRefund(44),
    ScanQR(45),

    // card checks
    ReadCardToken(54),
    VerifyCardPan(55),

    // administration and downloads
    Logon(56),
    Logout(57),
    HandShake(58),
    DownloadTMK(61),
    DownloadParam(69),
    /**
     * 29 sits among the downloads, so the constants are not in code order; look a code up by
     * value, not by position.
     */
    DownloadCardRates(29),

    // printing
    PrintLast(147),
    PrintAny(152),
    PrintDetail(153),
    PrintSummary(154),
    PrintParam(156),
    PrintCurrentTrans(157),
    PrintTokmobQrDetail(162),
    PrintTokmobGemsDetail(164),
    PrintPreAuthReport(166),

    // Ends the running transaction; it is no transaction type, so no code in the tree names it.
    // -1 is chosen: negative, so HomeFragment's supported-type check skips it.
    EndTrans(-1);

    /**
     * Codes are not unique: Purchase and PurchaseTokmob both carry 1, so mapping a code back to a
     * constant cannot tell them apart.
     */
    private final int cmdCode;

    EnumCommand(int cmdCode) {
        this.cmdCode = cmdCode;
    }

    public int getCmdCode() {
        return cmdCode;
    }
}
