package oracle.pgx.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.net.URI;
import java.util.Objects;

/**
 * A hypermedia link of a REST resource: where a related resource is found, how it relates and
 * which HTTP method it takes. A templated link still holds placeholders (such as x-graph-id) that
 * the client fills in.
 */
public class Link {

  /**
   * HTTP methods a link can take.
   */
  public enum Method {
    GET, PUT, DELETE
  }

  private final LinkRel rel;
  private final URI href;
  private final Method method;
  private final boolean templated;

  public Link(LinkRel rel, URI href) {
    this(rel, href, false);
  }

  public Link(LinkRel rel, URI href, boolean templated) {
    this(rel, href, Method.GET, templated);
  }

  public Link(URI href, LinkRel rel, Method method) {
    this(rel, href, method, false);
  }

  @JsonCreator
  private Link(@JsonProperty("rel") LinkRel rel, @JsonProperty("href") URI href,
      @JsonProperty("method") Method method, @JsonProperty("templated") boolean templated) {
    this.rel = rel;
    this.href = href;
    this.method = method;
    this.templated = templated;
  }

  public LinkRel getRel() {
    return rel;
  }

  public URI getHref() {
    return href;
  }

  public Method getMethod() {
    return method;
  }

  public boolean isTemplated() {
    return templated;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Link)) {
      return false;
    }
    Link that = (Link) o;
    return rel == that.rel && Objects.equals(href, that.href) && method == that.method
        && templated == that.templated;
  }

  @Override
  public int hashCode() {
    return Objects.hash(rel, href, method, templated);
  }

  @Override
  public String toString() {
    return method + " " + href + " (" + rel + ")";
  }
}
