package oracle.pgx.api.admin;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.SessionContext;
import oracle.pgx.api.beta.annotation.BetaApi;
import oracle.pgx.common.MemoryUnit;
import oracle.pgx.common.VersionInfo;
import oracle.pgx.common.auth.PgxGenericPermission;
import oracle.pgx.common.pojo.admin.CacheStatistics;
import oracle.pgx.config.PgxConfig;
import oracle.pgx.config.PgxConfigBuilder;

/**
 * The {@code Control} interface provides administrative operations on the running PGX instance.
 */
public interface Control {

  /** Map of futures */
  public static final String FUTURE_MAP_KEY = "FUTURE_MAP";

  /** Map of property object proxies */
  public static final String PROPERTY_PROXY_MAP_KEY = "PROPERTY_PROXY_MAP";

  /** Map of all paths proxies */
  public static final String ALL_PATHS_PROXY_MAP_KEY = "ALL_PATHS_PROXY_MAP";

  /** Map of collection proxies */
  public static final String COLLECTION_PROXY_MAP_KEY = "COLLECTION_PROXY_MAP";

  /** Map of components proxies */
  public static final String COMPONENTS_PROXY_MAP_KEY = "COMPONENTS_PROXY_MAP";

  /** Map of partition maps proxies map */
  public static final String MAP_PROXY_MAP_KEY = "MAP_PROXY_MAP";

  /** Map of pgql results proxies */
  public static final String PGQL_RESULTS_KEY = "PGQL_RESULTS_MAP";

  /**
   * Returns the current version of the PGX server.
   *
   * @return the current version of the PGX server
   */
  PgxFuture<String> getVersion();

  /**
   * Returns the current version of the PGX server, including version information of its components.
   *
   * @return version information of the PGX server and its components
   */
  PgxFuture<VersionInfo> getExtendedVersion();

  /**
   * Returns the current PGX engine configuration, nested inside a {@link Map}. Keys are {@link
   * oracle.pgx.config.PgxConfig.Field fields}, and values may be of any type. The configuration
   * returned by this method may differ from the configuration object that was initially passed to
   * the PGX server, as the server may apply some post-processing logic.
   *
   * @return the PGX configuration
   */
  PgxFuture<Map<PgxConfig.Field, Object>> getPgxConfig();

  /**
   * Builds a PgxConfig from the map the server reports. The object therefore reflects server-side
   * post-processing and may differ from the config used at start.
   */
  default PgxFuture<PgxConfig> getPgxConfigObject() {
    // The builder runs only once the server's map arrives, so any error it raises surfaces through
    // the returned future, not at call time.
    return getPgxConfig().thenApply(values -> new PgxConfigBuilder(values).build());
  }

  /**
   * Starts the PGX engine with the default configuration.
   *
   * <p>IMPORTANT: LOCAL mode only! In LOCAL mode, the caller will typically also want to set the
   * default {@link Session}: <br>
   *
   * <pre>
   *  {@code
   *    Control ctrl = {@link oracle.pgx.api.Pgx#getInstance()};
   *    ctrl.start().get();
   *    PgxSession session = ctrl.createSession("my-session-id");
   *    Analyst analyst = session.createAnalyst();
   *    ...
   *  }
   * </pre>
   *
   * <p>The default configuration can be obtained using the following code: <br>
   *
   * <pre>
   * {@code
   *  Path configPath = Paths.get("conf", "pgx.conf5");
   *  Path logPath = Paths.get("conf", "logging-server.xml");
   *
   *  RemotePgxConfig baseConfig;
   *  try(InputStream configIn = Files.newInputStream(configPath)) {
   *    baseConfig = (new RemotePgxConfigBuilder(new ConfigParser().parsePgxConfig(configIn))).build();
   *  }
   *
   *  Map<String, Object> map = new HashMap<>(baseConfig.getValues());
   *  RemotePgxConfigBuilder builder = new RemotePgxConfigBuilder(map);
   *  builder.setEngineInstanceMode(RemotePgxConfig.EngineInstanceMode.SINGLE_SESSION_ISOLATED_INSTANCE);
   *  builder.setEnableAutomatedServerVersioning(false);
   *  builder.setServerLoggingConfigLocation(logPath.toUri().toURL().toExternalForm());
   *  RemotePgxConfig config = new RemotePgxConfigBuilder(map).build();
   *  PgxSession session = Pgx.getInstance().start(config).thenApply(nil -> config.getInstance().createSession(config, config.getInstanceId())).get();
   *  return session;
   * }
   * </pre>
   *
   * @return a future whose completion indicates a successful start of the PGX engine
   */
  PgxFuture<Void> start();

