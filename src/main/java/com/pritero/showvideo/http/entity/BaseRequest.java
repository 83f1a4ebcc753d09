package com.pritero.showvideo.http.entity;

/**
 * 请求参数基类
 * 
 */
public class BaseRequest {

}
