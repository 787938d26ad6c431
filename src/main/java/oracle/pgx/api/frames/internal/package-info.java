/**
 * Sets the default JAXB XML namespace for the types in this package.
 */
@XmlSchema(namespace = "http://pgx.oracle.com/api")
package oracle.pgx.api.frames.internal;

import jakarta.xml.bind.annotation.XmlSchema;
