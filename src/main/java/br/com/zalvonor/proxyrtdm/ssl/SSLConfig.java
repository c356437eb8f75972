/*
 * Hands callers the JVM-wide default TLS context and only logs where its trust store comes from.
 * No keys or trust material are built here, so every caller shares the same context.
 */
package br.com.zalvonor.proxyrtdm.ssl;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SSLConfig {

	/**
	 * Logging variable.
	 */
	private static final Logger log = LogManager.getLogger("Std");

	/**
	 * Gets the JVM's TLS setup that the HTTPS downloads use. Servers are trusted through the JVM's own
	 * trust store options (javax.net.ssl.trustStore), else through the JDK's default store.
	 * @throws IOException when the JVM has no usable TLS setup
	 */
	public static SSLContext getSSLCongiguration() throws IOException {

		log.debug("**SSLConfig.getSSLCongiguration: trust store " + System.getProperty("javax.net.ssl.trustStore", "JDK default"));

		try {
			return SSLContext.getDefault();
		} catch (NoSuchAlgorithmException e) {
			// The checked algorithm error is rethrown as an IOException, so callers handle one
			// exception type.
			throw new IOException(e);
		}
	}

}
