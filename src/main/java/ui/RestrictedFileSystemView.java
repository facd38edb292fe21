package ui;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

/*
 * A plain file system view for the file chooser to fall back on where the
 * platform's default view fails: only java.io.File, no shell folders.
 */
public class RestrictedFileSystemView extends FileSystemView {

	@Override
	public File createNewFolder(File containingDir) throws IOException {
		// The first free name is taken in order: "NewFolder", then "NewFolder.1", "NewFolder.2",
		// and so on.
		File folder = createFileObject(containingDir, "NewFolder");
		for (int i = 1; folder.exists(); i++) {
			folder = createFileObject(containingDir, "NewFolder." + i);
		}
		// mkdir returns false if the name was taken after the check or the folder cannot be made;
		// either way this throws.
		if (!folder.mkdir()) {
			throw new IOException("Cannot create folder " + folder);
		}
		return folder;
	}

	@Override
	public File[] getRoots() {
		return File.listRoots();
	}

	@Override
	public File getHomeDirectory() {
		return new File(System.getProperty("user.home"));
	}

	@Override
	public File getDefaultDirectory() {
		// The chooser opens in the user's home folder.
		return getHomeDirectory();
	}
}
