package crypto.keys;

import javax.crypto.interfaces.DHKey;

import org.bouncycastle.jce.spec.ElGamalParameterSpec;

/**
 * Adds getParameters alongside DHKey's own getParams accessor.
 */
public interface DHKeyWithParameters
    extends DHKey
{
    /**
     * Return the DH domain parameters for this key.
     *
     * @return the domain parameters.
     */
    ElGamalParameterSpec getParameters();
}
