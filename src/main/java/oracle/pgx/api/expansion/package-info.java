/**
 * Maps JAXB types in the public expansion package to the internal package's XML namespace.
 */
@XmlSchema(namespace = "http://pgx.oracle.com/api")
package oracle.pgx.api.expansion;

import jakarta.xml.bind.annotation.XmlSchema;
