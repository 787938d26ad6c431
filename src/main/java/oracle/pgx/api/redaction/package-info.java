/**
 * Maps this package's JAXB-bound types to the XML namespace given in the annotation.
 */
@XmlSchema(namespace = "http://pgx.oracle.com/api")
package oracle.pgx.api.redaction;

import jakarta.xml.bind.annotation.XmlSchema;