  /**
   * Starts the PGX engine with the given {@link PgxConfig}.
   *
   * <p>IMPORTANT: LOCAL mode only! In LOCAL mode, the caller will typically also want to set the
   * default {@link Session}: <br>
   *
   * <pre>
   *  {@code
   *    Control ctrl = {@link oracle.pgx.api.Pgx#getInstance()}.getServerInstance();
   *    ctrl.start().get();
   *    PgxSession session = ctrl.createSession("my-session-id");
   *    Analyst analyst = session.createAnalyst();
   *    ...
   *  }
   * </pre>
   *
   * @param config The {@link PgxConfig} configuration object.
   * @return a future whose completion indicates a successful start of the PGX engine
   */
  default PgxFuture<Void> start(PgxConfig config) {
    // Sends only the values set explicitly on the config, without defaults, so the map overload
    // receives just what the caller chose.
    return start(config.getValuesWithoutDefaults());
  }

  /**
   * Starts the PGX engine with the given {@code config}.
   *
   * <p>IMPORTANT: LOCAL mode only! In LOCAL mode, the caller will typically also want to set the
   * default {@link Session}: <br>
   *
   * <pre>
   *  {@code
   *    final ServerInstance localPgx = Pgx.getInstance().getServerInstance();
   *    Map<PgxConfig.Field, Object> config = ...
   *    localPgx.start(config).get();
   *    PgxSession session = localPgx.createSession("my-session-id");
   *    Analyst analyst = session.createAnalyst();
   *    ...
   *  }
   * </pre>
   *
   * @param config The configuration map.
   * @return a future whose completion indicates a successful start of the PGX engine
   */
  PgxFuture<Void> start(Map<PgxConfig.Field, Object> config);

  /**
   * Starts the PGX engine with the given configuration specified as a {@code .conf} style file,
   * loaded from the given InputStream.
   *
   * <p>IMPORTANT: LOCAL mode only! In LOCAL mode, the caller will typically also want to set the
   * default {@link Session}: <br>
   *
   * <pre>
   *  {@code
   *    final ServerInstance localPgx = Pgx.getInstance().getServerInstance();
   *    InputStream stream = ...
   *    localPgx.start(stream).get();
   *    PgxSession session = localPgx.createSession("my-session-id");
   *    Analyst analyst = session.createAnalyst();
   *    ...
   *  }
   * </pre>
   *
   * @param inputStream the input stream for the configuration file.
   * @return a future whose completion indicates a successful start of the PGX engine
   */
  PgxFuture<Void> start(InputStream inputStream);

  /**
   * Starts the PGX engine with the given configuration specified as a {@code .conf} style file,
   * loaded from the local file system, indicated by the given path.
   *
   * <p>IMPORTANT: LOCAL mode only! In LOCAL mode, the caller will typically also want to set the
   * default {@link Session}: <br>
   *
   * <pre>
   *  {@code
   *    final ServerInstance localPgx = Pgx.getInstance().getServerInstance();
   *    String configFileName = ...
   *    localPgx.start(configFileName).get();
   *    PgxSession session = localPgx.createSession("my-session-id");
   *    Analyst analyst = session.createAnalyst();
   *    ...
   *  }
   * </pre>
   *
   * @param configFileName path to config file
   * @return a future whose completion indicates a successful start of the PGX engine
   */
  PgxFuture<Void> start(String configFileName);

