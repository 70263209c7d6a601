package security.certificate;

import bp.d_2;

import dp.b0_2;
import dp.s1;

import java.io.IOException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.util.f;

import rn.p_2;
import rn.q_2;
import rn.t_2;
import rn.u_2;
import rn.z_2;

public class CertificateExtensions
{
    /**
     * Decodes twice. The outer bytes must be an OCTET STRING, and its contents are parsed again as
     * the real value. getExtensionValue returns bytes in this shape.
     */
    public static t_2 decodeOctetString(byte[] encodedValue) throws IOException
    {
        return t_2.o(((q_2)t_2.o(encodedValue)).v());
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
        // getExtensionValue gives null when the extension is absent. That becomes an immutable
        // empty list, never an exception.
        if (altNameEncoding == null)
        {
            return Collections.EMPTY_LIST;
        }
        try
        {
            Collection temp = new ArrayList();

            Enumeration it = u_2.t(decodeOctetString(altNameEncoding)).x();
            while (it.hasMoreElements())
            {
                b0_2 genName = b0_2.l(it.nextElement());
                List list = new ArrayList();

                // Each entry is a two-element list: the tag number first, then the value. Tags 0
                // to 8 follow the X.509 GeneralName choices.
                list.add(f.c(genName.e()));
                switch (genName.e())
                {
                case 0:
                case 3:
                    list.add(genName.o().f());
                    break;
                case 1:
                case 2:
                case 6:
                    list.add(((z_2)genName.o()).getString());
                    break;
                case 4:
                    list.add(d_2.o(genName.o()).toString());
                    break;
                case 5:
                    list.add(genName.o().f());
                    break;
                case 7:
                    // The address bytes are returned unchanged, e.g. 4 bytes for IPv4 or 16 for
                    // IPv6.
                    byte[] addr = q_2.t(genName.o()).v();
                    list.add(addr);
                    break;
                case 8:
                    list.add(p_2.y(genName.o()).x());
                    break;
                // An unknown tag aborts the whole collection, not just that one entry.
                default:
                    throw new IOException("Bad tag number: " + genName.e());
                }
                temp.add(list);
            }
            // Callers get a read-only view and cannot change the result.
            return Collections.unmodifiableCollection(temp);
        }
        catch (Exception e)
        {
            throw new CertificateParsingException(e.getMessage());  //reuse original message
        }
    }

    public static Collection getSubjectAlternativeNames(X509Certificate cert)
        throws CertificateParsingException
    {
        // An absent extension gives an empty collection.
        return getAlternativeNames(cert.getExtensionValue(s1.h.x()));
    }

    public static Collection getIssuerAlternativeNames(X509Certificate cert)
        throws CertificateParsingException
    {
        return getAlternativeNames(cert.getExtensionValue(s1.g.x()));
    }
}
