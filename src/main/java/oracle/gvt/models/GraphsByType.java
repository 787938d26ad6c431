/*
 * Groups GraphOwnerAndName entries into three separate lists, keyed in JSON as sql, pgql and
 * inMemory and mapped by Jackson through the annotated getters and setters. Each list has a fluent
 * setter plus add and remove helpers that create the list on first add and edit it in place.
 * equals, hashCode and toString cover all three lists together.
 */
package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * GraphsByType
 */
@JsonTypeName("GraphsByType")
public class GraphsByType {
  
  /**
   * Each list starts null and is independent of the others; nothing here copies an entry from one
   * list into another.
   */
  private List<GraphOwnerAndName> sql;
  private List<GraphOwnerAndName> pgql;
  private List<GraphOwnerAndName> inMemory;

  public GraphsByType sql(List<GraphOwnerAndName> sql) {
    // The list is held by reference, so a later addSqlItem appends to the caller's list.
    this.sql = sql;
    return this;
  }

  
  @ApiModelProperty(value = "")
  @JsonProperty("sql")
  public List<GraphOwnerAndName> getSql() {
    return sql;
  }
  @JsonProperty("sql")
  public void setSql(List<GraphOwnerAndName> sql) {
    this.sql = sql;
  }

  /**
   * On a fresh object the first call creates a new ArrayList, so addSqlItem(a).addSqlItem(b)
   * yields [a, b]; duplicates are kept.
   */
  public GraphsByType addSqlItem(GraphOwnerAndName sqlItem) {
    if (this.sql == null) {
      this.sql = new ArrayList<GraphOwnerAndName>();
    }
    this.sql.add(sqlItem);
    return this;
  }

  /**
   * Relies on the element type's equals to find the entry and removes only the first match; a null
   * item or a null list makes this a no-op.
   */
  public GraphsByType removeSqlItem(GraphOwnerAndName sqlItem) {
    if (sqlItem != null && this.sql != null) {
      this.sql.remove(sqlItem);
    }
    return this;
  }

  public GraphsByType pgql(List<GraphOwnerAndName> pgql) {
    this.pgql = pgql;
    return this;
  }

  
  @ApiModelProperty(value = "")
  @JsonProperty("pgql")
  public List<GraphOwnerAndName> getPgql() {
    return pgql;
  }
  @JsonProperty("pgql")
  public void setPgql(List<GraphOwnerAndName> pgql) {
    this.pgql = pgql;
  }

  /**
   * Same lazy creation as addSqlItem, applied to the pgql list.
   */
  public GraphsByType addPgqlItem(GraphOwnerAndName pgqlItem) {
    if (this.pgql == null) {
      this.pgql = new ArrayList<GraphOwnerAndName>();
    }
    this.pgql.add(pgqlItem);
    return this;
  }

  public GraphsByType removePgqlItem(GraphOwnerAndName pgqlItem) {
    if (pgqlItem != null && this.pgql != null) {
      this.pgql.remove(pgqlItem);
    }
    return this;
  }

  public GraphsByType inMemory(List<GraphOwnerAndName> inMemory) {
    this.inMemory = inMemory;
    return this;
  }

  
  @ApiModelProperty(value = "")
  @JsonProperty("inMemory")
  public List<GraphOwnerAndName> getInMemory() {
    return inMemory;
  }
  @JsonProperty("inMemory")
  public void setInMemory(List<GraphOwnerAndName> inMemory) {
    this.inMemory = inMemory;
  }

  /**
   * Same lazy creation as addSqlItem, applied to the inMemory list.
   */
  public GraphsByType addInMemoryItem(GraphOwnerAndName inMemoryItem) {
    if (this.inMemory == null) {
      this.inMemory = new ArrayList<GraphOwnerAndName>();
    }
    this.inMemory.add(inMemoryItem);
    return this;
  }

  public GraphsByType removeInMemoryItem(GraphOwnerAndName inMemoryItem) {
    if (inMemoryItem != null && this.inMemory != null) {
      this.inMemory.remove(inMemoryItem);
    }
    return this;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GraphsByType graphsByType = (GraphsByType) o;
    // List equality is element by element in order, so the same entries in a different order, or a
    // null list against an empty one, make two objects unequal.
    return Objects.equals(sql, graphsByType.sql) &&
        Objects.equals(pgql, graphsByType.pgql) &&
        Objects.equals(inMemory, graphsByType.inMemory);
  }

  @Override
  public int hashCode() {
    return Objects.hash(sql, pgql, inMemory);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class GraphsByType {\n");
    
    sb.append("    sql: ").append(toIndentedString(sql)).append("\n");
    sb.append("    pgql: ").append(toIndentedString(pgql)).append("\n");
    sb.append("    inMemory: ").append(toIndentedString(inMemory)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // Lists print through their own toString; any line breaks inside, such as from multi-line
    // element strings, get four spaces added so they stay under the field label.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
