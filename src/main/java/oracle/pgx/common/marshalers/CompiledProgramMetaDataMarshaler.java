/*
 * Serializes compiled program metadata to JSON and reads it back by mapping the whole top-level
 * JSON onto the type, with no entity field.
 */
package oracle.pgx.common.marshalers;

import java.io.IOException;

import oracle.pgx.api.internal.CompiledProgramMetaData;
import oracle.pgx.common.util.JsonUtil;

public class CompiledProgramMetaDataMarshaler implements Marshaler<CompiledProgramMetaData> {

  public CompiledProgramMetaDataMarshaler() {
  }

  @Override
  public String marshal(CompiledProgramMetaData metaData) throws IOException {
    return JsonUtil.toJson(metaData);
  }

  @Override
  public CompiledProgramMetaData unmarshal(String json) throws IOException {
    return JsonUtil.readTopLevelJson(json, CompiledProgramMetaData.class);
  }
}
