/*
 * Holds one key row as public fields (boxed id, rid, keyIndex, modulus, exponent, checksum, expiry
 * and two byte flags), with three constructors that differ in how they set id and the flags.
 */
package app.db;

public final class CAPKTable {
    public Long id;
    public String rid;
    public byte keyIndex;
    public byte enabled;
    public byte checksumFlag;
    public String modulus;
    public String exponent;
    public String checksum;
    public String expiry;

    public CAPKTable() {
        this.id = null;
        this.rid = "";
        this.keyIndex = 0;
        this.enabled = 0;
        this.checksumFlag = 0;
        this.modulus = "";
        this.exponent = "";
        this.checksum = "";
        this.expiry = "";
    }

    /**
     * Builds a new row with a null id and both enabled and checksumFlag set to 1, unlike the
     * no-argument constructor, which leaves both at 0.
     */
    public CAPKTable(String rid, byte keyIndex, String modulus, String exponent, String checksum, String expiry) {
        this.id = null;
        this.rid = rid;
        this.keyIndex = keyIndex;
        this.enabled = 1;
        this.checksumFlag = 1;
        this.modulus = modulus;
        this.exponent = exponent;
        this.checksum = checksum;
        this.expiry = expiry;
    }

    /**
     * Copies every argument unchanged, id and both flags included.
     */
    public CAPKTable(Long id, String rid, byte keyIndex, byte enabled, byte checksumFlag, String modulus, String exponent, String checksum, String expiry) {
        this.id = id;
        this.rid = rid;
        this.keyIndex = keyIndex;
        this.enabled = enabled;
        this.checksumFlag = checksumFlag;
        this.modulus = modulus;
        this.exponent = exponent;
        this.checksum = checksum;
        this.expiry = expiry;
    }
}