  /**
   * Starts the PGX engine with the given keystore, alias and password for decrypting {@code
   * oracle.pgx.api.Session#authenticate(String, javax.crypto.SealedObject) authentication requests}.
   *
   * <p>IMPORTANT: LOCAL mode only! In LOCAL mode, the caller will typically also want to set the
   * default {@link Session}: <br>
   *
   * <pre>
   *  {@code
   *    final ServerInstance localPgx = Pgx.getInstance().getServerInstance();
   *    String keystorePath = ..., keystoreAlias = ...;
   *    char[] keystorePassword = ...;
   *    localPgx.start(keystorePath, keystoreAlias, keystorePassword).get();
   *    PgxSession session = localPgx.createSession("my-session-id");
   *    Analyst analyst = session.createAnalyst();
   *    ...
   *  }
   * </pre>
   *
   * @param keystorePath the file path to the keystore file
   * @param keystoreAlias the keystore identifier
   * @param keystorePassword the password of the keystore
   * @return a future whose completion indicates a successful start of the PGX engine
   */
  PgxFuture<Void> start(String keystorePath, String keystoreAlias, char[] keystorePassword);

  /**
   * Checks whether the PGX engine is running.
   *
   * @return {@code true} if the PGX engine is running, {@code false} otherwise.
   */
  PgxFuture<Boolean> isRunning();

  /**
   * Checks whether the PGX server is ready, i.e. whether it has started all the services it requires
   * and can accept requests.
   *
   * @return {@code true} if the PGX engine is running, {@code false} otherwise.
   */
  PgxFuture<Boolean> isReady();

  /**
   * Checks whether the PGX engine has finished preloading graphs, if periodic preloading is enabled.
   * Always returns true if periodic preloading is disabled.
   *
   * @return {@code true} if the preloading is done, {@code false} otherwise.
   */
  PgxFuture<Boolean> isGraphPreloadingDone();

  /**
   * Immediately shuts down the PGX engine if running.
   *
   * @return a future
   */
  PgxFuture<Void> shutdownNowIfRunning();

  /**
   * Attempts to stop all actively executing tasks, halts the processing of waiting tasks, and
   * returns a list of the tasks that were awaiting execution. This method does not wait for
   * actively executing tasks to terminate.
   *
   * <p>There are no guarantees beyond best-effort attempts to stop processing actively executing
   * tasks. For example, typical implementations will cancel via {@link Thread#interrupt}, so any
   * task that fails to respond to interrupts may never terminate.
   *
   * @return a future that completes when all active tasks have been finished
   */
  PgxFuture<Void> shutdownNow();

  /**
   * Blocks until shutdown is complete or the given timeout expires.
   *
   * @param timeout the timeout value
   * @param unit the unit of the timeout parameter
   * @return a future <br>
   *         whose value is either {@code true} if the PGX server shut down successfully, or {@code
   *         false} otherwise
   */
  PgxFuture<Boolean> shutdown(long timeout, TimeUnit unit);

  /**
   * Frees cached memory according to the free-up factor configured in {@code
   * oracle.pgx.config.SessionConfigBuilder#setCacheFreeUpFactor(double)}. If a higher or lower
   * free-up factor is to be used temporarily, the {@link #freeCachedMemory(double)} overload that
   * takes a free-up factor for a single call can be used.
   *
   * @see #freeCachedMemory(double)
   * @return a future <br>
   *         whose value is an instance of {@link oracle.pgx.common.pojo.admin.CacheStatistics}
   *         containing statistics about the cache
   */
  PgxFuture<CacheStatistics> freeCachedMemory();

  /**
   * Frees cached memory according to the passed {@code cacheFreeUpFactor}, which must be a value
   * between 0.0 and 1.0, overriding the system-default/configured cache free-up factor for this
   * call.
   *
   * @param cacheFreeUpFactor the cache free-up factor, which must be a value between 0.0 and 1.0,
   *        overriding the configured free-up factor for this call.
   * @return a future <br>
   *         whose value is an instance of {@link oracle.pgx.common.pojo.admin.CacheStatistics}
   *         containing statistics about the cache
   * @see #freeCachedMemory()
   */
  PgxFuture<CacheStatistics> freeCachedMemory(double cacheFreeUpFactor);

