// Stand-in for the proprietary FlexLM licence library's constants interface: LicenseVendorInfo only implements it, so it holds nothing.
package com.macrovision.flexlm;

public interface FlexlmConstants
{
}
