/*
 * Outer request envelope that pairs fixed metadata with one InputDTO. It becomes JSON through
 * Jackson, and its toString nests the input's own dump.
 */
package br.com.zalvonor.proxyrtdm.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestDTO {

	/**
	 * These three fields start with defaults, so a new instance already carries version 1,
	 * correlationId "abcd" and the São Paulo time zone unless a setter replaces them.
	 */
	private Integer version = 1;
	private String correlationId = "abcd";
	private String clientTimeZone = "America/Sao_Paulo";
	
	/**
	 * Jackson reads and writes this property as "inputs", while the Java accessors stay
	 * getInput/setInput.
	 */
	@JsonProperty("inputs")
	private InputDTO input;

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getCorrelationId() {
		return correlationId;
	}

	public void setCorrelationId(String correlationId) {
		this.correlationId = correlationId;
	}

	public String getClientTimeZone() {
		return clientTimeZone;
	}

	public void setClientTimeZone(String clientTimeZone) {
		this.clientTimeZone = clientTimeZone;
	}

	public InputDTO getInput() {
		return input;
	}

	public void setInput(InputDTO input) {
		this.input = input;
	}

	@Override
	public String toString() {
		return "RequestDTO [version=" + version + ", correlationId=" + correlationId + ", clientTimeZone="
				+ clientTimeZone + ", input=" + input + "]";
	}
	
	
	
	
	
}
