import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Stand-in for the system class loader of Java 8 and older, which was a URLClassLoader. Run the
 * VM with -Djava.system.class.loader=SystemClassLoader: it loads the class path itself, under the
 * platform class loader, so that URLs added with addURL are seen by every class of the program.
 */
public class SystemClassLoader extends URLClassLoader {

	public SystemClassLoader(ClassLoader parent) throws MalformedURLException {
		super(classPath(), parent.getParent());
	}

	private static URL[] classPath() throws MalformedURLException {
		String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
		URL[] urls = new URL[entries.length];
		for (int i = 0; i < entries.length; i++)
			urls[i] = new File(entries[i]).toURI().toURL();
		return urls;
	}

}
