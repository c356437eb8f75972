/*
 * Stand-in for the remote side of proxyrtdm, which cannot be had here: the decision service
 * (master and retorno endpoints), the token issuer's signing-key endpoint, and the local HTTPS
 * endpoint that dto.Teste opens. It is not the real decision engine nor a real sign-in service.
 *
 * Run by stubs/start: java -cp <project classpath> stubs/RtdmStandIn.java <keystore.p12> <password> [port]
 *
 *   GET  /jwks, /       the public JWK set of a fresh RSA key made at each start (a restart rotates
 *                       it); Teste reads it as content on /
 *   GET  /token         a fresh RS256 JWT signed with that key (sub, iat, exp); no "kid" in its header,
 *                       so a rotated key fails as "Invalid signature", which makes the proxy download
 *                       the keys again
 *   POST /rtdm/master   a decision computed from the request's "inputs"
 *   POST /rtdm/retorno  the same, for the return recording
 */

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jose.jwk.gen.RSAKeyGenerator;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.OffsetDateTime;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RtdmStandIn {

	private static final ObjectMapper om = new ObjectMapper();

	private static final String[] COPIED = { "clienteId", "campanhaId", "passoJornada", "genericoStr1", "genericoStr2",
			"genericoStr3", "genericoStr4", "genericoStr5" };

	public static void main(String[] args) throws Exception {
		char[] password = args[1].toCharArray();
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 443;

		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(args[0])) {
			store.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		RSAKey key = new RSAKeyGenerator(2048).keyIDFromThumbprint(true).generate();
		String jwks = new JWKSet(key.toPublicJWK()).toString();

		HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", ex -> answer(ex, 200, "application/json", jwks));
		server.createContext("/token", ex -> answer(ex, 200, "text/plain", token(key)));
		server.createContext("/rtdm/master", ex -> decide(ex, "master"));
		server.createContext("/rtdm/retorno", ex -> decide(ex, "retorno"));
		server.start();
		System.out.println("Stand-in on https://localhost:" + port + "/ with key " + key.getKeyID());
	}

	private static String token(RSAKey key) {
		try {
			Date now = new Date();
			JWTClaimsSet claims = new JWTClaimsSet.Builder().subject("proxyrtdm-user").issueTime(now)
					.expirationTime(new Date(now.getTime() + 3600_000)).build();
			SignedJWT jwt = new SignedJWT(new JWSHeader(JWSAlgorithm.RS256), claims);
			jwt.sign(new RSASSASigner(key));
			return jwt.serialize();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Answers a decision in ResponseDTO's own property names, made from the request's "inputs".
	 */
	private static void decide(HttpExchange ex, String kind) throws IOException {
		JsonNode inputs;
		try {
			inputs = om.readTree(ex.getRequestBody()).path("inputs");
		} catch (IOException e) {
			answer(ex, 400, "text/plain", "Invalid JSON: " + e.getMessage());
			return;
		}
		ObjectNode out = om.createObjectNode();
		out.put("codStatus", "0");
		out.put("status", kind + " ok");
		for (String name : COPIED) {
			if (inputs.hasNonNull(name)) {
				out.put(name, inputs.get(name).asText());
			}
		}
		if (inputs.path("ofertaId").isArray()) {
			ArrayNode ids = out.putArray("ofertaId");
			ArrayNode cds = out.putArray("ofertaCd");
			ArrayNode nms = out.putArray("ofertaNm");
			ArrayNode urls = out.putArray("ofertaURL");
			for (JsonNode id : inputs.get("ofertaId")) {
				ids.add(id.asText());
				cds.add("CD-" + id.asText());
				nms.add("Oferta " + id.asText());
				urls.add("https://localhost/ofertas/" + id.asText());
			}
		}
		out.put("dataContato", OffsetDateTime.now().toString());
		answer(ex, 200, "application/json", om.writeValueAsString(out));
	}

	private static void answer(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

}
