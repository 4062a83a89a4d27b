/*
 * Applies one-time configuration migrations at startup, keyed by the version number stored in each
 * configuration. init must run first: it copies the current versions into the static fields, which
 * all fix methods compare against and which otherwise stay 0, making every migration apply. Each
 * fix checks a snapshot against a threshold, changes the configuration or files, saves, and often
 * raises the stored version. The snapshots themselves are never updated, so calling a fix twice in
 * one run repeats its work. All fixes except fixNetworkSettings catch and report their exceptions
 * and return whether they changed anything; fixNetworkSettings throws.
 */
package server.service;

import components.base.error.ErrorHandler;
import components.base.license.LicenseKey;
import components.base.license.ProductTypes;
import components.base.utils.FileUtils;
import components.base.utils.PathUtils;
import components.base.utils.StringUtils;
import components.server.agentdata.Agent;
import components.server.agentdata.AgentList;
import components.server.backup.ServerBackup;
import components.server.configuration.NetworkConfig;
import components.server.manager.ConfigManager;
import components.server.manager.LicenseManager;
import components.server.manager.StoreManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.logging.Level;

/**
 * static class with functions to perform actions at startup, e.g.
 * configuration fixes for updated versions.
 */
public class StartupFixes {

	/**
	 * Version snapshots filled by init; the fix methods decide only from these, not from the live
	 * configuration versions.
	 */
	public static int systemConfigVersion = 0;
	public static int notificationConfigVersion = 0;
	public static int backupConfigVersion = 0;
	public static int kfsConfigVersion = 0;
	public static int networkConfigVersion = 0;

	public static void init() {
		// fill fix versions
		systemConfigVersion = ConfigManager.getSystemConfig().getVersion();
		notificationConfigVersion = ConfigManager.getNotificationConfig().getVersion();
		backupConfigVersion = ConfigManager.getBackupConfig().getVersion();
		networkConfigVersion = ConfigManager.getNetworkConfig().getVersion();
		kfsConfigVersion = ConfigManager.getKFSConfig().getVersion();
	}

	public static void fixNetworkSettings() throws Exception {
		NetworkConfig networkConfig = ConfigManager.getNetworkConfig();
		if (networkConfig != null) {
			// At version 0, the protocol list is only rewritten when it is exactly the old
			// space-separated default, ignoring case; any other value is left alone here.
			if (networkConfigVersion < 1) {
				if (!StringUtils.isNullOrEmpty(networkConfig.getAllowedSSLProtocols())) {
					if (networkConfig.getAllowedSSLProtocols().equalsIgnoreCase("TLSv1 TLSv1.1 TLSv1.2")) {
						networkConfig.setAllowedSSLProtocols("TLSv1,TLSv1.1,TLSv1.2");
						networkConfig.setVersion(1);
						networkConfig.save(ConfigManager.getSystemConfig().getConfigPath(), true, false);
					}
				}
			}

			// Below 2, the protocols and ciphers are overwritten regardless of their current
			// values. A version-0 configuration can therefore be saved twice in one call.
			if (networkConfigVersion < 2) {
				networkConfig.setAllowedSSLProtocols("TLSv1,TLSv1.1,TLSv1.2,TLSv1.3");
				networkConfig.setAllowedSSLCiphers(
						"TLS_AES_128_GCM_SHA256,TLS_AES_256_GCM_SHA384,TLS_CHACHA20_POLY1305_SHA256,TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,"
								+ "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,"
								+ "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256,TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384,"
								+ "TLS_RSA_WITH_AES_128_GCM_SHA256,TLS_RSA_WITH_AES_256_GCM_SHA384,"
								+ "TLS_RSA_WITH_AES_128_CBC_SHA,TLS_RSA_WITH_AES_128_CBC_SHA256,TLS_RSA_WITH_AES_256_CBC_SHA256,TLS_RSA_WITH_AES_256_CBC_SHA");
				networkConfig.setVersion(2);
				networkConfig.save(ConfigManager.getSystemConfig().getConfigPath(), true, false);
			}
		}
	}

	/**
	 * set default log level to info
	 */
	public static boolean fixLogLevels() {
		boolean result = false;

		// fix loglevel
		try {
			// Only a level of exactly "WARNING" in a configuration below version 6 is changed to
			// INFO; other levels keep their value.
			if (ConfigManager.getSystemConfig().getLogLevelInterface().equalsIgnoreCase(Level.WARNING.getName())) {
				if (systemConfigVersion < 6) {
					ConfigManager.getSystemConfig().setLogLevelInterface(Level.INFO.getName());
					ConfigManager.getSystemConfig().save(ConfigManager.getSystemConfig().getConfigPath(), true, false);
					result |= true;
				}
			}
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}

		try {
			// Below 7, the configuration is saved without changes so that the file is rewritten;
			// the version is not raised here.
			if (systemConfigVersion < 7) {
				ConfigManager.getSystemConfig().save(ConfigManager.getSystemConfig().getConfigPath(), true, false);
				result |= true;
			}
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}

		return result;
	}

