package ctrip.business.sotp;

import ctrip.android.basebusiness.sotp.models.ResponseModel;

/**
 * Hands CtripViewDataHandler the response stored for a request token.
 */
public interface CtripSOTPProvider {
    ResponseModel getResponseModel(String businessToken);
}
