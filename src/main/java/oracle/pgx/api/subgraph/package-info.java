/**
 * Sets the XML namespace JAXB uses for this package's types.
 */
@XmlSchema(namespace = "http://pgx.oracle.com/api")
package oracle.pgx.api.subgraph;

import jakarta.xml.bind.annotation.XmlSchema;
