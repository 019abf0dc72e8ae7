/*
 * Describes the request payload of one pipeline call. It has four SerializeField fields at indices
 * 0 to 3: an Int4 version, then Dynamic strings for code, head and body. The sender fills code,
 * head and body, and body alone is not required.
 */
package ctrip.android.view.h5.plugin.pipline;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class PlatformPiplineRequest extends CtripBusinessBean implements
		Cloneable {

	@SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	public int serviceVersion = 0;

	@SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	public String serviceCode = "";

	@SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	public String head = "";

	@SerializeField(format = "", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	public String body = "";

	public PlatformPiplineRequest() {
		// Every new request gets this fixed realServiceCode, the same value the response class
		// sets.
		this.realServiceCode = "95007701";
	}

	@Override
	public PlatformPiplineRequest clone() {
		// Stays null and is returned as null, after the stack trace prints, when super.clone
		// throws, so callers must check.
		PlatformPiplineRequest o = null;
		try {
			o = (PlatformPiplineRequest) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}
}
