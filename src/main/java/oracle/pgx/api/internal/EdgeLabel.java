/*
 * Holds the label value of one edge as a linked resource. The full constructor stores the graph
 * id, edge key, id type and label, then adds a self link to the label and a parent link to the
 * edge, both built from the graph id and edge key. The label can be replaced later, while the
 * other fields are fixed.
 */
package oracle.pgx.api.internal;

import oracle.pgx.common.Link;
import oracle.pgx.common.LinkRel;
import oracle.pgx.common.PgxId;
import oracle.pgx.common.Self;
import oracle.pgx.common.types.IdType;
import oracle.pgx.config.LinkTemplate;

public class EdgeLabel extends Self {

    private String label;

    private final PgxId graphId;
    private final String edgeKey;
    private final IdType idType;

    // Serializer requires an empty constructor
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    public EdgeLabel() {
        this.label = "label";
        this.graphId = null;
        this.edgeKey = "edgeKey";
        this.idType = IdType.LONG;
    }

    public EdgeLabel(PgxId graphId, String edgeKey, IdType idType, String edgeLabelValue) {
        // The resource id is the edge key plus a suffix, so key 42 gives 42_label.
        super(edgeKey + "_label");
        this.label = edgeLabelValue;
        this.graphId = graphId;
        this.idType = idType;
        this.edgeKey = edgeKey;
        injectLinks();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public PgxId getGraphId() {
        return graphId;
    }

    public String getEdgeKey() {
        return edgeKey;
    }

    public IdType getIdType() {
        return idType;
    }

    public void injectLinks() {
        Link selfLink = new Link(LinkRel.SELF, LinkTemplate.EDGE_LABEL_SELF.generateLink(graphId, edgeKey));
        // The parent link targets the edge resource itself, not the label.
        Link propertiesLink = new Link(LinkRel.PARENT, LinkTemplate.EDGE_SELF.generateLink(graphId, edgeKey));
        addLinks(selfLink, propertiesLink);
    }
}
