/*
 * Boots the full application under MockMvc and points its master, retorno and signing-key settings
 * at a JDK HttpServer on a free local port, with the key file in a temporary folder. startRemote
 * runs before the Spring context is built, because remoteSettings reads the server's port. Static
 * volatile fields let each test choose what the remote answers while the server thread records
 * each decision call, and resetRemote restores the defaults before every test. The test marked
 * Order(1) runs before the unmarked ones, so it sees the key file as written at startup, before
 * rotatedSigningKeyIsDownloadedAgain replaces it.
 */
package br.com.zalvonor.proxyrtdm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import br.com.zalvonor.proxyrtdm.init.SystemInit;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jose.jwk.gen.RSAKeyGenerator;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;
import com.sun.net.httpserver.HttpServer;

import io.netty.util.ResourceLeakDetector;
import io.netty.util.ResourceLeakDetectorFactory;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.skyscreamer.jsonassert.JSONAssert;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.web.util.NestedServletException;

/**
 * Runs the whole application against one in-test remote side: a plain HTTP server that serves the
 * current JWK set on /jwks and answers the decision calls on /master and /retorno.
 */
@SpringBootTest
@AutoConfigureMockMvc
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProxyRtdmApplicationTests {

	/**
	 * Every call sends this body, and assertForwardedTo checks that these inputs arrive unchanged
	 * inside the forwarded envelope.
	 */
	private static final String INPUTS = "{\"inputs\":{\"clienteId\":\"42\",\"ofertaId\":[\"1\",\"2\"]}}";

	@TempDir
	static Path certs;

	static HttpServer remote;
	/**
	 * These fields are written by the test thread and read by the server's handler thread, hence
	 * volatile fields and a thread-safe list.
	 */
	static volatile RSAKey signingKey;
	static volatile int remoteStatus = 200;
	static volatile String decisionAnswer;
	static final List<String> decisionCalls = new CopyOnWriteArrayList<>();
	static final AtomicInteger leakedBuffers = new AtomicInteger();

	static {
		// counts the network buffers that are garbage-collected without being released
		ResourceLeakDetector.setLevel(ResourceLeakDetector.Level.PARANOID);
		// From here on, each new detector counts a traced leak in leakedBuffers instead of logging
		// it. The code sits in the static block so that it is in place before the application
		// context allocates any buffers.
		ResourceLeakDetectorFactory.setResourceLeakDetectorFactory(new ResourceLeakDetectorFactory() {
			@Override
			public <T> ResourceLeakDetector<T> newResourceLeakDetector(Class<T> resource, int samplingInterval, long maxActive) {
				return new ResourceLeakDetector<T>(resource, samplingInterval) {
					@Override
					protected void reportTracedLeak(String resourceType, String records) {
						leakedBuffers.incrementAndGet();
					}
				};
			}
		});
	}

	@Autowired
	MockMvc mvc;

	@BeforeAll
	static void startRemote() throws Exception {
		signingKey = new RSAKeyGenerator(2048).generate();
		// Port 0 lets the system pick a free port; remoteSettings reads back the port it got.
		remote = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		remote.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String answer = new JWKSet(signingKey.toPublicJWK()).toString();
			// Every path other than /jwks, including /master and /retorno, is recorded and
			// answered with decisionAnswer. /jwks always serves the current signingKey.
			if (!path.equals("/jwks")) {
				decisionCalls.add(path + " " + body);
				answer = decisionAnswer;
			}
			if (answer == null) {
				ex.close(); // hangs up without an answer
				return;
			}
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			// remoteStatus also applies to /jwks, so setting it to 500 makes a key download fail
			// as well as a decision call.
			ex.sendResponseHeaders(remoteStatus, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		remote.start();
	}

	@AfterAll
	static void stopRemote() {
		remote.stop(0);
	}

	@DynamicPropertySource
	static void remoteSettings(DynamicPropertyRegistry registry) {
		String base = "http://localhost:" + remote.getAddress().getPort();
		registry.add("web.rtdm.rest.client.master.endpoint", () -> base + "/master");
		registry.add("web.rtdm.rest.client.retorno.endpoint", () -> base + "/retorno");
		registry.add("web.security.certificate.uri", () -> base + "/jwks");
		registry.add("web.security.certificate.dir.path", () -> certs.toString());
		// The key file ends up at certs/jwks.json, which savedKey reads back.
		registry.add("web.security.certificate.file.path", () -> "jwks.json");
	}

	@BeforeEach
	void resetRemote() {
		remoteStatus = 200;
		// The default answer uses "clienteId"; assertForwardedTo expects it back as "clientId".
		decisionAnswer = "{\"codStatus\":\"0\",\"clienteId\":\"42\"}";
		decisionCalls.clear();
	}

	private static String token(RSAKey key) throws Exception {
		JWTClaimsSet claims = new JWTClaimsSet.Builder().subject("tester").build();
		// The header carries only the algorithm and no key ID, so a token signed by any other key
		// is told apart only by its signature.
		SignedJWT jwt = new SignedJWT(new JWSHeader(JWSAlgorithm.RS256), claims);
		jwt.sign(new RSASSASigner(key));
		return jwt.serialize();
	}

	private ResultActions call(String path, String authorization) throws Exception {
		return mvc.perform(post("/api/v1/proxy" + path).header("Authorization", authorization)
				.contentType(MediaType.APPLICATION_JSON).content(INPUTS));
	}

	private static RSAKey savedKey() throws Exception {
		return JWKSet.load(certs.resolve("jwks.json").toFile()).getKeys().get(0).toRSAKey();
	}

	private void assertForwardedTo(String path) throws Exception {
		call(path, "Bearer " + token(signingKey)).andExpect(status().isOk())
				.andExpect(content().json("{\"codStatus\":\"0\",\"clientId\":\"42\"}", true));
		// Exactly one call must reach the remote, on the same path. The envelope must carry
		// version, correlationId and clientTimeZone around the inputs; the lenient compare (false)
		// accepts extra fields.
		assertEquals(1, decisionCalls.size());
		String[] forwarded = decisionCalls.get(0).split(" ", 2);
		assertEquals(path, forwarded[0]);
		JSONAssert.assertEquals("{\"version\":1,\"correlationId\":\"abcd\",\"clientTimeZone\":\"America/Sao_Paulo\","
				+ "\"inputs\":{\"clienteId\":\"42\",\"ofertaId\":[\"1\",\"2\"]}}", forwarded[1], false);

		// A status 200 whose body is not JSON must reach the caller as 500.
		decisionAnswer = "<html>Service Unavailable</html>";
		call(path, "Bearer " + token(signingKey)).andExpect(status().isInternalServerError());
	}

	@Test
	@Order(1)
	void startDownloadsTheSigningKeysIntoTheKeyFile() throws Exception {
		// Moduli are compared because the file holds only the public half of the key.
		assertEquals(signingKey.getModulus(), savedKey().getModulus());
	}

	@Test
	void masterForwardsTheEnvelopeAndReturnsTheAnswer() throws Exception {
		assertForwardedTo("/master");
	}

	@Test
	void retornoForwardsToTheRetornoEndpoint() throws Exception {
		assertForwardedTo("/retorno");
	}

	@Test
	void missingOrMalformedTokenIsRefused() throws Exception {
		String missing = "{\"status\":400,\"message\":\"Missisg token\"}";
		// Both a missing header and an empty one must give the same 400 body, matched strictly.
		mvc.perform(post("/api/v1/proxy/master").contentType(MediaType.APPLICATION_JSON).content(INPUTS))
				.andExpect(status().isBadRequest()).andExpect(content().json(missing, true));
		call("/master", "").andExpect(status().isBadRequest()).andExpect(content().json(missing, true));

		// The expected 401 message comes from the same parse failure rather than a copied string,
		// so it follows whatever the parser reports.
		String message = assertThrows(ParseException.class, () -> SystemInit.key.process("not-a-jwt", null)).getMessage();
		call("/master", "Bearer not-a-jwt").andExpect(status().isUnauthorized())
				.andExpect(content().json(new ObjectMapper().createObjectNode()
						.put("status", 401).put("message", message).toString(), true));
		// None of the refused requests may reach the decision endpoint.
		assertTrue(decisionCalls.isEmpty());

		// a valid token whose request fails further on is not answered as a token failure
		decisionAnswer = null;
		// With decisionAnswer null the remote hangs up, and the failure surfaces as an exception
		// from MockMvc rather than as a 401 body.
		assertThrows(NestedServletException.class, () -> call("/master", "Bearer " + token(signingKey)));
	}

	@Test
	void rotatedSigningKeyIsDownloadedAgain() throws Exception {
		// A token from a new key fails against the saved key, so the proxy must download the JWK
		// set again, accept the call and overwrite the key file with the new key.
		signingKey = new RSAKeyGenerator(2048).generate();
		call("/master", "Bearer " + token(signingKey)).andExpect(status().isOk());
		assertEquals(signingKey.getModulus(), savedKey().getModulus());

		// With the remote failing, a token from yet another key is refused as an invalid
		// signature. The key file keeps the previous key, and only the earlier call reached the
		// decision endpoint.
		remoteStatus = 500;
		call("/master", "Bearer " + token(new RSAKeyGenerator(2048).generate())).andExpect(status().isUnauthorized())
				.andExpect(content().json("{\"status\":401,\"message\":\"Signed JWT rejected: Invalid signature\"}", true));
		assertEquals(signingKey.getModulus(), savedKey().getModulus());
		assertEquals(1, decisionCalls.size());
	}

	@Test
	void remoteErrorGivesAnEmptyOk() throws Exception {
		remoteStatus = 500;
		// Each 500 must reach the caller as 200 with an empty body. System.gc between calls lets
		// the detector find any error body that was dropped without being released, so
		// leakedBuffers must stay at 0.
		for (int i = 0; i < 5; i++) {
			call("/master", "Bearer " + token(signingKey)).andExpect(status().isOk()).andExpect(content().string(""));
			System.gc();
		}
		assertEquals(5, decisionCalls.size());
		assertEquals(0, leakedBuffers.get(), "the error answers' bodies are released");
	}

}
