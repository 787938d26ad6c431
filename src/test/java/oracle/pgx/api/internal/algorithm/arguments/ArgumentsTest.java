/*
 * Walks every public static field of Arguments by reflection and treats each one as an algorithm's
 * AbstractArguments. For each, it checks that the first available argument is "graph" and that
 * every getDefaultName overload returns non-null for each variant it takes. It then fixes the
 * expected number of algorithms and checks a few default output names.
 */
package oracle.pgx.api.internal.algorithm.arguments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import oracle.pgx.api.internal.algorithm.arguments.Arguments.TraversalDirection;

import org.junit.jupiter.api.Test;

/**
 * Arguments holds, for every algorithm, the arguments it takes and the names of what it writes.
 */
class ArgumentsTest {

  @Test
  void everyAlgorithmHasItsArgumentsAndDefaultNames() throws Exception {
    int algorithms = 0;
    for (Field field : Arguments.class.getFields()) {
      if (!Modifier.isStatic(field.getModifiers())) {
        continue;
      }
      AbstractArguments arguments = (AbstractArguments) field.get(null);
      assertEquals("graph", arguments.getAvailableArgs().iterator().next(), field.getName());
      for (Method method : arguments.getClass().getMethods()) {
        if (method.getName().equals("getDefaultName")) {
          Class<?>[] parameters = method.getParameterTypes();
          // A no-argument overload is invoked once; a one-argument overload is invoked once per
          // constant of its enum parameter, such as each TraversalDirection.
          Object[] variants = parameters.length == 0 ? new Object[] {null} : parameters[0].getEnumConstants();
          for (Object variant : variants) {
            assertNotNull(parameters.length == 0 ? method.invoke(arguments) : method.invoke(arguments, variant));
          }
        }
      }
      algorithms++;
    }
    // Adding or removing a public static field in Arguments changes this count and fails the test.
    assertEquals(35, algorithms);

    assertEquals("personalized_pagerank",
        Arguments.PAGERANK.getDefaultName(PagerankArguments.PagerankVariant.PERSONALIZED));
    assertEquals("bellman_ford_reverse_distance",
        Arguments.BELLMAN_FORD.getDefaultName(TraversalDirection.REVERSE).getDistanceName());
    // The BOTH direction shows up as "undirected" in the name, and the distance and parent names
    // come from one returned object.
    assertEquals("hop_dist_undirected_parent",
        Arguments.HOP_DIST.getDefaultName(TraversalDirection.BOTH).getParentName());
    // Dijkstra's default names have no distance name, but they do have a parent-edge name.
    assertNull(Arguments.DIJKSTRA.getDefaultName().getDistanceName());
    assertEquals("dijkstra_parent_edge", Arguments.DIJKSTRA.getDefaultName().getParentEdgeName());
  }
}
