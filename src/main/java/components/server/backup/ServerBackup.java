package components.server.backup;

import components.base.utils.PathUtils;
import components.server.configuration.BackupConfig;

import java.io.File;

public class ServerBackup {

	private final BackupConfig config;
	private final String dataPath;

	public ServerBackup(BackupConfig config, String dataPath) {
		this.config = config;
		this.dataPath = dataPath;
	}

	/**
	 * removes everything from the backup folder that has no counterpart in the
	 * data folder
	 */
	public void cleanBackup1() {
		File[] files = new File(config.getBackupPath()).listFiles();
		if (files != null) {
			for (File file : files) {
				if (!new File(dataPath, file.getName()).exists()) {
					PathUtils.delete(file.getPath(), true);
				}
			}
		}
	}
}
