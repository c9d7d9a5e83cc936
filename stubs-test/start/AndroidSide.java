package start;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What Android does for the jobs that start without a person at the screen, for the start and
 * the tests: fire the next scheduled alarm, deliver a broadcast to the app's declared
 * receivers, start the services they ask for, query a content provider, mount a removable medium.
 */
public final class AndroidSide {
    /**
     * Counts across every deliver() call, so each start gets a fresh id and the stop check matches
     * only this start's own stopSelf.
     */
    private static int startId;

    private AndroidSide() {
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Fires the next scheduled alarm, as Android does when its time comes (the clock is not moved); null when none is set. */
    public static ShadowAlarmManager.ScheduledAlarm alarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // fireAlarm sends the alarm's intent without moving the clock; deliver() then runs what
        // that intent reaches.
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        if (next == null) {
            return null;
        }
        alarms.fireAlarm(next);
        deliver();
        return next;
    }

    /** The next scheduled alarm's time (ms), or 0 when none is set. */
    public static long nextAlarm() {
        ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        return next == null ? 0 : next.triggerAtTime;
    }

    /**
     * Sends ACTION[,key=value..] (data=URI sets the intent's data); an ACTION without a dot names
     * one of the app's receivers by its class name, which gets the broadcast by name, as an agent
     * addressing the app does. Returns the activities the receivers started.
     */
    public static List<Intent> broadcast(String spec) throws Exception {
        String[] parts = spec.split(",");
        Intent intent = new Intent();
        // A dot marks an action such as android.intent.action.X; anything else is looked up as a
        // receiver's class name.
        if (parts[0].contains(".")) {
            intent.setAction(parts[0]);
        } else {
            intent.setComponent(receiver(parts[0]));
        }
        for (int i = 1; i < parts.length; i++) {
            // Limit 2 keeps any '=' inside a value. Since the spec is split on commas, a value
            // cannot hold a comma.
            String[] kv = parts[i].split("=", 2);
            if (kv[0].equals("data")) {
                intent.setData(Uri.parse(kv[1]));
            } else {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        // An intent already given a component skips the lookup, so the single sendBroadcast below
        // delivers it.
        List<android.content.pm.ResolveInfo> declared = intent.getComponent() == null
                ? app().getPackageManager().queryBroadcastReceivers(intent, 0) : new ArrayList<>();
        // With no declared receiver, the intent goes out as it is, for receivers registered at run
        // time.
        if (declared.isEmpty()) {
            app().sendBroadcast(intent);
        }
        for (android.content.pm.ResolveInfo receiver : declared) { // each declared receiver by name, as Android delivers to manifest receivers
            app().sendBroadcast(new Intent(intent).setComponent(new ComponentName(receiver.activityInfo.packageName, receiver.activityInfo.name)));
        }
        deliver();
        List<Intent> started = new ArrayList<>();
        // Drains every started activity, so none of them is seen again by a later step.
        for (Intent activity; (activity = shadowOf(app()).getNextStartedActivity()) != null; ) {
            started.add(activity);
        }
        return started;
    }

    private static ComponentName receiver(String simpleName) throws Exception {
        for (ActivityInfo info : app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_RECEIVERS).receivers) {
            // Matches on the part after a dot; the first receiver in manifest order wins.
            if (info.name.endsWith("." + simpleName)) {
                return new ComponentName(app(), info.name);
            }
        }
        throw new IllegalArgumentException("no receiver " + simpleName + " in the manifest");
    }

    /**
     * Runs the main looper, then starts each service asked for (onCreate, onStartCommand) and runs
     * the looper until it has stopped itself for that start (at most 30 s).
     */
    public static void deliver() {
        ShadowLooper.idleMainLooper();
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                int id = ++startId;
                Service service = Robolectric.buildService(type, intent).create().startCommand(0, id).get();
                // 600 rounds of 50 ms is 30 s. It ends early on stopSelf(id) for this start or on
                // stopSelf(); a service that never stops costs the full 30 s, and the run then
                // goes on without error.
                for (int i = 0; i < 600 && shadowOf(service).getStopSelfResultId() != id && !shadowOf(service).isStoppedBySelf(); i++) {
                    ShadowLooper.idleMainLooper();
                    Thread.sleep(50);
                }
            } catch (ClassNotFoundException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Runs what the last service posted on its way out.
        ShadowLooper.idleMainLooper();
    }

    /** The rows a query of the URI returns, each as COLUMN=value, ... */
    public static List<String> query(String uri) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = app().getContentResolver().query(Uri.parse(uri), null, null, null, null)) {
            // A null cursor gives an empty list; try-with-resources skips closing a null resource.
            while (cursor != null && cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // One line a row, e.g. "ID=3, NAME=x", each value read with getString.
                    row.append(i == 0 ? "" : ", ").append(cursor.getColumnName(i)).append('=').append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** A removable medium at the path: a storage volume appears and MEDIA_MOUNTED is sent for it. */
    public static void mount(String path) throws Exception {
        File dir = new File(path);
        dir.mkdirs();
        StorageManager storage = (StorageManager) app().getSystemService(Context.STORAGE_SERVICE);
        // The volume is added as removable and mounted before the broadcast, so a receiver asking
        // StorageManager finds it.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("usb", dir, "USB", Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        broadcast(Intent.ACTION_MEDIA_MOUNTED + ",data=" + Uri.fromFile(dir));
    }
}
