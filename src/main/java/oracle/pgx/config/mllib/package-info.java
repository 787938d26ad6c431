/**
 * Puts the JAXB-bound types of this package into the XML namespace declared here.
 */
@XmlSchema(namespace = "http://pgx.oracle.com/api")
package oracle.pgx.config.mllib;

import jakarta.xml.bind.annotation.XmlSchema;
