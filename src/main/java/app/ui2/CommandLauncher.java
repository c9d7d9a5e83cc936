/*
 * Zero-argument function bound to a HomeFragment and an EnumCommand: invoke starts that command
 * through the fragment's transaction object and returns Unit, so it can be passed anywhere a
 * Kotlin Function0 is expected.
 */
package app.ui2;

import app.transaction.Transaction;
import com.brarovik.cup_lib.api.EnumCommand;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CommandLauncher extends Lambda<Unit> implements Function0<Unit> {
    public final HomeFragment outer;
    public final EnumCommand command;

    public CommandLauncher(HomeFragment homeFragment, EnumCommand enumCommand) {
        super(0);
        this.outer = homeFragment;
        this.command = enumCommand;
    }

    @Override
    public final Unit invoke() {
        this.outer.transaction.startTransaction(this.command, true, null, null, false, null);
        return Unit.INSTANCE;
    }
}
