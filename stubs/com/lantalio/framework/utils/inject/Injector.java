/** Stand-in for the host framework's view injector (com.lantalio.framework.utils.inject): fills the @From fields by reflection. */
package com.lantalio.framework.utils.inject;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

public class Injector {

    public static void inject(Object target) {
        injectFrom(target, target);
    }

    public static void inject(Object target, View root) {
        injectFrom(target, root);
    }

    private static void injectFrom(Object target, Object root) {
        for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                From from = field.getAnnotation(From.class);
                if (from == null) {
                    continue;
                }
                View view = root instanceof Activity ? ((Activity) root).findViewById(from.value())
                        : ((View) root).findViewById(from.value());
                field.setAccessible(true);
                try {
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
