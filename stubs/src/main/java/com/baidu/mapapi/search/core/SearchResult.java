// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.core.SearchResult (not the real
// library): the outcome of a search.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        NETWORK_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
