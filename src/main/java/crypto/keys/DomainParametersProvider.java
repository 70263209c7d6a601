package crypto.keys;

/**
 * For keys carrying DomainParameters, readable without knowing the concrete key type.
 */
public interface DomainParametersProvider
{
    /**
     * Return the DomainParameters that are used for this key.
     *
     * @return DomainParameters
     */
    DomainParameters getParameters();
}