  /**
   * Unpins the graph with the given name, freeing the resources it occupies.
   *
   * @param graphName the name of the to-be-unloaded graph
   * @return a future
   */
  PgxFuture<Void> unpinGraph(String graphName);

  /**
   * Returns current memory details.
   *
   * <p>The server memory usage details of the PGX instance is returned as a {@link JsonNode}. The
   * user can transform it to the desired output structure. For example, the {@link JsonNode} can
   * be transformed back to a POJO using the {@link ObjectMapper#treeToValue(TreeNode, Class)}.
   * Here's a code example:
   *
   * <pre>
   *  {@code
   *    final ServerInstance localPgx = Pgx.getInstance().getServerInstance();
   *    localPgx.getServerMemoryUsage().thenCompose(json -> {
   *      try {
   *        return CompletableFuture.completedFuture((ServerState) (new ObjectMapper().treeToValue(json, ServerState.class)));
   *      } catch (JsonProcessingException e) {
   *        e.printStackTrace();
   *      }
   *    });
   *
   *    ...
   *  }
   * </pre>
   *
   * <p>The structure of the {@link JsonNode} can be seen from this example:
   *
   * <pre>{@code
   * {
   *    "heap_used":144938,
   *    "heap_max":460275,
   *    "nonheap_used":1067
   * }
   * }
   * </pre>
   *
   * <p><br>The fields include the following:
   *
   * <ul>
   * <li><b>heap_used:</b> current heap memory usage in Megabytes</li>
   * <li><b>heap_max:</b> maximum heap memory in Megabytes</li>
   * <li><b>nonheap_used:</b> current nonheap memory usage in Megabytes </li>
   * </ul>
   *
   * @return a {@Future} that holds the memory details.
   */
  @BetaApi
  PgxFuture<JsonNode> getServerMemoryUsage();

  /**
   * Returns current server and engine state information.
   *
   * <p>The server and engine state details of the PGX instance is returned as a {@link JsonNode}.
   * The user can transform it to the desired output structure. For example, the {@link JsonNode}
   * can be transformed back to a POJO using the {@link ObjectMapper#treeToValue(TreeNode, Class)}.
   * Here's a code example:
   *
   * <pre>
   *  {@code
   *    final ServerInstance localPgx = Pgx.getInstance().getServerInstance();
   *    localPgx.getServerState().thenCompose(json -> {
   *      try {
   *        return CompletableFuture.completedFuture((ServerState) (new ObjectMapper().treeToValue(json, ServerState.class)));
   *      } catch (JsonProcessingException e) {
   *        e.printStackTrace();
   *      }
   *    });
   *
   *    ...
   *  }
   * </pre>
   *
   * <p>The structure of the {@link JsonNode} can be seen from this example:
   *
   * <pre>{@code
   * {
   *   "version":"22.1.0",
   *   "edition":"HPE",
   *   "connections":2,
   *   "sessions":3,
   *   "jobs":4,
   *   "aggregated_job_statistics":{
   *      "success_rate":0.75,
   *      "average_failure_duration_seconds":68.2,
   *      "average_success_duration_seconds":134.807,
   *      "average_duration_seconds":101.504,
   *      "median_duration_seconds":106.5
   *   },
   *   "uptime":20018523094640,
   *   "pending_jobs":5,
   *   "idle_sessions":8,
   *   "user_sessions":6
   * }
   *
   * }
   *
   * </pre>
   *
   * <p><br>The fields include the following:
   *
   * <ul>
   * <li><b>version:</b> current version of the server</li>
   * <li><b>edition:</b> current edition of the server</li>
   * <li><b>connections:</b> number of server connections</li>
   * <li><b>sessions:</b> total number of server sessions</li>
   * <li><b>jobs:</b> total number of server jobs</li>
   * <li><b>aggregated_job_statistics:</b> aggregated job statistics containing </li>
   *    <ul>
   *    <li><b>success_rate:</b> ration of successful jobs compared to total jobs</li>
   *    <li><b>average_failure_duration_seconds:</b> average duration time for job failures in seconds</li>
   *    <li><b>average_success_duration_seconds:</b> average duration time for job successes in seconds</li>
   *    <li><b>average_duration_seconds:</b> average duration time for job executions in seconds</li>
   *    <li><b>median_duration_seconds:</b> median duration time for job executions in seconds</li>
   *    </ul>
   * <li><b>uptime:</b> current uptime of the server in milliseconds</li>
   * <li><b>pending_jobs:</b> number of pending jobs</li>
   * <li><b>idle_sessions:</b> number of server sessions in idle mode</li>
   * <li><b>user_sessions:</b> number of user sessions</li>
   * </ul>
   *
   * @return a {@Future} that holds the server state details.
   */
  @BetaApi
  PgxFuture<JsonNode> getServerState();

