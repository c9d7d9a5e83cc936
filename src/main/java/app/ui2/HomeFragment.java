/*
 * Home screen fragment: on first view it styles the top bar with a device-sized title and logo,
 * adds language and settings buttons, shows the version name, then builds paged grids of
 * transaction menu items. refreshParams filters the bank or retail menu by supported commands,
 * splits it into pages of a configured size and hands the page views to the view pager and dots
 * indicator. onResume registers the fragment on the transaction, posts a parameter download event
 * when triggered and, on Q1K devices with the customer screen, starts an idle image job that
 * onPause cancels. Back with at most one back-stack entry asks before quitting.
 */
package app.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.HomeItemAdapter;
import app.adapter.ActionClickDispatcher;
import app.adapter.ViewPagerAdapter;
import app.binding.HomeBinding;
import app.binding.TopbarRightBinding;
import app.binding.ViewPagerMainBinding;
import app.decoration.BaseActivity;
import app.command.TransactionMenu;
import app.payment.DeviceInfo;
import display.touch.Q1kScreenHelper;
import app.transaction.Transaction;
import app.ui.model.HomeItemData;

import com.qmuiteam.qmui.qqface.QMUIQQFaceView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
import com.brarovik.cup_lib.api.EnumCommand;
import com.brarovik.cup_lib.api.SetSingleParam;
import com.brarovik.paywizard.demo.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import org.greenrobot.eventbus.EventBus;
import request.RemoteParamEvent;

