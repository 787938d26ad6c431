/*
 * Request body holding a map entry whose key and value each travel as a PropertyTypedObject, so
 * both carry a property type with their data.
 */
package oracle.pgx.common.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;

import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.JsonUtil;

/**
 * Key-value pair for a map entry
 */
public class TypedMapEntry extends UnsafeHttpMethodRequest {

  /** The key of the new entry */
  @JsonInclude
  public PropertyTypedObject key;

  /** The value of the new entry */
  @JsonInclude
  public PropertyTypedObject value;

  /**
   * Empty constructor so Jackson can build the entry before filling key and value.
   */
  public TypedMapEntry() {
  }

  /**
   * Hands the raw objects straight to PropertyTypedObject's single-argument constructor, which can
   * throw JSON generation or mapping errors.
   */
  public TypedMapEntry(Object key, Object value) throws JsonGenerationException, JsonMappingException, IOException {
    this.key = new PropertyTypedObject(key);
    this.value = new PropertyTypedObject(value);
  }

  /**
   * With explicit types, each object is first turned into JSON text by JsonUtil and stored next to
   * its given type.
   */
  public TypedMapEntry(Object key, Object value, PropertyType keyType, PropertyType valueType) throws IOException {
    this.key = new PropertyTypedObject(keyType, JsonUtil.toJson(key));
    this.value = new PropertyTypedObject(valueType, JsonUtil.toJson(value));
  }
}
