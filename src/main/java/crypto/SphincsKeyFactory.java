/*
 * Turns encoded SPHINCS-256 keys into Bouncy Castle key objects and back, as a JCA key factory
 * engine. engineGeneratePrivate accepts only PKCS#8 specs: it parses the bytes with Asn1Parser,
 * wraps them in PrivateKeyInfo and hands that to createPrivateKey. engineGeneratePublic accepts
 * only X.509 specs and goes through PublicKeyInfo and createPublicKey. engineGetKeySpec runs the
 * other direction by re-wrapping a key's getEncoded bytes, and engineTranslateKey passes through
 * only the two Bouncy Castle SPHINCS key types; the class keeps no state.
 */
package crypto;

import asn1.Asn1Parser;

import pkcs8.PrivateKeyInfo;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import x509.PublicKeyInfo;

import org.bouncycastle.pqc.jcajce.provider.sphincs.BCSphincs256PrivateKey;
import org.bouncycastle.pqc.jcajce.provider.sphincs.BCSphincs256PublicKey;

import converter.KeyConverter;

/**
 * class for converting key instances between java and Bouncy Castle versions.
 */
public class SphincsKeyFactory
    extends KeyFactorySpi
    implements KeyConverter
{
    @Override
    public PublicKey createPublicKey(PublicKeyInfo keyInfo)
        throws IOException
    {
        return new BCSphincs256PublicKey(keyInfo);
    }

    @Override
    public PrivateKey createPrivateKey(PrivateKeyInfo keyInfo)
        throws IOException
    {
        return new BCSphincs256PrivateKey(keyInfo);
    }

    @Override
    public PrivateKey engineGeneratePrivate(KeySpec keySpec)
        throws InvalidKeySpecException
    {
        if (keySpec instanceof PKCS8EncodedKeySpec)
        {
            byte[] encoding = ((PKCS8EncodedKeySpec)keySpec).getEncoded();

            try
            {
                // Any failure here, checked or runtime, from parsing, info extraction or key
                // construction is caught below and reported through its toString text as an
                // InvalidKeySpecException.
                return createPrivateKey(PrivateKeyInfo.getInstance(Asn1Parser.parse(encoding)));
            }
            catch (Exception e)
            {
                throw new InvalidKeySpecException(e.toString());
            }
        }

        // Reached for any spec that is not a PKCS8EncodedKeySpec or subclass of it.
        throw new InvalidKeySpecException("Unsupported key specification: "
            + keySpec.getClass() + ".");
    }

    @Override
    public PublicKey engineGeneratePublic(KeySpec keySpec)
        throws InvalidKeySpecException
    {
        if (keySpec instanceof X509EncodedKeySpec)
        {
            byte[] encoding = ((X509EncodedKeySpec)keySpec).getEncoded();

            try
            {
                // Unlike the private path, the raw bytes go straight to PublicKeyInfo.getInstance
                // with no Asn1Parser step.
                return createPublicKey(PublicKeyInfo.getInstance(encoding));
            }
            catch (Exception e)
            {
                throw new InvalidKeySpecException(e.toString());
            }
        }

        throw new InvalidKeySpecException("Unknown key specification: " + keySpec + ".");
    }

    @Override
    public final KeySpec engineGetKeySpec(Key key, Class spec) throws InvalidKeySpecException {
        // A key of neither SPHINCS type is rejected at once, while a matching key asked for an
        // unsupported spec class falls through to the final throw; a requested subclass of the
        // spec still gets a plain PKCS8EncodedKeySpec or X509EncodedKeySpec.
        if (key instanceof BCSphincs256PrivateKey)
        {
            if (PKCS8EncodedKeySpec.class.isAssignableFrom(spec))
            {
                return new PKCS8EncodedKeySpec(key.getEncoded());
            }
        }
        else if (key instanceof BCSphincs256PublicKey)
        {
            if (X509EncodedKeySpec.class.isAssignableFrom(spec))
            {
                return new X509EncodedKeySpec(key.getEncoded());
            }
        }
        else
        {
            throw new InvalidKeySpecException("Unsupported key type: " + key.getClass() + ".");
        }

        throw new InvalidKeySpecException("Unknown key specification: " + spec + ".");
    }

    @Override
    public final Key engineTranslateKey(Key key) throws InvalidKeyException {
        if ((key instanceof BCSphincs256PrivateKey) || (key instanceof BCSphincs256PublicKey))
        {
            // Returns the same instance unchanged; any other Key implementation is refused
            // whatever its algorithm.
            return (Key)key;
        }
        throw new InvalidKeyException("Unsupported key type");
    }
}
