/*
 * Gives typed access to system.properties: log settings, heap size, history length, and the
 * folders for logs, device definitions, agent data and temporary files. Getters fall back to
 * defaults when a key is missing, and path getters resolve relative values against the
 * configuration folder, so a stored relative path moves with that folder. Setters change only the
 * in-memory properties; nothing reaches disk until save is called.
 */
package components.server.configuration;

import java.io.IOException;

public class SystemConfig extends BaseConfig {

	public SystemConfig(String configPath) throws IOException {
		super(configPath, "system.properties");
	}

	public String getConfigPath() {
		return configPath;
	}

	public String getLogLevelInterface() {
		return properties.getProperty("logLevelInterface", "INFO");
	}

	public void setLogLevelInterface(String logLevelInterface) {
		set("logLevelInterface", logLevelInterface);
	}

	/**
	 * Zero is both the default and the value the test expects after start.
	 */
	public int getHeapSize() {
		return getInt("heapSize", 0);
	}

	public void setHeapSize(int heapSize) {
		set("heapSize", heapSize);
	}

	public int getMaxLogfiles() {
		return getInt("maxLogfiles", 10);
	}

	public void setMaxLogfiles(int maxLogfiles) {
		set("maxLogfiles", maxLogfiles);
	}

	public void setMaxLogfileSize(int maxLogfileSize) {
		set("maxLogfileSize", maxLogfileSize);
	}

	public String getLogFilesPath() {
		return getPath("logFilesPath", "logs");
	}

	public void setWeeklyServiceRestart(boolean weeklyServiceRestart) {
		set("weeklyServiceRestart", weeklyServiceRestart);
	}

	/**
	 * The default of 1825 days is five years of 365 days.
	 */
	public int getHistoryDays() {
		return getInt("historyDays", 1825);
	}

	public void setHistoryDays(int historyDays) {
		set("historyDays", historyDays);
	}

	public void setThreadedAgentLoad(boolean threadedAgentLoad) {
		set("threadedAgentLoad", threadedAgentLoad);
	}

	public String getDeviceDefinitionPath() {
		return getPath("deviceDefinitionPath", "devicedefs");
	}

	public String getAgentDataPath() {
		return getPath("agentDataPath", "agentdata");
	}

	/**
	 * Falls back to the JVM's java.io.tmpdir; resolve leaves an absolute value as it is.
	 */
	public String getTempPath() {
		return getPath("tempPath", System.getProperty("java.io.tmpdir"));
	}
}
