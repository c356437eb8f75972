/*
 * Carries the decision answer that goes back to the caller. Jackson fills it through the setters
 * when a body is read and builds the JSON from the getters when one is written. Every accessor is
 * a bare field read or write, with no check, trim or default. The setters keep the very list
 * objects they are given, so a later change to such a list still shows in the written JSON.
 */
package br.com.zalvonor.proxyrtdm.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

import java.util.List;

/**
 * Response body returned to the caller. Every field is marked NON_NULL, so fields left unset are
 * omitted from the JSON rather than written as null. Empty strings and empty lists are still
 * written.
 */
public class ResponseDTO {

	/**
	 * Passed on as the remote side gives it; the application test's remote answers "0" here, and
	 * the test expects that same "0" back.
	 */
	@JsonInclude(value = Include.NON_NULL)
	private String codStatus;
	
	@JsonInclude(value = Include.NON_NULL)
	private String status;
	
	@JsonInclude(value = Include.NON_NULL)
	private String mensagemErro;
	
	@JsonInclude(value = Include.NON_NULL)
	private String campanhaId;
	
	/**
	 * Offer data comes as four separate lists: ofertaId, ofertaCd, ofertaNm and ofertaURL. Nothing
	 * here enforces that they have equal length or matching order.
	 */
	@JsonInclude(value = Include.NON_NULL)
	private List<String> ofertaId;
	
	@JsonInclude(value = Include.NON_NULL)
	private List<String> ofertaCd;
	
	@JsonInclude(value = Include.NON_NULL)
	private List<String> ofertaNm;
	
	/**
	 * Jackson derives the name "ofertaURL" from this getter and field pair, keeping the capitals.
	 */
	@JsonInclude(value = Include.NON_NULL)
	private List<String> ofertaURL;
	
	@JsonInclude(value = Include.NON_NULL)
	private String clientId;
	
	@JsonInclude(value = Include.NON_NULL)
	private String passoJornada;
	
	/**
	 * Kept as plain text, so no date format is checked or changed on the way through; the value is
	 * written out exactly as it was read.
	 */
	@JsonInclude(value = Include.NON_NULL)
	private String dataContato;
	
	/**
	 * Five free-text slots with no rule of their own here; each is written exactly as set and left
	 * out only while null.
	 */
	@JsonInclude(value = Include.NON_NULL)
	private String genericoStr1;
	
	@JsonInclude(value = Include.NON_NULL)
	private String genericoStr2;
	
	@JsonInclude(value = Include.NON_NULL)
	private String genericoStr3;
	
	@JsonInclude(value = Include.NON_NULL)
	private String genericoStr4;
	
	@JsonInclude(value = Include.NON_NULL)
	private String genericoStr5;
	
	
	public String getCodStatus() {
		return codStatus;
	}
	public void setCodStatus(String codStatus) {
		this.codStatus = codStatus;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMensagemErro() {
		return mensagemErro;
	}
	public void setMensagemErro(String mensagemErro) {
		this.mensagemErro = mensagemErro;
	}
	public String getCampanhaId() {
		return campanhaId;
	}
	public void setCampanhaId(String campanhaId) {
		this.campanhaId = campanhaId;
	}
	public List<String> getOfertaId() {
		return ofertaId;
	}
	public void setOfertaId(List<String> ofertaId) {
		this.ofertaId = ofertaId;
	}
	public List<String> getOfertaCd() {
		return ofertaCd;
	}
	public void setOfertaCd(List<String> ofertaCd) {
		this.ofertaCd = ofertaCd;
	}
	public List<String> getOfertaNm() {
		return ofertaNm;
	}
	public void setOfertaNm(List<String> ofertaNm) {
		this.ofertaNm = ofertaNm;
	}
	
	public List<String> getOfertaURL() {
		return ofertaURL;
	}
	public void setOfertaURL(List<String> ofertaURL) {
		this.ofertaURL = ofertaURL;
	}
	/**
	 * The getter makes the JSON name "clientId" on output. The setter is named setClienteId, so
	 * Jackson also sees a separate "clienteId" property when reading.
	 */
	public String getClientId() {
		return clientId;
	}
	/**
	 * A body read with "clienteId":"42" lands in clientId through this setter, and the getter then
	 * writes it back as "clientId":"42", which is the renaming the application test expects.
	 */
	public void setClienteId(String clientId) {
		this.clientId = clientId;
	}
	public String getPassoJornada() {
		return passoJornada;
	}
	public void setPassoJornada(String passoJornada) {
		this.passoJornada = passoJornada;
	}
	public String getDataContato() {
		return dataContato;
	}
	public void setDataContato(String dataContato) {
		this.dataContato = dataContato;
	}
	public String getGenericoStr1() {
		return genericoStr1;
	}
	public void setGenericoStr1(String genericoStr1) {
		this.genericoStr1 = genericoStr1;
	}
	public String getGenericoStr2() {
		return genericoStr2;
	}
	public void setGenericoStr2(String genericoStr2) {
		this.genericoStr2 = genericoStr2;
	}
	public String getGenericoStr3() {
		return genericoStr3;
	}
	public void setGenericoStr3(String genericoStr3) {
		this.genericoStr3 = genericoStr3;
	}
	public String getGenericoStr4() {
		return genericoStr4;
	}
	public void setGenericoStr4(String genericoStr4) {
		this.genericoStr4 = genericoStr4;
	}
	public String getGenericoStr5() {
		return genericoStr5;
	}
	public void setGenericoStr5(String genericoStr5) {
		this.genericoStr5 = genericoStr5;
	}
	
	
	
	
	
	
	
}
