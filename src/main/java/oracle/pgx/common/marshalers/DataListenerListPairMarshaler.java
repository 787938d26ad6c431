/*
 * Writes a pair of data-listener lists as JSON, and reads one back from the entity field of the
 * top-level JSON.
 */
package oracle.pgx.common.marshalers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.List;

import oracle.pgx.api.DataListener;
import oracle.pgx.common.Pair;
import oracle.pgx.common.util.JsonUtil;

public class DataListenerListPairMarshaler implements Marshaler<Pair<List<DataListener>,List<DataListener>>> {
  @Override
  public String marshal(Pair<List<DataListener>,List<DataListener>> object) throws IOException {
    return JsonUtil.toJson(object);
  }

  @Override
  public Pair<List<DataListener>, List<DataListener>> unmarshal(String content) throws IOException {
    JsonNode node = JsonUtil.readTopLevelJsonToTree(content);
    JsonParser entity = JsonUtil.getValues(node, "entity");
    // The anonymous TypeReference keeps the generic element types, which a plain Class argument
    // cannot express, so both lists come back typed as DataListener lists.
    return JsonUtil.readValue(entity, new TypeReference<Pair<List<DataListener>, List<DataListener>>>() {});
  }
}