  /**
   * Returns session details of all server session owned by users. This may include embedded sessions
   * launched by authenticated users. The resulting json object will include the following:
   *
   * <pre>
   *  {@code
   * {
   *   C26F525C1D668BDA35240798BD693702:[
   *                                      {
   *                                       pgql_query_matching:100,
   *                                       pattern_matching:100,
   *                                        "in_edges":[
   *                                        {
   *                                         "collection":"apple",
   *                                         "name":"follow"
   *                                        },
   *                                        {
   *                                         "collection":"google",
   *                                         "name":"follow"
   *                                        }
   *                                      ],
   *                                      created:1518623027132,
   *                                      analyst:2,
   *                                      sssp:2,
   *                                      idle_timeout_sec:-1,
   *                                      id:"C26F525C1D6",
   *                                      management:1,
   *                                      scc_kosaraju:1,
   *                                      loader:2,
   *                                      graphs_fetched:3,
   *                                      user:"alice",
   *                                      last_job_id:1110,
   *                                      max_memory:129728,
   *                                      auth_only:false,
   *                                      vertex_centrality:2,
   *                                      session_task_timeout:"0",
   *                                      last_job_time:-1,
   *                                      community_detection:1,
   *                                       "out_edges":[
   *                                        {
   *                                         "collection":"google",
   *                                         "name":"follow"
   *                                        },
   *                                        {
   *                                         "collection":"facebook",
   *                                         "name":"follow"
   *                                        },
   *                                        {
   *                                         "collection":"twitter",
   *                                         "name":"follow"
   *                                        },
   *                                        {
   *                                         "collection":"apple",
   *                                         "name":"follow"
   *                                        }
   *                                      ],
   *                                      "auth":{
   *                                       alice:[
   *                                        READ_GRAPH,
   *                                        WRITE_GRAPH
   *                                      ]
   *                                      },
   *                                      type:"mem",
   *                                      "in_edge_properties":[
   *                                        {
   *                                         "collection":"apple",
   *                                         "name":"my_weight"
   *                                        },
   *                                        {
   *                                         "edge":"follow",
   *                                         "source":"john",
   *                                         "name":"weight",
   *                                         "destination":"donald"
   *                                        },
   *                                        {
   *                                         "edge":"follow",
   *                                         "source":"lucy",
   *                                         "name":"weight",
   *                                         "destination":"mathew"
   *                                        },
   *                                        {
   *                                         "edge":"follow",
   *                                         "source":"donald",
   *                                         "name":"weight",
   *                                         "destination":"mathew"
   *                                        },
   *                                        {
   *                                         "edge":"follow",
   *                                         "source":"donald",
   *                                         "name":"weight",
   *                                         "destination":"john"
   *                                        },
   *                                        {
   *                                         "edge":"follow",
   *                                         "source":"alice",
   *                                         "name":"weight",
   *                                         "destination":"bob"
   *                                        },
   *                                        {
   *                                         "edge":"follow",
   *                                         "source":"john",
   *                                         "name":"weight",
   *                                         "destination":"christina"
   *                                        }
   *                                      ],
   *                                      pagerank:3,
   *                                      idle:true,
   *                                      created_iso_datetime:"2018-02-14T14:17:07+01:00[Europe/Berlin]",
   *                                      user_data:{
   *                                       gist_count:"746",
   *                                       my_map:"{ ... }"
   *                                      },
   *                                      graphs:[
   *                                      {
   *                                         is_small:true,
   *                                         "in_vertices":[
   *                                         {
   *                                            "label":"PERSON",
   *                                            "properties":[
   *                                            ],
   *                                            "td_name":"PERSON",
   *                                            "key":[
   *                                                  {
   *                                                     "pk_name":"PERSON_ID",
   *                                                     "sequence_name":"PERSON_ID_SEQ",
   *                                                     "type":"SEQUENCE_INTEGER",
   *                                                     "dataset":"pgx_repository"
   *                                                  }
   *                                               ],
   *                                               "name":"PERSON"
   *                                           }
   *                                         ],
   *                                         memory_mb:2,
   *                                         graph_name:"new_names_small",
   *                                         "out_edges":[
   *                                         {
   *                                            "follow_fk_name":"follow",
   *                                            "to_td":"PERSON",
   *                                            "from_td":"PERSON",
   *                                            "edge_id":"30269",
   *                                            "property_names":[
   *                                               "WEIGHT"
   *                                           ],
   *                                           "to_fk":[
   *                                               "Follows_Person2_Id"
   *                                           ],
   *                                           "from_fk":[
   *                                               "Follows_Person1_Id"
   *                                           ],
   *                                           "edge_name":"FOLLOWS",
   *                                           "label":"follow",
   *                                           "properties":[
   *                                           {
   *                                               "name":"weight",
   *                                               "type":"INT"
   *                                           }
   *                                         ],
   *                                           "to_vertex_table_name":"PERSON",
   *                                           "table_name":"FOLLOWS",
   *                                           "from_vertex_table_name":"PERSON"
   *                                         }
   *                                       ],
   *                                         "name":"apple",
   *                                         "out_edge_properties":[
   *                                         {
   *                                            "collection":"apple",
   *                                            "name":"my_weight"
   *                                         }
   *                                      ],
   *                                         ts_recovered_virtual_ms:1457452789733
   *                                      }
   *                                   ]
   *                                 }
   *  }
   * }
   * </pre>
   *
   * @return a {@Future} that holds the session details of all server sessions of all users in Json
   * format.
   *
   */
  @BetaApi
  PgxFuture<JsonNode> getUsersSessionsInfo();

