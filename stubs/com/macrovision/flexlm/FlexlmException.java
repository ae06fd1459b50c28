// Stand-in for the proprietary FlexLM licence library's checked exception (what LicenseVendorInfo's constructor declares).
package com.macrovision.flexlm;

public class FlexlmException extends Exception
{
	public FlexlmException(String message)
	{
		super(message);
	}
}
