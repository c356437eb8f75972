/*
 * Checked exception that can only be built empty or by wrapping another exception. There is no
 * constructor that takes a message.
 */
package br.com.zalvonor.proxyrtdm.exception;

public class TokenManagerExcepion extends Exception{

	private static final long serialVersionUID = 1L;

	public TokenManagerExcepion() {
		super();
	}
	
	public TokenManagerExcepion(Exception e) {
		super(e);
	}
}
