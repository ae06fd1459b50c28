// Stand-in for the proprietary FlexLM licence library's vendor public key: it only holds the vendor name and key text it is given; it makes no key and verifies nothing.
package com.macrovision.flexlm.misc;

import java.security.PublicKey;

public class FlexlmPublicKey implements PublicKey
{
	protected String vendorName;
	protected String keyText;

	public FlexlmPublicKey(String vendorName, String keyText)
	{
		this.vendorName = vendorName;
		this.keyText = keyText;
	}

	// No algorithm, no format, no encoding: the stand-in has no key material.
	public String getAlgorithm()
	{
		return null;
	}

	public String getFormat()
	{
		return null;
	}

	public byte[] getEncoded()
	{
		return null;
	}
}
