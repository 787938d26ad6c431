/*
 * Builds the version banner shown when the shell starts, and writes the server's startup log
 * lines. createVersionInfoString reads an optional product properties file from the classpath
 * through the virtual file manager. Its startup_log_items entry lists which of the shell, server,
 * API and PGQL version lines to include; if the file or that key is missing, all four lines are
 * shown. logPgxStartupInformation logs the engine version first, then the product distribution and
 * version, then system details for the server name "sm" only, and finally JVM arguments when INFO
 * logging is on.
 */
package oracle.pgx.api.admin;

import com.google.common.base.Splitter;

import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.EnumSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.function.Function;
import java.util.stream.Collectors;

import oracle.pgx.api.ServerInstance;
import oracle.pgx.common.MemoryUnit;
import oracle.pgx.common.UserContext;
import oracle.pgx.common.VersionInfo;
import oracle.pgx.config.ConfigParser;
import oracle.pgx.config.StaticConfig;
import oracle.pgx.vfs.VirtualFile;
import oracle.pgx.vfs.VirtualFileManager;
import oracle.pgx.vfs.VirtualFileManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for logging version and system information during the server startup process.
 */
public class StartupLogging {
  
  private static final Logger LOG = LoggerFactory.getLogger(StartupLogging.class);

  /**
   * Both the banner and the product-version log read this same file, resolved under the system
   * user context.
   */
  private static final String PRODUCT_VERSION_LOCATION =
      "classpath:/META-INF/product_version.properties";
  private static final String DISTRIBUTION_PROPERTY_KEY = "distribution";
  private static final String VERSION_PROPERTY_KEY = "version";
  /**
   * Its value is a comma-separated list of StartupLogEntryItem names, such as "SHELL_VERSION,
   * PGQL_VERSION".
   */
  private static final String STARTUP_LOG_ITEMS_KEY = "startup_log_items";

  /**
   * Creates a string containing version information of the PGX Shell soon to be started.
   *
   * @param highlighter the highlighter
   * @param shellVersion the PGX Shell version
   * @param serverInstance the server instance whose version is reported
   * @return the version information string
   * @throws IOException if an I/O error occurs reading from the stream
   * @throws ExecutionException if a problem occurred while retrieving the server version
   * @throws InterruptedException if interrupted while waiting
   */
  public static String createVersionInfoString(Function<String, String> highlighter,
      String shellVersion, ServerInstance serverInstance)
      throws IOException, ExecutionException, InterruptedException {

    StaticConfig.get().isEnablePluginVersionChecks();
    VirtualFileManager vfm = VirtualFileManagerFactory.getInstance();

    VirtualFile virtualFile = vfm.resolve(PRODUCT_VERSION_LOCATION, UserContext.SYSTEM_USER_CONTEXT);
    final Properties properties = new Properties();

    Set<StartupLogEntryItem> displayLogItems = null;
    // When this stays false, displayLogItems has been filled in, so the contains checks below
    // never see null.
    boolean missingData = false;
    if (virtualFile.exists()) {
      // fill Properties object from VirtualFile input stream
      try (final InputStream inputStream = virtualFile.getInputStream()) {
        properties.load(inputStream);
        // read if the product version wants us to display some log info
        if (properties.containsKey(STARTUP_LOG_ITEMS_KEY)) {
          displayLogItems = readLogConfig(properties);
        } else {
          missingData = true;
        }
      }
    } else {
      missingData = true;
    }

    final StringBuilder displayedMessage = new StringBuilder();

    // The server version is fetched before any item is checked, so this call happens even when no
    // line that uses it is selected.
    VersionInfo pgxVersionInfo = serverInstance.getVersion();

    // Every line after this one begins with "\n", so the result has no trailing newline. With only
    // SERVER_VERSION and PGQL_VERSION selected, the text begins with "\n". The highlighter styles
    // only the labels, never the values.
    if (missingData || displayLogItems.contains(StartupLogEntryItem.SHELL_VERSION)) {
      displayedMessage.append(highlighter.apply("PGX Shell ") + shellVersion);
    }

    if (missingData || displayLogItems.contains(StartupLogEntryItem.SERVER_VERSION)) {
      displayedMessage.append(highlighter.apply("\nPGX server version: ")
          + pgxVersionInfo.getReleaseVersion() + highlighter.apply(" type: ")
          + pgxVersionInfo.getServerType().toUpperCase());

      // The embedded-mode note is added to the end of the server version line, not on a line of
      // its own.
      if (serverInstance.isEmbeddedInstance()) {
        displayedMessage.append(highlighter.apply(" running in embedded mode."));
      }
    }

    if (missingData || displayLogItems.contains(StartupLogEntryItem.API_VERSION)) {
      displayedMessage
          .append(highlighter.apply("\nPGX server API version: ") + pgxVersionInfo.getApiVersion());
    }

    if (missingData || displayLogItems.contains(StartupLogEntryItem.PGQL_VERSION)) {
      displayedMessage
          .append(highlighter.apply("\nPGQL version: ") + pgxVersionInfo.getPgqlVersion());
    }
    return displayedMessage.toString();
  }

