/*
 * Stand-in for the graph engine (not the engine itself): paged reads of the maps of the plain
 * in-process stand-in engines, addressed by the map's id (its name).
 */
package standin.pgx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import oracle.pgx.api.SessionContext;
import oracle.pgx.api.internal.ProxyServer;
import oracle.pgx.common.util.ErrorMessages;

class StandInProxyServer implements ProxyServer {

  private static EngineObjects.MapData map(SessionContext ctx, String proxyUuid) {
    for (Engine engine : StandInApiProvider.engines()) {
      Engine.Session s = engine.sessions.get(ctx.getSessionId());
      if (s != null && s.objects.get(proxyUuid) instanceof EngineObjects.MapData) {
        return engine.get(engine.session(ctx.getSessionId()), proxyUuid, EngineObjects.MapData.class);
      }
    }
    throw new IllegalArgumentException(ErrorMessages.getMessage("PROXY_NOT_FOUND", proxyUuid));
  }

  @Override
  public Object getPropertyValueForKey(SessionContext ctx, String proxyUuid, String key, boolean keyWrapped) {
    EngineObjects.MapData m = map(ctx, proxyUuid);
    try {
      return m.get(m.getParsedKey(key));
    } catch (Exception e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }

  @Override
  public Collection<Map.Entry<Object, Object>> getValues(SessionContext ctx, String proxyUuid, int start, int size) {
    return page(entries(map(ctx, proxyUuid)), start, size);
  }

  @Override
  public Collection<Map.Entry<Object, Object>> getTopKValues(SessionContext ctx, String proxyUuid, int k, int start,
      int size) {
    List<Map.Entry<Object, Object>> entries = entries(map(ctx, proxyUuid));
    entries.sort(Comparator.comparing(Map.Entry::getValue, (a, b) -> Values.compare(b, a)));
    return page(entries.subList(0, Math.min(k, entries.size())), start, size);
  }

  @Override
  public Collection<Map.Entry<Object, Object>> getBottomKValues(SessionContext ctx, String proxyUuid, int k,
      int start, int size) {
    List<Map.Entry<Object, Object>> entries = entries(map(ctx, proxyUuid));
    entries.sort(Comparator.comparing(Map.Entry::getValue, Values::compare));
    return page(entries.subList(0, Math.min(k, entries.size())), start, size);
  }

  private static List<Map.Entry<Object, Object>> entries(EngineObjects.MapData m) {
    List<Map.Entry<Object, Object>> entries = new ArrayList<>();
    m.entries().forEach(entries::add);
    return entries;
  }

  private static Collection<Map.Entry<Object, Object>> page(List<Map.Entry<Object, Object>> entries, int start,
      int size) {
    return new ArrayList<>(entries.subList(Math.min(start, entries.size()), Math.min(start + size, entries.size())));
  }
}
