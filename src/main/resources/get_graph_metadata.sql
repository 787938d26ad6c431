WITH FUNCTION get_graph_metadata(p_owner VARCHAR2, p_graph VARCHAR2) RETURN CLOB IS
  -- The schema of a SQL property graph as JSON: one entry per vertex and per edge element table
  -- with its labels and properties (name, general and database type, length, mandatory) and, for
  -- edges, the labels of the source and destination vertex tables. Empty entries are left out.
  metadata CLOB;
BEGIN
  SELECT JSON_OBJECT(
      'vertices' VALUE JSON_ARRAYAGG(CASE WHEN ELEMENT_KIND = 'VERTEX' THEN ELEM END FORMAT JSON
        ORDER BY ELEMENT_NAME RETURNING CLOB),
      'edges' VALUE JSON_ARRAYAGG(CASE WHEN ELEMENT_KIND = 'EDGE' THEN ELEM END FORMAT JSON
        ORDER BY ELEMENT_NAME RETURNING CLOB)
      RETURNING CLOB)
  INTO metadata
  FROM (
    SELECT e.ELEMENT_KIND, e.ELEMENT_NAME, JSON_OBJECT(
        'labels' VALUE (
          SELECT JSON_ARRAYAGG(l.LABEL_NAME ORDER BY l.LABEL_NAME RETURNING CLOB)
          FROM SYS.ALL_PG_ELEMENT_LABELS l
          WHERE l.OWNER = e.OWNER AND l.GRAPH_NAME = e.GRAPH_NAME AND l.ELEMENT_NAME = e.ELEMENT_NAME) FORMAT JSON,
        'properties' VALUE (
          SELECT JSON_ARRAYAGG(JSON_OBJECT(
              'name' VALUE p.PROPERTY_NAME,
              'dataType' VALUE CASE
                WHEN c.DATA_TYPE IN ('NUMBER', 'BINARY_FLOAT', 'BINARY_DOUBLE', 'FLOAT') THEN 'number'
                WHEN c.DATA_TYPE = 'BOOLEAN' THEN 'boolean'
                ELSE 'string' END,
              'actualDataType' VALUE c.DATA_TYPE,
              'limits' VALUE JSON_ARRAY(c.DATA_LENGTH),
              'mandatory' VALUE CASE WHEN c.NULLABLE = 'N' THEN 'true' ELSE 'false' END FORMAT JSON)
            ORDER BY p.PROPERTY_NAME RETURNING CLOB)
          FROM SYS.ALL_PG_PROP_DEFINITIONS p
          LEFT JOIN SYS.ALL_TAB_COLUMNS c ON c.OWNER = e.OBJECT_OWNER AND c.TABLE_NAME = e.OBJECT_NAME
            AND c.COLUMN_NAME = p.COLUMN_NAME
          WHERE p.OWNER = e.OWNER AND p.GRAPH_NAME = e.GRAPH_NAME AND p.ELEMENT_NAME = e.ELEMENT_NAME) FORMAT JSON,
        'sourceVertexLabels' VALUE (
          SELECT JSON_ARRAYAGG(l.LABEL_NAME ORDER BY l.LABEL_NAME RETURNING CLOB)
          FROM SYS.ALL_PG_EDGE_RELATIONSHIPS r
          JOIN SYS.ALL_PG_ELEMENT_LABELS l ON l.OWNER = r.OWNER AND l.GRAPH_NAME = r.GRAPH_NAME
            AND l.ELEMENT_NAME = r.VERTEX_TAB_NAME
          WHERE r.OWNER = e.OWNER AND r.GRAPH_NAME = e.GRAPH_NAME AND r.EDGE_TAB_NAME = e.ELEMENT_NAME
            AND r.EDGE_END = 'SOURCE') FORMAT JSON,
        'targetVertexLabels' VALUE (
          SELECT JSON_ARRAYAGG(l.LABEL_NAME ORDER BY l.LABEL_NAME RETURNING CLOB)
          FROM SYS.ALL_PG_EDGE_RELATIONSHIPS r
          JOIN SYS.ALL_PG_ELEMENT_LABELS l ON l.OWNER = r.OWNER AND l.GRAPH_NAME = r.GRAPH_NAME
            AND l.ELEMENT_NAME = r.VERTEX_TAB_NAME
          WHERE r.OWNER = e.OWNER AND r.GRAPH_NAME = e.GRAPH_NAME AND r.EDGE_TAB_NAME = e.ELEMENT_NAME
            AND r.EDGE_END = 'DESTINATION') FORMAT JSON
        ABSENT ON NULL RETURNING CLOB) AS ELEM
    FROM SYS.ALL_PG_ELEMENTS e
    WHERE e.OWNER = p_owner AND e.GRAPH_NAME = p_graph);
  RETURN metadata;
END;
