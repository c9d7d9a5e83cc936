/*
 * Holds a fixed table from string-setting indexes to int-setting indexes, used by resetMapped to
 * zero the paired int.
 */
package app.batch;

import java.util.HashMap;

public interface ParamMapping {

    HashMap<Integer, Integer> remapTable = new HashMap<Integer, Integer>() {
        {
            put(7, 70);
            put(9, 71);
            put(54, 72);
            put(55, 73);
            put(66, 74);
            put(68, 75);
            put(69, 76);
            put(70, 77);
        }
    };
}
