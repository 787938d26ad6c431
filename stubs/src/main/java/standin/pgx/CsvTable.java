/*
 * Stand-in for the graph engine (not the engine itself): reads and writes the CSV files that the
 * plain in-process stand-in engine loads graphs and frames from and stores frames to.
 */
package standin.pgx;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.CSVRecord;

import oracle.pgx.common.UserContext;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.vfs.VirtualFileManagerFactory;

/** The rows of one or more CSV files of the same layout, with the header if the files have one. */
final class CsvTable {

  final List<String> header = new ArrayList<>();
  final List<String[]> rows = new ArrayList<>();

  static CsvTable read(List<String> uris, String separator, boolean hasHeader) throws IOException {
    CsvTable table = new CsvTable();
    CSVFormat format = format(separator);
    for (String uri : uris) {
      try (Reader in = new InputStreamReader(VirtualFileManagerFactory.getInstance()
          .getInputStream(uri, UserContext.SYSTEM_USER_CONTEXT), StandardCharsets.UTF_8)) {
        boolean first = true;
        for (CSVRecord record : format.parse(in)) {
          String[] row = record.values();
          if (first && hasHeader) {
            if (table.header.isEmpty()) {
              for (String name : row) {
                table.header.add(name.trim());
              }
            }
          } else if (!(row.length == 1 && row[0].isEmpty())) {
            table.rows.add(row);
          }
          first = false;
        }
      }
    }
    return table;
  }

  static void write(Path path, String separator, List<String> header, List<List<Object>> rows, boolean overwrite)
      throws IOException {
    if (Files.exists(path) && !overwrite) {
      throw new IllegalStateException(ErrorMessages.getMessage("FILE_ALREADY_EXISTS", path));
    }
    if (path.getParent() != null) {
      Files.createDirectories(path.getParent());
    }
    try (Writer out = Files.newBufferedWriter(path, StandardCharsets.UTF_8);
        CSVPrinter printer = new CSVPrinter(out, format(separator))) {
      if (header != null) {
        printer.printRecord(header);
      }
      for (List<Object> row : rows) {
        printer.printRecord(row);
      }
    }
  }

  /**
   * Index (0-based) of a column given by name (needs a header) or by 1-based position, or -1 if
   * the column is not given.
   */
  int columnIndex(Object column) {
    if (column == null) {
      return -1;
    }
    if (column instanceof Number) {
      return ((Number) column).intValue() - 1;
    }
    int index = header.indexOf(column.toString());
    if (index < 0 && column.toString().matches("\\d+")) {
      return Integer.parseInt(column.toString()) - 1;
    }
    if (index < 0) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("COLUMN_NOT_FOUND", column, header));
    }
    return index;
  }

  static Path toPath(String uri) {
    if (uri.startsWith("file:")) {
      return Paths.get(URI.create(uri));
    }
    return Paths.get(uri);
  }

  private static CSVFormat format(String separator) {
    char delimiter = separator == null || separator.isEmpty() ? ',' : separator.charAt(0);
    return CSVFormat.DEFAULT.builder().setDelimiter(delimiter).build();
  }
}
