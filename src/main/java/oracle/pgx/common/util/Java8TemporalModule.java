package oracle.pgx.common.util;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

/**
 * Module for the {@link com.fasterxml.jackson.databind.ObjectMapper} that (de)serializes the
 * java.time types (dates, times, timestamps, with and without time zone).
 */
class Java8TemporalModule extends SimpleModule {

  Java8TemporalModule() {
    super("Java8TemporalModule", Version.unknownVersion());
  }

  @Override
  public void setupModule(SetupContext context) {
    super.setupModule(context);
    new JavaTimeModule().setupModule(context);
  }
}
