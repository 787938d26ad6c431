/*
 * Carries one path from a path proxy as a JAXB root element. The path's vertices and edges are
 * kept as serialized strings, alongside per-edge costs, total cost and length. Each instance links
 * both to its own path resource and to the parent proxy.
 */
package oracle.pgx.common.pojo;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.net.URI;
import java.util.List;

import oracle.pgx.common.Link;
import oracle.pgx.common.LinkRel;
import oracle.pgx.common.Self;
import oracle.pgx.common.types.IdType;
import oracle.pgx.config.LinkTemplate;

@XmlRootElement
public class SerializedPathProxy extends Self {
  public boolean exists;
  public IdType nodeType;
  public Boolean wrappedVertices;
  public String serializedNodes;

  public Boolean wrappedEdges;
  public String serializedEdges;

  public List<Double> edgeCosts;
  public double cost;
  public int pathLength;

  public String proxyUuid;

  /**
   * Kept private and used only to build the links; an instance made with the no-arg constructor
   * has it null.
   */
  private URI baseUri;

  public SerializedPathProxy() {  }

  /**
   * Sets proxyUuid and baseUri before injectLinks runs. The no-arg constructor, which JAXB needs,
   * adds no links at all.
   */
  public SerializedPathProxy(String dst, String proxyUuid, URI baseUri) {
    super(dst);
    this.proxyUuid = proxyUuid;
    this.baseUri = baseUri;

    injectLinks();
  }

  /**
   * Builds both URIs from baseUri and proxyUuid, and the path URI also from the inherited selfKey,
   * so those must be set before this runs. The path gets a SELF link and the proxy a PARENT link.
   */
  public void injectLinks() {
    Link proxyLink = new Link(LinkRel.PARENT, LinkTemplate.ALLPATH_PROXY_SELF.generateLink(baseUri, proxyUuid));
    Link pathLink = new Link(LinkRel.SELF, LinkTemplate.ALLPATH_PROXY_PATH_SELF.generateLink(baseUri, proxyUuid, selfKey));
    addLinks(pathLink, proxyLink);
  }
}
