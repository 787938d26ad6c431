package oracle.pgx.common.marshalers;

import java.io.IOException;

import oracle.pgx.common.util.JsonUtil;

/**
 * Marshals values of a class through its plain JSON mapping.
 *
 * @param <T> the type of the values
 */
public class GenericMarshaler<T> implements Marshaler<T> {

  private final Class<T> type;

  public GenericMarshaler(Class<T> type) {
    this.type = type;
  }

  @Override
  public String marshal(T object) throws IOException {
    return JsonUtil.toJson(object);
  }

  @Override
  public T unmarshal(String json) throws IOException {
    return JsonUtil.readTopLevelJson(json, type);
  }
}
