package oracle.pgx.config.mllib.corruption;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Makes a corruption function of a particular type.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.MINIMAL_CLASS,
              property = "name")
public abstract class CorruptionFunction {
}
