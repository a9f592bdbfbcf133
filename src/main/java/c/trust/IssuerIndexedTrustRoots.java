/*
 * Indexes trusted CA certificates by their subject name and finds the CA that issued a given
 * certificate. The constructor fills the index once. findTrustRoot then only reads it. The issuer
 * name narrows the candidates, and a real signature check picks the one to return.
 */
package c.trust;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

/**
 * Links certificates to trusts certificates using an in memory index.
 */
public final class IssuerIndexedTrustRoots implements TrustRootFinder {
  /**
   * Several CAs may share a subject, so each list keeps them in the order they were passed in, and
   * earlier ones are tried first.
   */
  private final Map<X500Principal, List<X509Certificate>> caCertsByIssuer
      = new LinkedHashMap<X500Principal, List<X509Certificate>>();

  public IssuerIndexedTrustRoots(X509Certificate... caCerts) {
    for (X509Certificate caCert : caCerts) {
      X500Principal subject = caCert.getSubjectX500Principal();
      List<X509Certificate> subjectCaCerts = caCertsByIssuer.get(subject);
      if (subjectCaCerts == null) {
        subjectCaCerts = new ArrayList<X509Certificate>(1);
        caCertsByIssuer.put(subject, subjectCaCerts);
      }
      subjectCaCerts.add(caCert);
    }
  }

  @Override public X509Certificate findTrustRoot(X509Certificate cert) {
    X500Principal issuer = cert.getIssuerX500Principal();

    List<X509Certificate> subjectCaCerts = caCertsByIssuer.get(issuer);
    if (subjectCaCerts == null) return null;

    // verify throws when this CA's key did not sign the certificate or the signature is bad. The
    // exception is dropped and the next CA with the same name is tried. If none verifies, the
    // method returns null.
    for (X509Certificate caCert : subjectCaCerts) {
      PublicKey publicKey = caCert.getPublicKey();
      try {
        cert.verify(publicKey);
        return caCert;
      } catch (Exception ignored) {
      }
    }

    return null;
  }
}
