// Stand-in for the Baidu map SDK route search (com.baidu.mapapi.search), which no registry serves.
// The answer to a Indoor route request (no request of this kind is made here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class IndoorRouteResult extends SearchResult {
}
