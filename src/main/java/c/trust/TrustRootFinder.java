package c.trust;

import java.security.cert.X509Certificate;

/**
 * 查找签发了给定证书的可信根证书.
 */
public interface TrustRootFinder {

   /**
    * 返回签发cert的可信CA证书，找不到时返回null.
    */
   X509Certificate findTrustRoot(X509Certificate cert);
}
