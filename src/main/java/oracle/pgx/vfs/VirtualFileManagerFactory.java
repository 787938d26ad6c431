/*
 * Gets the virtual file manager, passing the static config's plugin version check setting.
 */
package oracle.pgx.vfs;

import oracle.pgx.config.StaticConfig;

public class VirtualFileManagerFactory {

  public static VirtualFileManager getInstance() {
    return VirtualFileManager.getInstance(StaticConfig.get().isEnablePluginVersionChecks());
  }
}
