package oracle.pgx.api.redaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import oracle.pgx.api.internal.PropertyDescriptor;
import oracle.pgx.common.auth.PgxUser;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.config.PgxRedactionRuleConfig;

/**
 * Redaction context for a PGQL query.
 */
public abstract class PgqlRedactionContext {

    /**
     * The getters return these lists themselves, not copies. Callers share and can change them.
     */
    private List<PropertyDescriptor> vertexProperties = new ArrayList<>();
    private List<PropertyDescriptor> edgeProperties = new ArrayList<>();
    /**
     * Stays null until setUser is called, so getUser may return null.
     */
    private PgxUser user = null;

    /**
     * Adds a vertex property to the context.
     *
     * @param name
     *     the name of the vertex property
     * @param type
     *     the property type
     */
    public void addVertexProperty(String name, PropertyType type) {
        // Duplicates are not checked. Adding the same name twice yields two descriptors.
        vertexProperties.add(new PropertyDescriptor(name, type, false));
    }

    /**
     * Adds a vertex property to the context.
     *
     * @param name
     *     the name of the vertex property
     * @param typeIndex
     *     the index of the property type
     */
    public void addVertexProperty(String name, int typeIndex) {
        // typeIndex is the PropertyType ordinal. An index outside the enum range throws
        // ArrayIndexOutOfBoundsException, and reordering the enum constants changes which type an
        // index picks.
        addVertexProperty(name, PropertyType.values()[typeIndex]);
    }

    /**
     * Adds an edge property to the context.
     *
     * @param name
     *     the name of the edge property
     * @param type
     *     the property type
     */
    public void addEdgeProperty(String name, PropertyType type) {
        // As with vertex properties, repeated names are kept.
        edgeProperties.add(new PropertyDescriptor(name, type, false));
    }

    /**
     * Adds an edge property to the context.
     *
     * @param name
     *     the name of the edge property
     * @param typeIndex
     *     the index of the property type
     */
    public void addEdgeProperty(String name, int typeIndex) {
        // Same ordinal lookup and range rule as addVertexProperty.
        addEdgeProperty(name, PropertyType.values()[typeIndex]);
    }

    /**
     * Sets the user for which the redaction rules get applied.
     *
     * @param user
     *     the user
     */
    public void setUser(PgxUser user) {
        this.user = user;
    }

    /**
     * Returns all vertex properties to consider during redaction.
     *
     * @return all vertex properties to consider during redaction
     */
    public List<PropertyDescriptor> getVertexProperties() {
        return vertexProperties;
    }

    /**
     * Returns all edge properties to consider during redaction.
     *
     * @return all edge properties to consider during redaction
     */
    public List<PropertyDescriptor> getEdgeProperties() {
        return edgeProperties;
    }

    /**
     * Returns the user for which the redaction rules get applied.
     *
     * @return the user for which the redaction rules get applied
     */
    public PgxUser getUser() {
        return user;
    }

    /**
     * Returns the redaction rules to apply.
     *
     * @return the redaction rules to apply
     */
    public abstract Set<PgxRedactionRuleConfig> getRedactionRules();
}
