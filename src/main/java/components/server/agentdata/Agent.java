/*
 * An agent known only by its identifier, the name of its data folder.
 */
package components.server.agentdata;

public class Agent {

	public String agentId;

	public Agent(String agentId) {
		this.agentId = agentId;
	}
}
