package app.db;

/**
 * Row entity for one cashier operator of the operator table.
 */
public final class Operator {
    /**
     * Null until the row is saved; the two-argument constructor leaves it null.
     */
    public Long id;
    public String operId;
    public String password;

    public Operator(Long id, String operId, String password) {
        this.id = id;
        this.operId = operId;
        this.password = password;
    }

    /**
     * Leaves id null, so the row is treated as new and unsaved.
     */
    public Operator(String operId, String password) {
        this.operId = operId;
        this.password = password;
    }
}
