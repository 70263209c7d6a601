package security.certificate;

import dp.b0_2;
import dp.b1_2;
import dp.c0_2;
import dp.i_2;
import dp.s1;
import dp.y_2;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.jce.g_2;

import rn.q_2;
import rn.u_2;

/**
 * Builds the superclass from a certificate, a public key, an encoded extension value or
 * already-parsed objects. Parse failures surface as the matching checked java.security exception.
 */
public class CertificateHolder
    extends i_2
{
    public CertificateHolder(
        s1 subjectPublicKeyInfo)
    {
        super((u_2)subjectPublicKeyInfo.b());
    }

    public CertificateHolder(
        y_2    obj)
    {
        super((u_2)obj.q());
    }

    public CertificateHolder(PublicKey key)
        throws InvalidKeyException
    {
        super(getPublicKeyInfo(key));
    }

    public CertificateHolder(
        X509Certificate cert) throws CertificateParsingException
    {
        super(getCertificateStructure(cert));
    }

    /**
     * Expects bytes shaped like X509Certificate.getExtensionValue output: an OCTET STRING that
     * wraps the value. Both layers are decoded before the cast.
     */
    public CertificateHolder(
        byte[]  encoded)
        throws IOException
    {
        super((u_2)CertificateExtensions.decodeOctetString(encoded));
    }

    public static u_2 getCertificateStructure(X509Certificate cert) throws CertificateParsingException
    {
        try
        {
            // Only version 3 certificates can carry extensions, so any other version goes straight
            // to the certificate's own public key.
            if (cert.getVersion() != 3)
            {
                b0_2 extracter = new b0_2(g_2.b(cert));

                b1_2  pki = b1_2.m(cert.getPublicKey().getEncoded());

                i_2   tbs = new i_2(pki, new c0_2(extracter), cert.getSerialNumber());

                return (u_2)tbs.f();
            }

            b0_2 extracter = new b0_2(g_2.b(cert));


            // When this extension is present, its inner value takes the public key's place as the
            // first argument. Otherwise the key is used, as for older versions.
            byte[] exts = cert.getExtensionValue(y_2.e.x());
            if (null != exts)
            {
                q_2    req = (q_2)CertificateExtensions.decodeOctetString(exts);
                i_2       tbs = new i_2(req.v(), new c0_2(extracter), cert.getSerialNumber());

                return (u_2)tbs.f();
            }

            b1_2  pki = b1_2.m(cert.getPublicKey().getEncoded());

            i_2   id = new i_2(pki, new c0_2(extracter), cert.getSerialNumber());
            return (u_2)id.f();
        }
        catch (Exception e)
        {
            // Every failure, including a failed cast, becomes one CertificateParsingException with
            // the original exception's text.
            throw new CertificateParsingException("Exception extracting certificate details: " + e.toString());
        }
    }

    public static u_2 getPublicKeyInfo(PublicKey key)
        throws InvalidKeyException
    {
        try
        {
            // getEncoded may return null for a key with no encoding. That failure, like any other
            // here, is rethrown as InvalidKeyException.
            b1_2  pki = b1_2.m(key.getEncoded());

            return (u_2)new i_2(pki).f();
        }
        catch (Exception e)
        {
            throw new InvalidKeyException("can't process key: " + e);
        }
    }
}
