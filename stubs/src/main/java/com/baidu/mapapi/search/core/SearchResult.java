// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.core.SearchResult (not the real
// library): the base of the search results.
package com.baidu.mapapi.search.core;

public class SearchResult {
}