public final class HomeFragment
        extends BaseFragment<HomeBinding> {
    public static final int COMPANION;
    /**
     * Page index to page root view, rebuilt by refreshParams and handed as a whole to
     * ViewPagerAdapter, so it must match the pages built from the current menu.
     */
    public final HashMap<Integer, View> pageViews = new HashMap<>();
    /**
     * Set by the first exitApp call, so a repeated exit request returns at once instead of closing
     * the display and starting another exit thread.
     */
    public boolean exiting;

    /**
     * Idle image job started in onResume, kept so a later onResume or onPause can cancel it before
     * another starts.
     */
    public Job pendingJob;

    static {
        COMPANION = 0;
    }

    public HomeFragment() {
        super(HomeBinding.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home;
    }

    @Override
    public void dismissProgress() {
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void onFirstViewCreated() {
        try {
            getTopBar().setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            getTopBar().setTitle(R.string.app_name);
            int titleTextSizeDp;
            int logoWidthDp;
            int logoHeightDp;
            // Q3 gets a smaller title and logo: 13 dp text and an 80 by 40 dp logo, against 15 dp
            // and 90 by 52 dp on other models; dp2px turns these into pixels for the screen
            // density.
            if (DeviceInfo.model == DeviceInfo.DeviceModel.Q3) {
                titleTextSizeDp = 13;
                logoWidthDp = 80;
                logoHeightDp = 40;
            } else {
                titleTextSizeDp = 15;
                logoWidthDp = 90;
                logoHeightDp = 52;
            }
            QMUIQQFaceView titleView = getTopBar().getTitleView();
            if (titleView != null) {
                titleView.setTextSize(QMUIDisplayHelper.dp2px(this.getContext(), titleTextSizeDp));
            }
            QMUITopBar topBar = getTopBar();
            Context context = this.getContext();
            ImageView logoView = new ImageView(context);
            int logoWidth = QMUIDisplayHelper.dp2px(logoView.getContext(), logoWidthDp);
            int logoHeight = QMUIDisplayHelper.dp2px(logoView.getContext(), logoHeightDp);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(logoWidth, logoHeight);
            logoView.setLayoutParams(params);
            logoView.setImageResource(R.drawable.logo_brarovik_small);
            topBar.setCenterView(logoView);
            // Inflated with the top bar as parent but not attached, so the root gets layout params
            // generated by the top bar; addRightView attaches it below.
            TopbarRightBinding topbarBinding = TopbarRightBinding.bind(getLayoutInflater().inflate(R.layout.lay_topbar_right, getTopBar(), false));

            QMUITopBar rightTopBar = getTopBar();
            View topbarRoot = topbarBinding.root;

            RelativeLayout.LayoutParams rightParams;
            ViewGroup.LayoutParams rootParams = topbarRoot.getLayoutParams();
            // Reuses those params when they are RelativeLayout ones; otherwise falls back to
            // wrap_content (-2) in both directions.
            if (rootParams != null && rootParams instanceof RelativeLayout.LayoutParams) {
                rightParams = (RelativeLayout.LayoutParams) rootParams;
            } else {
                rightParams = new RelativeLayout.LayoutParams(-2, -2);
            }

            rightTopBar.addRightView(topbarRoot, View.generateViewId(), rightParams);
            topbarBinding.languageLayout.setOnClickListener(new ActionClickDispatcher(this, 1, topbarBinding));
            topbarBinding.settingLayout.setOnClickListener(new ClickDispatcher(12, this));
            Context appContext = getAppContext();
            // getPackageInfo can throw the checked NameNotFoundException; the catch below passes
            // it on unchecked.
            String versionName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
            ((HomeBinding) binding).versionText.setText(versionName);
            refreshParams();
        } catch (Throwable thrown) {
            // Every Throwable from the steps above is rethrown unchanged; the throw keyword only
            // satisfies the compiler, since sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the menu pages from the current switches: the bank or retail list, less the commands
     * the terminal does not support. Called again after a parameter download.
     */
    public void refreshParams() {
        // Cleared first so pages from an earlier call with a longer menu don't stay behind at
        // higher indexes.
        pageViews.clear();
        {
            // Works on a copy of the static menu list, so the removals below leave TransactionMenu
            // unchanged.
            ArrayList transList = new ArrayList(SetSingleParam.isTerminalTypeBank() ? TransactionMenu.mainMenuItems : TransactionMenu.secondaryMenuItems);
            Iterator iterator = transList.iterator();

            while (iterator.hasNext()) {
                Object item = iterator.next();
                EnumCommand command = ((HomeItemData) item).command;
                // Items with no command or a negative command code skip the terminal support check
                // and stay unless the Tokmob rule below removes them.
                if (command != null && command.getCmdCode() >= 0) {
                    if (!SetSingleParam.getTransSupported(command.getCmdCode())) {
                        iterator.remove();
                        // The continue is needed: a second iterator.remove on the same element
                        // would throw IllegalStateException.
                        continue;
                    }
                }

                // Tokmob purchase is dropped when its own support switch is off, even if its
                // command code passed the check above.
                if (command == EnumCommand.PurchaseTokmob && SetSingleParam.getTokmobPurchaseSupport() == false) {
                    iterator.remove();
                }
            }

            // Both come from integer resources, so page size and grid columns can differ by screen
            // configuration.
            int pageSize = this.getResources().getInteger(R.integer.home_page_size);
            int spanCount = this.getResources().getInteger(R.integer.home_page_span_count);
            // Start indexes of the pages: 0 until the list size, stepping by pageSize
            IntProgression pages = RangesKt.step(RangesKt.until(0, transList.size()), pageSize);
            HashMap<Integer, View> views = this.pageViews;
            int page = pages.getFirst();
            int last = pages.getLast();
            int step = pages.getStep();
            // Runs only when the progression is non-empty; an empty menu gives an empty range, so
            // no page is built and the pager gets an empty map.
            if (step > 0 && page <= last || step < 0 && last <= page) {
                while (true) {
                    LayoutInflater layoutInflater = getLayoutInflater();
                    ViewPagerMainBinding mainBinding = ViewPagerMainBinding.bind(layoutInflater.inflate(R.layout.view_pager_main, ((HomeBinding) binding).viewPager, false));
                    LinearLayout pageRoot = mainBinding.rootView;
                    // Keyed by page number: with a page size of 8, start indexes 0, 8 and 16
                    // become pages 0, 1 and 2.
                    views.put(page / pageSize, pageRoot);
                    // The last page may be short: 19 items with a page size of 8 gives the last
                    // page subList(16, 19), three items.
                    int end = page + pageSize;
                    int size = transList.size();
                    if (end > size) {
                        end = size;
                    }
                    // subList is a view backed by the filtered copy, not a separate list.
                    List pageItems = transList.subList(page, end);
                    FragmentActivity itemActivity = this.requireActivity();
                    HomeItemAdapter adapter = new HomeItemAdapter(itemActivity, pageItems);
                    adapter.clickListener = new MainMenuItemClickListener(this, adapter);
                    RecyclerView recyclerView = mainBinding.recyclerView;
                    recyclerView.setAdapter(adapter);
                    FragmentActivity activity = this.requireActivity();
                    recyclerView.setLayoutManager(new GridLayoutManager(activity, spanCount));
                    // The progression's last element is the final start index, 16 for 19 items in
                    // pages of 8, so the loop stops after building that page.
                    if (page == last) {
                        break;
                    }
                    page += step;
                }
            }

            ((HomeBinding) binding).viewPager.setAdapter(new ViewPagerAdapter(this.requireActivity(), views));
            QMUIViewPager viewPager = ((HomeBinding) binding).viewPager;
            DotsIndicator dotsIndicator = ((HomeBinding) binding).dotsIndicator;

            dotsIndicator.setViewPager(viewPager);
        }
    }

    public void exitApp() {
        if (this.exiting) {
            return;
        }
        this.exiting = true;

        // A failure to close the customer display is only logged, so finishing the activity and
        // starting the exit thread still go ahead.
        try {
            Q1kScreenHelper.service.close();
        } catch (Exception e) {
            Log.w("HomeFragment", "close CustomerDisplay before exit failed", e);
        }
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.finish();
        }

        Thread exitThread = new Thread(new com.brarovik.cup_lib.api.ExitRunnable(2), "app-exit");
        exitThread.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("HomeFragment", "onStop");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the idle image job while the screen is paused; onResume may start a new one.
        Job job = this.pendingJob;
        if (job != null) {
            job.cancel((java.util.concurrent.CancellationException) null);
        }
        Log.i("HomeFragment", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("HomeFragment", "onResume");
        // The transaction keeps only a weak reference to this fragment, so it can reach the screen
        // without keeping it alive after it is destroyed.
        Transaction currentTransaction = transaction;
        WeakReference weakFragment = new WeakReference(this);
        currentTransaction.viewRef = weakFragment;


        // A nonzero download trigger posts a RemoteParamEvent on the default EventBus on every
        // resume while the trigger stays set.
        if (SetSingleParam.getDownloadParamTrigger() != 0) {
            RemoteParamEvent downloadEvent = new RemoteParamEvent();
            EventBus.getDefault().post(downloadEvent);
        }

        // The idle image job runs only on Q1K devices, and only when the customer screen helper
        // reports it available.
        if (Q1kScreenHelper.isAvailable() && DeviceInfo.model == DeviceInfo.DeviceModel.Q1K) {

            Resources resources = this.requireContext().getResources();
            // Any earlier job is cancelled before the new one is stored, so at most one is tracked
            // at a time.
            Job job = this.pendingJob;
            if (job != null) {
                job.cancel((java.util.concurrent.CancellationException) null);
            }
            // Launched on the IO dispatcher in the lifecycle scope, so it is also cancelled when
            // the fragment's lifecycle is destroyed.
            this.pendingJob = BuildersKt.launch(
                    LifecycleOwnerKt.getLifecycleScope(this),
                    Dispatchers.getIO(), CoroutineStart.DEFAULT,
                    new IdleImageDisplayJob(resources, null));
        }

        BaseActivity activity = (BaseActivity) this.getActivity();
        if (activity != null) {
            activity.setStatusBarHidden(false);
        }

    }

    @Override
    public void onBackPressed() {
        // Logs the back-stack count, then reads it again to decide: more than one entry pops back
        // normally, otherwise a quit dialog is shown.
        StringBuilder logBuilder = new StringBuilder("onBackPressed backStackEntryCount=");
        FragmentActivity activity = this.getActivity();

        FragmentManager fragmentManager;
        Integer entryCount;
        if (activity != null) {
            fragmentManager = activity.getSupportFragmentManager();
            if (fragmentManager != null) {
                entryCount = fragmentManager.getBackStackEntryCount();
            } else {
                entryCount = null;
            }
        } else {
            entryCount = null;
        }

        Log.i("HomeFragment", logBuilder.append(entryCount.intValue()).toString());

        FragmentActivity currentActivity = this.getActivity();

        Integer currentCount;
        FragmentManager currentManager;
        if (currentActivity != null) {
            currentManager = currentActivity.getSupportFragmentManager();
            if (currentManager != null) {
                currentCount = currentManager.getBackStackEntryCount();
            } else {
                currentCount = null;
            }
        } else {
            currentCount = null;
        }

        // With 2 or more entries the base class handles back; with 1 or 0 the dialog below asks
        // whether to quit.
        if (currentCount.intValue() > 1) {
            super.onBackPressed();
            return;
        }
        currentActivity = this.getActivity();

        Integer remainingCount;
        FragmentManager remainingManager;
        if (currentActivity != null) {
            remainingManager = currentActivity.getSupportFragmentManager();
            if (remainingManager != null) {
                remainingCount = remainingManager.getBackStackEntryCount();
            } else {
                remainingCount = null;
            }
        } else {
            remainingCount = null;
        }

        remainingCount.intValue();

        QMUIDialog.MessageDialogBuilder dialogBuilder = new QMUIDialog.MessageDialogBuilder(this.getActivity());
        Context builderContext = dialogBuilder.getBaseContext();
        dialogBuilder.setTitle(builderContext.getResources().getString(R.string.app_name));
        dialogBuilder.setMessage(builderContext.getResources().getString(R.string.confirm_quit));
        dialogBuilder.addAction(0, R.string.cancel, 1, new ActionDismissListener(0));
        dialogBuilder.addAction(0, R.string.confirm, 2, new DialogButtonListener(this, 0));
        Dialog quitDialog = dialogBuilder.create();
        quitDialog.setOnKeyListener(new KeyDismissListener(this));
        quitDialog.show();
    }

    // Rethrows checked exceptions (such as from getPackageInfo) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
