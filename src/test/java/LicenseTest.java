/*
 * Checks which key versions LicenseVendorInfo answers to and its default strength: versions 2 and
 * 4 give a key, version 5 gives null.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// The vendor data handed to the licence library (built against the stand-in, which grants no licence).
public class LicenseTest {
	@Test
	public void vendorDataGivesAKeyPerSupportedVersionOnly() throws Exception {
		LicenseVendorInfo info = new LicenseVendorInfo();
		// instanceof is false for null, so this checks both that version 2 gives a key and its
		// type.
		assertTrue(info.getPublicKey(2) instanceof com.macrovision.flexlm.misc.FlexlmPublicKey);
		assertNotNull(info.getPublicKey(4));
		assertNull(info.getPublicKey(5));
		assertEquals(3, info.getDefaultStrength());
	}
}
