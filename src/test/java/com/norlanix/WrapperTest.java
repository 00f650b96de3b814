/*
 * Checks Wrapper: that main shows a window and returns once it is closed, that addURL lets the
 * system class loader find files under a URL, and how is64BitVM reads system properties. The GUI
 * test runs main on its own thread, waits until its event loop sleeps, then closes the window
 * through the nested Swt class.
 */
package com.norlanix;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Properties;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WrapperTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 60000)
	public void mainOpensTheGuiAndReturnsWhenItIsClosed() throws Exception {
		// main blocks in its event loop, so it runs on its own thread.
		Thread gui = new Thread(() -> Wrapper.main(new String[0]));
		gui.start();
		// SWT comes in only through Wrapper.addURL, and the display is ready once its loop sleeps
		while (!Arrays.toString(gui.getStackTrace()).contains("Display.sleep")) {
			assertTrue(gui.isAlive());
			Thread.sleep(100);
		}
		// The window must have been visible, and closing it ends main's loop so join returns.
		assertTrue(Swt.closeWindow(gui));
		gui.join();
	}

	@Test
	public void addURLPutsTheURLOnTheSystemClassPath() throws Exception {
		folder.newFile("added.txt");
		Wrapper.addURL(folder.getRoot().toURI().toURL());
		assertNotNull(ClassLoader.getSystemClassLoader().getResource("added.txt"));
	}

	@Test
	public void is64BitVMTakesTheDataModelThenTheVMName() {
		// The clone is restored in finally, so other tests see the original properties.
		Properties saved = (Properties) System.getProperties().clone();
		try {
			System.setProperty("java.vm.name", "OpenJDK 64-Bit Server VM");
			System.setProperty("sun.arch.data.model", "64");
			assertTrue(Wrapper.is64BitVM());
			System.setProperty("sun.arch.data.model", "32");
			assertFalse(Wrapper.is64BitVM());
			// An unrecognised data model falls back to the VM name, which contains "64".
			System.setProperty("sun.arch.data.model", "unknown");
			assertTrue(Wrapper.is64BitVM());
			System.clearProperty("sun.arch.data.model");
			System.setProperty("java.vm.name", "Client VM");
			assertFalse(Wrapper.is64BitVM());
		}
		finally {
			System.setProperties(saved);
		}
	}

	/** Touched only once SWT is on the class path; JUnit would fail on SWT types in the test class. */
	static class Swt {
		static boolean closeWindow(Thread gui) {
			Display display = Display.findDisplay(gui);
			boolean[] visible = new boolean[1];
			// SWT widgets may only be used on the display's own thread, so the work runs there and
			// the array carries the result out.
			display.syncExec(() -> {
				Shell shell = display.getShells()[0];
				visible[0] = shell.isVisible();
				shell.close();
			});
			return visible[0];
		}
	}

}
