package components.base.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class PathUtils {

	public static void createDirectory(String path) throws IOException {
		Files.createDirectories(Paths.get(path));
	}

	/**
	 * deletes a file or a folder with all of its content (only called with
	 * recursive set)
	 */
	public static void delete(String path, boolean recursive) {
		File file = new File(path);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child.getPath(), recursive);
			}
		}
		file.delete();
	}
}
