/*
 * Collects foreign key column settings in a Field-keyed map, then turns them into a
 * ForeignKeyColumnConfig by serializing the map to JSON and parsing it strictly. Values can be set
 * one by one, copied from a map, a config or another builder, or applied through a setup callback.
 */
package oracle.pgx.config;

import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import oracle.pgx.common.util.ConfigJsonUtil;
import oracle.pgx.config.ForeignKeyColumnConfig.Field;

public final class ForeignKeyColumnConfigBuilder {

  /**
   * Holds only what was set or copied; defaults are applied by the parser during build.
   */
  private final Map<Field, Object> values = new HashMap<>();

  /**
   * Creates a fresh builder, lets the callback configure it and builds with a null parent path.
   */
  public static ForeignKeyColumnConfig buildForeignKeyColumnConfig(
      Consumer<ForeignKeyColumnConfigBuilder> builderSetup) {
    ForeignKeyColumnConfigBuilder builder = new ForeignKeyColumnConfigBuilder();
    builderSetup.accept(builder);
    return builder.build();
  }

  public ForeignKeyColumnConfigBuilder() {}

  public ForeignKeyColumnConfigBuilder(Map<Field, Object> values) {
    putAll(values);
  }

  public ForeignKeyColumnConfigBuilder(ForeignKeyColumnConfig config) {
    putAll(config);
  }

  /**
   * Copies the other builder's entries into a new map, so later puts on either builder do not
   * affect the other.
   */
  public ForeignKeyColumnConfigBuilder(ForeignKeyColumnConfigBuilder builder) {
    putAll(builder.values);
  }

  public ForeignKeyColumnConfigBuilder putAll(Map<Field, Object> values) {
    this.values.putAll(values);
    return this;
  }

  /**
   * Only non-default values are copied, so defaults are resolved again when this builder builds.
   */
  public ForeignKeyColumnConfigBuilder putAll(ForeignKeyColumnConfig config) {
    putAll(config.getValuesWithoutDefaults());
    return this;
  }

  public ForeignKeyColumnConfigBuilder clear() {
    this.values.clear();
    return this;
  }

  /**
   * Parses in strict mode; an IOException from parsing is rethrown as IOError.
   */
  public ForeignKeyColumnConfig build(String parentPath) {
    try {
      return ForeignKeyColumnConfig.parse(toInputStream(), true, parentPath);
    } catch (IOException e) {
      throw new IOError(e);
    }
  }

  public ForeignKeyColumnConfig build() {
    return build(null);
  }

  public InputStream toInputStream() {
    try {
      return ConfigJsonUtil.toJsonInputStream(this.values);
    } catch (IOException e) {
      throw new IOError(e);
    }
  }

  /**
   * Read-only view: changes made through setters still show up in it.
   */
  public Map<Field, Object> getValues() {
    return Collections.<Field, Object>unmodifiableMap(this.values);
  }

  @Override
  public String toString() {
    return "ForeignKeyColumnConfigBuilder" + this.values;
  }

  /**
   * the name of the foreign key column
   *
   * @param name The name of the foreign key column
   * @return This builder
   */
  public ForeignKeyColumnConfigBuilder setName(String name) {
    this.values.put(Field.NAME, name);
    return this;
  }

  /**
   * the node table that is referenced
   *
   * @param references The referenced node table
   * @return This builder
   */
  public ForeignKeyColumnConfigBuilder setReferences(String references) {
    this.values.put(Field.REFERENCES, references);
    return this;
  }

}
