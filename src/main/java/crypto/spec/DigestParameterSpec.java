/*
 * Carries a digest name as an AlgorithmParameterSpec. The no-argument constructor uses SHA512-256,
 * and any name given is stored without checks, so null or unknown names pass through.
 */
package crypto.spec;

import java.security.spec.AlgorithmParameterSpec;

public class DigestParameterSpec
    implements AlgorithmParameterSpec
{
    public static final String DEFAULT_DIGEST = "SHA512-256";
    public static final String SHA3_DIGEST = "SHA3-256";

    public final String digestName;

    public DigestParameterSpec()
    {
        this(DEFAULT_DIGEST);
    }

    public DigestParameterSpec(String digestName)
    {
        this.digestName = digestName;
    }

    public String getDigestName()
    {
        return digestName;
    }
}
