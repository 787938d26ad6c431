package oracle.pgx.common;

import java.util.Collection;
import java.util.List;

/**
 * A collection of items sent one page at a time, with the links to its other pages.
 */
public class PageableCollection extends Self {

  private Collection<?> items;

  /**
   * Creates an empty collection.
   */
  public PageableCollection() {
  }

  /**
   * Constructor
   *
   * @param items
   *     the collection of items
   */
  public PageableCollection(Collection<?> items) {
    this.items = items;
  }

  /**
   * Constructor
   *
   * @param items
   *     the collection of items
   * @param links
   *     links of the collection, e.g. to its next page
   */
  public PageableCollection(Collection<?> items, List<Link> links) {
    this.items = items;
    addLinks(links.toArray(new Link[0]));
  }

  public void setItems(Collection items) {
    this.items = items;
  }

  public Collection<?> getItems() {
    return items;
  }
}
