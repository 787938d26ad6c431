package oracle.pgx.api;

import java.util.Collection;
import java.util.stream.Collectors;

/**
 * Some objects in PGX are managed, meaning they have a specific
 * lifecycle and need to be explicitly {@link #destroy() destroyed}.
 */
public abstract class PgxManagedObject extends Destroyable {

    /**
     * @return the name of this object
     */
    public abstract String getName();

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        PgxManagedObject other = (PgxManagedObject) obj;
        return getName().equals(other.getName());
    }

    @Override
    public int hashCode() {
        String s = this.getClass().getName() + getName();
        return s.hashCode();
    }

    protected static Collection<String> getNames(Collection<? extends PgxManagedObject> col) {
        if (col == null) {
            return null;
        }
        return col.stream().map(PgxManagedObject::getName).collect(Collectors.toList());
    }

    protected static Object unwrap(Object obj) {
        if (obj == null) {
            return null;
        }
        if (PgxEntity.class.isAssignableFrom(obj.getClass())) {
            return ((PgxEntity<?>) obj).serialize();
        } 
        return obj;
    }

}
