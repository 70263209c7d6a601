/*
 * Client side of an SRP key agreement: once the base class has computed the shared secret, the
 * secret is replaced by its hash.
 */
package app.crypto.srp;

import gnu.crypto.key.KeyAgreementException;

import java.math.BigInteger;

import agreement.AgreementInput;
import agreement.AgreementResult;
import hash.HashFunction;
import util.IntegerCodec;

public class ClientAgreement extends ClientAgreementBase
{
	@Override
	public AgreementResult hashSecret(AgreementInput input)
			throws KeyAgreementException {
		AgreementResult result = super.hashSecret(input);
		// after k is calculated, the session key is k = SHA(k)
		byte[] bytes = IntegerCodec.toBytes(secret);
		HashFunction hash = hashProvider.newHash();
		hash.update(bytes, 0, bytes.length);
		secret = new BigInteger(1, hash.digest());
		return result;
	}
}
