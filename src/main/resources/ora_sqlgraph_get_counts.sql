DECLARE
  -- The number of distinct vertices and edges in the result of a SQL/PGQ query, as
  -- {"vertexCount": n, "edgeCount": m}. p_vertex_cols and p_edge_cols are JSON arrays naming the
  -- query's vertex_id and edge_id columns; a NULL or empty array counts 0. An element is identified
  -- as in the expand queries: its element table followed by its key values.
  FUNCTION ORA_SQLGRAPH_COUNT_IDS(p_query CLOB, p_cols JSON) RETURN NUMBER IS
    cols JSON_ARRAY_T;
    ids VARCHAR2(32767);
    aliases VARCHAR2(32767);
    col VARCHAR2(512);
    n NUMBER;
  BEGIN
    IF p_cols IS NULL THEN
      RETURN 0;
    END IF;
    cols := JSON_ARRAY_T(p_cols);
    IF cols.get_size = 0 THEN
      RETURN 0;
    END IF;
    FOR i IN 0 .. cols.get_size - 1 LOOP
      col := DBMS_ASSERT.ENQUOTE_NAME(cols.get_string(i), FALSE);
      ids := ids || CASE WHEN i > 0 THEN ', ' END
          || 'JSON_VALUE(q.' || col || ', ''$.ELEM_TABLE'') || JSON_QUERY(q.' || col
          || ', ''$.KEY_VALUE'' RETURNING VARCHAR2) AS C' || i;
      aliases := aliases || CASE WHEN i > 0 THEN ', ' END || 'C' || i;
    END LOOP;
    EXECUTE IMMEDIATE 'SELECT COUNT(DISTINCT ID) FROM (SELECT ' || ids || ' FROM (' || p_query || ') q)'
        || ' UNPIVOT (ID FOR COL IN (' || aliases || '))'
        INTO n;
    RETURN n;
  END;

  FUNCTION ORA_SQLGRAPH_GET_COUNTS(p_query CLOB, p_vertex_cols JSON, p_edge_cols JSON) RETURN CLOB IS
    counts JSON_OBJECT_T := JSON_OBJECT_T();
  BEGIN
    counts.put('vertexCount', ORA_SQLGRAPH_COUNT_IDS(p_query, p_vertex_cols));
    counts.put('edgeCount', ORA_SQLGRAPH_COUNT_IDS(p_query, p_edge_cols));
    RETURN counts.to_clob;
  END;
