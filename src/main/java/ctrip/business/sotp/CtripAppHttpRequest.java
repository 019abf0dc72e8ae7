/*
 * Request bean whose single serialized field, body, carries a whole HTTP request as one JSON
 * string. The constructor fixes its service code, and clone returns the copy from super.clone, or
 * null after logging if that throws.
 */
package ctrip.business.sotp;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.foundation.util.LogUtil;

public class CtripAppHttpRequest extends CtripBusinessBean
  implements Cloneable
{

  @SerializeField(format="", index=0, length=0, require=true, serverType="String", type=SerializeType.Dynamic10)
  public String body = "";

  public CtripAppHttpRequest()
  {
    this.realServiceCode = "95000000";
  }

  public CtripAppHttpRequest clone()
  {
    CtripAppHttpRequest object = null;
    try {
      object = (CtripAppHttpRequest)super.clone();
    } catch (Exception e) {
      LogUtil.d("Exception", e);
    }
    return object;
  }
}
