package crypto.keys;

import org.bouncycastle.jce.spec.GOST3410PublicKeyParameterSetSpec;

/**
 * Groups an algorithm identifier with the hash, MAC and cipher names used together under one key.
 */
public interface DomainParameters
{
    /**
     * Return the algorithm identifier.
     *
     * @return the algorithm identifier.
     */
    GOST3410PublicKeyParameterSetSpec getAlgorithm();

    /**
     * Return the hash algorithm name.
     *
     * @return the hash algorithm name.
     */
    String getHashName();

    /**
     * Return the MAC algorithm name.
     *
     * @return the MAC algorithm name.
     */
    String getMacName();

    /**
     * Return the cipher algorithm name.
     *
     * @return the cipher algorithm name.
     */
    String getCipherName();
}
