package util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Copies an entity's public instance fields onto another entity of the same class, so a DAO can
 * refresh an entity it already holds from a freshly read row.
 */
public final class EntityFields {

    public static void copy(Object from, Object to) {
        try {
            // getFields gives only public fields, inherited ones included.
            for (Field field : from.getClass().getFields()) {
                // Statics belong to the class, and setting a final field would throw
                // IllegalAccessException.
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.set(to, field.get(from));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
