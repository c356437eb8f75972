/*
 * Builds the JWT verification processor once at startup and stores it in a static field for other
 * code to read.
 */
package br.com.zalvonor.proxyrtdm.init;

import br.com.zalvonor.proxyrtdm.token.TokenUtils;

import com.nimbusds.jose.proc.SecurityContext;
import com.nimbusds.jwt.proc.ConfigurableJWTProcessor;

import javax.annotation.PostConstruct;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SystemInit {

	private static final Logger log = LogManager.getLogger("Std");

	@Autowired
	TokenUtils tu;
	
	/**
	 * Stays null until init runs, and also stays null if TokenUtils.getPublicKey hit an error,
	 * because that method then returns null.
	 */
	public static ConfigurableJWTProcessor<SecurityContext> key;

	@PostConstruct
	public void init()  {
		
		log.debug("**Initializing system ");
		log.debug("**Setup public key ");
		key = tu.getPublicKey();
		log.debug("**System initializing is completed!");
		
	}
}
