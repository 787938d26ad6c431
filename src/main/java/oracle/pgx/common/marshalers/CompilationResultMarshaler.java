/*
 * Converts CompilationResult to and from JSON; unlike the entity-wrapped marshalers, unmarshal
 * maps the whole top-level JSON onto the type rather than reading an entity field.
 */
package oracle.pgx.common.marshalers;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;

import oracle.pgx.api.internal.CompilationResult;
import oracle.pgx.common.util.JsonUtil;

public class CompilationResultMarshaler implements Marshaler<CompilationResult> {
  @Override
  public CompilationResult unmarshal(String jsonString) throws JsonParseException, JsonMappingException, IOException {
    return JsonUtil.readTopLevelJson(jsonString, CompilationResult.class);
  }

  @Override
  public String marshal(CompilationResult object) throws JsonGenerationException, JsonMappingException, IOException {
    return JsonUtil.toJson(object);
  }
}
