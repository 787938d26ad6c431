/*
 * Maps a keystore alias to the password stored under it. forKeystoreProvider builds a lookup from
 * suppliers of the keystore path and its password.
 */
package oracle.pgx.api.subgraph.internal;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.function.Supplier;

import oracle.pgx.common.util.AuthCertUtils;
import oracle.pgx.common.util.ErrorMessages;

@FunctionalInterface
public interface KeystoreLookup {

  /**
   * @return the password stored in the keystore under the given {@code keystoreAlias}
   */
  String getPasswordForAlias(String keystoreAlias) throws IOException, KeyStoreException, CertificateException,
      NoSuchAlgorithmException;

  /**
   * The suppliers are queried on each lookup, not when the lookup is built. A null path fails with
   * IllegalArgumentException before the keystore is read.
   */
  static KeystoreLookup forKeystoreProvider(Supplier<String> keystorePath, Supplier<char[]> keystorePassword) {
    return alias -> {
      String path = keystorePath.get();
      if (path == null) {
        throw new IllegalArgumentException(ErrorMessages.getMessage("KEYSTORE_NOT_SET"));
      }
      return AuthCertUtils.getPasswordFromKeystore(path, keystorePassword.get(), alias);
    };
  }
}
