package server.service;

import components.base.utils.RuntimeUtils;
import components.server.manager.ConfigManager;

/**
 * starts the server: its one argument is the configuration folder
 */
public class ServerService {

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? args[0] : "config").thread.join();
	}

	/**
	 * loads the configuration, brings it up to date and starts the host service
	 */
	public static HostService start(String configPath) throws Exception {
		ConfigManager.load(configPath);
		RuntimeUtils.getInstance().packages.add(0, new RuntimeUtils.PackageInfo(Version.class.getPackage()));
		StartupFixes.init();
		StartupFixes.fixSystemConfig();
		StartupFixes.fixLogLevels();
		StartupFixes.fixDeviceDefinitionPath();
		StartupFixes.fixSoapClientLicense();
		StartupFixes.fixBackupVersion();
		StartupFixes.fixKFSVersion();
		StartupFixes.fixNetworkSettings();
		return HostService.start(25101);
	}
}
