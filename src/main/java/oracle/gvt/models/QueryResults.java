/*
 * Gathers the per-statement QueryResult entries of a batch together with their QueryBatchSummary
 * counts.
 */
package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Results of a batch of statements
 */
@JsonTypeName("QueryResults")
public class QueryResults {
  
  private List<QueryResult> items;
  /**
   * Kept apart from items and not recomputed when items are added, so the caller must set it to
   * match them.
   */
  private QueryBatchSummary summary;

  @ApiModelProperty(value = "result per statement")
  @JsonProperty("items")
  public List<QueryResult> getItems() {
    return items;
  }
  @JsonProperty("items")
  public void setItems(List<QueryResult> items) {
    this.items = items;
  }

  /**
   * Creates the list when it is first needed and appends in call order, so items keep the order in
   * which statements were added; returns this for chaining.
   */
  public QueryResults addItemsItem(QueryResult itemsItem) {
    if (this.items == null) {
      this.items = new ArrayList<QueryResult>();
    }
    this.items.add(itemsItem);
    return this;
  }

  @ApiModelProperty(value = "counts")
  @JsonProperty("summary")
  public QueryBatchSummary getSummary() {
    return summary;
  }
  @JsonProperty("summary")
  public void setSummary(QueryBatchSummary summary) {
    this.summary = summary;
  }

}
