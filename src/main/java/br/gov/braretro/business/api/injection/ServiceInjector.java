/*
 * Keeps one process-wide registry from class to service instance and injects services into objects
 * by field type. register keeps one instance per class and replaces any earlier one. inject walks
 * every field of the target's class hierarchy and sets each field whose declared type is a
 * registered key.
 */
package br.gov.braretro.business.api.injection;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.reflections.ReflectionUtils;

public final class ServiceInjector {

    private static final ServiceInjector INSTANCE = new ServiceInjector();

    private final Map<Class<?>, Object> services = new HashMap<>();

    private ServiceInjector() {
    }

    public static ServiceInjector getInstance() {
        return INSTANCE;
    }

    public <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    public void inject(Object target) {
        for (Field field : ReflectionUtils.getAllFields(target.getClass())) {
            // Lookup uses the field's exact declared type, so a field typed as a supertype or
            // interface of a registered class gets nothing.
            Object service = services.get(field.getType());
            if (service != null) {
                try {
                    field.setAccessible(true);
                    field.set(target, service);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
