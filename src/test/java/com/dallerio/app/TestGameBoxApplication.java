/*
 * The test application, which resets GameBoxApplication's static fields before the real onCreate
 * runs. Because tests share one JVM, values from an earlier test would otherwise carry into the
 * next.
 */
package com.dallerio.app;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * The application under test (robolectric.properties): GameBoxApplication itself, with the static
 * state a previous test of the same JVM left behind cleared first, as a new process would have it.
 */
public class TestGameBoxApplication extends GameBoxApplication {

    @Override
    public void onCreate() {
        try {
            for (Field f : GameBoxApplication.class.getDeclaredFields()) {
                int m = f.getModifiers();
                // Skips instance fields and static final fields, except static final Lists, which
                // cannot be reassigned but can be emptied.
                if (!Modifier.isStatic(m) || Modifier.isFinal(m) && !List.class.isAssignableFrom(f.getType())) {
                    continue;
                }
                f.setAccessible(true);
                if (List.class.isAssignableFrom(f.getType())) {
                    ((List<?>) f.get(null)).clear();
                } else if (f.getType() == int.class) {
                    // Static non-final int fields become -1. Other primitives such as boolean or
                    // long are left as they are.
                    f.setInt(null, -1);
                } else if (!f.getType().isPrimitive()) {
                    f.set(null, null);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // The real start-up runs only after the reset, so it sees cleared state.
        super.onCreate();
    }
}
