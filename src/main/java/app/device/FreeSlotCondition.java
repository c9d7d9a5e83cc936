/*
 * Holds when a slot's worker is idle, its queue is empty and its reader is closed.
 */
package app.device;

public final class FreeSlotCondition implements EmvCardService.SlotCondition {
    public FreeSlotCondition() {
    }

    @Override
    public final boolean matches(EmvCardService.ReaderSlot s) {
        return !s.busy && s.queue.isEmpty() && s.presence == 0;
    }
}
