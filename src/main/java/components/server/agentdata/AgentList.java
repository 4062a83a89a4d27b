/*
 * A plain list of agents, which StoreManager.loadAgents appends to.
 */
package components.server.agentdata;

import java.util.ArrayList;

public class AgentList extends ArrayList<Agent> {
}
