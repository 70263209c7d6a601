package crypto.keys;

import nr.p_2;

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
    p_2 getAlgorithm();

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
