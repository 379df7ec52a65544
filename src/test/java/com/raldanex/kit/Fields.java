package com.raldanex.kit;

import java.lang.reflect.Field;

/** Reads and resets the kit's static state, which outlives one test in the shared sandbox. */
final class Fields {
    static Object get(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
