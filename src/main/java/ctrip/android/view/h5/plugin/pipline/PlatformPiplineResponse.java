/*
 * Holds the decoded reply of a pipeline call: an Int4 result code at index 0, then Dynamic strings
 * for message, head and body at indices 1 to 3. Its format note reads 0 as normal and 1 as
 * failure. getPlatformPipline treats any nonzero result as failure, and the sender's success
 * callback copies all four fields into the cache bean.
 */
package ctrip.android.view.h5.plugin.pipline;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class PlatformPiplineResponse extends CtripBusinessBean implements
		Cloneable {

	@SerializeField(format = "0=正常 ;1=失败", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	public int result = 0;

	@SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	public String resultMessage = "";

	@SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	public String resultHead = "";

	@SerializeField(format = "", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	public String resultBody = "";

	public PlatformPiplineResponse() {
		// Uses the same fixed realServiceCode as the request bean.
		this.realServiceCode = "95007701";
	}

	@Override
	public PlatformPiplineResponse clone() {
		PlatformPiplineResponse o = null;
		try {
			o = (PlatformPiplineResponse) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}
}
