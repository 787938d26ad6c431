DECLARE
  -- ORA_SQLGRAPH_TO_JSON(cursor, start, size) reads rows of an open DBMS_SQL cursor over a SQL/PGQ
  -- query and returns them as graph JSON: {"vertices": [...], "edges": [...], "numResults": rows
  -- read, "graphOwner", "graphName", "isLastResultSet": whether the rows ran out,
  -- "vertexIdColumnNames": [...], "edgeIdColumnNames": [...]}. A column value is a vertex or edge
  -- when it is the JSON of vertex_id()/edge_id(); the element's id is its element table followed by
  -- its key values, as in the expand queries. "start" rows are skipped first; a NULL size reads all.
  -- Errors: NO_DATA_FOUND when the query has no rows at all; -20000 when the rows hold no vertex or
  -- edge ids, or name an element table the graph does not have.
  TYPE t_kinds IS TABLE OF VARCHAR2(30) INDEX BY VARCHAR2(32767);

  -- {"id", "labels", "properties"} of one element, plus "source" and "target" for an edge.
  FUNCTION ORA_SQLGRAPH_ELEMENT(p_owner VARCHAR2, p_graph VARCHAR2, p_elem VARCHAR2, p_key JSON_OBJECT_T,
      p_kind OUT VARCHAR2) RETURN JSON_OBJECT_T IS
    obj_owner VARCHAR2(128);
    obj_name VARCHAR2(128);
    props VARCHAR2(32767);
    src_tab VARCHAR2(128);
    src_key VARCHAR2(32767);
    dst_tab VARCHAR2(128);
    dst_key VARCHAR2(32767);
    cond VARCHAR2(32767);
    keys JSON_KEY_LIST := p_key.get_keys;
    row_props CLOB;
    src_id VARCHAR2(32767);
    dst_id VARCHAR2(32767);
    labels JSON_ARRAY_T := JSON_ARRAY_T();
    element JSON_OBJECT_T := JSON_OBJECT_T();
  BEGIN
    BEGIN
      SELECT ELEMENT_KIND, OBJECT_OWNER, OBJECT_NAME INTO p_kind, obj_owner, obj_name
      FROM SYS.ALL_PG_ELEMENTS WHERE OWNER = p_owner AND GRAPH_NAME = p_graph AND ELEMENT_NAME = p_elem;
    EXCEPTION
      WHEN NO_DATA_FOUND THEN
        RAISE_APPLICATION_ERROR(-20000, 'Element table ' || p_elem || ' not found in graph ' || p_owner || '.' || p_graph);
    END;
    element.put('id', p_elem || p_key.to_string);
    FOR l IN (SELECT LABEL_NAME FROM SYS.ALL_PG_ELEMENT_LABELS
        WHERE OWNER = p_owner AND GRAPH_NAME = p_graph AND ELEMENT_NAME = p_elem ORDER BY LABEL_NAME) LOOP
      labels.append(l.LABEL_NAME);
    END LOOP;
    element.put('labels', labels);
    FOR p IN (SELECT PROPERTY_NAME, COLUMN_EXPR FROM SYS.ALL_PG_PROP_DEFINITIONS
        WHERE OWNER = p_owner AND GRAPH_NAME = p_graph AND ELEMENT_NAME = p_elem ORDER BY PROPERTY_NAME) LOOP
      props := props || CASE WHEN props IS NOT NULL THEN ', ' END
          || DBMS_ASSERT.ENQUOTE_LITERAL(p.PROPERTY_NAME) || ' VALUE ' || p.COLUMN_EXPR;
    END LOOP;
    -- An edge's source and destination vertex ids are read from its row: the vertex table followed
    -- by the vertex key columns with the values of the edge columns that reference them.
    FOR r IN (SELECT EDGE_END, VERTEX_TAB_NAME, EDGE_COL_NAME, VERTEX_COL_NAME FROM SYS.ALL_PG_EDGE_RELATIONSHIPS
        WHERE OWNER = p_owner AND GRAPH_NAME = p_graph AND EDGE_TAB_NAME = p_elem) LOOP
      IF r.EDGE_END = 'SOURCE' THEN
        src_tab := r.VERTEX_TAB_NAME;
        src_key := src_key || CASE WHEN src_key IS NOT NULL THEN ', ' END
            || DBMS_ASSERT.ENQUOTE_LITERAL(r.VERTEX_COL_NAME) || ' VALUE ' || DBMS_ASSERT.ENQUOTE_NAME(r.EDGE_COL_NAME, FALSE);
      ELSE
        dst_tab := r.VERTEX_TAB_NAME;
        dst_key := dst_key || CASE WHEN dst_key IS NOT NULL THEN ', ' END
            || DBMS_ASSERT.ENQUOTE_LITERAL(r.VERTEX_COL_NAME) || ' VALUE ' || DBMS_ASSERT.ENQUOTE_NAME(r.EDGE_COL_NAME, FALSE);
      END IF;
    END LOOP;
    FOR i IN 1 .. keys.COUNT LOOP
      cond := cond || CASE WHEN i > 1 THEN ' AND ' END || 't.' || DBMS_ASSERT.ENQUOTE_NAME(keys(i), FALSE)
          || ' = JSON_VALUE(k.K, ''$."' || keys(i) || '"'')';
    END LOOP;
    EXECUTE IMMEDIATE 'SELECT ' || CASE WHEN props IS NULL THEN '''{}''' ELSE 'JSON_OBJECT(' || props || ' RETURNING CLOB)' END
        || ', ' || CASE WHEN src_tab IS NULL THEN 'NULL' ELSE DBMS_ASSERT.ENQUOTE_LITERAL(src_tab) || ' || JSON_OBJECT(' || src_key || ')' END
        || ', ' || CASE WHEN dst_tab IS NULL THEN 'NULL' ELSE DBMS_ASSERT.ENQUOTE_LITERAL(dst_tab) || ' || JSON_OBJECT(' || dst_key || ')' END
        || ' FROM ' || DBMS_ASSERT.ENQUOTE_NAME(obj_owner, FALSE) || '.' || DBMS_ASSERT.ENQUOTE_NAME(obj_name, FALSE)
        || ' t, (SELECT :1 AS K FROM SYS.DUAL) k WHERE ' || cond
        INTO row_props, src_id, dst_id USING p_key.to_string;
    element.put('properties', JSON_OBJECT_T.parse(row_props));
    IF p_kind = 'EDGE' THEN
      element.put('source', src_id);
      element.put('target', dst_id);
    END IF;
    RETURN element;
  END;

  FUNCTION ORA_SQLGRAPH_TO_JSON(p_cursor NUMBER, p_start NUMBER, p_size NUMBER) RETURN CLOB IS
    c INTEGER := p_cursor;
    col_cnt INTEGER;
    cols DBMS_SQL.DESC_TAB3;
    val VARCHAR2(32767);
    id JSON_OBJECT_T;
    element JSON_OBJECT_T;
    id_text VARCHAR2(32767);
    kind VARCHAR2(30);
    owner VARCHAR2(128);
    graph VARCHAR2(128);
    rows_read NUMBER := 0;
    last_rows BOOLEAN := FALSE;
    element_kinds t_kinds;
    column_kinds t_kinds;
    vertices JSON_ARRAY_T := JSON_ARRAY_T();
    edges JSON_ARRAY_T := JSON_ARRAY_T();
    vertex_cols JSON_ARRAY_T := JSON_ARRAY_T();
    edge_cols JSON_ARRAY_T := JSON_ARRAY_T();
    graph_json JSON_OBJECT_T := JSON_OBJECT_T();
  BEGIN
    DBMS_SQL.DESCRIBE_COLUMNS3(c, col_cnt, cols);
    FOR i IN 1 .. col_cnt LOOP
      DBMS_SQL.DEFINE_COLUMN(c, i, val, 32767);
    END LOOP;
    FOR i IN 1 .. NVL(p_start, 0) LOOP
      EXIT WHEN DBMS_SQL.FETCH_ROWS(c) = 0;
    END LOOP;
    LOOP
      EXIT WHEN p_size IS NOT NULL AND rows_read >= p_size;
      IF DBMS_SQL.FETCH_ROWS(c) = 0 THEN
        last_rows := TRUE;
        IF DBMS_SQL.LAST_ROW_COUNT = 0 THEN
          RAISE NO_DATA_FOUND;
        END IF;
        EXIT;
      END IF;
      rows_read := rows_read + 1;
      FOR i IN 1 .. col_cnt LOOP
        DBMS_SQL.COLUMN_VALUE(c, i, val);
        id := NULL;
        IF val LIKE '{%' THEN
          BEGIN
            id := JSON_OBJECT_T.parse(val);
          EXCEPTION
            WHEN OTHERS THEN
              id := NULL;
          END;
        END IF;
        IF id IS NOT NULL AND id.has('ELEM_TABLE') AND id.has('KEY_VALUE') THEN
          owner := id.get_string('GRAPH_OWNER');
          graph := id.get_string('GRAPH_NAME');
          id_text := id.get_string('ELEM_TABLE') || id.get_object('KEY_VALUE').to_string;
          IF NOT element_kinds.EXISTS(id_text) THEN
            element := ORA_SQLGRAPH_ELEMENT(owner, graph, id.get_string('ELEM_TABLE'), id.get_object('KEY_VALUE'), kind);
            element_kinds(id_text) := kind;
            IF kind = 'VERTEX' THEN
              vertices.append(element);
            ELSE
              edges.append(element);
            END IF;
          END IF;
          IF NOT column_kinds.EXISTS(cols(i).col_name) THEN
            column_kinds(cols(i).col_name) := element_kinds(id_text);
            IF element_kinds(id_text) = 'VERTEX' THEN
              vertex_cols.append(cols(i).col_name);
            ELSE
              edge_cols.append(cols(i).col_name);
            END IF;
          END IF;
        END IF;
      END LOOP;
    END LOOP;
    IF rows_read > 0 AND column_kinds.COUNT = 0 THEN
      RAISE_APPLICATION_ERROR(-20000, 'Please add vertex_id/edge_id to the COLUMNS clause and project the corresponding column name in the SELECT clause');
    END IF;
    graph_json.put('vertices', vertices);
    graph_json.put('edges', edges);
    graph_json.put('numResults', rows_read);
    graph_json.put('graphOwner', owner);
    graph_json.put('graphName', graph);
    graph_json.put('isLastResultSet', last_rows);
    graph_json.put('vertexIdColumnNames', vertex_cols);
    graph_json.put('edgeIdColumnNames', edge_cols);
    RETURN graph_json.to_clob;
  END;
