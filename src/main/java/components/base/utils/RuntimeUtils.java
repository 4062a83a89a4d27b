/*
 * Keeps one shared instance holding the operating system's name and version, read once from system
 * properties, and a list of package version records that callers fill.
 */
package components.base.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * information about the running system and the program's packages
 */
public class RuntimeUtils {

	private static final RuntimeUtils instance = new RuntimeUtils();

	public final String osName = System.getProperty("os.name");
	public final String osVersion = System.getProperty("os.version");
	/**
	 * Starts empty; ServerService inserts its own package record at index 0, ahead of any others.
	 */
	public final List<PackageInfo> packages = new ArrayList<>();

	public static RuntimeUtils getInstance() {
		return instance;
	}

	public static class PackageInfo {
		public final String implementationVersion;

		public PackageInfo(Package pack) {
			implementationVersion = pack.getImplementationVersion();
		}
	}
}
