/*
 * Lets Jackson carry a Point2D as one JSON string "x y" instead of an object. The serializer joins
 * the two coordinates with a single space. The deserializer splits on that space and needs exactly
 * two parts, so a written point reads back to the same coordinates.
 */
package oracle.pgx.common.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;

import oracle.pgql.lang.spatial.Point2D;

/**
 * Module for the {@link com.fasterxml.jackson.databind.ObjectMapper} that writes a
 * {@link Point2D} as the string {@code "<x> <y>"} (the form of POINT2D property defaults) and reads
 * it back.
 */
class PointModule extends SimpleModule {

  PointModule() {
    super("PointModule", Version.unknownVersion());
    addSerializer(Point2D.class, new JsonSerializer<Point2D>() {
      @Override
      public void serialize(Point2D point, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeString(point.getX() + " " + point.getY());
      }
    });
    addDeserializer(Point2D.class, new JsonDeserializer<Point2D>() {
      @Override
      public Point2D deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        // Splitting on a single space means "1.0  2.0" (two spaces) yields three parts and is
        // rejected; only leading and trailing spaces are trimmed.
        String[] point = parser.getValueAsString().trim().split(" ");
        if (point.length != 2) {
          throw new IllegalArgumentException(ErrorMessages.getMessage("WRONG_POINT_FORMAT", parser.getValueAsString()));
        }
        // A part that is not a number makes Double.parseDouble throw NumberFormatException.
        return new Point2D(Double.parseDouble(point[0]), Double.parseDouble(point[1]));
      }
    });
  }
}
