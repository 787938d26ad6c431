/**
 * Sets the XML namespace that JAXB uses for spatial dispatcher types.
 */
@XmlSchema(namespace = "http://pgx.oracle.com/api")
package oracle.pgx.api.frames.schema.internal.dispatchers.spatial;

import jakarta.xml.bind.annotation.XmlSchema;
