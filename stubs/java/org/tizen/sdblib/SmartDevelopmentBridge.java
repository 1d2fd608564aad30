/*
 * Stand-in for the watch SDK's device bridge (org.tizen.sdblib.SmartDevelopmentBridge), which no
 * registry serves, and for the one watch behind it. It starts no sdb server: the bridge always
 * reports one connected device, whose storage is a folder on this machine (system property
 * brabevo.device.dir, by default brabevo-device in java.io.tmpdir). The device's serial, DUID,
 * name and platform version come from the system properties brabevo.device.serial, .duid, .name
 * and .platform. It carries out the commands the program sends: push copies a file into the
 * device's folder, install copies a package into its apps folder under the package's id,
 * "pkgcmd -u" removes it, launch_app records the launch in launch.log and date prints the time,
 * shifted by the system property brabevo.device.clockOffset in minutes (default 0; -90 is 90
 * minutes behind the host).
 */
package org.tizen.sdblib;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.tizen.sdblib.exception.SdbCommandRejectedException;

import brabevo.CommandOutputReceiver;

public class SmartDevelopmentBridge {
	private static SmartDevelopmentBridge bridge;
	private static final List<IDeviceChangeListener> listeners = new CopyOnWriteArrayList<IDeviceChangeListener>();

	private final IDevice[] devices = { new StandInDevice() };

	public static synchronized SmartDevelopmentBridge getBridge() {
		return bridge;
	}

	/**
	 * sdbLocation names the sdb tool, which the stand-in does not run.
	 */
	public static synchronized SmartDevelopmentBridge createBridge(String sdbLocation, boolean forceNewBridge) {
		if (bridge == null || forceNewBridge) {
			bridge = new SmartDevelopmentBridge();
		}
		return bridge;
	}

	public static synchronized void disconnectBridge() {
		bridge = null;
	}

	public static synchronized void terminate() {
		bridge = null;
		listeners.clear();
	}

	/**
	 * The new listener is told of the connected devices on the bridge's thread, as the bridge
	 * finds them.
	 */
	public static void addDeviceChangeListener(final IDeviceChangeListener listener) {
		listeners.add(listener);
		final SmartDevelopmentBridge current = getBridge();
		if (current != null) {
			notify(new Runnable() {
				public void run() {
					for (IDevice device : current.devices) {
						listener.onConnected(device);
					}
				}
			});
		}
	}

	public static void removeDeviceChangeListener(IDeviceChangeListener listener) {
		listeners.remove(listener);
	}

	public IDevice[] getDevices() {
		return devices.clone();
	}

	/**
	 * Drops and finds the devices again; every listener is told of both.
	 */
	public void restart() {
		notify(new Runnable() {
			public void run() {
				for (IDeviceChangeListener listener : listeners) {
					for (IDevice device : devices) {
						listener.onDisconnected(device);
						listener.onConnected(device);
					}
				}
			}
		});
	}

	private static void notify(Runnable runnable) {
		Thread thread = new Thread(runnable, "Device monitor");
		thread.setDaemon(true);
		thread.start();
	}

	static class StandInDevice implements IDevice {
		final File folder = new File(System.getProperty("brabevo.device.dir",
				new File(System.getProperty("java.io.tmpdir"), "brabevo-device").getPath()));

		public String getSerialNumber() {
			return System.getProperty("brabevo.device.serial", "standin-watch");
		}

		public String getDUID() {
			return System.getProperty("brabevo.device.duid", "STANDIN-WATCH-DUID");
		}

		public String getDeviceName() {
			return System.getProperty("brabevo.device.name", "Watch stand-in");
		}

		public PlatformInfo getPlatformInfo() {
			return new PlatformInfo(System.getProperty("brabevo.device.platform", "2.3.1.2"));
		}

