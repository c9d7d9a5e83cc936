/*
 * Reads and removes operator rows through the greenDAO OperatorTableDao passed to the constructor.
 * loadOperators returns the stored operators. When the table is empty and seeding is requested, it
 * instead inserts five operators with ids "01" to "05", each built with the same second argument
 * "0000", and returns those. deleteOperator looks up rows by operator id and deletes at most one
 * of them.
 */
package com.brarovik.cup_lib.db;

import java.util.ArrayList;
import java.util.List;

import app.db.Operator;
import org.greenrobot.greendao.query.QueryBuilder;

public final class OperatorRepository {
    public final OperatorTableDao operatorTableDao;

    public OperatorRepository(OperatorTableDao operatorTableDao) {
        this.operatorTableDao = operatorTableDao;
    }

    /**
     * If the table already has rows, or createDefaultOpId is false, the queried list is returned
     * unchanged, and it may be empty.
     */
    public final ArrayList loadOperators(boolean createDefaultOpId) {
        OperatorTableDao dao = operatorTableDao;
        List<Operator> operators = dao.queryBuilder().list();
        // seed the default operators when the table is still empty
        if (operators.size() == 0 && createDefaultOpId) {
            operators = new ArrayList<>();
            String[] operIds = new String[]{"01", "02", "03", "04", "05"};
            for (int i = 0; i < 5; i++) {
                Operator operator = new Operator(operIds[i], "0000");
                dao.insert(operator);
                operators.add(operator);
            }

        }
        return (ArrayList) operators;
    }

    public final void deleteOperator(String operId) {
        OperatorTableDao dao = operatorTableDao;
        QueryBuilder<Operator> queryBuilder = dao.queryBuilder();
        queryBuilder.where(OperatorTableDao.Properties.OperId.eq(operId));
        List<Operator> operators = queryBuilder.list();
        // No match leaves the table unchanged; if several rows share the id, only the first one
        // returned is deleted.
        if (operators.size() > 0) {
            Operator operator = operators.get(0);
            dao.delete(operator);
        }
    }
}
