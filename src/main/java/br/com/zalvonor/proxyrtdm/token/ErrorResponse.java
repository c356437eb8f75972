/*
 * Holds a status and message that are set once by the constructor and exposed only through two
 * getters, which give the JSON keys.
 */
package br.com.zalvonor.proxyrtdm.token;

/**
 * JSON error body that ProxyFilter writes when a request is refused, e.g.
 * {"status":400,"message":"Missisg token"}.
 */
public class ErrorResponse {

	private int status;
	private String message;

	public ErrorResponse(int status, String message) {
		this.status = status;
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

}
