/*
 * JSON model of a graph edge: an Entity extended with source and target vertex ids, which Jackson
 * writes as strings under "source" and "target"; any "groups" property is ignored. ResultGraph
 * builds instances through the package-private constructor, while the public no-arg one lets
 * Jackson create them when reading.
 */
package oracle.datastudio.graphviz.gvt.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import jakarta.annotation.Nonnull;

import java.util.Collection;
import java.util.Objects;

@JsonIgnoreProperties({"groups"})
public class Edge extends Entity {

    /**
     * The source vertex of this edge.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JsonProperty(value = "source")
    public Object sourceId;

    /**
     * The target vertex of this edge.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JsonProperty(value = "target")
    public Object destId;

    public Edge() {
        super();
    }

    Edge(@Nonnull Object id, @Nonnull Object sourceId, @Nonnull Object destId,
         @Nonnull Object properties, @Nonnull Collection<String> labels) {
        super(id, properties, labels);
        this.sourceId = sourceId;
        this.destId = destId;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Edge)) return false;
        if (!super.equals(o)) return false;
        Edge edge = (Edge) o;
        // Equality adds the two endpoints to the id and properties that Entity.equals already
        // compares. Labels play no part, so edges that differ only in labels are equal.
        return sourceId.equals(edge.sourceId) && destId.equals(edge.destId) && id.equals(edge.id) && properties.equals(edge.properties);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), id, sourceId, destId, properties);
    }
}
