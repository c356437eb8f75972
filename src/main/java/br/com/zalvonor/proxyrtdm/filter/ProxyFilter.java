/*
 * Servlet filter that runs before every other filter. It requires an Authorization header and
 * validates it as a JWT against the shared static SystemInit.key, through TokenUtils. A missing or
 * empty header gets a 400 response. A signature failure triggers one certificate refresh and
 * retry. Every other failure gets a 401 JSON ErrorResponse and stops the chain. Only a token that
 * validates reaches chain.doFilter.
 */
package br.com.zalvonor.proxyrtdm.filter;

import br.com.zalvonor.proxyrtdm.init.SystemInit;
import br.com.zalvonor.proxyrtdm.token.ErrorResponse;
import br.com.zalvonor.proxyrtdm.token.TokenUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nimbusds.jose.proc.BadJWSException;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
public class ProxyFilter implements Filter{
	
	@Autowired
	TokenUtils tu;
	
	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {

		HttpServletRequest req = (HttpServletRequest) request;
		HttpServletResponse resp = (HttpServletResponse) response;
		String token = req.getHeader("Authorization");
		// The content type is set before any branch runs, so it covers the error bodies and also
		// the response handed downstream.
		resp.setHeader("Content-Type", "application/json");
		
		if(token == null || token.equals("")) {
			resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			resp.getWriter().write(new ObjectMapper().writeValueAsString(new ErrorResponse(HttpServletResponse.SC_BAD_REQUEST, "Missisg token")));
			resp.getWriter().flush();
			return;
		}
		
    	// By this point the header is non-null and non-empty, so this block always runs.
    	if(token != null || !token.equals("")) {
    		try {
    			// Every "Bearer" occurrence is removed and the result is then trimmed. For
    			// example, "Bearer abc.def" becomes " abc.def" and then "abc.def".
    			token = token.replace("Bearer", "");
    			tu.validateJwt(token.trim(), SystemInit.key);
    		}catch( Exception  e) {
    			// Only a BadJWSException whose message contains "Invalid signature" leads to a
    			// refresh. Other messages and other exception types go straight to a 401 response.
    			if(e instanceof BadJWSException) {
    				if(e.getMessage().contains("Invalid signature")) {
    					// the signing certificate may have been rotated: refresh the key and retry once
    					tu.getAndSaveNewCertificate();
    					// The static field is shared by all requests, so later requests validate
    					// against this replaced key without fetching again.
    					SystemInit.key = tu.getPublicKey();
    					try {
    						tu.validateJwt(token.trim(), SystemInit.key);
    					}catch (Exception e1) {
    						// A failure on the retry ends the request with 401 and the retry's
    						// message. There is no second refresh.
    						resp.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
    		    			resp.getWriter().write(new ObjectMapper().writeValueAsString(new ErrorResponse(HttpServletResponse.SC_UNAUTHORIZED, e1.getMessage())));
    		    			resp.getWriter().flush();
    		    			return;
						}

    				}else {
    					resp.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
		    			resp.getWriter().write(new ObjectMapper().writeValueAsString(new ErrorResponse(HttpServletResponse.SC_UNAUTHORIZED, e.getMessage())));
		    			resp.getWriter().flush();
		    			return;
    				}
    			}else {
	    			resp.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
	    			resp.getWriter().write(new ObjectMapper().writeValueAsString(new ErrorResponse(HttpServletResponse.SC_UNAUTHORIZED, e.getMessage())));
	    			resp.getWriter().flush();
	    			return;
    			}
    		}
    		// This is reached only when the first validation or the single retry throws nothing.
    		chain.doFilter(request, response);
		}
	}
}
