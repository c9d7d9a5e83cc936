/*
 * Zero-argument function object shared as INSTANCE whose invoke always returns false.
 */
package app.ui2;

public final class AlwaysFalseProvider2 extends j8.j_2 implements i8.a_2 {
    public static final AlwaysFalseProvider2 INSTANCE = new AlwaysFalseProvider2();
    public AlwaysFalseProvider2() { super(0); }
    @Override
    public final Object invoke() { return false; }
}
