/*
 * Performs blocking HTTPS calls: getRtdmResource POSTs a JSON body and maps the reply into
 * ResponseDTO, while getCertificateResource GETs a raw text body. Each call builds its own Netty
 * SslContext, Reactor HttpClient and WebClient, so no connection setup is shared between calls.
 * Both methods treat any status of 300 or above as failure: they log it, release the body and
 * return null instead of throwing.
 */
package br.com.zalvonor.proxyrtdm.rest.client;

import br.com.zalvonor.proxyrtdm.dto.RequestDTO;
import br.com.zalvonor.proxyrtdm.dto.ResponseDTO;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.netty.handler.codec.http2.Http2SecurityUtil;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.SupportedCipherSuiteFilter;

import javax.net.ssl.SSLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.client.reactive.ClientHttpConnector;
import org.springframework.http.client.reactive.ReactorClientHttpConnector;
import org.springframework.stereotype.Component;
import org.springframework.web.reactive.function.BodyInserters;
import org.springframework.web.reactive.function.client.ClientResponse;
import org.springframework.web.reactive.function.client.WebClient;

import reactor.netty.http.client.HttpClient;

@Component
public class ProxyRtdWebClient {

	/**
	 * Logging variable.
	 */
	private final static Logger log = LogManager.getLogger("Std");

	public ResponseDTO getRtdmResource(String endpoint, RequestDTO requestDTO) throws JsonMappingException, JsonProcessingException, SSLException {
		
		log.debug("**ProxyRtdWebClient.getRtdmResource: " + endpoint);
		
		// Built fresh on every call; SupportedCipherSuiteFilter drops any listed cipher the
		// runtime cannot use, and build throws SSLException if the context cannot be created.
		final SslContext sslContext = SslContextBuilder.forClient().protocols("SSLv3", "TLSv1", "TLSv1.1", "TLSv1.2")
				.ciphers(Http2SecurityUtil.CIPHERS, SupportedCipherSuiteFilter.INSTANCE)
				.build();

		final HttpClient httpClient = HttpClient.create().secure(sslContextSpec -> sslContextSpec.sslContext(sslContext));

		final ClientHttpConnector connector = new ReactorClientHttpConnector(httpClient);

		final WebClient webClient = WebClient.builder().clientConnector(connector).build();

		// exchange().block() waits only for the response status and headers; the body is consumed
		// separately below.
		ClientResponse result = webClient.post().uri(endpoint).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
				.body(BodyInserters.fromValue(requestDTO)).exchange().block();

		// MULTIPLE_CHOICES is 300, so any 3xx, 4xx or 5xx ends here, for example both a 302 and a
		// 404 return null.
		if (result.statusCode().value() >= HttpStatus.MULTIPLE_CHOICES.value()) {
			log.error("**An error has occurred when attempt to access endpoint: " + endpoint + "  --> HTTP Error: " + result.statusCode());
			// The unread body is released so the connection's buffers are not left held when the
			// method returns early.
			result.releaseBody().block();
			return null;
		}
		
		// The body is read as a String and then parsed with a new ObjectMapper, so a non-JSON body
		// reaches the caller as JsonProcessingException.
		String response = result.bodyToMono(String.class).block();
		
		ObjectMapper om = new ObjectMapper();
		return om.readValue(response, ResponseDTO.class);
		
	}
	
	
	public String getCertificateResource(String endpoint) throws JsonMappingException, JsonProcessingException, SSLException {

		log.debug("**ProxyRtdWebClient.getCertificateResource: " + endpoint);

		final SslContext sslContext = SslContextBuilder.forClient().protocols("SSLv3", "TLSv1", "TLSv1.1", "TLSv1.2")
				.ciphers(Http2SecurityUtil.CIPHERS, SupportedCipherSuiteFilter.INSTANCE)
				.build();

		final HttpClient httpClient = HttpClient.create()
				.secure(sslContextSpec -> sslContextSpec.sslContext(sslContext));

		final ClientHttpConnector connector = new ReactorClientHttpConnector(httpClient);

		final WebClient webClient = WebClient.builder().clientConnector(connector).build();

		ClientResponse result = webClient.get().uri(endpoint).accept(MediaType.APPLICATION_JSON).exchange().block();

		if (result.statusCode().value() >= HttpStatus.MULTIPLE_CHOICES.value()) {
			log.error("**An error has occurred when attempt to access endpoint: " + endpoint + "  --> HTTP Error: " + result.statusCode());
			result.releaseBody().block();
			return null;
		}

		// Returns the raw text unparsed; TokenUtils writes it to disk and later loads it as a JWK
		// set.
		return result.bodyToMono(String.class).block();

	}


}