  /**
   * Returns graph details of all server graphs of all users. The resulting json object will include
   * the following:
   *
   * <pre>
   *  {@code
   *    {
   *    "alice":{
   *       "flsh1fueyyjmomkpv9mkdmug4u2qrmuyddnzum1ssn":{
   *          "graphs":[
   *             "fc7593b0-14ac-11e8-8df2-8629cd4c4e0a"
   *          ],
   *          "ready":true,
   *          "ts_loaded":1518696502768,
   *          "group_graph_name":"flsh1fueyyj",
   *          "estimated_size_mb":243,
   *          "ts_preloading" : 1518614225000,
   *          "preloading" : false
   *       }
   *    }
   * }
   * }
   * </pre>
   *
   * @return a {@Future} that holds the details of all server graph of all
   * users in Json format.
   */
  @BetaApi
  PgxFuture<JsonNode> getUsersGraphsInfo();

  /**
   * Force termination of a session.
   * @param sessionId the ID of the session
   */
  PgxFuture<Void> killSession(String sessionId);

  /**
   * Set a timeout on the session.
   * @param sessionId the ID of the session
   * @param timeout the timeout
   * @param timeUnit the time unit for the timeout value
   */
  PgxFuture<Void> setSessionIdleTimeout(String sessionId, long timeout, TimeUnit timeUnit);

  /**
   * Add user data, as the name and data points to, for the session matching the given sessionId of
   * this instance.
   *
   * @param sessionId the ID of the session to add the user data to
   * @param name how to name the using data in scope of the session
   * @param data the user data
   * @throws NullPointerException If parameter {@code name} or {@code data} is {@code null}
   * @throws IllegalArgumentException If the instance has a session with the specified identifier
   */
  void addUserData(String sessionId, String name, Object data);

