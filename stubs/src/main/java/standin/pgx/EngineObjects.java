/*
 * Stand-in for the graph engine (not the engine itself): the session-owned objects of the plain
 * in-process stand-in engine (collections, maps, scalars, frames, compiled programs, PGQL results
 * and prepared statements) and the proxies through which the client reads them.
 */
package standin.pgx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import oracle.pgql.lang.ir.StatementType;
import oracle.pgx.api.internal.CollectionProxy;
import oracle.pgx.api.internal.CompiledProgramMetaData;
import oracle.pgx.api.internal.MapProxy;
import oracle.pgx.api.internal.PreparedStatementProxy;
import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.CollectionType;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.config.GraphConfig;

final class EngineObjects {

  private EngineObjects() {
  }

  /** A set or sequence of scalars, vertices or edges; elements are kept in serialized form. */
  static final class CollectionData extends Engine.Owned implements CollectionProxy {
    final PgxId id = PgxId.generate();
    final String name;
    final CollectionType type;
    final PropertyType elementType;
    final Collection<Object> elements;

    CollectionData(Engine.Session owner, String name, CollectionType type, PropertyType elementType) {
      super(owner);
      this.name = name;
      this.type = type;
      this.elementType = elementType;
      this.elements = type == CollectionType.SEQUENCE ? new ArrayList<>() : new LinkedHashSet<>();
    }

    @Override
    public String getId() {
      return id.toString();
    }

    @Override
    public PgxId getCollectionId() {
      return id;
    }

    @Override
    public String getName() {
      return name;
    }

    @Override
    public boolean containsWrappedElement() {
      return elementType.isNodeOrEdge();
    }

    @Override
    public PropertyType getElementType() {
      return elementType;
    }

    @Override
    public CollectionType getType() {
      return type;
    }

    @Override
    public synchronized long size() {
      return elements.size();
    }

    @Override
    public synchronized Iterator<Object> iterator() {
      return new ArrayList<>(elements).iterator();
    }
  }

  /** A map from keys to values of the given types; vertex and edge keys or values are serialized. */
  static final class MapData extends Engine.Owned implements MapProxy<Object, Object> {
    final String name;
    final PropertyType keyType;
    final PropertyType valueType;
    final IdType keyIdType;
    final IdType valueIdType;
    final Map<Object, Object> entries = new LinkedHashMap<>();

    MapData(Engine.Session owner, String name, PropertyType keyType, PropertyType valueType, IdType vertexIdType) {
      super(owner);
      this.name = name;
      this.keyType = keyType;
      this.valueType = valueType;
      this.keyIdType = idTypeOf(keyType, vertexIdType);
      this.valueIdType = idTypeOf(valueType, vertexIdType);
    }

    private static IdType idTypeOf(PropertyType type, IdType vertexIdType) {
      return type == PropertyType.VERTEX ? vertexIdType : type == PropertyType.EDGE ? IdType.LONG : null;
    }

    @Override
    public String getId() {
      return name;
    }

    @Override
    public synchronized int size() {
      return entries.size();
    }

    @Override
    public synchronized Object get(Object key) {
      return entries.get(key);
    }

    @Override
    public synchronized boolean containsKey(Object key) {
      return entries.containsKey(key);
    }

    @Override
    public synchronized Iterable<Map.Entry<Object, Object>> entries() {
      return new ArrayList<>(new LinkedHashMap<>(entries).entrySet());
    }

    @Override
    public synchronized Iterable<Object> keys() {
      return new ArrayList<>(entries.keySet());
    }

    @Override
    public PropertyType getKeyType() {
      return keyType;
    }

    @Override
    public IdType getKeyNodeEdgeValueType() {
      return keyIdType;
    }

    @Override
    public PropertyType getValueType() {
      return valueType;
    }

    @Override
    public IdType getValueNodeEdgeValueType() {
      return valueIdType;
    }

    @Override
    public String getMapName() {
      return name;
    }
  }

  /** A scalar of a graph. */
  static final class ScalarData extends Engine.Owned {
    final PropertyType type;
    final int dimension;
    volatile Object value;

    ScalarData(Engine.Session owner, PropertyType type, int dimension) {
      super(owner);
      this.type = type;
      this.dimension = dimension;
      this.value = dimension > 0 ? null : type.getDefaultValue();
    }
  }

  /** A frame: rows in memory. */
  static final class FrameData extends Engine.Owned {
    final PgxId id;
    volatile RowTable table;

    FrameData(Engine.Session owner, PgxId id, RowTable table) {
      super(owner);
      this.id = id;
      this.table = table;
    }
  }

  /** A compiled Green-Marl program: its code as the client sent it. */
  static final class ProgramData extends Engine.Owned {
    final String code;
    final CompiledProgramMetaData metaData;

    ProgramData(Engine.Session owner, String code, CompiledProgramMetaData metaData) {
      super(owner);
      this.code = code;
      this.metaData = metaData;
    }
  }

  /** The rows of a PGQL result. */
  static final class ResultData extends Engine.Owned {
    final String id;
    final RowTable table;

    ResultData(Engine.Session owner, String id, RowTable table) {
      super(owner);
      this.id = id;
      this.table = table;
    }

    List<List<Object>> rows(long start, int size) {
      List<List<Object>> out = new ArrayList<>();
      for (long i = start; i < Math.min(table.rows.size(), start + size); i++) {
        out.add(new ArrayList<>(java.util.Arrays.asList(table.rows.get((int) i))));
      }
      return out;
    }
  }

  /** A prepared PGQL statement, executed later with bind values. */
  static final class StatementData extends Engine.Owned implements PreparedStatementProxy {
    final String id;
    final PgqlRunner.Statement statement;
    final PgxId graphId;

    StatementData(Engine.Session owner, String id, PgqlRunner.Statement statement, PgxId graphId) {
      super(owner);
      this.id = id;
      this.statement = statement;
      this.graphId = graphId;
    }

    @Override
    public String getId() {
      return id;
    }

    @Override
    public int getBindVariableCount() {
      return statement.bindCount;
    }

    @Override
    public PgxId getGraphId() {
      return graphId;
    }

    @Override
    public StatementType getStatementType() {
      return statement.type;
    }

    @Override
    public GraphConfig getCreatePropertyGraphConfig() {
      return null;
    }
  }
}
