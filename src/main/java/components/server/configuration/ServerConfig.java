package components.server.configuration;

import components.base.license.LicenseKey;
import components.base.license.ProductTypes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * the server's settings with its licences, kept as a comma separated list of
 * product types
 */
public class ServerConfig extends BaseConfig {

	private final List<LicenseKey> licenses = new ArrayList<>();

	public ServerConfig(String configPath) throws IOException {
		super(configPath, "server.properties");
		for (String productType : properties.getProperty("licenses", "").split(",")) {
			if (!productType.isBlank()) {
				licenses.add(new LicenseKey(ProductTypes.valueOf(productType.trim())));
			}
		}
	}

	public List<LicenseKey> getLicenses() {
		return licenses;
	}

	/**
	 * writes the configuration with its licences (only called with them)
	 */
	public void save(String path, boolean overwrite, boolean withLicenses, boolean backup) throws IOException {
		set("licenses", licenses.stream().map(key -> key.getProductType().name()).collect(Collectors.joining(",")));
		save(path, overwrite, backup);
	}
}
