/*
 * Exposes two POST endpoints that forward the incoming JSON body to one of two configured upstream
 * URLs through ProxyRtdWebClient and return the parsed upstream reply. Both handlers follow the
 * same flow: call the client, turn JSON or TLS setup failures into an empty 500, and otherwise
 * answer 200 with the result.
 */
package br.com.zalvonor.proxyrtdm.resource;

import br.com.zalvonor.proxyrtdm.dto.RequestDTO;
import br.com.zalvonor.proxyrtdm.dto.ResponseDTO;
import br.com.zalvonor.proxyrtdm.rest.client.ProxyRtdWebClient;

import com.fasterxml.jackson.core.JsonProcessingException;

import javax.net.ssl.SSLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/proxy")
public class ProxyRtdmResource {

	/**
	 * Logging variable.
	 */
	private final Logger log = LogManager.getLogger("Std");

	@Autowired
	ProxyRtdWebClient rtdWebClient;

	@Value(value = "${web.rtdm.rest.client.master.endpoint}")
	private String endpointMasterResource;

	@Value(value = "${web.rtdm.rest.client.retorno.endpoint}")
	private String endpointRetornoResource;

	@PostMapping("/master")
	public ResponseEntity<Object> getRtdmMaster(@RequestBody RequestDTO requestDTO) {

		ResponseDTO response = null;
		try {
			// The endpoint URL comes from configuration, not from the request, so callers cannot
			// choose the upstream target.
			response = rtdWebClient.getRtdmResource(endpointMasterResource, requestDTO);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
		} catch (SSLException e) {
			e.printStackTrace();
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
		}

		// When the upstream answers with status 300 or higher, the client returns null, so this
		// still replies 200 with an empty body.
		return ResponseEntity.ok(response);

	}

	@PostMapping("/retorno")
	public ResponseEntity<Object> getGravaRetorno(@RequestBody RequestDTO requestDTO) {
		
		ResponseDTO response = null;
				
		try {
			// Same flow as the master endpoint; only the configured target URL differs.
			response = rtdWebClient.getRtdmResource(endpointRetornoResource, requestDTO);
		} catch (JsonProcessingException | SSLException e) {
			e.printStackTrace();
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
		}

		return ResponseEntity.ok(response);

	}

}
