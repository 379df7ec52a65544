/*
 * Hands out sequential ints from one static counter; the first call returns 21483.
 */
package com.raldanex.sdk.utils;

public final class IdCounter {

    public static String TAG = "IdCounter";

    private static int counter = 21482;

    public static int nextId() {
        return ++counter;
    }

}
