/*
 * Loads agents from disk through a single shared instance, taking the agent data folder from the
 * system configuration.
 */
package components.server.manager;

import components.server.agentdata.Agent;
import components.server.agentdata.AgentList;

import java.io.File;

public class StoreManager {

	private static final StoreManager instance = new StoreManager();

	public static StoreManager getInstance() {
		return instance;
	}

	/**
	 * adds an agent for each subfolder of the agent data folder
	 */
	public void loadAgents(AgentList agents) {
		// Needs ConfigManager.load first; listFiles gives null for a missing or unreadable folder,
		// which then adds nothing, and the order follows the file system.
		File[] folders = new File(ConfigManager.getSystemConfig().getAgentDataPath()).listFiles(File::isDirectory);
		if (folders != null) {
			for (File folder : folders) {
				agents.add(new Agent(folder.getName()));
			}
		}
	}
}
