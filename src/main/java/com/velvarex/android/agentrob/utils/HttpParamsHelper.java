/*
 * Builds a form-encoded request body from name/value pairs sorted by name. It also hands password
 * hashing to CharSequenceUtils.MD5encrypt.
 */
package com.velvarex.android.agentrob.utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * 请求参数处理
 */
public class HttpParamsHelper {

    /**
     * 参数按名称排序后拼成 name=value&name=value（值按UTF-8编码），作为请求体
     */
    public static String sortParam(List<NameValuePair> params) throws UnsupportedEncodingException {
        // Sorts a copy, so the caller's list keeps its order.
        List<NameValuePair> sorted = new ArrayList<NameValuePair>(params);
        // Collections.sort is stable, so pairs with the same name keep their order.
        Collections.sort(sorted, new Comparator<NameValuePair>() {
            @Override
            public int compare(NameValuePair lhs, NameValuePair rhs) {
                // String.compareTo compares UTF-16 code units and is case-sensitive, so "B" sorts
                // before "a".
                return lhs.getName().compareTo(rhs.getName());
            }
        });
        // URLEncodedUtils.format URL-encodes both names and values as UTF-8 and joins the pairs
        // with "&", for example "a=1&b=x+y".
        return URLEncodedUtils.format(sorted, "UTF-8");
    }

    /**
     * 密码加密：MD5（见 CharSequenceUtils.MD5encrypt）
     */
    public static String encryptFromKeyStr(String str) {
        // Returns the 32-character lowercase hex MD5 of the UTF-8 bytes; null counts as "".
        return CharSequenceUtils.MD5encrypt(str);
    }
}
