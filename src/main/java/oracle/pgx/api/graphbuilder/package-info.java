/**
 * Gives all JAXB-bound types in this package the same XML namespace.
 */
@XmlSchema(namespace = "http://pgx.oracle.com/api")
package oracle.pgx.api.graphbuilder;

import jakarta.xml.bind.annotation.XmlSchema;
