// Stand-in for the proprietary FlexLM licence library's vendor description: only the members LicenseVendorInfo overrides. It grants no licence: there is no checkout and no licence check here.
package com.macrovision.flexlm;

import java.security.PublicKey;

public abstract class VendorInfo
{
	public VendorInfo() throws FlexlmException
	{
	}

	public abstract String getVendorName();

	public abstract PublicKey getPublicKey(int version);

	public abstract int[] getEncryptionSeeds();

	public abstract int[] getVendorKeys();

	public abstract int[] getCroKeys();

	public abstract int getDefaultStrength();
}
