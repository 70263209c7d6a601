/*
 * Decodes the alternative-name extensions of X.509 certificates into plain Java collections. Both
 * certificate entry points fetch the raw extension bytes and pass them to getAlternativeNames.
 * That method unwraps the outer OCTET STRING through decodeOctetString, reads the inner SEQUENCE
 * of GeneralName entries and turns each entry into a two-element list of tag number and value. Any
 * decoding failure surfaces as CertificateParsingException.
 */
package security.certificate;

import org.bouncycastle.asn1.x500.X500Name;

import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.X509Extension;

import java.io.IOException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.util.Integers;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1String;

public class CertificateExtensions
{
    /**
     * Parses the bytes as DER, requires the top object to be an OCTET STRING and parses its
     * contents again. An extension value in the wrapped form returned by getExtensionValue
     * therefore yields the inner structure, while other input fails with a ClassCastException or
     * IOException.
     */
    public static ASN1Primitive decodeOctetString(byte[] encodedValue) throws IOException
    {
        return ASN1Primitive.fromByteArray(((ASN1OctetString)ASN1Primitive.fromByteArray(encodedValue)).getOctets());
    }
    /**
     * Retrieve the alternative names with type in [0,8] as a collection with the type number as the first
     * element and a String or byte array representation as the second element.
     *
     * @param altNameEncoding the encoded value of the extension in the certificate.
     *
     * @return a possibly zero sized collection, if there are alt names present.
     * @throws java.security.cert.CertificateParsingException
     */
    public static Collection getAlternativeNames(byte[] altNameEncoding)
        throws CertificateParsingException
    {
        // A certificate without the extension gives null bytes, and this returns an empty
        // immutable list instead of failing.
        if (altNameEncoding == null)
        {
            return Collections.EMPTY_LIST;
        }
        try
        {
            Collection temp = new ArrayList();

            Enumeration it = ASN1Sequence.getInstance(decodeOctetString(altNameEncoding)).getObjects();
            while (it.hasMoreElements())
            {
                GeneralName genName = GeneralName.getInstance(it.nextElement());
                List list = new ArrayList();

                list.add(Integers.valueOf(genName.getTagNo()));
                // Tags follow the GeneralName choices of RFC 5280. String-typed names become
                // Strings, the directory name is rendered as X500 text, the IP address stays as
                // raw bytes and the registered ID becomes its dotted OID. Other name, X.400
                // address and EDI party name stay as ASN.1 objects. For a single DNS name
                // example.com the collection holds one list, [2, "example.com"].
                switch (genName.getTagNo())
                {
                case 0:
                case 3:
                    list.add(genName.getName().toASN1Primitive());
                    break;
                case 1:
                case 2:
                case 6:
                    list.add(((ASN1String)genName.getName()).getString());
                    break;
                case 4:
                    list.add(X500Name.getInstance(genName.getName()).toString());
                    break;
                case 5:
                    list.add(genName.getName().toASN1Primitive());
                    break;
                case 7:
                    byte[] addr = ASN1OctetString.getInstance(genName.getName()).getOctets();
                    list.add(addr);
                    break;
                case 8:
                    list.add(ASN1ObjectIdentifier.getInstance(genName.getName()).getId());
                    break;
                default:
                    throw new IOException("Bad tag number: " + genName.getTagNo());
                }
                temp.add(list);
            }
            return Collections.unmodifiableCollection(temp);
        }
        catch (Exception e)
        {
            // Every failure, including the bad-tag case and failed casts of malformed entries, is
            // reported under this checked type with only the message kept.
            throw new CertificateParsingException(e.getMessage());  //reuse original message
        }
    }

    public static Collection getSubjectAlternativeNames(X509Certificate cert)
        throws CertificateParsingException
    {
        return getAlternativeNames(cert.getExtensionValue(X509Extension.subjectAlternativeName.getId()));
    }

    public static Collection getIssuerAlternativeNames(X509Certificate cert)
        throws CertificateParsingException
    {
        return getAlternativeNames(cert.getExtensionValue(X509Extension.issuerAlternativeName.getId()));
    }
}
