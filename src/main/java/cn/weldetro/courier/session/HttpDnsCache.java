/*
 * Process-wide holder for one lookup result of two strings plus the time it was stored. Element 1
 * is parsed as a lifetime in seconds to grade the cached result as fresh, aging or expired.
 */
package cn.weldetro.courier.session;

public class HttpDnsCache {

    public static HttpDnsCache instance;

    private String[] httpDnsAddresses;
    private long cacheTime;

    public static HttpDnsCache getInstance() {
        if (instance == null) {
            instance = new HttpDnsCache();
        }
        return instance;
    }

    private HttpDnsCache() {

    }

    /**
     * Returns 2 when the age is under 75% of the TTL, 1 between 75% and the TTL, and 0 when
     * expired or nothing valid is cached. With a TTL of "600": 300 s gives 2, 500 s gives 1, 600 s
     * gives 0. A non-numeric TTL throws NumberFormatException.
     */
    public int getCacheState() {
        if (httpDnsAddresses != null && httpDnsAddresses.length == 2) {
            int ttl = Integer.parseInt(httpDnsAddresses[1]);
            long duringCache = (System.currentTimeMillis() - cacheTime) / 1000;
            if (duringCache < ttl * 0.75) {
                return 2;
            } else if (duringCache >= ttl) {
                return 0;
            }
            return 1;
        }
        return 0;
    }

    public String[] getHttpDnsAddresses() {
        return httpDnsAddresses;
    }

    /**
     * Inputs that are null or not of length 2 are ignored and leave the old time in place.
     */
    public void setHttpDnsAddresses(String[] dnsAddresses) {
        if (dnsAddresses != null && dnsAddresses.length == 2) {
            cacheTime = System.currentTimeMillis();
            // After the first store, values are copied into the held array; the first call keeps
            // the caller's array itself.
            if (httpDnsAddresses != null) {
                httpDnsAddresses[0] = dnsAddresses[0];
                httpDnsAddresses[1] = dnsAddresses[1];
            } else {
                httpDnsAddresses = dnsAddresses;
            }
        }
    }
}
