/*
 * Screen that asks for a card or a QR code while the transaction waits. onFirstViewCreated arms a
 * timeout that force-cancels, derives the prompt and card animation from the card-type flags, and
 * shows the relevant amount. It then launches QrStatusPollCoroutine with a cached transaction
 * context and keeps that job so cancelTransaction can stop it before ending the transaction.
 * showMessage updates the prompt and rebuilds the animation when the required card types change,
 * while the stop and destroy callbacks release the dialog and the animation.
 */
package app.ui2;

import kotlinx.coroutines.Job;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import app.flags.AmountFormatter;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import app.binding.RequestCardQrBinding;
import app.device.HexCodec;
import app.flags.CurrencyCodes;
import app.transaction.Transaction;
import app.ui.ClickHandler;
import com.brarovik.cup_lib.api.EnumCommand;
import com.brarovik.cup_lib.api.SetSingleParam;
import com.brarovik.tptp.ui.fragment.BaseActFragment;

import java.util.TimerTask;

public final class RequestCardQrFragment extends BaseActFragment<RequestCardQrBinding> {
    /**
     * Card-type flags the current animation was built from; showMessage compares against this
     * value so an unchanged animation is not restarted.
     */
    public int lastCardTypeNeed;
    public AnimationDrawable posAnimation;
    public Job stopJob;
    /**
     * Handle of the QR status polling coroutine, which cancelTransaction cancels before ending the
     * transaction.
     */
    public Job transactionJob;

    @Override
    public final int getLayoutId() {
        return com.brarovik.paywizard.demo.R.layout.act_request_card_qr;
    }

    public RequestCardQrFragment() {
        super(RequestCardQrBinding.class);
    }

