package oracle.pgx.common.util;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.module.SimpleModule;

/**
 * Module for the {@link com.fasterxml.jackson.databind.ObjectMapper}, registered under its name;
 * the configuration types need no double-specific (de)serializers, so it adds none.
 */
class DoubleModule extends SimpleModule {

  DoubleModule() {
    super("DoubleModule", Version.unknownVersion());
  }
}
