/**
 * Sets the default XML namespace that JAXB uses for this package's bound types.
 */
@XmlSchema(namespace = "http://pgx.oracle.com/api")
package oracle.pgx.api.mllib;

import jakarta.xml.bind.annotation.XmlSchema;
