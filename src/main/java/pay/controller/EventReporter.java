/*
 * Routes integer message codes to handler wrappers chosen by a group number derived from each
 * code, with all wrappers sharing one Looper thread. initController must run first: it creates the
 * singleton and the wrapper list, registers the controller for groups 1000 and 9500, and hands
 * device services their own group numbers. The send methods build a Message and dispatchMessage
 * fans it out to every matching wrapper, while postRunnable and startAction queue work on the
 * controller's group-1000 wrapper. handleMessage passes each message to the default flow under
 * CupApi's transaction-state call, and startBusiness resets that flow and the terminal before
 * processing or finishing a transaction.
 */
package pay.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.business.FlowController;
import app.business.TransFieldRules;
import app.db.TransDetailInfo;
import app.device.DcService;
import app.device.EmvCardService;
import app.device.EmvFunction;
import app.device.LedController;
import app.device.MsrService;
import app.device.PinpadService;
import app.device.PrinterService;
import app.device.TimerService;
import app.nfc.HandlerWrapper;
import app.nfc.TerminalApp;
import app.transaction.api.CardReaderManager;

import com.brarovik.cup_lib.api.CupApi;
import com.brarovik.cup_lib.api.EnumTransErrCode;
import com.brarovik.cup_lib.api.TransInfo;
import com.brarovik.cup_lib.model.Constant;
import com.brarovik.jni.EMVKernelInterface;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.HexCodec;

public final class EventReporter implements Constant, Handler.Callback {

    /**
     * registerHandler passes this array to HexCodec.indexOf and uses the resulting index into
     * threadNames, so both arrays must keep the same length and order.
     */
    public static final int[] timeouts = { // 处理者编号，与 threadNames 一一对应
            1000,
            2000,
            3000,
            4000,
            5000,
            6000,
            7000,
            8000,
            9000,
            9500,
            9600
    };

    public static final String[] threadNames = { // 工作线程名
            "Ctlr",
            "UI",
            "Ppd",
            "MSR",
            "Emv",
            "Tmr",
            "DC",
            "Clk",
            "Prtr",
            "Bsns",
            "Idle"
    };

    public static EventReporter instance; // 全局单例
    /**
     * Raw list of HandlerWrapper, null until initController runs; additions and iteration happen
     * under the EventReporter class lock, and dispatchMessage requires initController to have run
     * first.
     */
    public static ArrayList handlerQueue;
    /**
     * Set only by the first registerHandler call, so the thread is named after that first group
     * and every later wrapper reuses it.
     */
    public static Looper looper = null; // 回调线程队列，单线程
    public static final ExecutorService executor = Executors.newCachedThreadPool(); // 通用线程池

    public static FlowController currentBusiness; // 交易流程
    public static final TerminalApp initialState = TerminalApp.instance; // 终端状态

    /* 跟监听者打交道 》》》*/

    public static void registerHandler(Handler.Callback callback, int what) {
        // Only the first call starts a HandlerThread; later calls ignore what for naming and
        // attach to the same looper.
        if (looper == null) {
            int index = HexCodec.indexOf(what, 1, 0, timeouts);
            // A group with no match in timeouts gives the thread the name "other".
            HandlerThread handlerThread = new HandlerThread(index < 0 ? "other" : threadNames[index]);
            handlerThread.start();
            looper = handlerThread.getLooper();
        }
        // The wrapper is built with what; dispatchMessage and postRunnable later compare messages
        // and the controller against each wrapper's group.
        HandlerWrapper handlerWrapper = new HandlerWrapper(looper, callback, what);
        synchronized (EventReporter.class) {
            handlerQueue.add(handlerWrapper);
        }
    }

