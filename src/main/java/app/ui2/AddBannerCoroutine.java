package app.ui2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * The coroutine body ClickHandler (10) launches for the add button of the banner list: it runs
 * BannerUrlFragment.addBanner().
 */
public final class AddBannerCoroutine implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final BannerUrlFragment fragment;

    public AddBannerCoroutine(BannerUrlFragment fragment, Continuation<? super Unit> completion) {
        this.fragment = fragment;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return AddBannerCoroutineKt.addBanner(fragment, continuation);
    }
}
