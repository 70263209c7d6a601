package crypto.keys;

import nr.e;

/**
 * Gives access to the parameters behind a key object.
 */
public interface ParametersProvider
{
    /**
     * Return the underlying key parameters.
     *
     * @return the key parameters.
     */
    e getParameters();
}