    /**
     * 参数可选以一个 Bundle 开头，其后为键值对；
     * 键的首字母决定值的类型：a byte[]，b Boolean，i Integer，l Long，s String。
     */
    public static final void sendWithArgs(Object... _arg) {
        Bundle arg;
        int length = _arg.length;
        int index;
        // A leading Bundle is filled in place and pairs start after it; otherwise a new Bundle is
        // made only when there are at least two arguments, else the data stays null.
        if (0 < length && _arg[0] instanceof Bundle) {
            arg = (Bundle) _arg[0];
            index = 1;
        } else if (1 < length) {
            arg = new Bundle();
            index = 0;
        } else {
            arg = null;
            index = 0;
        }
        // Decrementing length makes each pass need both key and value: with a leading Bundle and
        // five arguments, length becomes 4 and pairs 1-2 and 3-4 are read; a trailing key with no
        // value is skipped.
        length--;
        while (index < length) {
            String k = (String) _arg[index++];
            Object v = _arg[index++];
            // A key whose first letter is none of the five listed is consumed with its value and
            // ignored.
            switch (k.charAt(0)) { // a byte[]
                case 'b' : arg.putBoolean(k, (Boolean) v); break;
                case 's' : arg.putString(k , (String) v);  break;
                case 'a' : arg.putByteArray(k, (byte[]) v);break;
                case 'i' : arg.putInt(k, (Integer) v);     break;
                case 'l' : arg.putLong(k, (Long) v);       break;
            }
        }
        // 1001003 % 10000 / 100 * 100 gives 1000, so the result goes to the group-1000 wrappers,
        // which include the controller.
        dispatchMessage(1001003, -1, -1, arg);
    }

    // 唯一创建者
    public static void initController() {
        // Later calls do nothing once instance is set.
        if (instance == null) {
            instance = new EventReporter();
            handlerQueue = new ArrayList();
            // The controller itself takes group 1000, which postRunnable looks up later, and group
            // 9500, the card events the flow reads without a message.
            registerHandler(instance, 1000);
            registerHandler(instance, 9500);

            // Group numbers follow timeouts, so by threadNames these pair with Tmr, MSR, Emv, Ppd,
            // DC and Prtr.
            new TimerService().addOutboxHandler(6000);
            MsrService.getInstance().addOutboxHandler(4000);
            new EmvCardService().addOutboxHandler(5000);
            new PinpadService().addOutboxHandler(3000);
            DcService.getInstance().addOutboxHandler(7000);
            PrinterService.getInstance().addOutboxHandler(9000);
        }
    }

    public static final void sendMessage(int what) {
        dispatchMessage(what, -1, -1, null);
    }

    public static final void sendMessageWithArg(int what, int arg1) {
        dispatchMessage(what, arg1, -1, null);
    }

    public static final synchronized void dispatchMessage(int what, int arg1, int arg2, Bundle data) {
        // With no wrappers registered the message is dropped without notice.
        if (!handlerQueue.isEmpty()) {
            // 提取组号
            int groupCode = what % 10000 / 100 * 100;
            for (HandlerWrapper w : (ArrayList<HandlerWrapper>) handlerQueue) {
                // A wrapper registered with 1000000 receives every message whatever its group.
                if (w.group == groupCode || w.group == 1000000) {
                    // Each recipient gets its own Message, but all of them share the same Bundle
                    // object.
                    Message.obtain(w, what, arg1, arg2, data).sendToTarget();
                }
            }
        }
    }
    /*》》》*/

    public static synchronized boolean postRunnable(Runnable obj) {
        ArrayList queue = handlerQueue;
        if (queue != null) {
            // Returns false when the list is absent or the controller has no group-1000 wrapper,
            // otherwise the result of Handler.post.
            for (HandlerWrapper w : (ArrayList<HandlerWrapper>) queue) {
                if (w.callback == instance
                        && w.group == 1000)
                    return w.post(obj);
            }
        }
        return false;
    }

    public static void executeAsync(Runnable obj) { // 备用异步线程
        // These tasks run on the cached pool, not on the looper, so they have no ordering with
        // dispatched messages.
        executor.execute(obj);
    }

    /** Drops the queued messages of this type on every handler before they are delivered. */
    public static synchronized void cancelEvent(int what) {
        ArrayList queue = handlerQueue;
        if (queue != null) {
            for (HandlerWrapper w : (ArrayList<HandlerWrapper>) queue) {
                // Matches on what alone, whatever arg1, arg2 or data a message carries; a message
                // already being handled is not affected.
                w.removeMessages(what);
            }
        }
    }

    /** Starts the business of this transaction code on the controller thread. */
    public static void startAction(int transCode) {
        // startBusiness runs later on the looper thread; if the post fails the request is only
        // logged and dropped.
        if (!postRunnable(() -> startBusiness(transCode))) {
            Log.e("a", "startAction failed, controller not ready: " + transCode);
        }
    }

