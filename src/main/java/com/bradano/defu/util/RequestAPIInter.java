/*
 * Contract for blocking HTTP helpers that return the response body as a String: a form POST, a
 * POST that also carries a file, and a GET built from a parameter map; any failure is thrown as an
 * Exception.
 */
package com.bradano.defu.util;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public interface RequestAPIInter {

	public String httpPost(String url, List<NameValuePair> nvps) throws Exception;
	/**
	  * @Description: post方式发送影像 
	 */
	public String httpPostWithFile(String url,String fileName,
								List<NameValuePair> nvps,String path) throws Exception;
	
	/**
	 * get请求
	 */
	public String httpget(String url,Map<String, String> paramsMap)throws Exception;
}
