package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Format of the data source.
 */
public enum Format {
  /**
   * PGB: PGX binary format.
   */
  PGB,
  /**
   * Edge list format.
   */
  @Deprecated
  EDGE_LIST,
  /**
   * Two tables: one for vertices and one for edges.
   */
  @Deprecated
  TWO_TABLES,
  /**
   * Adjacency list format.
   */
  @Deprecated
  ADJ_LIST,
  /**
   * A file for vertices and another for edges. The vertex file contains the vertex key and the
   * associated properties. The edge file contains two vertex keys followed by the edge properties.
   */
  @Deprecated
  FLAT_FILE,
  /**
   * A GraphML file.
   */
  @Deprecated
  GRAPHML,
  /**
   * Property graph.
   */
  PG,
  /**
   * RDF format.
   */
  @Deprecated
  RDF,
  /**
   * Comma Separated Value format.
   */
  CSV;

  /**
   * Is the format a file format.
   *
   * @return true if the format is a file format
   */
  public boolean isFileFormat() {
    // PG and RDF are the only formats that are not file formats.
    switch (this) {
      case PGB:
      case EDGE_LIST:
      case TWO_TABLES:
      case ADJ_LIST:
      case FLAT_FILE:
      case GRAPHML:
      case CSV:
        return true;
      default:
        return false;
    }
  }

  /**
   * Is the format a text format, could the data be read and interpreted with Unix commands like cat
   * and grep.
   *
   * @return true if the format is a text format
   */
  public boolean isTextFormat() {
    // PGB, TWO_TABLES, GRAPHML, PG and RDF report false here.
    switch (this) {
      case EDGE_LIST:
      case ADJ_LIST:
      case FLAT_FILE:
      case CSV:
        return true;
      default:
        return false;
    }
  }

  /**
   * Is the format a file format and uses distinct tables or files for vertices and edges.
   *
   * @return true if the format is a file format and uses distinct tables or files for vertices and
   *         edges
   */
  public boolean hasVerticesAndEdgesSeparatedFileFormat() {
    // Both checks must hold. PG has separate vertex and edge data but is not a file format, so it
    // returns false, while CSV returns true.
    return hasVerticesAndEdgesSeparatedFormat() && isFileFormat();
  }

  /**
   * Does the format use distinct tables or files for vertices and edges.
   *
   * @return true if the format uses distinct tables or files for vertices and edges
   */
  public boolean hasVerticesAndEdgesSeparatedFormat() {
    switch (this) {
      case TWO_TABLES:
      case FLAT_FILE:
      case CSV:
      case PG:
        return true;
      default:
        return false;
    }
  }

  /**
   * Does the loader support loading vertex labels from an explicit property of vertices.
   *
   * @return true if the loader support loading vertex labels from an explicit property of vertices
   */
  public boolean supportsLoadingVertexLabelFromProperty() {
    // PG is the only format that returns true here, yet it is not in supportsVertexLabels.
    switch (this) {
      case PG:
        return true;
      default:
        return false;
    }
  }

  /**
   * Does the loader support using loader config options to skip edges during reading.
   *
   * @return true if the loader support using loader config options to skip edges during reading
   */
  public boolean supportsSkippingEdges() {
    // The cases listed here are the same as in supportsSkippingVertices; changing one list does
    // not change the other.
    switch (this) {
      case EDGE_LIST:
      case TWO_TABLES:
      case ADJ_LIST:
      case FLAT_FILE:
      case PG:
        return true;
      default:
        return false;
    }
  }

  /**
   * Does the loader support using loader config options to skip vertices during reading.
   *
   * @return true if the loader support using loader config options to skip vertices during reading
   */
  public boolean supportsSkippingVertices() {
    switch (this) {
      case EDGE_LIST:
      case TWO_TABLES:
      case ADJ_LIST:
      case FLAT_FILE:
      case PG:
        return true;
      default:
        return false;
    }
  }

  /**
   * Does the loader support declaring predefined property types in a separate table or file (also
   * known as schema file).
   *
   * @return true if the loader support declaring predefined property types in a separate table or
   *         file
   */
  public boolean supportsPropertyConversion() {
    switch (this) {
      case TWO_TABLES:
      case FLAT_FILE:
      case PG:
        return true;
      default:
        return false;
    }
  }

  /**
   * Does the loader support loading vertex labels.
   *
   * @return true if the loader support loading vertex labels
   */
  public boolean supportsVertexLabels() {
    // PG returns false here even though it supports loading labels from a property.
    switch (this) {
      case PGB:
      case EDGE_LIST:
      case TWO_TABLES:
      case CSV:
      case RDF:
        return true;
      default:
        return false;
    }
  }

  /**
   * Does the loader support loading edges labels.
   *
   * @return true if the loader support loading edges labels
   */
  public boolean supportsEdgeLabel() {
    switch (this) {
      case PGB:
      case EDGE_LIST:
      case TWO_TABLES:
      case FLAT_FILE:
      case CSV:
      case PG:
      case RDF:
        return true;
      default:
        return false;
    }
  }

  /**
   * Does the loader support partitioning while loading.
   *
   * @return true if the loader support partitioning while loading
   */
  public boolean supportsPartitioningWhileLoading() {
    switch (this) {
      case TWO_TABLES:
      case FLAT_FILE:
      case CSV:
      case PG:
        return true;
      default:
        return false;
    }
  }

  /**
   * Does the loader support vector properties.
   *
   * @return true if the loader support vector properties
   */
  public boolean supportsVectorProperties() {
    // PG, FLAT_FILE, GRAPHML and RDF return false here.
    switch (this) {
      case PGB:
      case EDGE_LIST:
      case TWO_TABLES:
      case ADJ_LIST:
      case CSV:
        return true;
      default:
        return false;
    }
  }

  /**
   * Does the loader support a row in the vertex or edge table having a single property column with
   * the value defining the property type.
   *
   * @return true if the loader support a row in the vertex or edge table having a single property
   *         column with the value defining the property type
   */
  public boolean supportsPropertyColumn() {
    switch (this) {
      case TWO_TABLES:
      case CSV:
        return true;
      default:
        return false;
    }
  }

  @JsonValue
  public String toKey() {
    // The lower-cased name is the JSON form, for example "edge_list".
    return name().toLowerCase();
  }

  @Override
  public String toString() {
    return toKey();
  }

  @JsonCreator
  public static Format parseFormat(String input) {
    // Matching ignores case, so "csv" and "CSV" both give CSV. An unknown name throws
    // IllegalArgumentException from valueOf, and null input throws NullPointerException.
    return valueOf(input.toUpperCase());
  }
}
