/**
 * Declares the default XML namespace for JAXB binding in this package.
 */
@XmlSchema(namespace = "http://pgx.oracle.com/api")
package oracle.pgx.api.admin.internal;

import jakarta.xml.bind.annotation.XmlSchema;
