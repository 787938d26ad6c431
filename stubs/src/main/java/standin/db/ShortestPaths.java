/*
 * Stand-in for the database routine PG_SHORTEST_PATHS that the PGQL-to-SQL translation calls for
 * ANY and SHORTEST paths: an H2 table function (H2DataSource registers it) that runs the source,
 * destination and step queries it is given and searches the paths breadth first.
 */
package standin.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.h2.tools.SimpleResultSet;

public class ShortestPaths {

  /**
   * One row ($_src, $_dst) per path found: for each source, the k shortest paths to each destination
   * with minHops to maxHops (-1: any number) steps that the path mode allows (WALK: any; ACYCLIC and
   * SIMPLE: no vertex twice, SIMPLE allowing the source again as last vertex; TRAIL: no edge twice,
   * the step query then giving the edge id as third column).
   */
  public static ResultSet find(Connection conn, String srcQuery, String dstQuery, String stepQuery, int k,
      long minHops, long maxHops, String pathMode) throws SQLException {
    SimpleResultSet result = new SimpleResultSet();
    result.addColumn("$_src", Types.VARCHAR, 4000, 0);
    result.addColumn("$_dst", Types.VARCHAR, 4000, 0);
    if (conn.getMetaData().getURL().equals("jdbc:columnlist:connection")) {
      return result;
    }
    boolean trail = pathMode.equals("TRAIL");
    Map<String, List<String[]>> steps = new HashMap<>();
    for (String[] step : rows(conn, stepQuery, trail ? 3 : 2)) {
      steps.computeIfAbsent(step[0], s -> new ArrayList<>()).add(step);
    }
    Set<String> destinations = new HashSet<>();
    rows(conn, dstQuery, 1).forEach(row -> destinations.add(row[0]));
    for (String[] source : new LinkedHashSet<>(rows(conn, srcQuery, 1))) {
      search(source[0], steps, destinations, k, minHops, maxHops, pathMode, result);
    }
    return result;
  }

  private static void search(String source, Map<String, List<String[]>> steps, Set<String> destinations, int k,
      long minHops, long maxHops, String pathMode, SimpleResultSet result) {
    Map<String, Integer> found = new HashMap<>();
    // a walk for one path (or without bound) visits each vertex once per number of hops below
    // minHops, and once beyond
    Set<String> seen = new HashSet<>();
    Queue<List<String[]>> queue = new ArrayDeque<>();
    queue.add(new ArrayList<>());
    while (!queue.isEmpty()) {
      List<String[]> path = queue.poll();
      String end = path.isEmpty() ? source : path.get(path.size() - 1)[1];
      if (pathMode.equals("WALK") && (k == 1 || maxHops < 0) && !seen.add(end + "\u0000" + Math.min(path.size(), minHops))) {
        continue;
      }
      if (path.size() >= minHops && destinations.contains(end) && found.merge(end, 1, Integer::sum) <= k) {
        result.addRow(source, end);
      }
      if (maxHops >= 0 && path.size() >= maxHops
          || pathMode.equals("SIMPLE") && !path.isEmpty() && end.equals(source)) {
        continue;
      }
      for (String[] step : steps.getOrDefault(end, List.of())) {
        if (allows(pathMode, source, path, step)) {
          List<String[]> longer = new ArrayList<>(path);
          longer.add(step);
          queue.add(longer);
        }
      }
    }
  }

  private static boolean allows(String pathMode, String source, List<String[]> path, String[] step) {
    switch (pathMode) {
      case "ACYCLIC":
        return !step[1].equals(source) && path.stream().noneMatch(s -> s[1].equals(step[1]));
      case "SIMPLE":
        return path.stream().noneMatch(s -> s[1].equals(step[1]));
      case "TRAIL":
        return path.stream().noneMatch(s -> s[2].equals(step[2]));
      default:
        return true;
    }
  }

  private static List<String[]> rows(Connection conn, String query, int columns) throws SQLException {
    List<String[]> rows = new ArrayList<>();
    try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery(query)) {
      while (rs.next()) {
        String[] row = new String[columns];
        for (int i = 0; i < columns; i++) {
          row[i] = rs.getString(i + 1);
        }
        rows.add(row);
      }
    }
    return rows;
  }
}
