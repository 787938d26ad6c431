/**
 * Sets the XML namespace that JAXB uses for types in this package.
 */
@XmlSchema(namespace = "http://pgx.oracle.com/api")
package oracle.pgx.api.beta.annotation;

import jakarta.xml.bind.annotation.XmlSchema;
