/*
 * Holds one application-configuration row as plain public fields with no logic: strings such as
 * aid, rid and the tac values, byte flags, int limits and a boxed id. The no-argument constructor
 * gives every string a non-null empty value and a few chosen defaults, while the all-fields
 * constructor copies each argument as given.
 */
package app.db;

public final class AIDTable {
    /**
     * Boxed so it can be null; both constructors allow that, and the no-argument one always leaves
     * it null.
     */
    public Long id;
    public String aid;
    public String name;
    public String rid;
    public byte enabled;
    public int index;
    public String label;
    public String hexValue;
    public String exponent;
    public byte flag;
    public int priority;
    public byte terminalFlag;
    public String version;
    public String tacDefault;
    public String tacOnline;
    public String tacDenial;
    public byte contactless;
    public String asi;
    public byte partialSelect;
    public String appVersion;
    public String iccAid;
    public byte onlinePin;
    public byte offlinePin;
    public int maxAmount;
    public int minAmount;
    public int threshold;
    public int sortOrder;

    /**
     * Builds an entry with no null string fields, so code reading aid, label or any other text
     * field of a fresh entry gets an empty string rather than null.
     */
    public AIDTable() {
        id = null;
        aid = "";
        name = "";
        rid = "";
        enabled = 0;
        index = 0;
        label = "";
        hexValue = "";
        exponent = "";
        flag = 0;
        priority = 0;
        terminalFlag = 0;
        version = "";
        tacDefault = "";
        tacOnline = "";
        tacDenial = "";
        contactless = 0;
        asi = "";
        partialSelect = 0;
        appVersion = "";
        iccAid = "";
        // A new entry supports online PIN; every other flag starts at 0.
        onlinePin = 1;
        offlinePin = 0;
        // The maximum amount starts at Integer.MAX_VALUE, so an unset limit never caps an amount,
        // while the other limits start at 0.
        maxAmount = Integer.MAX_VALUE;
        minAmount = 0;
        threshold = 0;
        sortOrder = 0;
    }

    /**
     * Copies all 27 arguments one to one in declaration order and applies none of the no-argument
     * defaults, so a null string stays null and passing 0 for maxAmount sets it to 0, not
     * Integer.MAX_VALUE.
     */
    public AIDTable(Long id, String aid, String name, String rid, byte enabled, int index,
            String label, String hexValue, String exponent, byte flag, int priority,
            byte terminalFlag, String version, String tacDefault, String tacOnline, String tacDenial,
            byte contactless, String asi, byte partialSelect, String appVersion,
            String iccAid, byte onlinePin, byte offlinePin, int maxAmount, int minAmount,
            int threshold, int sortOrder) {
        this.id = id;
        this.aid = aid;
        this.name = name;
        this.rid = rid;
        this.enabled = enabled;
        this.index = index;
        this.label = label;
        this.hexValue = hexValue;
        this.exponent = exponent;
        this.flag = flag;
        this.priority = priority;
        this.terminalFlag = terminalFlag;
        this.version = version;
        this.tacDefault = tacDefault;
        this.tacOnline = tacOnline;
        this.tacDenial = tacDenial;
        this.contactless = contactless;
        this.asi = asi;
        this.partialSelect = partialSelect;
        this.appVersion = appVersion;
        this.iccAid = iccAid;
        this.onlinePin = onlinePin;
        this.offlinePin = offlinePin;
        this.maxAmount = maxAmount;
        this.minAmount = minAmount;
        this.threshold = threshold;
        this.sortOrder = sortOrder;
    }
}
