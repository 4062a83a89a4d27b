/*
 * Network settings from network.properties: the allowed SSL protocols and ciphers, and the
 * server's name and port.
 */
package components.server.configuration;

import java.io.IOException;

public class NetworkConfig extends BaseConfig {

	public NetworkConfig(String configPath) throws IOException {
		super(configPath, "network.properties");
	}

	/**
	 * Gives null when the key is absent, as no default is supplied.
	 */
	public String getAllowedSSLProtocols() {
		return properties.getProperty("allowedSSLProtocols");
	}

	public void setAllowedSSLProtocols(String allowedSSLProtocols) {
		set("allowedSSLProtocols", allowedSSLProtocols);
	}

	public void setAllowedSSLCiphers(String allowedSSLCiphers) {
		set("allowedSSLCiphers", allowedSSLCiphers);
	}

	/**
	 * Gives null when unset.
	 */
	public String getServerName() {
		return properties.getProperty("serverName");
	}

	/**
	 * Defaults to 8080; a non-numeric value makes Integer.parseInt throw NumberFormatException.
	 */
	public int getServerPort() {
		return getInt("serverPort", 8080);
	}
}
