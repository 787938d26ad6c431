/*
 * Common base for Vertex and Edge, holding an id, a properties value and a label collection. All
 * three are public fields that Jackson maps to "id", "properties" and "labels", with the id
 * written as a string.
 */
package oracle.datastudio.graphviz.gvt.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import jakarta.annotation.Nonnull;

import java.util.Collection;
import java.util.Objects;

public abstract class Entity {

    /**
     * ID of the element within a graph, serialized as a string.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JsonProperty(value = "id")
    public Object id;

    /**
     * Properties can be String, Double, Integer,etc
     */
    @JsonProperty(value = "properties")
    public Object properties;

    /**
     * Labels of this entity
     */
    @JsonProperty("labels")
    public Collection<String> labels;

    public Entity() {
    }

    /**
     * Package-private, so populated entities are built only from this package; the arguments are
     * stored by reference as given.
     */
    Entity(@Nonnull Object id, @Nonnull Object properties, @Nonnull Collection<String> labels) {
        this.id = id;
        this.properties = properties;
        this.labels = labels;
    }

    /**
     * Identity rests on id and properties only. Labels are left out of both equals and hashCode,
     * which keeps the two methods consistent with each other.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Entity)) {
            return false;
        }
        Entity entity = (Entity) o;
        return Objects.equals(id, entity.id) &&
                Objects.equals(properties, entity.properties);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, properties);
    }
}
