/*
 * RecyclableRequest subtype with no fields beyond the inherited canceled flag.
 */
package request;

public final class RemoteParamEvent extends RecyclableRequest {
    public RemoteParamEvent() {
        super();
    }
}
