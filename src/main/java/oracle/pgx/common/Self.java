package oracle.pgx.common;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the resources the engine describes over REST: a resource carries the links to itself
 * and to the resources around it.
 */
public class Self {

  /**
   * What the resource is named by in its links, e.g. a future's UUID; not part of the JSON.
   */
  @JsonIgnore
  protected final Object selfKey;

  private List<Link> links = new ArrayList<>();

  public Self() {
    this(null);
  }

  public Self(Object key) {
    this.selfKey = key;
  }

  /**
   * Adds the given links after those the resource already has.
   */
  public void addLinks(Link... links) {
    this.links.addAll(Arrays.asList(links));
  }

  public List<Link> getLinks() {
    return links;
  }

  public void setLinks(List<Link> links) {
    this.links = links == null ? new ArrayList<>() : new ArrayList<>(links);
  }
}
