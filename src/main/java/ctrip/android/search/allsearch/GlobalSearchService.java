/*
 * Declares the global search request as an annotated interface method. The annotations describe
 * the call: the HTTP method, the target URL and the query name bound to each argument. The reply
 * text comes back through the IDataEvent argument.
 */
package ctrip.android.search.allsearch;

import ctrip.android.search.http.Command4Http;
import ctrip.android.search.http.HttpMethod;
import ctrip.android.search.http.HttpParam;
import ctrip.android.search.http.IDataEvent;

public interface GlobalSearchService {

     String GLOBAL_SEARCH_URL = "https://m.search.example/restapi/h5api/searchapp/search";
     String GLOBAL_NEW_SEARCH_URL = "https://m.search.example/restapi/h5api/globalsearch/search";



    @Command4Http(url = GLOBAL_NEW_SEARCH_URL,method = HttpMethod.GET)
    void autocompleteSearch(IDataEvent<String> iDataEvent,
                            @HttpParam("action")String action,
                            @HttpParam("source")String source,
                            @HttpParam("keyword")String keyword,
                            @HttpParam("cityid")String cityid,
                            @HttpParam("lat")String lat,
                            @HttpParam("lon")String lon,
                            @HttpParam("fromHistory")String fromHistory,
                            @HttpParam("clientID")String clientID,
                            @HttpParam("userID")String userID,
                            @HttpParam("client-system")String clientSystem,
                            @HttpParam("screen-width")String screenWidth

    ) throws Exception;
}