    @Override
    public final void onFirstViewCreated() {
        // The larger of the two timeouts is multiplied by 60000, so the values count in minutes: 2
        // and 3 give 180000 ms.
        long timeOutMS = Math.max(SetSingleParam.getReqCardTimeout(), SetSingleParam.getQrQueryTimeout()) * 60000;
        configureTimer(true, new TimerTask() {
            @Override
            public final void run() {
                // A timeout passes force, so the disabled-cancel setting cannot block it.
                RequestCardQrFragment.this.cancelTransaction(true);
            }
        }, timeOutMS);
        Transaction transaction = this.transaction;
        int cardTypeNeed = transaction.transInfo.getCardTypeNeed();
        this.lastCardTypeNeed = cardTypeNeed;
        // card type flags: 2 = magnetic stripe, 8 = contact chip, 4 = contactless
        boolean swipe = (cardTypeNeed & 2) == 2;
        boolean contact = (cardTypeNeed & 8) == 8;
        boolean tap = (cardTypeNeed & 4) == 4;
        this.startAnimation(swipe, contact, tap);
        // Insertion is always part of the text, and swipe and tap are added by flag: 8 gives
        // "insert" and 14 gives "insert or swipe or tap".
        String string2;
        if (swipe) {
            string2 = "insert or swipe";
        } else {
            string2 = "insert";
        }
        if (tap) {
            string2 = string2.concat(" or tap");
        }
        CurrencyCodes.CurrencyInfo currencyInfo;
        // currencyInfo stays null without a currency code, and each branch below that writes an
        // amount dereferences it, so a code is needed whenever an amount is shown.
        if (transaction.transInfo.getCurrencyCode() != null) {
            String currencyCode = transaction.transInfo.getCurrencyCode();
            currencyInfo = CurrencyCodes.findByNumericCode(Integer.parseInt(currencyCode));
        } else {
            currencyInfo = null;
        }
        RequestCardQrBinding requestCardQrBinding = (RequestCardQrBinding) this.binding;
        String message = "Please " + string2 + " card or scan QR";
        requestCardQrBinding.actReqCardQrMsg.setText(message);
        StringBuilder stringBuilder;
        long curAmount;
        String curAmountText;
        // A manual reversal shows the reversal amount only when it is positive; with a zero or
        // negative reversal amount it falls to the next test and, since it is not an adjust type,
        // shows the transaction amount.
        if (transaction.transInfo.getTransType() == EnumCommand.ReversalManually.getCmdCode()
                && transaction.transInfo.getReversalAmount() > 0L) {
            requestCardQrBinding = (RequestCardQrBinding) this.binding;
            stringBuilder = new StringBuilder("Reversal Amount:\n");
            stringBuilder.append(currencyInfo.alphaCode);
            stringBuilder.append(' ');
            curAmount = transaction.transInfo.getReversalAmount();
            curAmountText = stringBuilder.append(AmountFormatter.formatAmount(currencyInfo.exponent | 0x80000000, curAmount)).toString();
            requestCardQrBinding.actReqCardQrAmount.setText(curAmountText);
        } else if (transaction.transInfo.getTransType() != EnumCommand.PurchaseAdjust.getCmdCode()
                && transaction.transInfo.getTransType() != EnumCommand.CashAdvanceAdjust.getCmdCode()
                && transaction.transInfo.getTransType() != EnumCommand.DepositAdjust.getCmdCode()
                && transaction.transInfo.getTransType() != EnumCommand.MerchandiseReturnAdjust.getCmdCode()) {
            // A negative transaction amount leaves the amount view untouched.
            if (transaction.transInfo.getTransAmount() >= 0L) {
                requestCardQrBinding = (RequestCardQrBinding) this.binding;
                stringBuilder = new StringBuilder();
                stringBuilder.append(currencyInfo.alphaCode);
                stringBuilder.append(' ');
                curAmount = transaction.transInfo.getTransAmount();
                curAmountText = stringBuilder.append(AmountFormatter.formatAmount(currencyInfo.exponent | 0x80000000, curAmount)).toString();
                requestCardQrBinding.actReqCardQrAmount.setText(curAmountText);
            }
        } else {
            // The four adjust commands show the other amount under an adjustment heading instead
            // of the transaction amount.
            requestCardQrBinding = (RequestCardQrBinding) this.binding;
            stringBuilder = new StringBuilder("Adjustment Amount:\n");
            stringBuilder.append(currencyInfo.alphaCode);
            stringBuilder.append(' ');
            curAmount = transaction.transInfo.getOtherAmount();
            curAmountText = stringBuilder.append(AmountFormatter.formatAmount(currencyInfo.exponent | 0x80000000, curAmount)).toString();
            requestCardQrBinding.actReqCardQrAmount.setText(curAmountText);
        }
        requestCardQrBinding = (RequestCardQrBinding) this.binding;
        // 0 and 8 are View.VISIBLE and View.GONE, so manual entry is offered only when the
        // transaction carries the manual tag.
        int visibility = transaction.transInfo.isManualTag() ? 0 : 8;
        requestCardQrBinding.actInputManual.setVisibility(visibility);
        requestCardQrBinding = (RequestCardQrBinding) this.binding;
        ClickDispatcher clickDispatcher = new ClickDispatcher(6, this);
        requestCardQrBinding.actInputManual.setOnClickListener(clickDispatcher);
        // The context is captured once, before the launch, and the polling coroutine receives that
        // value.
        long transContext = transaction.cupApi.cacheCurrentTransContext();
        this.transactionJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new QrStatusPollCoroutine(this, transContext).run(scope, continuation));
        requestCardQrBinding = (RequestCardQrBinding) this.binding;
        ClickHandler clickHandler = new ClickHandler(9, this);
        requestCardQrBinding.actReqCardQrCancel.setOnClickListener(clickHandler);
        // When cancelling is disabled, both the bottom cancel bar and the top back button are
        // removed; cancelTransaction(false) then refuses, and the forced timeout can still cancel.
        if (transaction.transInfo.isDisableCancelOperation()) {
            requestCardQrBinding = (RequestCardQrBinding) this.binding;
            requestCardQrBinding.actReqCardQrLayBottom.setVisibility(8);
            this.setTopBarBackButton(false);
        }
    }

    /**
     * Appends each drawable resource id in frames to the given animation, in array order, as one
     * 200 ms frame.
     */
    public final void addFrames(AnimationDrawable animationDrawable, int[] frames) {
        for (int frame : frames) {
            Resources resources = this.getResources();
            Drawable drawable = ResourcesCompat.getDrawable(resources, frame, null);
            animationDrawable.addFrame(drawable, 200);
        }
    }

    /**
     * Returns false without doing anything when cancelling is disabled and force is false;
     * otherwise it cancels the polling job if one was started, ends the transaction and returns
     * true.
     */
    public final boolean cancelTransaction(boolean force) {
        Transaction transaction = this.transaction;
        if (transaction.transInfo.isDisableCancelOperation() && !force) {
            return false;
        }
        Job job = this.transactionJob;
        if (job != null) {
            job.cancel((java.util.concurrent.CancellationException) null);
        }
        Transaction.endTransaction(transaction);
        return true;
    }

    /**
     * Replaces the animation with a new looping one whose frames come from the POS model, ordered
     * stripe, contact, contactless: flags 10 give the stripe frames then the contact frames, and
     * with no flag set the drawable has no frames.
     */
    public final void startAnimation(boolean msr, boolean contact, boolean contactless) {
        AnimationDrawable animationDrawable = this.posAnimation;
        if (animationDrawable != null) {
            // The old drawable is stopped here because the field is overwritten on the next line.
            animationDrawable.stop();
        }
        AnimationDrawable newAnimation = this.posAnimation = new AnimationDrawable();
        if (msr) {
            int[] framesMsr = HexCodec.getPosModel().framesMsr;
            this.addFrames(newAnimation, framesMsr);
        }
        if (contact) {
            int[] framesContact = HexCodec.getPosModel().framesContact;
            this.addFrames(this.posAnimation, framesContact);
        }
        if (contactless) {
            int[] framesContactless = HexCodec.getPosModel().framesContactless;
            this.addFrames(this.posAnimation, framesContactless);
        }
        this.posAnimation.setOneShot(false);
        RequestCardQrBinding requestCardQrBinding = (RequestCardQrBinding) this.binding;
        requestCardQrBinding.actReqCardQrImage.setImageDrawable(this.posAnimation);
        this.posAnimation.start();
    }

    @Override
    public final void showMessage(String msg) {
        RequestCardQrBinding requestCardQrBinding = (RequestCardQrBinding) this.binding;
        requestCardQrBinding.actReqCardQrMsg.setText(msg);
        Transaction transaction = this.transaction;
        // The animation is rebuilt only when the required card types have changed since the last
        // build.
        if (transaction.transInfo.getCardTypeNeed() != this.lastCardTypeNeed) {
            int cardTypeNeed = transaction.transInfo.getCardTypeNeed();
            this.lastCardTypeNeed = cardTypeNeed;
            this.startAnimation((cardTypeNeed & 2) == 2, (cardTypeNeed & 8) == 8, (cardTypeNeed & 4) == 4);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // stopJob is cancelled only if set, while the input dialog is dismissed every time the
        // screen stops.
        Job job = this.stopJob;
        if (job != null) {
            job.cancel((java.util.concurrent.CancellationException) null);
        }
        this.dismissInputDialog();
    }

    @Override
    public final void onConfirm() {
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        AnimationDrawable animationDrawable = this.posAnimation;
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        // Clearing the field after stopping means a later startAnimation finds nothing to stop.
        this.posAnimation = null;
    }

    @Override
    public final void onBackPressed() {
        // Back uses the unforced cancel, so it does nothing while cancelling is disabled.
        this.cancelTransaction(false);
    }
}
