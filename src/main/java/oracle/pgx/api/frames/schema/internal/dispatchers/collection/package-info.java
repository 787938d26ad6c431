/**
 * Sets the XML namespace that JAXB uses for collection dispatcher types.
 */
@XmlSchema(namespace = "http://pgx.oracle.com/api")
package oracle.pgx.api.frames.schema.internal.dispatchers.collection;

import jakarta.xml.bind.annotation.XmlSchema;
