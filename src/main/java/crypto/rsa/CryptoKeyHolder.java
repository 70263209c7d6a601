/*
 * Contract for objects that report validity and expose a PointMap key.
 */
package crypto.rsa;

import curve.PointMap;

public interface CryptoKeyHolder
{
    boolean isValid();
    
    PointMap getKey();
}
