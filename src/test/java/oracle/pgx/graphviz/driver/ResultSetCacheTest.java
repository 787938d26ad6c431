/*
 * Tests ResultSetCache scrolling and GraphCountUtils distinct counts over a three-row Rows fixture
 * whose last row has a null edge and a repeated vertex.
 */
package oracle.pgx.graphviz.driver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import oracle.gvt.models.GraphCount;
import oracle.pgql.lang.ResultAccess;
import oracle.pgx.graphviz.GvtTestSupport.Rows;

import org.junit.jupiter.api.Test;

class ResultSetCacheTest {

  private static Rows rows() {
    return new Rows(List.of("v", "e", "w"), List.of(
        List.of(1, 10, 2),
        List.of(1, 11, 3),
        Arrays.asList(2, null, 2)));
  }

  @Test
  void cacheScrollsOverTheRowsAfterTheSourceIsClosed() throws Exception {
    Rows source = rows();
    ResultSetCache<ResultAccess> cache = new ResultSetCache<>(source, null);
    // A closed Rows throws on every read, so all values below must come from the cache's own copy.
    source.close();
    assertEquals(3, cache.getNumResults());

    assertTrue(cache.absolute(2));
    assertEquals(11, cache.getObject("e"));
    assertTrue(cache.previous());
    assertEquals(10, cache.getObject(2));
    assertFalse(cache.previous());
    cache.beforeFirst();
    assertTrue(cache.next());
    assertEquals(1, cache.getObject("v"));
    assertFalse(cache.absolute(4));
  }

  @Test
  void countsDistinctVertexAndEdgeIds() throws Exception {
    // column names match exactly, in upper case or in lower case
    GraphCount count = GraphCountUtils.countDistinctElements(rows(), List.of("v", "W"), List.of("E"));
    assertEquals(3, count.getVertexCount());
    assertEquals(2, count.getEdgeCount());
  }
}
