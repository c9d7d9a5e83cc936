package start;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brarovik.jni.PrinterInterface;
import com.brarovik.jni.TestCard;
import com.brarovik.payment.aidl.IPaymentPay;
import com.brarovik.payment.aidl.IPaymentPayCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.nfc.TerminalApp;
import host.AcquirerHost;
import tokmob.TokmobServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric stands in for Android. It creates the Application and the launcher
 * activity from the manifest, then carries out the steps given in -Dsteps, separated by ';':
 *   tap:TEXT | tapid:ID_NAME | type:TEXT | typeid:ID_NAME=TEXT | back | wait:MS |
 *   card:contact|contactless|swipe,PAN,YYMM[,PIN[,PIN2...]][,TAG=HEX...] (swipe: a stripe-only card; several PINs: typed one
 *   per prompt, then the first again; TAG=HEX adds EMV tags, e.g. 9F42=0826) | remove (the card) | set:str|int,INDEX,VALUE |
 *   set:switch,GROUP,INDEX,true|false (set:switch,1,9,true is the bank menu); set steps given
 *   before any other step are saved before the launch, so the home menu is built with them |
 *   host:silent|answer (the host reads requests and answers none, or answers again). typeid on a
 *   text input layout types into its field. What Android does with no person at the screen (stubs-test/start/AndroidSide):
 *   alarm (fires the next scheduled alarm) | broadcast:ACTION[,key=value..] (no dot in ACTION: to that receiver
 *   of the app by name; data=URI sets the data) | query:URI | mount:PATH (a removable medium) |
 *   paramfile:NAME=LINE|LINE.. (gives the stand-in management agent a parameter file) |
 *   intent:key=value[,..] (another app starts the launcher activity with these extras, e.g. caller=cashierAgent).
 *   model:Q1K given first is the terminal's model (ro.wp.product.model) from the boot on; on the
 *   Q1K the customer display's frames are counted after each step ("display: N frames, last WxH",
 *   its last frame as target/start/NN-display.png) and touch:X,Y taps it at a pixel (480x272).
 *   The client app's part: aidl:transact,JSON |
 *   aidl:setParam,JSON | aidl:cancel[,ID] binds GlobalAidlService as a client app does (the intent
 *   resolved through the manifest), registers a procedure callback and calls the service; the
 *   answer and the callbacks print as they come; ${Field} in the JSON is that field of the last
 *   transact answer (e.g. "OriInvoiceNum":"${InvoiceNum}"). An activity the app starts (AidlActivity) comes
 *   up and the steps go to it until it finishes.
 *   Tokmob server steps: qrpay:ID|last (the customer pays
 *   that merchant QR) | coupon:REF,TEXT (a coupon to show) | customer:PREFIX,MOBILE,QR,POINTS
 *   [,MERCHANT=VALUE...] (a loyalty customer, with redeem requests made in the customer's app) |
 *   scan:TEXT (the stand-in scanner reads TEXT for the screen waiting on a scan).
 * The stand-in acquirer host (stubs-test/host) runs on 127.0.0.1 and the host settings point at
 * it; so does the stand-in Tokmob server (stubs-test/tokmob): str 78/84 its URL, loyalty account
 * gems/gems-pass (str 80/81), QR account qr/qr-pass (str 86/87). tap also finds the rows of a showing list menu (popup). After each step it prints the
 * screen's visible texts (a popup's after the screen's), at the end what the printer printed
 * and what the host answered, and writes a PNG of the screen under target/start/ after each step.
 * Run: mvn -B -ntp -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="tap:Purchase;type:12.50"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * The activity the steps go to; follow() replaces it as activities come up and finish.
     */
    private Activity activity;
    private org.robolectric.android.controller.ActivityController<? extends Activity> controller;
    private int shot;
    private AcquirerHost host;
    /**
     * below and followedBelow grow and shrink together. followed is null while the launcher is on
     * top, which controller drives instead.
     */
    private final List<Activity> below = new ArrayList<>();
    private org.robolectric.android.controller.ActivityController<? extends Activity> followed;
    private final List<org.robolectric.android.controller.ActivityController<? extends Activity>> followedBelow = new ArrayList<>();
    /**
     * Starts as "{}", so ${Field} before any transact answer becomes "".
     */
    private String lastAnswer = "{}";
    private IPaymentPay aidl;
    /**
     * Concurrent because the aidl-client thread and the callbacks add to it while the main thread
     * polls it.
     */
    private final ConcurrentLinkedQueue<String> aidlOut = new ConcurrentLinkedQueue<>();

    /** A model: step given first is in place before the Application boots and reads it. */
    @org.junit.BeforeClass
    public static void model() {
        // Only the leading model: steps count; the loop stops at the first other step.
        // substring(6) drops "model:".
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().startsWith("model:")) {
                break;
            }
            System.setProperty(shadows.ShadowModelProperty.MODEL, step.trim().substring(6));
        }
    }
    private TokmobServer tokmob;

    @Test
    public void start() throws Exception {
        // The host starts first, so its port is known when the settings are saved.
        host = new AcquirerHost();
        agent.ParamFilesProvider.install();
        TerminalApp.instance.terminalConfig.saveStr(3, "127.0.0.1");
        TerminalApp.instance.terminalConfig.saveInt(18, host.port());
        TerminalApp.instance.terminalConfig.saveSwitch(1, 106, false);
        TerminalApp.instance.terminalConfig.saveSwitch(1, 119, false); // card data in clear: no data key downloaded yet
        tokmob = new TokmobServer();
        tokmob.addAccount("gems", "gems-pass");
        tokmob.addAccount("qr", "qr-pass");
        String[][] tokmobSettings = {{"78", tokmob.url()}, {"80", "gems"}, {"81", "gems-pass"}, {"84", tokmob.url()},
                {"86", "qr"}, {"87", "qr-pass"}, {"79", ""}, {"82", ""}, {"85", ""}, {"88", ""}};
        for (String[] kv : tokmobSettings) {
            TerminalApp.instance.terminalConfig.saveStr(Integer.parseInt(kv[0]), kv[1]); // tokens of an earlier server are void
        }
        String[] steps = System.getProperty("steps", "").split(";");
        int first = 0;
        // The order is model: steps, then set: steps, then the rest. A model: step given later
        // reaches run(), which has no case for it and throws.
        for (; first < steps.length && steps[first].trim().startsWith("model:"); first++) {
            // the model: step was taken before the boot
        }
        for (; first < steps.length && steps[first].trim().startsWith("set:"); first++) {
            set(steps[first].trim().substring(4)); // settings given first hold from the launch on, as saved before it
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the launcher through create, start and resume.
        controller = Robolectric.buildActivity(launcher, launch).setup();
        activity = controller.get();
        show("start");
        // Blank steps, such as after a trailing ';', are skipped.
        for (String step : java.util.Arrays.copyOfRange(steps, first, steps.length)) {
            if (!step.trim().isEmpty()) {
                run(step.trim());
                show(step.trim());
            }
        }
        // Lines that came after the last show() are printed here.
        for (String line; (line = aidlOut.poll()) != null; ) {
            System.out.println("aidl " + line);
        }
        System.out.println("== printer ==");
        System.out.println(PrinterInterface.printedText());
        System.out.println("== host ==");
        System.out.println(String.join("\n", host.log));
        for (Intent sent : org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (sent.getAction() != null && sent.getAction().startsWith("com.brarovik.")) {
                System.out.println("== the app sent == " + sent.getAction());
            }
        }
        if (!agent.ParamFilesProvider.reports.isEmpty()) {
            System.out.println("== the agent got back ==");
            System.out.println(agent.ParamFilesProvider.reports);
        }
        host.close();
        System.out.println("== tokmob ==");
        System.out.println(String.join("\n", tokmob.log));
        tokmob.close();
    }

    private void run(String step) throws Exception {
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        View root = root();
        switch (verb) {
            case "tap": {
                View hit = find(root, arg);
                // A list row goes through performItemClick, so the list's item listener fires,
                // which a click on the row itself would not reach.
                if (hit.getParent() instanceof android.widget.AdapterView) { // a row of a list menu
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) hit.getParent();
                    list.performItemClick(hit, list.getPositionForView(hit), 0);
                } else {
                    hit.performClick();
                }
                break;
            }
            case "tapid": root.findViewById(id(arg)).performClick(); break;
            case "type": {
                View focus = activity.getCurrentFocus();
                // The focused EditText first, else the first visible one in the window.
                EditText edit = focus instanceof EditText ? (EditText) focus : firstEdit(root);
                edit.setText(arg);
                break;
            }
            case "typeid": {
                String[] kv = arg.split("=", 2);
                View field = root.findViewById(id(kv[0]));
                (field instanceof TextView ? (TextView) field : firstEdit(field)).setText(kv[1]); // a text input layout: its field
                break;
            }
            case "back":
                // Down then up, as a key press; the activity may act on either.
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait": settle(Long.parseLong(arg)); break;
            case "remove": TestCard.remove(); break;
            case "host": host.answering(!arg.equals("silent")); break; // host:silent leaves requests unanswered, host:answer answers again
            case "card": {
                String[] p = arg.split(",");
                // The kind is upper-cased: "contactless" gives CONTACTLESS.
                TestCard.Kind kind = TestCard.Kind.valueOf(p[0].toUpperCase());
                // service code 201 (chip) for contact and contactless, 101 (stripe only) for a swipe
                String track2 = p[1] + "=" + p[2] + (kind == TestCard.Kind.SWIPE ? "101" : "201") + "1143804400000";
                HashMap<String, String> tags = new HashMap<>();
                // A PAN starting with 5 gets the first AID, any other PAN the second.
                tags.put("4F", p[1].startsWith("5") ? "A0000000041010" : "A0000000031010");
                // Tags are read only from index 4 on; index 3 is always taken as the PIN, so a PIN
                // must come before any tag.
                for (int i = 4; i < p.length; i++) { // more EMV tags: TAG=HEX, e.g. 9F42=0826
                    if (p[i].contains("=")) {
                        tags.put(p[i].split("=")[0], p[i].split("=")[1]);
                    }
                }
                TestCard card = new TestCard(kind, p[1], p[2], track2, tags);
                if (p.length > 3) {
                    card.pin = p[3];
                }
                // Starts at index 3, so the first PIN is repeated in the list, and stops at the
                // first TAG=HEX. E.g. ...,1234,5678 gives pin 1234 and pins [1234, 5678]; a lone
                // PIN leaves pins empty.
                for (int i = 3; p.length > 4 && i < p.length && !p[i].contains("="); i++) {
                    card.pins.add(p[i]); // more PINs: typed one per prompt, as for a PIN change
                }
                TestCard.present(card);
                break;
            }
            case "set": set(arg); break;
            case "alarm": {
                org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm fired = AndroidSide.alarm();
                System.out.println(fired == null ? "no alarm is set" : "alarm of " + new java.util.Date(fired.triggerAtTime) + " fired; next: "
                        + (AndroidSide.nextAlarm() == 0 ? "none" : new java.util.Date(AndroidSide.nextAlarm())));
                break;
            }
            case "broadcast": startActivities(AndroidSide.broadcast(arg)); break;
            case "query": System.out.println(String.join("\n", AndroidSide.query(arg))); break;
            case "mount": AndroidSide.mount(arg); break;
            case "intent": {
                Intent intent = new Intent(activity, activity.getClass());
                for (String kv : arg.split(",")) {
                    intent.putExtra(kv.split("=", 2)[0], kv.split("=", 2)[1]);
                }
                startActivities(java.util.Collections.singletonList(intent));
                break;
            }
            // The name ends at the first '=', and '|' becomes a newline: a.txt=K=1|L=2 gives file
            // a.txt holding "K=1\nL=2".
            case "paramfile": agent.ParamFilesProvider.give(arg.split("=", 2)[0], arg.split("=", 2)[1].replace('|', '\n')); break;
            case "touch": { // the customer display, at a pixel
                String[] xy = arg.split(",");
                // Trimmed, so "touch:10, 20" works too.
                display.touch.TouchResult touched = shadows.ShadowCustomerDisplayInterface.touch(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
                System.out.println("display touch " + arg + ": " + (touched == null ? "nothing shown yet"
                        : touched.getReleased() ? "released on " + activity.getResources().getResourceEntryName(touched.getTargetId()) : touched.getHandled() ? "handled" : "ignored"));
                break;
            }
            case "aidl": aidl(arg); break;
            case "qrpay": {
                java.util.List<Integer> ids = tokmob.qrIds();
                // "last" with no QR ids gives -1, which pay() reports; any other argument must be
                // a number.
                int id = arg.equals("last") && !ids.isEmpty() ? ids.get(ids.size() - 1) : arg.equals("last") ? -1 : Integer.parseInt(arg);
                System.out.println("qrpay " + id + ": " + (tokmob.pay(id) ? "paid" : "not payable"));
                break;
            }
            case "coupon": {
                String[] p = arg.split(",", 2);
                // With no TEXT, the coupon shows its REF.
                tokmob.addCoupon(p[0], p.length > 1 ? p[1] : p[0]);
                break;
            }
            case "customer": {
                String[] p = arg.split(",");
                String customer = tokmob.addCustomer(p[0], p[1], p[2], p[3]);
                for (int i = 4; i < p.length; i++) {
                    // Each MERCHANT=VALUE after the four fields is one redeem request.
                    tokmob.requestRedeem(customer, p[i].split("=")[0], p[i].split("=")[1]);
                }
                break;
            }
            case "scan": // the code shown to the stand-in scanner a screen waits on
                System.out.println("scan: " + (app.transaction.api.CardReaderManager.instance.scanner().scan(arg) ? "read" : "no scan waiting"));
                break;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
        // Every step ends with 300 ms of settling, so posted work and short timers run before the
        // screen is read.
        settle(300);
    }

    /** Activities a receiver started: the launcher activity, already running (singleTask), gets the intent. */
    private void startActivities(List<Intent> started) {
        for (Intent intent : started) {
            System.out.println("started " + intent.getComponent().getShortClassName() + " " + intent.getExtras());
            // Only the launcher class gets the intent. Other activities are only printed:
            // broadcast() already took them off the started list, so follow() never brings them
            // up.
            if (intent.getComponent().getClassName().equals(activity.getClass().getName())) {
                controller.newIntent(intent);
            }
        }
    }

    /** The client app: binds the service by its action, then transact / setParam / cancelRequest (on its own thread, as a binder call). */
    private void aidl(String arg) throws Exception {
        String[] p = arg.split(",", 2);
        String json = p.length > 1 ? p[1] : null;
        java.util.regex.Matcher field = java.util.regex.Pattern.compile("\\$\\{(\\w+)}").matcher(json == null ? "" : json);
        while (field.find()) { // ${Field}: that field of the last answer, as a client app keeps it (an original's InvoiceNum)
            // Replaces every use of that placeholder; a field missing from the last answer becomes
            // "".
            json = json.replace(field.group(), new org.json.JSONObject(lastAnswer).optString(field.group(1)));
        }
        if (aidl == null) {
            // Bound once a run and then reused; the callback is registered only on this first
            // bind.
            Intent bind = new Intent("com.brarovik.payment.aidl.IPaymentPay").setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveService(bind, 0);
            Class<? extends Service> service = Class.forName(found.serviceInfo.name).asSubclass(Service.class);
            // onBind is called straight on a created service; no connection callback is involved.
            aidl = IPaymentPay.Stub.asInterface(Robolectric.buildService(service, bind).create().get().onBind(bind));
            aidl.addProcedureCallback(new IPaymentPayCallback.Stub() {
                @Override
                public void process(int code, String msg) {
                    aidlOut.add("callback: " + code + " " + msg);
                }
            });
        }
        String request = json;
        java.util.concurrent.CountDownLatch answered = new java.util.concurrent.CountDownLatch(1);
        // The call runs off the main thread, so the main thread can keep running the looper while
        // the service answers.
        new Thread(() -> {
            try {
                String answer = p[0].equals("transact") ? aidl.transact(request)
                        : p[0].equals("setParam") ? aidl.setParam(request) : String.valueOf(aidl.cancelRequest(request));
                if (p[0].equals("transact")) {
                    lastAnswer = answer;
                }
                aidlOut.add(p[0] + " answer: " + answer);
            } catch (Exception e) {
                aidlOut.add(p[0] + " failed: " + e);
            }
            answered.countDown();
        }, "aidl-client").start();
        // About 2 s at most (100 × 20 ms); then the steps go on, and the answer prints when it
        // comes.
        for (int i = 0; i < 100 && answered.getCount() > 0; i++) {
            settle(20); // a UI request answers later: the steps go on meanwhile
        }
    }

    /** An activity the app started comes up over the current one; a finished one gives way to the one below. */
    private void follow() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Takes one started activity a call, and only one that resolves and is not of the current
        // class.
        if (started != null && started.getComponent() != null && RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0) != null
                && !started.getComponent().getClassName().equals(activity.getClass().getName())) {
            try {
                below.add(activity);
                followedBelow.add(followed);
                followed = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
                activity = followed.get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // Loops, so several finished activities give way in one call; the launcher at the bottom
        // stays, as below is then empty.
        while (activity.isFinishing() && !below.isEmpty()) {
            followed.pause().stop().destroy(); // its windows go
            followed = followedBelow.remove(followedBelow.size() - 1);
            activity = below.remove(below.size() - 1);
        }
    }

    /** A setting, as the settings screens save it. */
    private static void set(String arg) {
        // Limit 3 keeps commas in a str value: str,78,a,b saves "a,b". For switch, the third part
        // is split again into index and value; any other kind is saved as an int.
        String[] p = arg.split(",", 3);
        if (p[0].equals("switch")) {
            String[] q = p[2].split(",");
            TerminalApp.instance.terminalConfig.saveSwitch(Integer.parseInt(p[1]), Integer.parseInt(q[0]), Boolean.parseBoolean(q[1]));
        } else if (p[0].equals("str")) {
            TerminalApp.instance.terminalConfig.saveStr(Integer.parseInt(p[1]), p[2]);
        } else {
            TerminalApp.instance.terminalConfig.saveInt(Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        }
    }

    /** The showing dialog's window if there is one (passwords, confirmations), else the activity's. */
    private View root() {
        // The latest dialog counts only while it shows; once dismissed, the activity's window is
        // used.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    private void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            // the main looper's clock moves with the real one, so the screens' timers run
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // A last idle without moving the clock runs what is due now.
        ShadowLooper.idleMainLooper();
    }

    /** The other windows over the activity's: popups such as list menus. */
    private List<View> popups(View root) {
        // Every window's root view, less the current root, the activity's window and the
        // activities below.
        List<View> windows = new ArrayList<>(android.view.WindowManagerGlobal.getInstance().getWindowViews());
        windows.remove(root);
        windows.remove(activity.getWindow().getDecorView());
        for (Activity under : below) {
            windows.remove(under.getWindow().getDecorView()); // the activities under the current one
        }
        return windows;
    }

    private int id(String name) {
        // Returns 0 when no id has that name.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private View find(View view, String text) {
        List<View> found = new ArrayList<>();
        collect(view, text, found);
        for (View window : popups(view)) {
            collect(window, text, found);
        }
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no visible view shows \"" + text + "\"");
        }
        // The first match in tree order, the screen's before any popup's.
        View hit = found.get(0);
        // Climbs to the nearest clickable ancestor, but stops at a list row so tap can click it as
        // an item.
        while (!hit.isClickable() && hit.getParent() instanceof View && !(hit.getParent() instanceof android.widget.AdapterView)) {
            hit = (View) hit.getParent();
        }
        List<View> blanks = new ArrayList<>();
        // An empty text matches blank text views; only a CompoundButton among them is taken, the
        // first in tree order.
        collect(hit, "", blanks);
        for (View blank : blanks) {
            if (blank instanceof android.widget.CompoundButton) {
                return blank; // a settings row: a person taps its switch
            }
        }
        return hit;
    }

    private void collect(View view, String text, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The trimmed text must match exactly, case included; hidden and gone subtrees are
        // skipped.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    private EditText firstEdit(View view) {
        if (view instanceof EditText && view.getVisibility() == View.VISIBLE) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText e = firstEdit(((ViewGroup) view).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    private void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String t = String.valueOf(((TextView) view).getText()).trim();
            if (t.isEmpty() && view instanceof android.widget.CompoundButton) { // a row's switch
                t = ((android.widget.CompoundButton) view).isChecked() ? "on" : "off";
            }
            if (!t.isEmpty()) {
                out.add(t);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private void show(String step) throws Exception {
        // follow() comes first, so the texts come from whichever activity is now on top.
        follow();
        View root = root();
        List<String> out = new ArrayList<>();
        texts(root, out);
        for (View window : popups(root)) {
            texts(window, out);
        }
        System.out.println("== " + step + " ==");
        System.out.println(String.join(" | ", out) + (org.robolectric.Shadows.shadowOf(activity).isTaskMovedToBack() ? " [task moved to the back]" : ""));
        List<shadows.ShadowCustomerDisplayInterface.Frame> frames = shadows.ShadowCustomerDisplayInterface.frames();
        if (!frames.isEmpty()) {
            shadows.ShadowCustomerDisplayInterface.Frame last = frames.get(frames.size() - 1);
            System.out.println("display: " + frames.size() + " frames, last " + last.width + "x" + last.height);
            new File("target/start").mkdirs();
            // Uses shot before the screen PNG advances it, so NN-display.png pairs with NN.png of
            // the same step.
            try (FileOutputStream png = new FileOutputStream(new File("target/start", String.format("%02d-display.png", shot)))) {
                shadows.ShadowCustomerDisplayInterface.bitmap(last).compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        }
        for (String line; (line = aidlOut.poll()) != null; ) {
            System.out.println("aidl " + line);
        }
        // A root not yet laid out gets no PNG, and shot is not advanced.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            File dir = new File("target/start");
            dir.mkdirs();
            try (FileOutputStream png = new FileOutputStream(new File(dir, String.format("%02d.png", shot++)))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        }
    }
}