	/**
	 * disable heap size on updated client
	 */
	public static boolean fixSystemConfig() {
		boolean result = false;
		// fix heap size
		try {
			// A positive heap size in a configuration below version 2 is reset to 0; zero or
			// negative values are left as they are.
			if (ConfigManager.getSystemConfig().getHeapSize() > 0) {
				if (systemConfigVersion < 2) {
					ConfigManager.getSystemConfig().setHeapSize(0);
					ConfigManager.getSystemConfig().save(ConfigManager.getSystemConfig().getConfigPath(), true, false);
					result |= true;
				}
			}
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}

		// fix max logfiles
		try {
			// Only a log-file count of exactly 5 is raised to 10, together with the size limit;
			// any other count is kept.
			if (ConfigManager.getSystemConfig().getMaxLogfiles() == 5 && systemConfigVersion < 9) {
				ConfigManager.getSystemConfig().setMaxLogfiles(10);
				ConfigManager.getSystemConfig().setMaxLogfileSize(20971520);
				ConfigManager.getSystemConfig().save(ConfigManager.getSystemConfig().getConfigPath(), true, false);
				result |= true;
			}
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}

		// fix system config version
		try {
			// Below version 3, files matching memoryusage*.* are deleted from the log folder
			// before saving.
			if (systemConfigVersion < 3) {
				// clean up old log files
				FileUtils.deleteWildcard(ConfigManager.getSystemConfig().getLogFilesPath(), "memoryusage*.*");
				ConfigManager.getSystemConfig().save(ConfigManager.getSystemConfig().getConfigPath(), true, false);
				result |= true;
			}

			if (systemConfigVersion < 8) {
				ConfigManager.getSystemConfig().setWeeklyServiceRestart(true);
				ConfigManager.getSystemConfig().save(ConfigManager.getSystemConfig().getConfigPath(), true, false);
				result |= true;
			}

			// Only a history of exactly 1095 days becomes 1825. The version is then set to 9, the
			// only place the system version is raised. Every system threshold used here and in
			// fixLogLevels and fixDeviceDefinitionPath is at most 9, so on the next startup all of
			// them are skipped.
			if (systemConfigVersion < 9) {
				if (ConfigManager.getSystemConfig().getHistoryDays() == 1095) {
					ConfigManager.getSystemConfig().setHistoryDays(1825);
				}
				ConfigManager.getSystemConfig().setVersion(9);
				ConfigManager.getSystemConfig().save(ConfigManager.getSystemConfig().getConfigPath(), true, false);
				result |= true;

			}

		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		return result;
	}

	/**
	 * loads all agents and moves their devicedefs folders to the device
	 * definition path
	 * 
	 * @return true if the configuration was updated
	 */
	public static boolean fixDeviceDefinitionPath() {
		boolean result = false;
		// fix system config version
		try {
			if (systemConfigVersion < 5) {
				ConfigManager.getSystemConfig().setThreadedAgentLoad(true);
				AgentList agents = new AgentList();
				StoreManager.getInstance().loadAgents(agents);
				PathUtils.createDirectory(ConfigManager.getSystemConfig().getDeviceDefinitionPath());
				// Per agent, the source is agentDataPath/agentId/devicedefs. It is copied before
				// it is deleted, so a failed copy loses nothing. Any exception skips the remaining
				// agents and the save.
				for (Agent a : agents) {
					if (new File(ConfigManager.getSystemConfig().getAgentDataPath() + "/" + a.agentId + "/devicedefs")
							.exists()) {
						FileUtils.copyNew(
								ConfigManager.getSystemConfig().getAgentDataPath() + "/" + a.agentId + "/devicedefs",
								ConfigManager.getSystemConfig().getDeviceDefinitionPath(), true, true);
						PathUtils.delete(
								ConfigManager.getSystemConfig().getAgentDataPath() + "/" + a.agentId + "/devicedefs",
								true);
					}
				}

				ConfigManager.getSystemConfig().save(ConfigManager.getSystemConfig().getConfigPath(), true, false);
				result |= true;
			}
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}

		return result;
	}

	/**
	 * Change SCAgent license to SCXMLClientInterface license.
	 */
	public static boolean fixSoapClientLicense() {
		boolean result = false;
		try {
			// No version check: this runs at every startup, but it saves the server configuration
			// only when at least one key changed type.
			for (LicenseKey key : LicenseManager.getInstance().getServerLicenses().getLicenses()) {
				if (key.getProductType() == ProductTypes.SCAgent) {
					key.setProductType(ProductTypes.SCXMLClientInterface);
					result = true;
				}

			}

			if (result) {
				ConfigManager.getServerConfig().save(ConfigManager.getSystemConfig().getConfigPath(), true, true, false);
			}
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		return result;
	}

	/**
	 * update backup version
	 */
	public static boolean fixBackupVersion() {

		boolean result = false;
		try {
			if (backupConfigVersion < 1) {
				// clean up old backup files using a temporary data folder
				String dataPath = Files
						.createTempDirectory(Paths.get(ConfigManager.getSystemConfig().getTempPath()), "backupdata")
						.toAbsolutePath().toString();
				// The backup is cleaned using a temporary folder under the temp path, which is
				// deleted afterwards. If the cleaning throws, the version stays 0 and the
				// migration runs again at the next startup.
				ServerBackup backup = new ServerBackup(ConfigManager.getBackupConfig(), dataPath);
				backup.cleanBackup1();
				PathUtils.delete(dataPath, true);
				ConfigManager.getBackupConfig().setVersion(1);
				ConfigManager.getBackupConfig().save(ConfigManager.getSystemConfig().getConfigPath(), true, false);
				result |= true;
			}
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		return result;

	}

	public static boolean fixKFSVersion() {
		boolean result = false;
		try {
			if (kfsConfigVersion < 1) {
				// clear file database
				ConfigManager.getKFSConfig().clear();
				ConfigManager.getKFSConfig().setVersion(1);
				ConfigManager.getKFSConfig().save(ConfigManager.getSystemConfig().getConfigPath(), true, false);
				result |= true;
			}
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		return result;
	}
}
