/*
 * Plain mutable holder for input values with no validation, so any field may be null. It is
 * serialized under the "inputs" key of the outer request object.
 */
package br.com.zalvonor.proxyrtdm.dto;

import java.util.List;

public class InputDTO {

	private String clienteId;
	private String canal;
	/**
	 * This is one of three list fields, with ofertaId and codRetorno. Their setters store the
	 * caller's list reference itself, so later changes the caller makes to that list show up here.
	 */
	private List<String> blocoOb;
	private String passoJornada;
	private String mensagem;
	private String campanhaId;
	private List<String> ofertaId;
	/**
	 * These are five free-form string slots with the same shape. None of them is checked or
	 * transformed by this class.
	 */
	private String genericoStr1;
	private String genericoStr2;
	private String genericoStr3;
	private String genericoStr4;
	private String genericoStr5;
	private List<String> codRetorno;

	
	public String getClienteId() {
		return clienteId;
	}
	public void setClienteId(String clienteId) {
		this.clienteId = clienteId;
	}
	public String getCanal() {
		return canal;
	}
	public void setCanal(String canal) {
		this.canal = canal;
	}
	public List<String> getBlocoOb() {
		return blocoOb;
	}
	public void setBlocoOb(List<String> blocoOb) {
		this.blocoOb = blocoOb;
	}
	public String getPassoJornada() {
		return passoJornada;
	}
	public void setPassoJornada(String passoJornada) {
		this.passoJornada = passoJornada;
	}
	public String getMensagem() {
		return mensagem;
	}
	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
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
	public List<String> getCodRetorno() {
		return codRetorno;
	}
	public void setCodRetorno(List<String> codRetorno) {
		this.codRetorno = codRetorno;
	}
	@Override
	public String toString() {
		// Builds a readable dump of every field. Lists are printed with List.toString, for example
		// "[a, b]", and unset fields appear as "null". Any caller that logs this output writes
		// clienteId and every other field in plain text.
		return "InputDTO [clienteId=" + clienteId + ", canal=" + canal + ", blocoOb=" + blocoOb + ", passoJornada="
				+ passoJornada + ", mensagem=" + mensagem + ", campanhaId=" + campanhaId + ", ofertaId=" + ofertaId
				+ ", genericoStr1=" + genericoStr1 + ", genericoStr2=" + genericoStr2 + ", genericoStr3=" + genericoStr3
				+ ", genericoStr4=" + genericoStr4 + ", genericoStr5=" + genericoStr5 + ", codRetorno=" + codRetorno
				+ "]";
	}
	
	
	
	
	
	
	
	
	
}
