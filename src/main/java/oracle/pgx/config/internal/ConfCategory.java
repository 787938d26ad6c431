package oracle.pgx.config.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Works on fields in configuration classes that can be linked to key-sections in the PGX configuration file.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfCategory {

    /**
     * Returns the configuration key pointed at.
     * <p>
     * Must follow the builder-chain down to the specific config-file for the leaf (exclusive).
     */
    String[] value() default "";
}
