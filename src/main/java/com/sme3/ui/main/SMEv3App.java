package com.sme3.ui.main;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Stands in for the application's GUI, whose windows are not part of this source: opens an
 * empty main window and runs the SWT event loop until it is closed.
 */
public class SMEv3App {

	public static void main(String[] argv) {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}

}
