package oracle.pgx.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Reads secrets from Java keystores (JKS or PKCS12). A password is kept in a keystore as a secret
 * key entry under an alias, as {@code keytool -importpass} stores it, protected by the keystore
 * password.
 */
public class AuthCertUtils {

  /**
   * Returns the password stored under the given alias.
   *
   * @throws KeyStoreException if the alias holds no secret key entry
   * @throws IOException if the keystore cannot be read or the password is wrong
   */
  public static String getPasswordFromKeystore(String keystorePath, char[] keystorePassword, String alias)
      throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
    KeyStore keyStore = loadKeystore(keystorePath, keystorePassword);
    Key key;
    try {
      key = keyStore.getKey(alias, keystorePassword);
    } catch (UnrecoverableKeyException e) {
      throw new KeyStoreException(ErrorMessages.getMessage("INVALID_KEYSTORE_ALIAS", alias), e);
    }
    if (!(key instanceof SecretKey)) {
      throw new KeyStoreException(ErrorMessages.getMessage("INVALID_KEYSTORE_ALIAS", alias));
    }
    SecretKey secretKey = (SecretKey) key;
    if (secretKey.getAlgorithm().startsWith("PBE")) {
      try {
        SecretKeyFactory factory = SecretKeyFactory.getInstance(secretKey.getAlgorithm());
        PBEKeySpec keySpec = (PBEKeySpec) factory.getKeySpec(secretKey, PBEKeySpec.class);
        return new String(keySpec.getPassword());
      } catch (GeneralSecurityException e) {
        throw new KeyStoreException(ErrorMessages.getMessage("INVALID_KEYSTORE_ALIAS", alias), e);
      }
    }
    return new String(secretKey.getEncoded(), StandardCharsets.UTF_8);
  }

  /**
   * Whether the keystore opens with the given password.
   *
   * @throws IOException if the keystore cannot be read for another reason
   */
  public static boolean testJksKeystorePassword(String keystorePath, char[] keystorePassword)
      throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
    try {
      loadKeystore(keystorePath, keystorePassword);
      return true;
    } catch (IOException e) {
      if (e.getCause() instanceof UnrecoverableKeyException) {
        return false;
      }
      throw e;
    }
  }

  private static KeyStore loadKeystore(String keystorePath, char[] keystorePassword)
      throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
    KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
    try (InputStream is = Files.newInputStream(Paths.get(keystorePath))) {
      keyStore.load(is, keystorePassword);
    }
    return keyStore;
  }
}
