package app.ui2;

import app.transaction.Transaction;
import com.brarovik.cup_lib.api.EnumCommand;

/**
 * Runs the given command on the home screen's transaction with all optional arguments left at
 * defaults.
 */
public final class CommandLauncher extends j8.j_2 implements i8.a_2 {
    public final HomeFragment outer;
    public final EnumCommand command;

    public CommandLauncher(HomeFragment homeFragment, EnumCommand enumCommand) {
        super(0);
        this.outer = homeFragment;
        this.command = enumCommand;
    }

    @Override
    public final Object invoke() {
        Transaction.runCommand$default(this.outer.transaction, this.command, null, null, false, null, 62);
        return y7.h_2.a;
    }
}
