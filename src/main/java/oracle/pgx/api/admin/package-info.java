/**
 * Sets the default XML namespace for JAXB-mapped types in this package.
 */
@XmlSchema(namespace = "http://pgx.oracle.com/api")
package oracle.pgx.api.admin;

import jakarta.xml.bind.annotation.XmlSchema;