		public void executeHostCommand(String command, CommandOutputReceiver receiver) throws IOException {
			List<String> args = split(command);
			String verb = args.isEmpty() ? "" : args.get(0);
			if (verb.equals("shell")) {
				shell(args.subList(1, args.size()), receiver);
			} else if (verb.equals("push") && args.size() == 3) {
				File source = new File(args.get(1));
				File target = new File(folder, args.get(2));
				target.mkdirs();
				Files.copy(source.toPath(), new File(target, source.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				receiver.addOutput(String.format("pushed %s to %s\n", source.getName(), args.get(2)));
			} else if (verb.equals("install") && args.size() == 2) {
				install(new File(args.get(1)), receiver);
			} else {
				throw new SdbCommandRejectedException("unknown command: " + command);
			}
		}

		public void executeShellCommand(String command, CommandOutputReceiver receiver) throws IOException {
			shell(split(command), receiver);
		}

		void install(File file, CommandOutputReceiver receiver) throws IOException {
			String packageId;
			try (ZipFile zip = new ZipFile(file)) {
				ZipEntry entry = zip.getEntry("tizen-manifest.xml");
				if (entry == null) {
					receiver.addOutput("install failed: no tizen-manifest.xml in " + file.getName() + "\n");
					return;
				}
				try (InputStream in = zip.getInputStream(entry)) {
					packageId = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
							.getDocumentElement().getAttribute("package");
				}
			} catch (Exception e) {
				receiver.addOutput(String.format("install failed: %s\n", e.getMessage()));
				return;
			}
			File apps = new File(folder, "apps");
			apps.mkdirs();
			Files.copy(file.toPath(), new File(apps, packageId + ".tpk").toPath(), StandardCopyOption.REPLACE_EXISTING);
			receiver.addOutput(String.format("installed %s\n", packageId));
		}

		void shell(List<String> args, CommandOutputReceiver receiver) throws IOException {
			String name = args.isEmpty() ? "" : args.get(0);
			int nameIndex = args.indexOf("-n") + 1;
			if (name.equals("pkgcmd") && args.contains("-u") && nameIndex > 0 && nameIndex < args.size()) {
				String packageId = args.get(nameIndex);
				File installed = new File(new File(folder, "apps"), packageId + ".tpk");
				receiver.addOutput(installed.delete() ? String.format("uninstalled %s\n", packageId)
						: String.format("%s is not installed\n", packageId));
			} else if (name.equals("launch_app") && args.size() >= 2) {
				String packageId = args.get(args.size() - 1);
				if (!new File(new File(folder, "apps"), packageId + ".tpk").isFile()) {
					receiver.addOutput(String.format("launch of %s failed: not installed\n", packageId));
					return;
				}
				folder.mkdirs();
				try (Writer log = new FileWriter(new File(folder, "launch.log"), true)) {
					log.write(String.format("%s %s\n", new Date(), String.join(" ", args.subList(1, args.size()))));
				}
				receiver.addOutput(String.format("launched %s\n", packageId));
			} else if (name.equals("date")) {
				receiver.addOutput(date(args.size() > 1 && args.get(1).startsWith("+") ? args.get(1).substring(1) : "%Y:%m:%d-%H:%M:%S") + "\n");
			} else {
				receiver.addOutput(String.format("%s: not found\n", name));
			}
		}

		/**
		 * Fills the date(1) fields %Y %m %d %H %M %S with the device's time; other text stays.
		 */
		static String date(String format) {
			Date now = new Date(System.currentTimeMillis() + Long.getLong("brabevo.device.clockOffset", 0) * 60 * 1000);
			StringBuffer out = new StringBuffer();
			Matcher matcher = Pattern.compile("%([YmdHMS%])").matcher(format);
			while (matcher.find()) {
				String field = "yyyy MM dd HH mm ss %".split(" ")["YmdHMS%".indexOf(matcher.group(1))];
				matcher.appendReplacement(out, Matcher.quoteReplacement(field.equals("%") ? "%" : new SimpleDateFormat(field).format(now)));
			}
			matcher.appendTail(out);
			return out.toString();
		}

		/**
		 * Splits a command line at blanks; double quotes keep blanks inside one argument.
		 */
		static List<String> split(String command) {
			List<String> args = new ArrayList<String>();
			Matcher matcher = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(command);
			while (matcher.find()) {
				args.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
			}
			return args;
		}
	}
}
