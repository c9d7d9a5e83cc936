/*
 * Wraps a GlobalAidlRequest in a RecyclableRequest. The constructor throws on a null request
 * through Kotlin's parameter check, before the request is stored.
 */
package request;

import com.brarovik.payment.aidl.GlobalAidlRequest;

import kotlin.jvm.internal.Intrinsics;

public final class AidlRequestHolder extends RecyclableRequest {
    public final GlobalAidlRequest aidlRequest;

    public AidlRequestHolder(GlobalAidlRequest aidlRequest) {
        super();
        Intrinsics.checkNotNullParameter(aidlRequest, "aidlRequest");
        this.aidlRequest = aidlRequest;
    }
}
