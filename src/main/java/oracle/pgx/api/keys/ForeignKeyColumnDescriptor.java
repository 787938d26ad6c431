package oracle.pgx.api.keys;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import jakarta.annotation.Nullable;

import oracle.pgx.api.beta.annotation.BetaApi;

/**
 * The {@link ForeignKeyColumnDescriptor} describes a foreign key column and the key column it references.
 */
@JsonDeserialize(as = ForeignKeyColumnDescriptorImpl.class)
@BetaApi
public interface ForeignKeyColumnDescriptor {

  /**
   * Returns foreign key column's name, like "table.person_id".
   *
   * @return the foreign key column's name.
   */
  String getName();

  /**
   * Returns the destination key or {@code null} if the foreign keys references the destination key column.
   *
   * @return the destination key.
   */
  @Nullable
  String getReferences();

  /**
   * Returns a {@link ForeignKeyColumnDescriptor} by foreign key column name and the referenced key name.
   *
   * @param name
   *          the name of the foreign key column, like "table.person_id".
   * @param referencedColumn
   *          the name of the referenced key, or {@code null}.
   */
  static ForeignKeyColumnDescriptor of(String name, String referencedColumn) {
    // The name must be non-null, since the implementation's constructor rejects null; a null
    // referencedColumn means the foreign key references the destination key column.
    return new ForeignKeyColumnDescriptorImpl(name, referencedColumn);
  }

}
