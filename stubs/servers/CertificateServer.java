// Stand-in for the sign-in service and the certificate server (outside services), on 127.0.0.1 only.
// Sign-in (plain, http on PORT+1): /mobile/account/check.do shows a form; signing in hands out a token
// and sends the browser to /mobile/account/signInSuccessOAuth2.do?access_token=..&userId=..&inputEmailID=..
// Certificate server (https on PORT, key and certificate of its own CA in ca.p12):
// /apis/v1/authors takes access_token, user_id and csr and answers the PEM certificate it issues;
// /apis/v1/distributors answers a device profile: the certificate, the device ids named in the CSR
// (URN:tizen:deviceid=...) and a signature by the CA over the profile, as ProfileCrypto verifies it.
// Started by cert-server.sh.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CertificateServer {
	static final String PASSWORD = "standin";
	static final Set<String> tokens = ConcurrentHashMap.newKeySet();
	static String caStore;
	static PrivateKey caKey;

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		caStore = args[1];
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(new FileInputStream(caStore), PASSWORD.toCharArray());
		caKey = (PrivateKey) keyStore.getKey("ca", PASSWORD.toCharArray());
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);

		InetAddress loopback = InetAddress.getLoopbackAddress();
		HttpsServer certificates = HttpsServer.create(new InetSocketAddress(loopback, port), 0);
		certificates.setHttpsConfigurator(new HttpsConfigurator(ssl));
		certificates.createContext("/apis/v1/authors", exchange -> request(exchange, false));
		certificates.createContext("/apis/v1/distributors", exchange -> request(exchange, true));
		HttpServer signIn = HttpServer.create(new InetSocketAddress(loopback, port + 1), 0);
		signIn.createContext("/mobile/account/check.do", exchange -> send(exchange, 200, "text/html",
				"<html><body><h3>Sign in (stand-in)</h3><form action='/mobile/account/signIn'>Email <input name='inputEmailID'>"
						+ " <input type='submit' value='Sign in'></form></body></html>"));
		// Any email, or none, signs in here: no password is asked for or checked, and every
		// request gets a fresh random token, unlike a real account sign-in, which checks
		// credentials. The tokens live only in the tokens set of this process, so after a restart,
		// certificate requests that carry an older token get 401.
		signIn.createContext("/mobile/account/signIn", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			String email = query == null ? "" : query.replaceFirst(".*inputEmailID=", "");
			String token = Long.toHexString(new SecureRandom().nextLong());
			tokens.add(token);
			exchange.getResponseHeaders().set("Location", "/mobile/account/signInSuccessOAuth2.do?access_token=" + token
					+ "&userId=" + Integer.toHexString(email.hashCode()) + "&inputEmailID=" + email);
			send(exchange, 302, "text/plain", "");
		});
		signIn.createContext("/mobile/account/signInSuccessOAuth2.do", exchange -> send(exchange, 200, "text/html", "<html><body>Signed in</body></html>"));
		certificates.start();
		signIn.start();
		System.out.println("certificate server ready at https://127.0.0.1:" + port + ", sign-in at http://127.0.0.1:" + (port + 1));
	}

	static void request(HttpExchange exchange, boolean distributor) throws IOException {
		try {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			String token = field(body, "access_token");
			String csr = field(body, "csr");
			if (token == null || !tokens.contains(token.trim())) {
				error(exchange, 401, 0, "Unknown access token");
				return;
			}
			if (csr == null || !csr.contains("CERTIFICATE REQUEST")) {
				error(exchange, 400, 0, "No certificate request");
				return;
			}
			File request = File.createTempFile("request", ".csr");
			File issued = File.createTempFile("issued", ".crt");
			Files.write(request.toPath(), csr.getBytes(StandardCharsets.ISO_8859_1));
			keytool("-gencert", "-rfc", "-alias", "ca", "-keystore", caStore, "-storepass", PASSWORD,
					"-infile", request.getPath(), "-outfile", issued.getPath());
			String certificate = new String(Files.readAllBytes(issued.toPath()), StandardCharsets.US_ASCII);
			List<String> deviceIds = new ArrayList<String>();
			Matcher matcher = Pattern.compile("URN:tizen:deviceid=([^\\s,\\]]+)").matcher(keytool("-printcertreq", "-v", "-file", request.getPath()));
			while (matcher.find()) {
				deviceIds.add(matcher.group(1));
			}
			request.delete();
			issued.delete();
			send(exchange, 200, distributor ? "text/xml" : "application/x-pem-file", distributor ? profile(certificate, deviceIds) : certificate);
		} catch (Exception e) {
			error(exchange, 500, 0, String.valueOf(e.getMessage()));
		}
	}

	/**
	 * The value of a multipart/form-data part, between its blank line and the next boundary.
	 */
	static String field(String body, String name) {
		int part = body.indexOf("name=" + name);
		if (part < 0) {
			return null;
		}
		int start = body.indexOf("\r\n\r\n", part) + 4;
		int end = body.indexOf("\r\n--", start);
		return end < 0 ? null : body.substring(start, end);
	}

	/**
	 * The device profile: the certificate, the device ids and the CA's SHA1withRSA signature over the
	 * profile without its Signature element, with all white space left out.
	 */
	static String profile(String certificate, List<String> deviceIds) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = (Element) doc.appendChild(doc.createElement("profile"));
		Element ids = (Element) root.appendChild(doc.createElement("DeviceIds"));
		for (String id : deviceIds) {
			ids.appendChild(doc.createElement("DeviceId")).setTextContent(id);
		}
		root.appendChild(doc.createElement("Certificate")).setTextContent(
				certificate.replace("-----BEGIN CERTIFICATE-----", "").replace("-----END CERTIFICATE-----", "").replaceAll("\\s", ""));
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(caKey);
		signer.update(text(root).replaceAll("[\r\n\t ]", "").getBytes(StandardCharsets.UTF_8));
		root.appendChild(doc.createElement("Signature")).setTextContent(Base64.getEncoder().encodeToString(signer.sign()));
		return text(root);
	}

	static String text(Node node) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(node), new StreamResult(writer));
		return writer.toString();
	}

	static String keytool(String... args) throws Exception {
		List<String> command = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/keytool"));
		command.addAll(List.of(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		if (process.waitFor() != 0) {
			throw new IOException(output);
		}
		return output;
	}

	static void error(HttpExchange exchange, int status, int code, String description) throws IOException {
		send(exchange, status, "application/json", "{\"error\":{\"name\":\"CertificateServer\",\"status\":" + status
				+ ",\"code\":" + code + ",\"description\":\"" + description.replace("\"", "'").replaceAll("\\s+", " ") + "\"}}");
	}

	static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