    // 作为任务调度的入口
    @Override
    public final boolean handleMessage(Message msg) {
        // Codes whose hundreds pair is 95, such as 950312 (group 9500), reach the flow as a null
        // message with only the code; other codes pass the Message itself, and returning true
        // marks each one handled.
        if (801010 != msg.what) {
            Log.d("a", "Controller Received message: " + msg);
        }
        // Every message is handed to the flow while CupApi holds its transaction-state lock, so it
        // does not interleave with API calls on other threads.
        CupApi.getInstance().tryToggleTransState(null, null, () -> TransFieldRules.defaultSpec.onMessageResult(msg.what / 100 % 100 == 95 ? null : msg, msg.what), null);
        return true;
    }

    public static void startBusiness(int transCode) {
        TerminalApp state = initialState;
        boolean started = false;
        // Each pending flag is cleared before its reload so that it runs once: here the EMV
        // terminal parameters are set again.
        if (state.needsReprint) {
            state.needsReprint = false;
            CardReaderManager.instance.getDevice().isEnabled();
            EmvFunction.setTerminalParams();
        }
        // The EMV AID parameter list is cleared and then rebuilt.
        if (state.transPending) {
            state.transPending = false;
            CardReaderManager.instance.getDevice().isEnabled();
            EMVKernelInterface.emv_aidparam_clear();
            EmvFunction.addEmvAidParams();
        }

        // A negative transCode runs only the reloads above and starts no transaction.
        if (-1 < transCode) {
            FlowController flow = currentBusiness = TransFieldRules.defaultSpec;
            Log.d("Business", "start");
            LedController led = FlowController.terminal.appSettings;
            // Blocks under the LED lock until the controller reports state 1 or clears active.
            synchronized (led) {
                led.pendingReset = false;
                led.active = true;
                led.notifyAll();
                // Both conditions are tested again after every wake, so the wait ends only when
                // ledState reaches 1 or another thread clears active.
                while (led.active && led.ledState != 1) {
                    led.waitFor(-1L);
                }
            }
            TerminalApp terminal = FlowController.terminal;
            terminal.appSettings.reset();
            // Clears the action list, index, saved actions, pending value and flags so nothing
            // carries over from the previous transaction.
            flow.runMode = 0;
            flow.initialState = -1;
            flow.actionIds = null;
            flow.actionIndex = 0;
            flow.currentAction = null;
            flow.finished = false;
            flow.savedActions = null;
            flow.pendingValue = 0;
            flow.savedFlags = 0;
            terminal.updateDateTime();
            flow.finished = false;
            // transType below reads initialState back, so it equals transCode at this point.
            flow.initialState = transCode;
            terminal.setTransCode(transCode);
            TransDetailInfo currentTrans = terminal.currentTrans;
            currentTrans.transType = transCode;
            currentTrans.copyFromAppState();
            int transType = flow.initialState;
            int errorCode;
            // Switch 0 for the transaction type decides support; a type that is switched off
            // yields NotSupport.
            if (FlowController.terminalConfig.getSwitch(0, transType)) {
                TransInfo info = CupApi.getInstance().getTransInfo();
                if (info != null) {
                    info.isDisableReceipt();
                }
                if (transType == 57) {
                    // 库中尚有交易记录时需先结算
                    // The dao compiles its count statement once and caches it for reuse.
                    if (terminal.transDao.dao.count() > 0L) {
                        errorCode = EnumTransErrCode.SettleFirst.getCode();
                    }
                    else    errorCode = 0;
                } else {
                    errorCode = 0;
                }
            } else {
                errorCode = EnumTransErrCode.NotSupport.getCode();
            }
            if (errorCode != 0) { // 不支持或重结算
                terminal.setErrorCode2(errorCode);
            }
            else {
                // Message 103010 goes to group 3000 unless terminal flag 8 is set.
                if (!terminal.hasFlag(8)) {
                    sendMessage(103010);
                }
                EMVKernelInterface.emv_set_fastest_qpboc_process(0);
                started = true;
            }
            // started is true only when errorCode is 0, so every other case stores its error code
            // and then ends through finishBusiness.
            if (started) {
                flow.process(); // 成功执行部分
            } else {
                flow.finishBusiness(); // 失败执行部分
            }
        }
    }
}
