/*
 * Gives reflective access to a config class's public static getConfigFields() and parse(Map,
 * boolean, String), so code holding only the Class object can list its fields and parse raw maps
 * into instances. Both methods are looked up once, in getForClass, and a class lacking either
 * fails there with IllegalArgumentException.
 */
package oracle.pgx.config;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

interface ConfigMetaFactory {
    ConfigField[] getConfigFields();

    AbstractConfig parse(Map<String, Object> raw, boolean strict, String parentPath);

    static ConfigMetaFactory getForClass(Class<? extends AbstractConfig> type) {
        try {
            Method getConfigFieldsMethod = type.getMethod("getConfigFields");
            Method parseMethod = type.getMethod("parse", Map.class, boolean.class, String.class);
            return new ConfigMetaFactory() {

                @Override
                public ConfigField[] getConfigFields() {
                    try {
                        // The null target relies on the looked-up methods being static. Reflection
                        // failures and exceptions thrown by the method itself are both wrapped as
                        // IllegalArgumentException.
                        return (ConfigField[]) getConfigFieldsMethod.invoke(null);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        throw new IllegalArgumentException(e); // NOSONAR
                    }
                }

                @Override
                public AbstractConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
                    try {
                        return (AbstractConfig) parseMethod.invoke(null, raw, strict, parentPath);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        throw new IllegalArgumentException(e); // NOSONAR
                    }
                }
            };
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(e); // NOSONAR
        }
    }

}
