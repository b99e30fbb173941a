package com.lidroid.xutils.http;

// Stand-in for xUtils 2's RequestParams: extra request parameters; the callers pass none (null).
public class RequestParams {
}
