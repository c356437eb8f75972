/*
 * Standalone main that opens an HTTPS connection to port 443 on the local host. It prints start
 * and end markers, plus a note when content comes back.
 */
package br.com.zalvonor.proxyrtdm.dto;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Teste {

	public static void main(String[] args) {
		String host = "https://localhost:443/";

		try {
			System.out.println("Ini*************");
			URL url = new URL(host);

			InputStream is = (InputStream) url.getContent();
			if (is != null)
				System.out.println("Got content!!!");
			System.out.println("Fim**************");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
