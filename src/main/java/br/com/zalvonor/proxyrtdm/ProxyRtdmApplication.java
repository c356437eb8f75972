/*
 * Starts the Spring Boot application, which picks up components in this package and its
 * subpackages, such as the request filter.
 */
package br.com.zalvonor.proxyrtdm;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class ProxyRtdmApplication {

	public static void main(String[] args) {
		SpringApplication.run(ProxyRtdmApplication.class);
	}

	
	
}
