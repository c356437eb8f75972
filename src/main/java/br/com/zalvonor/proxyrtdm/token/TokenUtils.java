/*
 * Produces the RS256 JWT processor that verifies tokens, using keys from a JWK set file on local
 * disk. getPublicKey reads the file at pathToDirCerts/pathToCerts and first downloads it through
 * ProxyRtdWebClient when it is absent. It wraps the keys in an ImmutableJWKSet, so they stay fixed
 * after loading until the processor is rebuilt. validateJwt then runs a token through such a
 * processor.
 */
package br.com.zalvonor.proxyrtdm.token;

import br.com.zalvonor.proxyrtdm.rest.client.ProxyRtdWebClient;
import br.com.zalvonor.proxyrtdm.ssl.SSLConfig;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.source.ImmutableJWKSet;
import com.nimbusds.jose.jwk.source.JWKSource;
import com.nimbusds.jose.proc.BadJOSEException;
import com.nimbusds.jose.proc.JWSKeySelector;
import com.nimbusds.jose.proc.JWSVerificationKeySelector;
import com.nimbusds.jose.proc.SecurityContext;
import com.nimbusds.jwt.proc.ConfigurableJWTProcessor;
import com.nimbusds.jwt.proc.DefaultJWTProcessor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class TokenUtils {
/**
 * Logging variable.
 */
private static final Logger log = LogManager.getLogger("Std");

	@Value(value = "${web.security.certificate.uri}")
	private String uriCertificate;

	@Value(value = "${web.security.certificate.file.path}")
	private String pathToCerts;

	@Value(value = "${web.security.certificate.dir.path}")
	private String pathToDirCerts;

	@Autowired
	ProxyRtdWebClient client;

    
    /**
     * Method that validate jwt token.
     * @param accessToken
     * @param jwtProcessor
     * @throws ParseException
     * @throws JOSEException
     */
    public void validateJwt(final String accessToken, ConfigurableJWTProcessor<SecurityContext> jwtProcessor) throws Exception {
    	
		log.debug("**TokenUtils.validateJwt");
       
        
		try {
			// Success is shown only by returning normally; the returned claims are discarded, and
			// any parse, signature or claim failure leaves as an exception.
			jwtProcessor.process(accessToken, null);
		} catch (ParseException | BadJOSEException | JOSEException e) {
			throw e;
		}
    }

	public ConfigurableJWTProcessor<SecurityContext> getPublicKey() {

		log.debug("**TokenUtils.getPublicKey");

		ConfigurableJWTProcessor<SecurityContext> jwtProcessor = null;
		try {
			// The file is downloaded only when it is absent, so an existing file is reused even if
			// it is outdated.
			if (!Files.exists(Paths.get(this.getAbsolutePath()))) {
				this.getAndSaveNewCertificate();
			}
			// If the download failed, the file is still missing and JWKSet.load throws, which the
			// catch below turns into a null return.
			JWKSource<SecurityContext> keySource = new ImmutableJWKSet<>(JWKSet.load(new File(this.getAbsolutePath())));
			// Keys are selected only for tokens whose header names RS256; tokens with any other
			// algorithm fail during process.
			JWSAlgorithm expectedJWSAlg = JWSAlgorithm.RS256;
			JWSKeySelector<SecurityContext> keySelector = new JWSVerificationKeySelector<SecurityContext>(expectedJWSAlg,
					keySource);
			jwtProcessor = new DefaultJWTProcessor<>();
			jwtProcessor.setJWSKeySelector(keySelector);
		} catch (Exception e) {
			// Errors are logged and swallowed, so callers receive null instead of an exception.
			log.error("**An error has occurred when attempt to access method TokenUtils.getPublicKey: ", e);
		}
		return jwtProcessor;
	}
    
	
    public void getAndSaveNewCertificate()  {
		
		try {
			SSLConfig.getSSLCongiguration();
			String certificate = client.getCertificateResource(uriCertificate);
			// A non-2xx reply makes the client return null; raising IOException sends this case to
			// the single catch below.
			if (certificate == null) {
				throw new IOException("No certificate from " + uriCertificate);
			}
		
			if (!Files.exists(Paths.get(this.getAbsolutePath()))) {
				log.debug("Arquivo " + pathToCerts + " inexistente... ");
				log.debug("Criando arquivo!");
				// The directory and an empty file are created first; the copy below then fills it.
				Files.createDirectories(Paths.get(pathToDirCerts));
				Files.createFile(Paths.get(this.getAbsolutePath()));
			}

			// Writes the downloaded text as UTF-8 bytes and overwrites any earlier contents.
			Files.copy(new ByteArrayInputStream(certificate.getBytes(StandardCharsets.UTF_8)), new File(this.getAbsolutePath()).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			log.error("**An error has occurred when attempt to access method TokenUtils.getPublicKey: ", e);
		}
    }


	private String getAbsolutePath() {
		// Joins the parts with a slash, for example dir /certs and file jwks.json give
		// /certs/jwks.json; a trailing slash on the dir yields a double slash.
		return pathToDirCerts + "/" + pathToCerts;
	}

}
