// Stand-in for the update server (outside service): serves on 127.0.0.1 only the info file that
// brabevo.update.UpdateManager reads (/winInfo, /macInfo: #Version / #File / #URL) and the package
// for the version given to it, a zip that holds update/UpdateManager.jar, the updater stand-in.
// Started by update-server.sh; point <base>/conf/updateURL.conf at the address it prints.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateServer {
	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		String version = args[1];
		String pkgName = "GearWatchDesigner_" + version + ".zip";
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(zip)) {
			zos.putNextEntry(new ZipEntry("update/")); // the program makes folders from their own entries
			zos.putNextEntry(new ZipEntry("update/UpdateManager.jar"));
			zos.write(Files.readAllBytes(Paths.get(args[2])));
			zos.closeEntry();
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		String base = "http://127.0.0.1:" + port;
		byte[] info = ("#Version\n" + version + "\n#File\n" + pkgName + "\n#URL\n" + base + "/" + pkgName + "\n").getBytes(StandardCharsets.UTF_8);
		server.createContext("/winInfo", exchange -> send(exchange, info));
		server.createContext("/macInfo", exchange -> send(exchange, info));
		server.createContext("/" + pkgName, exchange -> send(exchange, zip.toByteArray()));
		server.start();
		System.out.println("update server ready at " + base + " offering " + version);
	}

	static void send(HttpExchange exchange, byte[] body) throws IOException {
		// a HEAD request gets the length alone, as the downloader asks for it before the body
		boolean head = "HEAD".equals(exchange.getRequestMethod());
		exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
		exchange.sendResponseHeaders(200, head ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (!head) {
				out.write(body);
			}
		}
	}
}
