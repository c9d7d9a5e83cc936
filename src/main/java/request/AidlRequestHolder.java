package request;

import com.brarovik.payment.aidl.GlobalAidlRequest;

import runtime.Checks;

public final class AidlRequestHolder extends RecyclableRequest {
    public final GlobalAidlRequest aidlRequest;

    /**
     * Checks the request with Checks.checkParameter before storing it in the final field.
     */
    public AidlRequestHolder(GlobalAidlRequest aidlRequest) {
        super();
        Checks.checkParameter("aidlRequest", aidlRequest);
        this.aidlRequest = aidlRequest;
    }
}
