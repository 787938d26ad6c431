/**
 * Assigns the shown XML namespace to the JAXB bindings of this package.
 */
@XmlSchema(namespace = "http://pgx.oracle.com/api")
package oracle.pgx.config.mllib.loss;

import jakarta.xml.bind.annotation.XmlSchema;
