/*
 * Static table pairing callback classes with the event codes they serve; EmvPinCallbacks appears
 * three times, for 7, 36 and 37, which it later tells apart through pendingEventCode.
 */
package app.card;

/* Handler classes and the codes each of them serves. */
public final class HandlerTable {
	public static final HandlerEntry[] handlers = new HandlerEntry[]{new HandlerEntry(ProcessEmvCard.class, new int[]{2810}), new HandlerEntry(OnlineTransProcess.class, new int[]{14}), new HandlerEntry(RequestCardState.class, new int[]{13}), new HandlerEntry(EmvPinCallbacks.class, new int[]{7}), new HandlerEntry(EmvPinCallbacks.class, new int[]{36}), new HandlerEntry(EmvPinCallbacks.class, new int[]{37})};

	public static final class HandlerEntry {
		/**
		 * Left null by the constructor; only the class and codes are fixed.
		 */
		public CupTransCallbacks handler;
		public final int[] codes;
		public final Class<? extends CupTransCallbacks> handlerClass;

		public HandlerEntry(Class handler, int[] codes) {
			this.handlerClass = handler;
			this.codes = codes;
		}
	}
}
