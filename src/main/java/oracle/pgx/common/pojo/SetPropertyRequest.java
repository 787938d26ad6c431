/*
 * Request body for setting property values: key and value types, a default value, the values as
 * one string and a vector flag.
 */
package oracle.pgx.common.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;

public class SetPropertyRequest extends AbstractPropertyRequest {
  @JsonInclude
  public IdType keyType;

  @JsonInclude
  public PropertyType valueType;

  @JsonInclude
  public String defaultValue;

  @JsonInclude
  public String values;

  @JsonInclude
  public boolean isVector;
}
