// Stand-in for xUtils 2's RequestParams: extra request parameters; the callers pass none (null).
package com.lidroid.xutils.http;

/**
 * This stub holds and sends nothing, unlike xUtils' RequestParams, which carries query, body and
 * header values.
 */
public class RequestParams {
}
