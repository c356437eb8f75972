/*
 * Checked exception with the four usual constructors: empty, with a cause, with a message, and
 * with a message and a cause. Callers must catch or declare it.
 */
package br.com.zalvonor.proxyrtdm.exception;

public class InvalidSignatureException extends Exception{

	private static final long serialVersionUID = 1L;

	public InvalidSignatureException() {
		super();
	}
	
	public InvalidSignatureException(Exception e) {
		super(e);
	}

	public InvalidSignatureException(String msg) {
		super(msg);
	}

	public InvalidSignatureException(String msg, Exception e) {
		super(msg, e);
	}
	
}
