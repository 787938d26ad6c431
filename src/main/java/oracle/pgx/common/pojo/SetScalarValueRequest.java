/*
 * Request body carrying the scalar value to set, plus the inherited CSRF token.
 */
package oracle.pgx.common.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;

import oracle.pgx.api.internal.ScalarValue;

public class SetScalarValueRequest extends UnsafeHttpMethodRequest {
  @JsonInclude
  public ScalarValue value;
}
