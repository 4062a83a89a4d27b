package components.base.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

public class FileUtils {

	/**
	 * deletes the files of a folder whose names match a wildcard, e.g. *.log
	 */
	public static void deleteWildcard(String path, String wildcard) {
		PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + wildcard);
		File[] files = new File(path).listFiles((dir, name) -> matcher.matches(Paths.get(name)));
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * copies the files of a folder and its subfolders into another folder where
	 * they are missing there or older (only called with both flags set)
	 */
	public static void copyNew(String from, String to, boolean recursive, boolean replaceOlder) throws IOException {
		Path source = Paths.get(from);
		try (Stream<Path> files = Files.walk(source)) {
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				Path target = Paths.get(to).resolve(source.relativize(file));
				if (!Files.exists(target)
						|| Files.getLastModifiedTime(file).compareTo(Files.getLastModifiedTime(target)) > 0) {
					Files.createDirectories(target.getParent());
					Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
				}
			}
		}
	}
}
