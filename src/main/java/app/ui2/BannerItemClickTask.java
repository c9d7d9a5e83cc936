package app.ui2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * The coroutine body BannerUrlFragment launches when a banner row is tapped: it runs
 * BannerUrlFragment.editBanner(position) for the tapped row.
 */
public final class BannerItemClickTask implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final BannerUrlFragment fragment;
    public final int position;

    public BannerItemClickTask(BannerUrlFragment fragment, int position, Continuation<? super Unit> completion) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // The given continuation is passed through, so a suspension in editBanner suspends the
        // launched coroutine and its result is returned as is.
        return AddBannerCoroutineKt.editBanner(fragment, position, continuation);
    }
}