  private static Set<StartupLogEntryItem> readLogConfig(Properties properties) {
    final String chosenConfig = properties.getProperty(STARTUP_LOG_ITEMS_KEY);
    // trimResults allows spaces around commas, but empty pieces are kept. So "SHELL_VERSION,,"
    // yields "", which valueOf rejects with IllegalArgumentException, as it does any unknown or
    // lowercase name. The EnumSet drops duplicate names.
    final List<String> itemsList = Splitter.on(',').trimResults().splitToList(chosenConfig);
    final Set<StartupLogEntryItem> chosenConfigItems =
        itemsList.stream().map(StartupLogEntryItem::valueOf)//
        .collect(//
            Collectors.toCollection(() -> EnumSet.noneOf(StartupLogEntryItem.class)));
    return chosenConfigItems;
  }

  /**
   * Logs the version of the PGX server soon to be started.
   */
  public static void logPgxStartupInformation(String serverName) throws IOException {

    // log PGX version first
    logPgxVersion(serverName);

    // log the product version, if available
    logProductVersion();

    // Only the exact name "sm" gets processor, memory and OS lines; other names skip them.
    if (serverName.equals("sm")) {
      logSystemInformation();
    }

    // Checked up front so the MXBean argument list is not fetched at all when INFO messages would
    // be dropped anyway.
    if (LOG.isInfoEnabled()) {
      logVMSettings();
    }

  }

  private static void logPgxVersion(String serverName) {
    final VersionInfo versionInfo = VersionInfo.getInstance(serverName);
    LOG.info(">>> PGX {} engine {}/ API {} running.", versionInfo.getServerType(),
        versionInfo.getReleaseVersion(), versionInfo.getApiVersion());

    LOG.info(">>> PGQL version {}", versionInfo.getPgqlVersion());
    
    LOG.info(">>> Built from commit {}", versionInfo.getCommit());
    LOG.info(">>> Built at {}", versionInfo.getBuild());
  }

  /**
   * Logs nothing if the file is absent; an IOException while loading it propagates to
   * logPgxStartupInformation.
   */
  private static void logProductVersion() throws IOException {
    StaticConfig.get().isEnablePluginVersionChecks();
    VirtualFileManager vfm = VirtualFileManagerFactory.getInstance();

    VirtualFile virtualFile = vfm.resolve(PRODUCT_VERSION_LOCATION, UserContext.SYSTEM_USER_CONTEXT);

    if (virtualFile.exists()) {
      final Properties properties = new Properties();
      try (final InputStream inputStream = virtualFile.getInputStream()) {
        // fill Properties object from VirtualFile input stream
        properties.load(inputStream);
      }

      String productDistribution = properties.getProperty(DISTRIBUTION_PROPERTY_KEY);
      String productVersion = properties.getProperty(VERSION_PROPERTY_KEY);

      // Both keys must be present to log at INFO; a partial entry is reported only at debug level.
      if (productDistribution != null && productVersion != null) {
        LOG.info(">>> {} version {}", productDistribution, productVersion);
      } else {
        // product distribution is invalid, ... just report that
        LOG.debug("incomplete product version info: {}/{}", productDistribution, productVersion);
      }
    }
  }

  private static void logSystemInformation() {
    final Runtime runtime = Runtime.getRuntime();
    final int availableProcessors = runtime.availableProcessors();
    final String jdkVersion = getJdkVersion();
    final String operatingSystemName = System.getProperty("os.name");
    LOG.info(">>> JDK version: {}", jdkVersion);
    LOG.info(">>> Operating system: {}", operatingSystemName);
    LOG.info(">>> Number of processors: {}", availableProcessors);
    // Logged in raw bytes, unlike the total system memory below, which is converted to megabytes.
    LOG.info(">>> Max on-heap memory: {}", Runtime.getRuntime().maxMemory());

    // The total is optional, and no line is written when it cannot be determined.
    ConfigParser.getTotalPhysicalMemorySize().ifPresent(memoryByte -> {
      long memoryMb = MemoryUnit.BYTE.toMegabytes(memoryByte);
      LOG.info(">>> Total system memory: {} MB", memoryMb);
    });
  }

  private static void logVMSettings() {
    // print all JVM arguments
    RuntimeMXBean runtimeMxBean = ManagementFactory.getRuntimeMXBean();
    List<String> listOfArguments = runtimeMxBean.getInputArguments();
    for (String argument : listOfArguments) {
      LOG.info(">>> JVM argument: {}", argument);
    }
  }

  private static String getJdkVersion() {
    // The VM version string is used first; java.runtime.version is the fallback only when the
    // MXBean returns null.
    String jdkVersion = ManagementFactory.getRuntimeMXBean().getVmVersion();
    if (jdkVersion != null) {
      // e.g., "25.72-b06" or "11.0.18+10-post-Ubuntu-0ubuntu118.04.1"
      return jdkVersion;
    } else {
      // e.g., "1.8.0_92-b14" or "11.0.18+10-LTS"
      return System.getProperty("java.runtime.version");
    }
  }

}
