/*
 * Base for edge type configs: subclasses supply source and target node types, relation table and
 * conditions.
 */
package oracle.pgx.config;

import java.util.List;

public abstract class AbstractEdgeTypeConfig extends AbstractConfig {

    public abstract String getSourceNodeType();

    public abstract String getTargetNodeType();

    public abstract String getRelationTable();

    public abstract List<String> getConditions();
}
