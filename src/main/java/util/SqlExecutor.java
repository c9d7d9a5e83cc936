package util;

import org.greenrobot.greendao.database.Database;

/**
 * Builds a statement from a prefix and two parts and runs it on the database.
 */
public final class SqlExecutor {

    public static void execute(StringBuilder sql, String part1, String part2, Database db) {
        // Appends to the caller's builder, so sql holds the whole statement afterwards and reusing
        // it would repeat the parts.
        db.execSQL(sql.append(part1).append(part2).toString());
    }

    public static void appendAndExecute(StringBuilder sql, String part1, String part2, Database db) {
        execute(sql, part1, part2, db);
    }
}
