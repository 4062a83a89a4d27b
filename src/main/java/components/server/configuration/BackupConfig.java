/*
 * Reads backup.properties; the backup folder defaults to backup, resolved below the configuration
 * folder when relative.
 */
package components.server.configuration;

import java.io.IOException;

public class BackupConfig extends BaseConfig {

	public BackupConfig(String configPath) throws IOException {
		super(configPath, "backup.properties");
	}

	public String getBackupPath() {
		return getPath("backupPath", "backup");
	}
}
