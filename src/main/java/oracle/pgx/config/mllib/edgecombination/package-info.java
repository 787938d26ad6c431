/**
 * Sets the XML namespace that JAXB uses for this package's types.
 */
@XmlSchema(namespace = "http://pgx.oracle.com/api")
package oracle.pgx.config.mllib.edgecombination;

import jakarta.xml.bind.annotation.XmlSchema;
