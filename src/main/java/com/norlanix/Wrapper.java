package com.norlanix;

import com.sme3.ui.main.SMEv3App;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;

/**
 * Puts the SWT jar that matches the VM's bitness on the system class path, then starts the GUI.
 */
public class Wrapper {

	private static final String SWT_32_JAR_PROP = "swt.32.jar";
	private static final String SWT_64_JAR_PROP = "swt.64.jar";

	public static void main(String[] argv) {
		
		// Need to set this property if running on OS X
		// in order to get it to work we cannot make any calls to
		// any SWT related classes until the library path is set.
		String os = System.getProperty("os.name");
		if (os.toLowerCase().indexOf("mac os x") != -1) {
			File swtDir = null;
			String appSupport = System.getProperty("ApplicationSupportDirectory",null);
			if (appSupport == null) {
				// No application support directory given, use user home
				String home = System.getProperty("user.home");
				swtDir = new File(home,"/Library/Application Support/StockMarketEye/swt");
			}
			else {
				swtDir = new File(appSupport,"StockMarketEye/swt");
			}
			swtDir.mkdirs();
			// mkdirs returns false when the folder already exists, so existence is checked on its
			// own.
			if (swtDir.exists()) {
				System.setProperty("swt.library.path", swtDir.getAbsolutePath());
			}
		}
		
		Properties props = new Properties();
		try (InputStream propsStream = Wrapper.class.getResourceAsStream("wrapper.properties")) {
			props.load(propsStream);
		} catch (IOException ioException) {
			ioException.printStackTrace();
			System.out.println("Problem loading wrapper.properties");
		}
		
		// Lookup the path of this jar file and get the parent folder path
		// we will use that folder to build the path for the swt lib
		File containingJar = getContainingJar();
		File baseLibDir = containingJar.getParentFile();
		
		String swtFilename;
		// The bitness of the VM, not of the OS, picks the jar.
		if (is64BitVM()) {
			swtFilename = (String) props.get(SWT_64_JAR_PROP);
			System.setProperty("swt.bits.jar", "64");
		}
		else {
			swtFilename = (String) props.get(SWT_32_JAR_PROP);
			System.setProperty("swt.bits.jar", "32");
		}
		// Create the full path of the swt jar using information
		// from wrapper.properties
		File swtJar = new File(baseLibDir,swtFilename);

		try {
			// Add the swt jar file to the system class loader
			// so we can have access to the classes
			// within it to start the gui
			URL swtJarUrl = swtJar.toURI().toURL();
			addURL(swtJarUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			System.out.println("Problem with converting SWT jar path to URL.");
			return;
		}

		// Start off the SWT GUI to do the rest of the processing
		SMEv3App.main(argv);

	}


	/**
	 * sun.arch.data.model of "64" wins. Only a missing or "unknown" value falls back to looking
	 * for "64" in the VM name, so "32" gives false.
	 */
	public static boolean is64BitVM() {
		// Try sun specific property first
		String bits = System.getProperty("sun.arch.data.model","?");
		if (bits.equals("64"))
			return true;
		else if (bits.equals("?") || bits.toLowerCase().equals("unknown")) {
			bits = System.getProperty("java.vm.name");
			if (bits.toLowerCase().indexOf("64") >= 0)
				return true;
			else
				return false;
		}
		else
			return false;
	}

	
	public static void addURL(URL u) {
		URLClassLoader sysloader = null;

		// First get the system class loader
		try {
			// Works only where the system class loader is a URLClassLoader; otherwise the launch
			// stops with a RuntimeException.
			sysloader = (URLClassLoader) ClassLoader.getSystemClassLoader();
		}
		catch (ClassCastException e) {
			e.printStackTrace();
			throw new RuntimeException("Could not cast system class loader to URLClassLoader!",e);
		}
		Class<?> sysclass = URLClassLoader.class;

		try {
			// Get the addURL method on the system class loader
			Method method = sysclass.getDeclaredMethod("addURL",new Class[]{URL.class});
			method.setAccessible(true);
			// Invoke the method on the system class loader object adding
			// the provided URL to the system class loader
			method.invoke(sysloader,new Object[]{ u });
		}
		// If anything goes wrong in here throw a runtime error to force
		// the caller to stop running
		catch (Throwable t) {
			t.printStackTrace();
			throw new RuntimeException("Error, could not add URL to system classloader",t);
		}
	}


	/**
	 * Returns the jar or folder this class was loaded from, or null if any step fails.
	 */
	protected static File getContainingJar() {

		// try to get the URL for this class object, in turn 
		// if this object is loaded in a jar we should get
		// the path of the containing jar.
		try {
			return new File(Wrapper.class.getProtectionDomain()
					.getCodeSource().getLocation().toURI());
		} catch (Exception e) {
			return null;
		}

	}

}
