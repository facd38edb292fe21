package ame;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Properties;

/*
 * The folder last used in the file chooser, kept between runs in a small
 * properties file in the user's home.
 */
public class Setup {
	public static String filedir = null;
	public static String outdir = null;

	private static File file() {
		return new File(System.getProperty("user.home"), ".ame.properties");
	}

	public static void load() {
		Properties p = new Properties();
		try (FileReader in = new FileReader(file())) {
			p.load(in);
		} catch (Exception e) {
			return;
		}
		filedir = p.getProperty("filedir");
		outdir = p.getProperty("outdir");
	}

	public static void save() {
		Properties p = new Properties();
		if (filedir != null) {
			p.setProperty("filedir", filedir);
		}
		if (outdir != null) {
			p.setProperty("outdir", outdir);
		}
		try (FileWriter out = new FileWriter(file())) {
			p.store(out, "Atomic Mass Table");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
