/*
 * Finds the trusted root for a certificate by calling a non-public lookup method of an
 * X509TrustManager through reflection. create looks for findTrustAnchorByIssuerAndSignature on the
 * manager's own class and makes it accessible. It returns null when that class does not declare
 * the method. findTrustRoot then turns the TrustAnchor the method returns into its certificate, or
 * null.
 */
package c.trust;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * 反射加载可信证书.
 */
public final class ReflectiveTrustRootFinder implements TrustRootFinder {
   
   private final X509TrustManager trustManager;
   private final Method findMethod;
   
   public ReflectiveTrustRootFinder(X509TrustManager trustManager, Method findMethod) {
      this.findMethod = findMethod;
      this.trustManager = trustManager;
   }
   
   /**
    * @see TrustRootFinder#findTrustRoot(X509Certificate)
    */
   @Override
   public X509Certificate findTrustRoot(X509Certificate cert) {
      X509Certificate certificate = null;
      try {
         // 尝试查找cert对应的信任CA根证书.
         TrustAnchor trustAnchor = (TrustAnchor) findMethod.invoke(trustManager, cert);
         // A null anchor means the manager knows no trusted root for this certificate, so the
         // result stays null.
         if (trustAnchor != null) {
            certificate =  trustAnchor.getTrustedCert();
         }
      } catch (IllegalAccessException e) {
         // create has already made the method accessible, so an access failure is treated as
         // unreachable here.
         throw new AssertionError();
      } catch (InvocationTargetException e) {
         // Lookup failed; null is returned.
      }

      return certificate;
   }
   
   /**
    * 创建根证书查找器.
    */
   public static TrustRootFinder create(X509TrustManager trustManager) {
      ReflectiveTrustRootFinder rootFinder = null;
      try {
         // getDeclaredMethod searches only the runtime class itself, not its superclasses. A
         // method that is only inherited therefore ends in a null finder.
         Method method = trustManager.getClass().getDeclaredMethod("findTrustAnchorByIssuerAndSignature", new Class<?>[] { X509Certificate.class });
         method.setAccessible(true);
         rootFinder = new ReflectiveTrustRootFinder(trustManager, method);
      } catch (NoSuchMethodException e) {
         // The trust manager has no such method; null is returned.
      }

      return rootFinder;
   }
   
}
