package app.flow;

/**
 * Extra flow steps that ProcessEmvCard.beginFlagStep runs once per transaction before the kernel
 * resumes: defaultSteps for flag 1, and per flow type the groups for flag 2 (pre-online) and flag
 * 4 (online). A flow type without a group uses defaultSteps; an empty step list adds no detour.
 * The tables are empty: no extra steps are configured.
 */
public final class FlowTables {

    public static final class StepGroup {
        public final int flowType;
        public final int[] steps;

        public StepGroup(int flowType, int[] steps) {
            this.flowType = flowType;
            this.steps = steps;
        }
    }

    public static final int[] defaultSteps = {};
    public static final StepGroup[] preOnlineGroups = {};
    public static final StepGroup[] onlineGroups = {};
}
