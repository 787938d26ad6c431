package oracle.pgx.graphviz.library.enhancer;

import jakarta.annotation.Nonnull;

import oracle.pgql.lang.ir.ExpAsVar;

/**
 * A projected column whose value becomes a property of a vertex or edge in the visualized graph.
 */
public class PropertyColumn
{
    @Nonnull
    private final ExpAsVar expAsVar;

    @Nonnull
    private final String propertyName;

    private final boolean selected;

    PropertyColumn(@Nonnull ExpAsVar expAsVar, @Nonnull String propertyName, boolean selected)
    {
        this.expAsVar = expAsVar;
        this.propertyName = propertyName;
        this.selected = selected;
    }

    /**
     * The projected column; its name is the column to read from the result set.
     */
    @Nonnull
    public ExpAsVar getExpAsVar()
    {
        return expAsVar;
    }

    /**
     * The name of the property in the graph (the accessed property, else the column name).
     */
    @Nonnull
    public String getPropertyName()
    {
        return propertyName;
    }

    /**
     * True if the user's query projects this column, false if the enhancer added it.
     */
    public boolean isSelected()
    {
        return selected;
    }
}
