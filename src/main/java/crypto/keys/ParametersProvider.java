package crypto.keys;

import org.bouncycastle.jce.spec.ECParameterSpec;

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
    ECParameterSpec getParameters();
}
