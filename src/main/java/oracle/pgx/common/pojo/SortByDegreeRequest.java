/*
 * Mutation request to sort a graph by degree: direction, whether out-degree is used, and whether
 * to sort in place.
 */
package oracle.pgx.common.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;

public class SortByDegreeRequest extends MutateRequest {
  @JsonInclude
  public boolean ascending;

  @JsonInclude
  public boolean useOutDegree;

  @JsonInclude
  public boolean inPlace;
}
