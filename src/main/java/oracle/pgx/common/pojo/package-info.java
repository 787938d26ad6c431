/**
 * Puts the JAXB-bound classes of this package into one XML namespace.
 */
@XmlSchema(namespace = "http://pgx.oracle.com/api")
package oracle.pgx.common.pojo;

import jakarta.xml.bind.annotation.XmlSchema;
