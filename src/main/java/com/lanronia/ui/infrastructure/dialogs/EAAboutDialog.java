/*
 * Shows a modal about box with one OK button, titled with the product name and holding an optional
 * image beside a read-only wrapped text. The title is built in configureShell by passing the name
 * through the static changer list, and createDialogArea creates the image, which close then
 * disposes.
 */
package com.lanronia.ui.infrastructure.dialogs;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The about box: the edition's about image and the product's about text.
 */
public class EAAboutDialog extends TrayDialog {

	/**
	 * Subclasses override updateName; this base version drops the name it gets and returns an
	 * empty string.
	 */
	public static class AppNameChanger {
		public String updateName(String name) {
			return "";
		}
	}

	/**
	 * Changers run in list order on the product name shown in the title, each getting the
	 * previous one's output.
	 */
	public static List<AppNameChanger> appNameChangerList = new ArrayList<AppNameChanger>();

	private Image aboutImage;

	public EAAboutDialog(Shell parentShell) {
		super(parentShell);
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		IProduct product = Platform.getProduct();
		// No product, or a product without a name, gives an empty name, so the title is then just
		// "About ".
		String name = product != null && product.getName() != null ? product.getName() : "";
		for (AppNameChanger changer : appNameChangerList) {
			name = changer.updateName(name);
		}
		newShell.setText("About " + name);
	}

	protected Control createDialogArea(Composite parent) {
		final Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(2, false));

		ImageDescriptor descriptor = InfrastructurePlugin.getImageDescriptor(UIProductLevelValidator.getAboutImage());
		if (descriptor != null) {
			// With false, createImage returns null instead of a default image when the image
			// cannot be made, which the null check below relies on.
			aboutImage = descriptor.createImage(false);
			if (aboutImage != null) {
				Label imageLabel = new Label(container, SWT.NONE);
				imageLabel.setImage(aboutImage);
				imageLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
			}
		}

		Text text = new Text(container, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
		String about = UIProductLevelValidator.getAboutText();
		text.setText(about != null ? about : "");
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Without a width hint the text's preferred width would be its longest unwrapped line; 400
		// pixels makes long about text wrap.
		data.widthHint = 400;
		text.setLayoutData(data);
		return container;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}

	public boolean close() {
		// The image was created by this dialog, so it is disposed here; setting it to null keeps a
		// second close from disposing it again.
		if (aboutImage != null) {
			aboutImage.dispose();
			aboutImage = null;
		}
		return super.close();
	}
}
