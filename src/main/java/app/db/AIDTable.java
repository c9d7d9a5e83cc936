package app.db;

/**
 * Row entity for one payment application entry; every field is public and read and written
 * directly by its DAO, so a field's type is part of the stored schema.
 */
public final class AIDTable {
    public Long id;
    public String aid;
    public String appLabel;
    public String appVersion;
    public byte asi;
    public int floorLimit;
    public String tacDefault;
    public String tacOnline;
    public String tacDenial;
    public byte targetPercent;
    public int threshold;
    public byte maxTargetPercent;
    public String ddol;
    public String tdol;
    public String riskManagementData;
    public String merchantCategoryCode;
    public byte onlinePin;
    public String terminalCapabilities;
    public byte partialSelect;
    public String additionalCapabilities;
    public String terminalType;
    public byte enabled;
    public byte useEcash;
    public int contactlessTransLimit;
    public int contactlessFloorLimit;
    public int cvmLimit;
    public int ecTransLimit;

    /**
     * Strings start as empty rather than null, so a fresh row can be stored and concatenated
     * without null checks; id stays null until the row is inserted.
     */
    public AIDTable() {
        id = null;
        aid = "";
        appLabel = "";
        appVersion = "";
        asi = 0;
        floorLimit = 0;
        tacDefault = "";
        tacOnline = "";
        tacDenial = "";
        targetPercent = 0;
        threshold = 0;
        maxTargetPercent = 0;
        ddol = "";
        tdol = "";
        riskManagementData = "";
        merchantCategoryCode = "";
        onlinePin = 0;
        terminalCapabilities = "";
        partialSelect = 0;
        additionalCapabilities = "";
        terminalType = "";
        // A new entry starts enabled; every other flag starts at 0.
        enabled = 1;
        useEcash = 0;
        // The contactless transaction limit starts at Integer.MAX_VALUE, so an unset limit never
        // caps an amount, while the other limits start at 0.
        contactlessTransLimit = Integer.MAX_VALUE;
        contactlessFloorLimit = 0;
        cvmLimit = 0;
        ecTransLimit = 0;
    }

    /**
     * Takes every column in declaration order and keeps each argument as given, with no null or
     * range check; a null id marks a row not yet stored.
     */
    public AIDTable(Long id, String aid, String appLabel, String appVersion, byte asi, int floorLimit,
            String tacDefault, String tacOnline, String tacDenial, byte targetPercent, int threshold,
            byte maxTargetPercent, String ddol, String tdol, String riskManagementData, String merchantCategoryCode,
            byte onlinePin, String terminalCapabilities, byte partialSelect, String additionalCapabilities,
            String terminalType, byte enabled, byte useEcash, int contactlessTransLimit, int contactlessFloorLimit,
            int cvmLimit, int ecTransLimit) {
        this.id = id;
        this.aid = aid;
        this.appLabel = appLabel;
        this.appVersion = appVersion;
        this.asi = asi;
        this.floorLimit = floorLimit;
        this.tacDefault = tacDefault;
        this.tacOnline = tacOnline;
        this.tacDenial = tacDenial;
        this.targetPercent = targetPercent;
        this.threshold = threshold;
        this.maxTargetPercent = maxTargetPercent;
        this.ddol = ddol;
        this.tdol = tdol;
        this.riskManagementData = riskManagementData;
        this.merchantCategoryCode = merchantCategoryCode;
        this.onlinePin = onlinePin;
        this.terminalCapabilities = terminalCapabilities;
        this.partialSelect = partialSelect;
        this.additionalCapabilities = additionalCapabilities;
        this.terminalType = terminalType;
        this.enabled = enabled;
        this.useEcash = useEcash;
        this.contactlessTransLimit = contactlessTransLimit;
        this.contactlessFloorLimit = contactlessFloorLimit;
        this.cvmLimit = cvmLimit;
        this.ecTransLimit = ecTransLimit;
    }
}