  /**
   * Gets the user data under the given name for the session of this instance. A return value of
   * {@code null} means that there was no data associated with the specified name inside the session
   * scope.
   *
   * @param context the current session context
   * @param name the name of the user data to look up in the session scope
   * @return the user data (Throwable)
   * @throws NullPointerException If parameter name is null
   * @throws IllegalArgumentException If the instance has a session with the specified identifier
   */
  Object getUserData(SessionContext context, String name);

  /**
   * Updates the current PGX engine configuration with the given {@link PgxConfig}.
   *
   * <p>Note that updating the configuration affects the whole engine, i.e., all sessions.
   *
   * @param config The {@link PgxConfig}
   * @return a future whose completion indicates a successful start of the PGX engine
   */
  default PgxFuture<Void> updatePgxConfig(PgxConfig config) {
    // Only the explicitly set values are forwarded, without defaults. Because an update affects
    // the whole engine, this keeps defaults out of the map sent with the update.
    return updatePgxConfig(config.getValuesWithoutDefaults());
  }

  /**
   * Updates the current PGX engine configuration with the given {@code config}.
   *
   * <p>Note that updating the configuration affects the whole engine, i.e., all sessions.
   *
   * @param config The configuration map.
   * @return a future whose completion indicates a successful start of the PGX engine
   */
  PgxFuture<Void> updatePgxConfig(Map<PgxConfig.Field, Object> config);

  /**
   * Updates the configuration of the current PGX engine with configuration specified as a {@code
   * .conf} style file, loaded from the given InputStream.
   *
   * <p>Note that updating the configuration affects the whole engine, i.e., all sessions.
   *
   * @param inputStream the input stream for the configuration file.
   * @return a future whose completion indicates a successful start of the PGX engine
   */
  PgxFuture<Void> updatePgxConfig(InputStream inputStream);

  /**
   * Updates the configuration of the current PGX engine with configuration specified as a {@code
   * .conf} style file, loaded from the local file system, indicated by the given path.
   *
   * <p>Note that updating the configuration affects the whole engine, i.e., all sessions.
   *
   * @param configFileName path to config file
   * @return a future whose completion indicates a successful start of the PGX engine
   */
  PgxFuture<Void> updatePgxConfig(String configFileName);

  /**
   * Set the maximum amount of memory for the session with the given {@code sessionId}.
   *
   * @param sessionId the ID of the session
   * @param maxMemSize the size
   * @param maxMemUnit the unit for the size
   * @return a future whose completion indicates the call has been completed
   */
  PgxFuture<Void> setSessionMaxMemorySize(String sessionId, int maxMemSize, MemoryUnit maxMemUnit);

  /**
   * Given a {@code PgxSession} object, returns the username of the corresponding user that
   * submitted and authenticated the session. The user can be authenticated as the
   * default per-request user, if no username/password combination was passed to the
   * {@link oracle.pgx.api.Session#createSession(String, String) } call, or as any real user, if a
   * username/password combination was used.
   *
   * @return The authenticated user ID.
   */
  PgxFuture<String> getUsername();

  /**
   * Given a {@code PgxSession} object, returns the roles of the corresponding user that submitted
   * and authenticated the session. The user can be authenticated as the default per-request user,
   * if no username/password combination was passed to the
   * {@link oracle.pgx.api.Session#createSession(String, String) } call, or as any real user, if a
   * username/password combination was used.
   *
   * @return The roles of the authenticated user ID.
   */
  PgxFuture<Set<String>> getUserRoles();

  /**
   * Given a {@code PgxSession} object, returns the permissions of the corresponding user that
   * submitted and authenticated the session. The user can be authenticated as the default
   * per-request user, if no username/password combination was passed to the
   * {@link oracle.pgx.api.Session#createSession(String, String) } call, or as any real user, if a
   * username/password combination was used.
   *
   * <p>
   * Permissions which are directly granted and also permissions which are associated with any role
   * of this user are returned.
   *
   * @return The permissions of the authenticated user ID.
   */
  PgxFuture<Set<PgxGenericPermission>> getSystemPermissions();
}
