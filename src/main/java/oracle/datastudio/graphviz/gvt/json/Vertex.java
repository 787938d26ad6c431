/*
 * JSON model of a graph vertex: an Entity with only id, properties and labels, whose "groups"
 * property Jackson ignores.
 */
package oracle.datastudio.graphviz.gvt.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.annotation.Nonnull;

import java.util.Collection;

@JsonIgnoreProperties({"groups"})
public class Vertex extends Entity {
    public Vertex() {
        super();
    }

    Vertex(@Nonnull Object id, @Nonnull Object properties, @Nonnull Collection<String> labels) {
        super(id, properties, labels);
    }

}
