package crypto.keys;

import java.security.SecureRandom;

/**
 * Lets a caller supply the SecureRandom an object draws randomness from.
 */
public interface SecureRandomInitializer
{
    /**
     * Initialize using the passed in SecureRandom.
     *
     * @param random the SecureRandom to be used.
     */
    void initRandom(SecureRandom random);
}
