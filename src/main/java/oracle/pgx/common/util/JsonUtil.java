package oracle.pgx.common.util;

import com.fasterxml.jackson.databind.JavaType;

import java.util.Set;

/**
 * JSON (de)serialization for the client; the same mapper and static methods as
 * {@link ConfigJsonUtil}.
 */
public class JsonUtil extends ConfigJsonUtil {

  /**
   * The type of a set of strings.
   */
  public static final JavaType STRING_SET_CLASS = getTypeFactory().constructCollectionType(Set.class, String.class);
}
