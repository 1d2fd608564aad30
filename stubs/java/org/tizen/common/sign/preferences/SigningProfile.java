/*
 * Stand-in for the watch SDK's signing profile (org.tizen.common.sign.preferences), which no
 * registry serves: a named list of keystores, item 0 for the author and the next ones for the
 * distributors, read by TizenIncrementalSigner.
 */
package org.tizen.common.sign.preferences;

import java.util.ArrayList;
import java.util.List;

public class SigningProfile {
	private final List<ProfileItem> items = new ArrayList<ProfileItem>();

	/**
	 * The name tells profiles apart in the SDK's own settings; the stand-in keeps only one.
	 */
	public SigningProfile(String name) {
	}

	/**
	 * Sets the item at index, replacing one that is there. caPath and rootCaPath name extra
	 * certificate files for the chain; null or empty ones are left out.
	 */
	public void createProfileItem(int index, String keyPath, String password, String caPath, String rootCaPath) {
		ProfileItem item = new ProfileItem(keyPath, password, caPath, rootCaPath);
		while (items.size() <= index) {
			items.add(null);
		}
		items.set(index, item);
	}

	public List<ProfileItem> getProfileItems() {
		return items;
	}

	public static class ProfileItem {
		private final String keyPath;
		private final String password;
		private final String caPath;
		private final String rootCaPath;

		ProfileItem(String keyPath, String password, String caPath, String rootCaPath) {
			this.keyPath = keyPath;
			this.password = password;
			this.caPath = caPath;
			this.rootCaPath = rootCaPath;
		}

		public String getKeyPath() {
			return keyPath;
		}

		public String getPassword() {
			return password;
		}

		public String getCAPath() {
			return caPath;
		}

		public String getRootCAPath() {
			return rootCaPath;
		}
	}
}
