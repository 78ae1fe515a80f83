/* Stand-in for NoHttp (not served by any registry): the HTTP methods the app uses. */
package com.yolanda.nohttp;

public enum RequestMethod {
	GET, POST
}
