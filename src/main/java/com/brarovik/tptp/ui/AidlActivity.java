/*
 * Hosts the UI for a request that arrives through GlobalAidlService. On creation and on a new
 * intent, the activity attaches itself using the "aidl_front_token" extra and keeps the returned
 * request. Each start checks that the service still lets this request own the UI, and the activity
 * finishes otherwise. A fresh start clears the back stack and shows AidlFragment. A return from
 * background, flagged in onRestart, keeps the existing fragments. The static foreground flag is
 * true from onStart until onStop or hideStatusBar.
 */
package com.brarovik.tptp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.decoration.BaseActivity;
import app.device.DeviceInitializer;
import app.nfc.TerminalApp;
import app.ui2.AidlFragment;

import com.brarovik.cup_lib.api.ExitRunnable;
import com.brarovik.payment.aidl.GlobalAidlRequest;
import com.brarovik.paywizard.demo.R;
import com.brarovik.tptp.service.GlobalAidlService;

import kotlin.jvm.internal.Intrinsics;

public final class AidlActivity extends BaseActivity {
    /**
     * Static, so it is shared by every instance, and the last lifecycle call wins.
     */
    public static boolean foreground;
    public GlobalAidlRequest aidlRequest;
    /**
     * Set by onRestart and consumed by the following onStart.
     */
    public boolean restartedFromBackground;

    @Override
    public final int getContainerId() {
        return R.id.aidl_activity;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.i("AidlActivity", "onCreate " + this);
        GlobalAidlService.Companion companion = GlobalAidlService.Companion;
        Intent intent = getIntent();
        // A missing intent or extra passes null as the token.
        this.aidlRequest = companion.attachAidlActivity$app_nativeDeviceNormalRelease(this, intent != null ? intent.getStringExtra("aidl_front_token") : null);
        // Without an attached request there is nothing to show, so the activity closes at once.
        if (this.aidlRequest == null) {
            finish();
            return;
        }
        int wizarType = TerminalApp.instance.wizarType;
        // For wizarType 12 or 17 the device is also initialised here. For every type it is
        // initialised again on a fresh onStart.
        if (wizarType == 12 || wizarType == 17) {
            DeviceInitializer.init(this);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("AidlActivity", "onNewIntent " + intent + " " + this);
        GlobalAidlRequest request = GlobalAidlService.Companion.attachAidlActivity$app_nativeDeviceNormalRelease(this, intent != null ? intent.getStringExtra("aidl_front_token") : null);
        // An intent that fails to attach is ignored, and the previous request and intent stay in
        // effect.
        if (request != null) {
            this.aidlRequest = request;
            setIntent(intent);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        Log.i("AidlActivity", "onsStart " + this);
        foreground = true;
        GlobalAidlService.Companion companion = GlobalAidlService.Companion;
        // The ownership check comes first, so a request that lost the UI closes the activity even
        // on a restart.
        if (!companion.ownsAidlUi$app_nativeDeviceNormalRelease(this.aidlRequest)) {
            finish();
        } else if (this.restartedFromBackground) {
            this.restartedFromBackground = false;
        } else {
            popBackAllFragments();
            // Ownership is checked again after the pops and before any fragment is committed.
            if (!companion.ownsAidlUi$app_nativeDeviceNormalRelease(this.aidlRequest)) {
                finish();
                return;
            }
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            Intrinsics.checkNotNullExpressionValue(beginTransaction, "supportFragmentManager.beginTransaction()");
            // Reuses a fragment still held under the tag, and creates a new one only if none is
            // found.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(AidlFragment.class.getSimpleName());
            Log.i("AidlActivity", "cached fragment:" + fragment);
            if (fragment == null) {
                fragment = new AidlFragment();
            }
            beginTransaction.replace(R.id.aidl_activity, fragment, AidlFragment.class.getSimpleName()).addToBackStack(AidlFragment.class.getSimpleName()).commit();
            DeviceInitializer.init(this);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.i("AidlActivity", "onResume " + this);
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        Log.i("AidlActivity", "onRestart " + this);
        // When ownership is kept, the flag makes the onStart that follows skip rebuilding the
        // fragments.
        if (!GlobalAidlService.Companion.ownsAidlUi$app_nativeDeviceNormalRelease(this.aidlRequest)) {
            finish();
        } else {
            this.restartedFromBackground = true;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        Log.i("AidlActivity", "onStop " + this);
        foreground = false;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Log.i("AidlActivity", "onDestroy " + this);
    }

    @Override
    public final void hideStatusBar() {
        Log.i("AidlActivity", "homePage");
        // Despite the method name, the status bar is set to not hidden.
        setStatusBarHidden(false);
        foreground = false;
        popBackAllFragments();
        finish();
        // moveTaskToBack returns false when the task could not be moved. In that case a separate
        // "app-exit" thread runs ExitRunnable(1).
        if (!moveTaskToBack(true)) {
            Log.e("AidlActivity", "moveTaskToBack failed!");
            new Thread(new ExitRunnable(1), "app-exit").start();
        }
    }

    // Pops every back stack entry except the first one
    public final void popBackAllFragments() {
        // Popping after state is saved would throw IllegalStateException, so nothing is popped
        // then.
        if (!getSupportFragmentManager().isStateSaved()) {
            // For example, 3 entries give 2 pops, leaving the first. With 0 or 1 entries the loop
            // does not run.
            int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount() - 1;
            for (int i = 0; i < backStackEntryCount; i++) {
                getSupportFragmentManager().popBackStack();
            }
        }
        // popBackStack is asynchronous, so this count can still include entries that are pending
        // removal.
        Log.i("AidlActivity", "popBackAllFragments, stackEntryCount:" + getSupportFragmentManager().getBackStackEntryCount());
    }
}
