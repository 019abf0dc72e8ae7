/*
 * Contract for sending a business request entity and returning its decoded response.
 */
package ctrip.android.login.network.callback;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;

public interface ISendServerByLogin {
    BusinessResponseEntity sendServer(BusinessRequestEntity entity, Class<?> responseClazz);
}
