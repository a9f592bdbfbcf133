// Stand-in for the Baidu map SDK's TransitRouteResult: the route search stand-in plans walking routes only, so this answer never comes.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
