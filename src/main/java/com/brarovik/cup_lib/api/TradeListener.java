package com.brarovik.cup_lib.api;

/**
 * Callback set that the transaction flow drives for UI updates and results.
 */
public interface TradeListener {
    /**
     * 拦截交易流程中的某个状态
     * state 例如 {@link #INTERCEPT_CARD_PRESENT}
     */
    boolean onIntercept(int state, Object option);

    /**
     * 更新提示框
     * state 为 TIP_DIALOG_NOTHING, TIP_DIALOG_LOADING, TIP_DIALOG_SUCCESS, TIP_DIALOG_FAIL, TIP_DIALOG_INFO 之一
     */
    void onTipDialog(String tip, int state, long amount);

    /**
     * 隐藏dialog
     */
    void onHideDialog();

    /**
     * Paired with onTransFailed to report the end of one command.
     */
    void onTransSucceed(EnumCommand command, TransInfo info);

    void onTransFailed(EnumCommand command, int status, String error);

    /**
     * on trans processing
     */
    void onProgress(EnumCommand command, int state, String tip, TransInfo info, Boolean progress);

    /** states for {@link #onTipDialog(String, int, long)} */
    int TIP_DIALOG_NOTHING = 0;
    int TIP_DIALOG_LOADING = 1;
    int TIP_DIALOG_SUCCESS = 2;
    int TIP_DIALOG_FAIL = 3;
    int TIP_DIALOG_INFO = 4;

    void onCardWaitChanged(TransInfo info);
    void onPromptToast(String tip);

    /**
     * State passed to onIntercept when a card is presented.
     */
    int INTERCEPT_CARD_PRESENT = 1;
}
