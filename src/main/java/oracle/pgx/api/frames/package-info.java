/**
 * Sets the XML namespace for JAXB-bound types in this package.
 */
@XmlSchema(namespace = "http://pgx.oracle.com/api")
package oracle.pgx.api.frames;

import jakarta.xml.bind.annotation.XmlSchema;
