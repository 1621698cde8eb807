package com.lanronia.ui.infrastructure;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The studio perspective: the model view and the diagram overview beside the editor area, the
 * property sheets, search results and validation log below it.
 */
public class StudioPerspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();

		layout.addView("com.lanronia.ui.infrastructure.views.ModelView", IPageLayout.LEFT, 0.25f, editorArea); //$NON-NLS-1$
		layout.addView("com.lanronia.ui.infrastructure.views.OverviewContentOutline", IPageLayout.BOTTOM, 0.7f, //$NON-NLS-1$
				"com.lanronia.ui.infrastructure.views.ModelView"); //$NON-NLS-1$

		// The property sheets are opened with a secondary id each, by PropertiesAction.
		IFolderLayout bottom = layout.createFolder("bottom", IPageLayout.BOTTOM, 0.7f, editorArea); //$NON-NLS-1$
		bottom.addPlaceholder("com.lanronia.ui.infrastructure.MultiplePropertySheet:*"); //$NON-NLS-1$
		bottom.addPlaceholder("com.lanronia.ui.search.views.SearchResultsView"); //$NON-NLS-1$
		bottom.addPlaceholder("com.lanronia.ui.infrastructure.validation.ETValidationLogView"); //$NON-NLS-1$
	}
}
