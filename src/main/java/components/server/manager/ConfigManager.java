/*
 * Loads all six configurations from one folder and keeps them in static fields that the getters
 * return. load must run before any getter; until then each getter gives null. load first creates
 * the folder, so a fresh start works, and each constructor then reads its file, with a missing
 * file giving empty properties. A second load replaces every instance, so objects fetched earlier
 * keep their old values.
 */
package components.server.manager;

import components.base.utils.PathUtils;
import components.server.configuration.BackupConfig;
import components.server.configuration.KFSConfig;
import components.server.configuration.NetworkConfig;
import components.server.configuration.NotificationConfig;
import components.server.configuration.ServerConfig;
import components.server.configuration.SystemConfig;

import java.io.IOException;

/**
 * holds the configurations loaded from the configuration folder
 */
public class ConfigManager {

	private static SystemConfig systemConfig;
	private static NetworkConfig networkConfig;
	private static NotificationConfig notificationConfig;
	private static BackupConfig backupConfig;
	private static KFSConfig kfsConfig;
	private static ServerConfig serverConfig;

	/**
	 * An IOException from any file stops loading midway, leaving the later fields as they were.
	 */
	public static void load(String configPath) throws IOException {
		PathUtils.createDirectory(configPath);
		systemConfig = new SystemConfig(configPath);
		networkConfig = new NetworkConfig(configPath);
		notificationConfig = new NotificationConfig(configPath);
		backupConfig = new BackupConfig(configPath);
		kfsConfig = new KFSConfig(configPath);
		// Parsing licences here throws IllegalArgumentException on an unknown product name.
		serverConfig = new ServerConfig(configPath);
	}

	public static SystemConfig getSystemConfig() {
		return systemConfig;
	}

	public static NetworkConfig getNetworkConfig() {
		return networkConfig;
	}

	public static NotificationConfig getNotificationConfig() {
		return notificationConfig;
	}

	public static BackupConfig getBackupConfig() {
		return backupConfig;
	}

	public static KFSConfig getKFSConfig() {
		return kfsConfig;
	}

	public static ServerConfig getServerConfig() {
		return serverConfig;
	}
}
