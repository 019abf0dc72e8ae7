/*
 * Response bean whose single serialized field, body, holds the JSON string that the manager parses
 * into headers, cookies and body. The constructor sets the same service code as the request, and
 * clone returns null if copying throws.
 */
package ctrip.business.sotp;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.foundation.util.LogUtil;

public class CtripAppHttpResponse extends CtripBusinessBean
  implements Cloneable
{

  @SerializeField(format="", index=0, length=0, require=true, serverType="String", type=SerializeType.Dynamic10)
  public String body = "";

  public CtripAppHttpResponse()
  {
    this.realServiceCode = "95000000";
  }

  public CtripAppHttpResponse clone()
  {
    CtripAppHttpResponse object = null;
    try {
      object = (CtripAppHttpResponse)super.clone();
    } catch (Exception e) {
      LogUtil.d("Exception", e);
    }
    return object;
  }
}
