/**
 * Assigns the XML schema namespace that JAXB uses for this package's bound types.
 */
@XmlSchema(namespace = "http://pgx.oracle.com/api")
package oracle.pgx.config;

import jakarta.xml.bind.annotation.XmlSchema;
