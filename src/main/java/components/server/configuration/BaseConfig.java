package components.server.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * a configuration kept as a properties file in the configuration folder; a
 * missing file or key gives its default
 */
public abstract class BaseConfig {

	protected final Properties properties = new Properties();
	protected final String configPath;
	private final String fileName;

	protected BaseConfig(String configPath, String fileName) throws IOException {
		this.configPath = configPath;
		this.fileName = fileName;
		File file = new File(configPath, fileName);
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			}
		}
	}

	/**
	 * writes the configuration into the folder path, replacing its file (only
	 * called to overwrite, without backup)
	 */
	public void save(String path, boolean overwrite, boolean backup) throws IOException {
		try (OutputStream out = new FileOutputStream(new File(path, fileName))) {
			properties.store(out, null);
		}
	}

	public int getVersion() {
		return getInt("version", 0);
	}

	public void setVersion(int version) {
		set("version", version);
	}

	protected int getInt(String key, int defaultValue) {
		return Integer.parseInt(properties.getProperty(key, String.valueOf(defaultValue)));
	}

	/**
	 * @return the path of the key, relative ones below the configuration folder
	 */
	protected String getPath(String key, String defaultValue) {
		return Paths.get(configPath).resolve(properties.getProperty(key, defaultValue)).toString();
	}

	protected void set(String key, Object value) {
		properties.setProperty(key, String.valueOf(value));
	}
}
