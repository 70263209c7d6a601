/*
 * Builds an authority key identifier structure from an extension, a public key, a certificate or
 * encoded extension bytes, and hands a parsed ASN.1 sequence to the library superclass. The
 * helpers are static because they run inside the super(...) argument, before any instance exists.
 * getCertificateStructure adds the certificate's issuer name and serial number to a key
 * identifier, while getPublicKeyInfo uses the key alone.
 */
package security.certificate;

import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.Extension;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.jce.PrincipalUtil;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;

public class CertificateHolder
    extends AuthorityKeyIdentifier
{
    public CertificateHolder(
        X509Extension subjectPublicKeyInfo)
    {
        super((ASN1Sequence)subjectPublicKeyInfo.getParsedValue());
    }

    public CertificateHolder(
        Extension    obj)
    {
        super((ASN1Sequence)obj.getParsedValue());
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

    public CertificateHolder(
        byte[]  encoded)
        throws IOException
    {
        // Expects an extension value still wrapped in its OCTET STRING, as getExtensionValue
        // returns it.
        super((ASN1Sequence)CertificateExtensions.decodeOctetString(encoded));
    }

    public static ASN1Sequence getCertificateStructure(X509Certificate cert) throws CertificateParsingException
    {
        try
        {
            // Certificates below version 3 carry no extensions, so the identifier comes from the
            // subject public key info instead of a subject key identifier.
            if (cert.getVersion() != 3)
            {
                GeneralName extracter = new GeneralName(PrincipalUtil.getIssuerX509Principal(cert));

                SubjectPublicKeyInfo  pki = SubjectPublicKeyInfo.getInstance(cert.getPublicKey().getEncoded());

                AuthorityKeyIdentifier   tbs = new AuthorityKeyIdentifier(pki, new GeneralNames(extracter), cert.getSerialNumber());

                return (ASN1Sequence)tbs.toASN1Primitive();
            }

            GeneralName extracter = new GeneralName(PrincipalUtil.getIssuerX509Principal(cert));


            // For version 3, a subject key identifier extension, once unwrapped from its outer
            // OCTET STRING, supplies the identifier bytes directly. Without that extension, the
            // code falls through to the same public-key route used for older certificates.
            byte[] exts = cert.getExtensionValue(Extension.subjectKeyIdentifier.getId());
            if (null != exts)
            {
                ASN1OctetString    req = (ASN1OctetString)CertificateExtensions.decodeOctetString(exts);
                AuthorityKeyIdentifier       tbs = new AuthorityKeyIdentifier(req.getOctets(), new GeneralNames(extracter), cert.getSerialNumber());

                return (ASN1Sequence)tbs.toASN1Primitive();
            }

            SubjectPublicKeyInfo  pki = SubjectPublicKeyInfo.getInstance(cert.getPublicKey().getEncoded());

            AuthorityKeyIdentifier   id = new AuthorityKeyIdentifier(pki, new GeneralNames(extracter), cert.getSerialNumber());
            return (ASN1Sequence)id.toASN1Primitive();
        }
        catch (Exception e)
        {
            // Any failure, such as a malformed extension or a key without an encoding, is rethrown
            // as the checked parsing exception with the cause's text.
            throw new CertificateParsingException("Exception extracting certificate details: " + e.toString());
        }
    }

    public static ASN1Sequence getPublicKeyInfo(PublicKey key)
        throws InvalidKeyException
    {
        try
        {
            SubjectPublicKeyInfo  pki = SubjectPublicKeyInfo.getInstance(key.getEncoded());

            // The resulting sequence carries only the key identifier, with no issuer name or
            // serial number.
            return (ASN1Sequence)new AuthorityKeyIdentifier(pki).toASN1Primitive();
        }
        catch (Exception e)
        {
            throw new InvalidKeyException("can't process key: " + e);
        }
    }
}
