/*
 * Pairs parsed field values with the set of fields that took defaults.
 */
package oracle.pgx.config;

import java.util.Map;
import java.util.Set;

public interface ParseResult<F extends ConfigField> {

    Map<F, Object> getValues();

    Set<F> getDefaults();

}
