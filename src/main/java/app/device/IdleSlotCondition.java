/*
 * Holds when a slot's worker is idle and its queue is empty, whatever the presence.
 */
package app.device;

public final class IdleSlotCondition implements EmvCardService.SlotCondition {
    public IdleSlotCondition() {
    }

    @Override
    public final boolean matches(EmvCardService.ReaderSlot s) {
        return !s.busy && s.queue.isEmpty();
    }
}
