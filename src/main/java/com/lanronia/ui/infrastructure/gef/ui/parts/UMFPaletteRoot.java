package com.lanronia.ui.infrastructure.gef.ui.parts;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.commons.xml.XMLManip;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.gef.tools.ETConnectionCreationToolEntry;
import com.lanronia.ui.infrastructure.gef.tools.ETMarqueeSelectionTool;
import com.lanronia.ui.infrastructure.gef.tools.ETPanningSelectionTool;
import com.lanronia.ui.infrastructure.gef.tools.MultiDropCreationTool;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.Tool;
import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.gef.palette.ConnectionCreationToolEntry;
import org.eclipse.gef.palette.MarqueeToolEntry;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.PaletteStack;
import org.eclipse.gef.palette.PanningSelectionToolEntry;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A custom palette root. Add categories to this
 * palette by overriding {@link #createCategories()}.
 * 
 * @see DiagramEditor
 * 
 */
@SuppressWarnings("restriction")
public class UMFPaletteRoot extends PaletteRoot
{

	/**
	 * The root query to search our xml diagram definitions file.
	 */
	private static final String QUERY_DIAGRAMDEFINITION = "Diagrams/DiagramDefinition"; //$NON-NLS-1$

	/**
	 * The id of the plug-in that holds the default palette icons.
	 */
	private static final String PLUGIN_ID = "com.lanronia.ui.domain.bp"; //$NON-NLS-1$
	/**
	 * The containing editor.
	 */
	private final DiagramEditor editor;

	/**
	 * The default ctor, the palette root needs an editor to do most of its work.
	 */
	UMFPaletteRoot(final DiagramEditor editor)
	{
		this.editor = editor;
	}

	/**
	 * Accessor for the editor.
	 * @return The editor.
	 */
	public DiagramEditor getDiagramEditor()
	{
		return this.editor;
	}

	/**
	 * Creation of the palette categories. Override
	 * this to provide palette categories for the editor.
	 */
	public void createCategories()
	{
		List<PaletteEntry> categories = new ArrayList<PaletteEntry>();

		PaletteGroup controlGroup = new PaletteGroup("Control Group"); //$NON-NLS-1$
		List<ToolEntry> entries = new ArrayList<ToolEntry>();

		//Create the pan selection tool.
		ToolEntry tool = new PanningSelectionToolEntry();
		tool.setToolClass(ETPanningSelectionTool.class);
		tool.setSmallIcon(this.getIcon("select.gif"));  //$NON-NLS-1$
		tool.setLargeIcon(this.getIcon("select.gif")); //$NON-NLS-1$
		tool.setDescription("Select an Element or Connecting Object"); //$NON-NLS-1$
		entries.add(tool);
		// The panning selection tool is the default entry, active whenever the palette falls back
		// to its default.
		this.setDefaultEntry(tool);
		
		//Create the marquee selection tool.
		tool = new MarqueeToolEntry();
		tool.setToolClass(ETMarqueeSelectionTool.class);
		tool.setSmallIcon(this.getIcon("Marquee.gif")); //$NON-NLS-1$
		tool.setLargeIcon(this.getIcon("Marquee.gif"));   //$NON-NLS-1$
		tool.setDescription("Select a Group of Elements (Excluding Connecting Objects)"); //$NON-NLS-1$
		entries.add(tool);

		controlGroup.addAll(entries);
		categories.add(controlGroup);
		
		// create the combined template creation categories, if opening for view
		if (ProductHelper.isWorkspaceReadOnly(this))
		{
			//When we're viewing, we don't need to add Elements to the categories
		}
		else
		{
			//Creating, page through the labels, and build our categories.
			createComponentDrawers(categories);
		}

		// The control group is always the first category, ahead of any drawers read from the
		// definitions.
		this.addAll(categories);
		this.setSmallIcon(this.getIcon("StartEvent.gif")); //$NON-NLS-1$
		this.setLargeIcon(this.getIcon("StartEvent.gif")); //$NON-NLS-1$
	}

	/**
	 * Initialize the drawers list.  Pages through the XML definition file
	 * and creates each drawer.
	 *
	 * @param categories The list of palette categories currently shown.
	 */
	protected void createComponentDrawers(List<PaletteEntry> categories)
	{

		//Get the data from the XML file, and load the document
		InputStream diagramDef = this.editor.getDiagramDefinitions();
		// If the definitions are missing, unparsable or have no entry for this kind, no drawers
		// are added. The palette then keeps only the control group.
		if (diagramDef != null)
		{
			Document doc = XMLManip.getDOMDocumentFromStream(diagramDef);
			if (doc != null)
			{
				//Form the query for the diagram kind
				StringBuilder query = new StringBuilder(QUERY_DIAGRAMDEFINITION);
				// For a kind of "X", the query is Diagrams/DiagramDefinition[@kind='X']. A kind
				// containing a single quote would break the expression.
				query.append("[@kind='"); //$NON-NLS-1$
				query.append(editor.getKind().toString());
				query.append("']"); //$NON-NLS-1$
				Node diagramNode = XMLManip.selectSingleNode(doc, query.toString());

				if (diagramNode != null)
				{
					NodeList drawers = XMLManip.selectNodes(diagramNode, "Palette/*"); //$NON-NLS-1$

					this.createComponentDrawers(drawers, categories);
				}
			}
		}
	}

	/**
	 * Loops through our nodes, and create the drawers specified.
	 *
	 * @param drawers The list of nodes that represent drawers.
	 * @param entries The list the created drawers are added to.
	 */
	protected void createComponentDrawers(NodeList drawers, List<PaletteEntry> entries)
	{
		String label = ""; //$NON-NLS-1$
		for (int i = 0; i < drawers.getLength(); i++)
		{
			Node item = drawers.item(i);
			if (item instanceof Element)
			{
				Element drawerElement = (Element) item;
				label = drawerElement.getAttribute("label"); //$NON-NLS-1$

				// Labels are filtered only at the community level. All other levels show every
				// drawer.
				if (!UIProductLevelValidator.isCommunity() || !UIProductLevelValidator.isHiddenOnPalette(label))
				{
					if (drawerElement.getNodeName().equals("PaletteGroup")) //$NON-NLS-1$
					{
						// A PaletteGroup element becomes a drawer holding only its label. Its
						// members are built recursively and then added to the same list right
						// after it, so they sit beside the drawer rather than inside it.
						PaletteDrawer group = new PaletteDrawer(label);
						entries.add(group);
						List<PaletteEntry> groupMembers = new ArrayList<PaletteEntry>();
						this.createComponentDrawers(drawerElement.getChildNodes(), groupMembers);
						entries.addAll(groupMembers);
					}
					else
					{
						PaletteDrawer drawer = this.fillDrawers(drawerElement);
						if (drawer != null)
						{
							// Drawers are matched by label against a static list shared by every
							// palette root. A drawer recorded as open starts open in any
							// editor, and drawers with equal labels share that state. Other
							// drawers use the shared default state.
							if (UMFPaletteRoot.openDrawers.contains(drawer.getLabel()))
							{
								drawer.setInitialState(PaletteDrawer.INITIAL_STATE_OPEN);
								
							}
							else
							{
								drawer.setInitialState(UMFPaletteRoot.DrawerState);
								
							}

							// The description uses the label read from the XML, which is also the
							// drawer's own label.
							drawer.setDescription("Click to Show/Hide the List of Available " + label);//$NON-NLS-1$
							entries.add(drawer);
						}
					}
				}
			}
		}
	}

	/**
	 * Creates a drawer with everything in it. An entry in the drawer can be
	 * a combined template creation entry, a connection creation tool entry or a palette stack.
	 *
	 * @param drawerElement The drawer element.
	 * @return The filled drawer.
	 */
	protected PaletteDrawer fillDrawers(Element drawerElement)
	{
		String label = drawerElement.getAttribute("label"); //$NON-NLS-1$
		String icon = drawerElement.getAttribute("icon"); //$NON-NLS-1$
		PaletteDrawer drawer = new PaletteDrawer(label, getIcon(icon));
		@SuppressWarnings("rawtypes")
		List entries = new ArrayList();

		//Get a list of our children to this drawer, and tree search to create
		//our drawer.
		PaletteEntry entry = null;
		NodeList nodes = drawerElement.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			if (node instanceof Element)
			{
				entry = null;
				Element element = (Element) node;
				String name = element.getNodeName();
				if ("CombinedTemplateCreationEntry".equals(name)) //$NON-NLS-1$
				{
					entry = processCombinedTemplateCreationEntry(element);
				}
				else if ("ConnectionCreationToolEntry".equals(name)) //$NON-NLS-1$
				{
					entry = processConnectionCreationToolEntry(element);
				}
				else if ("PaletteStack".equals(name)) //$NON-NLS-1$
				{
					entry = processPaletteStack(element);
				}
				else
				{
					// Any other child name counts as a malformed palette spec.
					// Assert.isTrue(false) throws an AssertionFailedException.
					Assert.isTrue(false, "Did we miss a drawer element type?"); //$NON-NLS-1$
					break;
				}

				// Entries skipped because they have no label come back as null and are left out of
				// the drawer.
				if (entry != null)
				{
					entries.add(entry);
				}
			}
		}

		drawer.addAll(entries);

		return drawer;
	}

	/**
	 * Converts a &lt;paletteStack&gt; element from the XML palette spec to a palette stack.
	 * @param stackElement The paletteStack element from the XML palette spec.
	 */
	protected PaletteStack processPaletteStack(Element stackElement)
	{
		// The label and description are fixed placeholders. The id is set only when the spec gives
		// a non-empty one.
		PaletteStack stack = new PaletteStack("Label", "Description", null); //$NON-NLS-1$
		String id = stackElement.getAttribute("id"); //$NON-NLS-1$
		if (StringUtilities.isNullOrEmpty(id) == false)
		{
			stack.setId(id);
		}
		
		NodeList nodes = stackElement.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			if (node instanceof Element)
			{
				PaletteEntry entry = null;
				Element element = (Element) node;
				String name = element.getNodeName();
				if ("CombinedTemplateCreationEntry".equals(name)) //$NON-NLS-1$
				{
					entry = processCombinedTemplateCreationEntry(element);
				}
				else if ("ConnectionCreationToolEntry".equals(name)) //$NON-NLS-1$
				{
					entry = processConnectionCreationToolEntry(element);
				}
				else
				{
					// Stacks accept only creation and connection entries. Nested stacks or other
					// names fail here.
					Assert.isTrue(false, "Did we miss a stack element type?"); //$NON-NLS-1$
					break;
				}

				if (entry != null)
				{
					stack.add(entry);
				}
			}			
		}
		
		return stack;
	}

	/**
	 * Creates a combined template creation entry.
	 *
	 * @param element The element with the details needed to make the entry.
	 *
	 * @return The newly created entry.
	 */
	protected CombinedTemplateCreationEntry processCombinedTemplateCreationEntry(Element element)
	{
		CombinedTemplateCreationEntry entry = null;
		String label = element.getAttribute("label"); //$NON-NLS-1$
		// An element without a label yields null, and callers skip it.
		if (label.length() > 0)
		{
			String sClass = element.getAttribute("class"); //$NON-NLS-1$
			String type = element.getAttribute("details"); //$NON-NLS-1$
			final CreationFactory factory = editor.getCustomObjectFactory(sClass, type);

			//Get the icons.
			String iconSmall = element.getAttribute("iconSmall"); //$NON-NLS-1$
			ImageDescriptor imageSmall = getIcon(iconSmall);
			String iconLarge = element.getAttribute("iconLarge"); //$NON-NLS-1$
			ImageDescriptor imageLarge = this.getIcon(iconLarge);
			String shortDesc = element.getAttribute("shortDesc"); //$NON-NLS-1$
			String template = element.getAttribute("template"); //$NON-NLS-1$

			String tw = "nextTool"; //$NON-NLS-1$
			final String nextTool = element.getAttribute(tw);
			entry = new CombinedTemplateCreationEntry(label, shortDesc, template, factory, imageSmall, imageLarge)
			{
				//We need to make our own call to createTool to get our
				//specialized drop behavior.
				public Tool createTool()
				{
					Tool retTool = null;
					IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
					if (store != null)
					{
						boolean value = store.getBoolean("MultiDropCreation"); //$NON-NLS-1$
						MultiDropCreationTool tool = new MultiDropCreationTool(nextTool, value);
						// Copy the properties set on this entry onto the tool, as the default
						// createTool would.
						tool.setProperties(this.getToolProperties());
						retTool = tool;
					}
					return retTool;
				}
			};
			String id = element.getAttribute("id"); //$NON-NLS-1$
			entry.setId(id);
		}

		return entry;
	}

	/**
	 * Creates a connection creation tool entry, which will be placed inside our categories.
	 *
	 * @param element The element with the details needed to make the connection creation tool entry.
	 *
	 * @return The newly created connection creation tool entry.
	 */
	protected ConnectionCreationToolEntry processConnectionCreationToolEntry(Element element)
	{
		ConnectionCreationToolEntry entry = null;
		String label = element.getAttribute("label"); //$NON-NLS-1$
		if (label.length() > 0)
		{
			//Build our properties
			String sClass = element.getAttribute("class"); //$NON-NLS-1$
			String details = element.getAttribute("details"); //$NON-NLS-1$
			final CreationFactory factory = editor.getCustomObjectFactory(sClass, details);

			String iconSmall = element.getAttribute("iconSmall"); //$NON-NLS-1$
			ImageDescriptor imageSmall = getIcon(iconSmall);
			String iconLarge = element.getAttribute("iconLarge"); //$NON-NLS-1$
			ImageDescriptor imageLarge = this.getIcon(iconLarge);
			String shortDesc = element.getAttribute("shortDesc"); //$NON-NLS-1$
			entry = new ETConnectionCreationToolEntry(label, shortDesc, factory, imageSmall, imageLarge);
			// The details string goes to the factory and is also kept as a tool property under
			// this key.
			entry.setToolProperty("com.lanronia.palette.details", details); //$NON-NLS-1$
			String id = element.getAttribute("id"); //$NON-NLS-1$
			entry.setId(id);
		}

		return entry;
	}

	/**
	 * Helper method to get the icon for the palette entries.
	 *
	 * @param name The name of the icon.
	 * @return The new image descriptor for this plug-in.
	 */
	private ImageDescriptor getIcon(String name)
	{
		// Names containing "platform" are taken as references into another plug-in. For example,
		// "platform:/plugin/my.plugin/icons/a.gif" gives plug-in id "my.plugin" and path
		// "icons/a.gif". Such a name must contain "/icons/" after the plug-in id, or substring
		// throws. Any other name is loaded from the "icons" folder of PLUGIN_ID.
		if (name.contains("platform"))
		{ //$NON-NLS-1$
			String plugin = name.substring(name.indexOf("plugin")); //$NON-NLS-1$

			String ID = plugin.substring(plugin.indexOf("/") + 1, plugin.indexOf("/icons/")); //$NON-NLS-1$

			name = name.substring(name.indexOf("icons/")); //$NON-NLS-1$
			return AbstractUIPlugin.imageDescriptorFromPlugin(ID, name);
		}
		name = "icons/" + name; //$NON-NLS-1$
		return AbstractUIPlugin.imageDescriptorFromPlugin(UMFPaletteRoot.PLUGIN_ID, name);
	}

	/**
	 * The default initial state of the drawers (a PaletteDrawer INITIAL_STATE value). Updated
	 * through {@link #setDrawersOpen(boolean)}.
	 */
	private static int DrawerState = PaletteDrawer.INITIAL_STATE_CLOSED;
	
	/**
	 * Updates the default opening state.  If shouldOpen is true,
	 * all the drawers will open by default.
	 *
	 * @param shouldOpen True to set the default opening state for drawers to open.
	 */
	public static void setDrawersOpen(boolean shouldOpen)
	{
		// Passing false leaves the state as it is. Nothing in this class sets it back to closed, so
		// once opened, drawers default to open for every later palette.
		if (shouldOpen)
		{
			DrawerState = PaletteDrawer.INITIAL_STATE_OPEN;
		}
	}

	/**
	 * Contains a list of the currently opened drawers.
	 */
	private static List<String> openDrawers = new ArrayList<String>();
	
	/**
	 * Sets the specified drawer as opened.
	 *
	 * @param drawerLabel	The label of the drawer that was opened.
	 */
	public static void setDrawerOpen(String drawerLabel)
	{
		// Duplicates are not checked, and remove drops only one occurrence. A label recorded as
		// open twice therefore stays listed after a single close.
		openDrawers.add(drawerLabel);
	}
	
	/**
	 * Sets the specified drawer as closed.
	 *
	 * @param drawerLabel	The label of the drawer that was closed.
	 */
	public static void setDrawerClosed(String drawerLabel)
	{
		openDrawers.remove(drawerLabel);
	}
	
	/**
	 * Finds the palette entry with the given id anywhere in this palette.
	 *
	 * @param entryId The id of the palette entry to obtain
	 * @return The entry or <code>null</code> if not found
	 */
	public PaletteEntry getPaletteEntry(String entryId)
	{
		return this.getEntry(entryId, this);
	}
	
	/**
	 * Gets the entry with the given id.
	 *
	 * @param id The id of the palette entry to obtain
	 * @param container The PaletteContainer to start searching in
	 * @return The entry or <code>null</code> if not found
	 */
	private PaletteEntry getEntry(String id, PaletteContainer container)
	{
		// The search is depth-first. A container's children are searched before the container's
		// own id is compared, and the first match wins. The id must not be null, while entries
		// with a null id are simply skipped.
		for (Object child : container.getChildren())
		{
			PaletteEntry childEntry = (PaletteEntry) child;
			if (childEntry instanceof PaletteContainer)
			{
				PaletteEntry entry = getEntry(id, (PaletteContainer) childEntry);
				if (entry != null)
				{
					return entry;
				}
			}
			
			if (id.equals(childEntry.getId()))
			{
				return childEntry;
			}
		}
		return null;
	}
}
