/*
 * Adapts a project element to the compare/merge framework so that its conceptual subject areas,
 * business entities and diagrams can be matched and merged with another project. getProperty
 * exposes the project's name and XMIID. initDependency builds child merge objects when a
 * dependency is first needed and registers each one with MergeDirector under its XMIID. matchChild
 * then searches the structural children it created to pair them with the other side's children by
 * name or GUID. mergeAddChild and mergeDeleteChild change the underlying model, and the
 * progress-message methods supply text naming only diagrams.
 */
package com.lanronia.cmimportexport.comparemerge;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.comparemerge.core.IDependency;
import com.lanronia.comparemerge.core.IMatchingCriterion;
import com.lanronia.comparemerge.core.IMergeObject;
import com.lanronia.comparemerge.core.IMergeable;
import com.lanronia.comparemerge.core.IObjectType;
import com.lanronia.comparemerge.core.IPropertyType;
import com.lanronia.comparemerge.core.MergeDirector;
import com.lanronia.comparemerge.core.MergeObjectBase;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.BasicDiagramInfo;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;
import com.lanronia.ui.infrastructure.support.diagram.commands.CreateDiagramCommand;

import java.util.List;
import java.util.Vector;

/**
 * Implements an IMergeObject for CM IProject
 */
public class MergeProject extends MergeCMObjectBase
{
    /**
     * Constructor
     */
    public MergeProject(IProject proj)
    {
        super();
        // The project may be null; getProperty and initDependency check for this and then return
        // an empty string or build no children.
        project = proj;
    }
    
    /**
     * IProject element
     */
    protected IProject project = null;
    
    /**
     * Get the IObjectType for this type
     */
    public IObjectType getType()
    {
        return TypeMergeObject.PROJECT;
    }
    
    
    /**
     * This method is called by MergeNode to access the properties of the underlying
     * object. The caller defines the property type through an IPropertyType. This
     * method is used, for example, during matching operations, where two merge
     * objects will be matched if their properties match based on matching criterion.
     * @param prop
     * @return
     */
    @Override
    public Object getProperty(IPropertyType prop)
    {
        // The empty string is the fallback, returned when there is no project and for any property
        // other than NAME and XMIID.
        String ret = "";
        if (project == null)
        {
            return ret;
        }
        // Properties are compared by their name string, not by instance, so any IPropertyType
        // whose name equals NAME's name selects the project name.
        if (prop.getName().equals(TypeMergeProperty.NAME.getName()))
        {
            ret = project.getName();
        }
        else if (prop.getName().equals(TypeMergeProperty.XMIID.getName()))
        {
            ret = project.getXMIID();
        }
        return ret;
    }
    
    /**
     * Given another MergeObject, determine if it matches with a child of your,
     * using the specified IMatchingCriterion.
     * @param otherChild
     * @param criterion
     * @return
     */
    public IMergeObject matchChild(IMergeObject otherChild, IMatchingCriterion criterion)
    {
        // Stays null when nothing matches or when the criterion is not one of the four handled
        // here, so callers get null in those cases.
        IMergeObject ret = null;
        // Subject areas and business entities share one search: the other side's child is paired
        // with the first structural child of the same object type whose NAME equals its name,
        // ignoring case.
        if (criterion.getName().equals(TypeMatchingCriterion.CM_SUBJECT_AREA_BY_NAME.getName()) ||
        		criterion.getName().equals(TypeMatchingCriterion.CM_BUSINESS_ENTITY_BY_NAME.getName()))
        {
        	// CM subject area and business entity has same matching criteria
            String otherName = (String)otherChild.getProperty(TypeMergeProperty.NAME);
            // Only the structural children filled in by initDependency are searched, so children
            // that were never registered there cannot be matched.
            Vector<IMergeable> mergeableVector = this.getDependency(TypeDependency.STRUCTUAL_CHILD);
            for(IMergeable mergeable : mergeableVector)
            {
                if (mergeable instanceof IMergeObject)
                {
                    IMergeObject mo = (IMergeObject)mergeable;
                    // Types are compared by name, so a subject area is never paired with a
                    // business entity of the same name.
                    if (mo.getType().getName().equals(otherChild.getType().getName()))
                    {
                        String myName = (String)mo.getProperty(TypeMergeProperty.NAME);
                        // Case is ignored: for example "Sales" and "SALES" give
                        // compareToIgnoreCase == 0 and match, and the loop stops at that first
                        // hit.
                        if (otherName.compareToIgnoreCase(myName) == 0)
                        {
                            ret = mo;
                            break;
                        }
                    }
                }
            }
            
            return ret;
        }
        else if (criterion.getName().equals(TypeMatchingCriterion.CM_SUBJECT_AREA_BY_GUID.getName()) ||
        		criterion.getName().equals(TypeMatchingCriterion.CM_BUSINESS_ENTITY_BY_GUID.getName()))
        {
        	// CM subject area and business entity has same matching criteria
            String otherName = (String)otherChild.getProperty(TypeMergeProperty.GUID);
            // Same search as the name branch, but the GUID property is compared, still ignoring
            // case.
            Vector<IMergeable> mergeableVector = this.getDependency(TypeDependency.STRUCTUAL_CHILD);
            for(IMergeable mergeable : mergeableVector)
            {
                if (mergeable instanceof IMergeObject)
                {
                    IMergeObject mo = (IMergeObject)mergeable;
                    if (mo.getType().getName().equals(otherChild.getType().getName()))
                    {
                        String myName = (String)mo.getProperty(TypeMergeProperty.GUID);
                        if (otherName.compareToIgnoreCase(myName) == 0)
                        {
                            ret = mo;
                            break;
                        }
                    }
                }
            }
            
            return ret;
        }
        else if(criterion.getName().equals(TypeMatchingCriterion.DIAGRAM_GM_BY_NAME.getName()))
        {
            // Diagrams must agree on both name and kind; the kind is read once here and compared
            // with each name-matched candidate.
            String otherName = (String)otherChild.getProperty(TypeMergeProperty.NAME);
            String otherType = (String)otherChild.getProperty(TypeMergeProperty.DIAGRAMKIND);
            Vector<IMergeable> mergeableVector = this.getDependency(TypeDependency.STRUCTUAL_CHILD);
            for(IMergeable mergeable : mergeableVector)
            {
                if (mergeable instanceof IMergeObject)
                {
                    IMergeObject mo = (IMergeObject)mergeable;
                    if (mo.getType().getName().equals(
                           otherChild.getType().getName()))
                    {
                        String myName = (String)mo.getProperty(TypeMergeProperty.NAME);
                        // A case-insensitive name match alone is not enough: "Main" and "main"
                        // pass this test, but a CDM diagram and a diagram of another kind with
                        // that name still do not match at the next check.
                        if (otherName.compareToIgnoreCase(myName) == 0 )
                        {
                            String thisType = (String)mo.getProperty(TypeMergeProperty.DIAGRAMKIND);
                            // The kind comparison is case-sensitive equals, unlike the name
                            // comparison.
                            if ( otherType.equals(thisType) )
                            {
                                ret = mo;
                                break;
                            }
                        }
                    }
                }
            }
            
            return ret;
        }
        else if(criterion.getName().equals(TypeMatchingCriterion.DIAGRAM_GM_BY_GUID.getName()))
        {
            // Diagram matching by GUID: a case-insensitive GUID match plus an exact diagram-kind
            // match, as in the name-based diagram branch.
            String otherName = (String)otherChild.getProperty(TypeMergeProperty.GUID);
            String otherType = (String)otherChild.getProperty(TypeMergeProperty.DIAGRAMKIND);
            Vector<IMergeable> mergeableVector = this.getDependency(TypeDependency.STRUCTUAL_CHILD);
            for(IMergeable mergeable : mergeableVector)
            {
                if (mergeable instanceof IMergeObject)
                {
                    IMergeObject mo = (IMergeObject)mergeable;
                    if (mo.getType().getName().equals(
                           otherChild.getType().getName()))
                    {
                        String myName = (String)mo.getProperty(TypeMergeProperty.GUID);
                        if (otherName.compareToIgnoreCase(myName) == 0 )
                        {
                            String thisType = (String)mo.getProperty(TypeMergeProperty.DIAGRAMKIND);
                            if ( otherType.equals(thisType) )
                            {
                                ret = mo;
                                break;
                            }
                        }
                    }
                }
            }
            
            return ret;
        }
        
        // Reached only when the criterion name matched none of the branches, so the result is
        // null.
        return ret;
    }
    
    /**
     * Recursively creates merge objects for the CM subject areas and business
     * entities below the given element and registers them as structural children
     * of this project.
     */
    private void recurseInitStructuralChild(IElement e)
    {
        IMergeable child = null;
        // Walks the element tree in two passes: the first pass creates merge objects for this
        // element's direct subject-area and business-entity children, and the second pass recurses
        // into every IElement child, whatever its type.
        List list = e.getChildren();
        for(Object o : list)
        {
            if (! (o instanceof IElement))
            {
                continue;
            }
            IElement childElement = (IElement)o;
            String elType = childElement.getElementType();
            // Every subject area and business entity found at any depth becomes a structural child
            // of this project, not of its own parent element. For example, project → area A →
            // entity B makes both A and B children of the project.
            if (elType.equals("CMSubjectArea"))
            {
                child = new MergeCMSubjectArea(childElement);
                this.addDependency(TypeDependency.STRUCTUAL_CHILD, child);
                child.addDependency(TypeDependency.STRUCTUAL_PARENT, this);
                // Registering under the XMIID lets initDependency find the object again later
                // through MergeDirector.getMergeObject.
                MergeDirector.addMergeObject(child, (String)( (MergeObjectBase)child).getProperty(TypeMergeProperty.XMIID) );
                
            }
            else if (elType.equals("CMBusinessEntity"))
            {
                child = new MergeCMBusinessEntity(childElement);
                this.addDependency(TypeDependency.STRUCTUAL_CHILD, child);
                child.addDependency(TypeDependency.STRUCTUAL_PARENT, this);
                MergeDirector.addMergeObject(child, (String)( (MergeObjectBase)child).getProperty(TypeMergeProperty.XMIID) );
            }
        }

        // Recursion happens only after all siblings at this level are registered, so each level's
        // objects are in MergeDirector before deeper ones.
        for(Object o : list)
        {
            if (! (o instanceof IElement))
            {
                continue;
            }
            IElement childElement = (IElement)o;
            recurseInitStructuralChild(childElement);
        }
        
    }    
   
    
    /**
     * Used to initialize dependencies as the need arises, in a lazy fashion
     * @param dependency
     */
    public void initDependency(IDependency dependency)
    {
        IMergeable child = null;
        
        // Dependencies are compared by identity with the static TypeDependency instances, so only
        // those exact objects trigger building children.
        if (dependency == TypeDependency.STRUCTUAL_CHILD)
        {
            if (project != null)
            {
                // Two building strategies. The V2 path collects subject areas and business
                // entities from the whole tree and adds ownership links for the top-level ones.
                // The other path collects only the project's direct children and adds no ownership
                // links.
                if (CompareMergeClient.getUseMatchingAlgorithmV2())
                {
                    // The project itself is registered under its XMIID only on the V2 path.
                    MergeDirector.addMergeObject(this, project.getXMIID() );
                    // Fills the structural-child dependency with every subject area and business
                    // entity in the tree, each registered by XMIID, before the ownership links
                    // below look them up.
                    recurseInitStructuralChild(project);

                    // A second pass over the project's direct children only: with project → A → B,
                    // A gets ownership links to and from the project but B does not.
                    List list1 = project.getChildren();
                    for(Object obj : list1)
                    {
                        if ( !(obj instanceof IElement))
                            continue;
                        IElement childElement = (IElement)obj;
                        
                        String            elType = childElement.getElementType();
                        if (elType.equals("CMSubjectArea"))
                        {
                            // Reuses the merge object created during the recursion instead of
                            // making a new one; a child whose XMIID has no registered object is
                            // skipped.
                            child = MergeDirector.getMergeObject(childElement.getXMIID());
                            if (child == null)
                            {
                                continue;
                            }
                            // Ownership links are added in both directions, as are the structural
                            // links.
                            this.addDependency(TypeDependency.OWNERSHIP_CHILD, child);
                            child.addDependency(TypeDependency.OWNERSHIP_PARENT, this);
                            
                        }
                        else if (elType.equals("CMBusinessEntity"))
                        {
                            child = MergeDirector.getMergeObject(childElement.getXMIID());
                            if (child == null)
                            {
                                continue;
                            }
                            this.addDependency(TypeDependency.OWNERSHIP_CHILD, child);
                            child.addDependency(TypeDependency.OWNERSHIP_PARENT, this);
                        }
                    }
                }
                else
                {
                    // Non-V2 path: only direct children of the project are wrapped, each linked
                    // both ways as a structural child and registered by XMIID.
                    List list = project.getChildren();
                    for(Object o : list)
                    {
                        if (! (o instanceof IElement))
                        {
                            continue;
                        }
                        IElement e = (IElement)o;
                        String elType = e.getElementType();
                        if (elType.equals("CMSubjectArea"))
                        {
                            child = new MergeCMSubjectArea(e);
                            this.addDependency(TypeDependency.STRUCTUAL_CHILD, child);
                            child.addDependency(TypeDependency.STRUCTUAL_PARENT, this);
                            MergeDirector.addMergeObject(child, (String)( (MergeObjectBase)child).getProperty(TypeMergeProperty.XMIID) );
                            
                        }
                        else if (elType.equals("CMBusinessEntity"))
                        {
                            child = new MergeCMBusinessEntity(e);
                            this.addDependency(TypeDependency.STRUCTUAL_CHILD, child);
                            child.addDependency(TypeDependency.STRUCTUAL_PARENT, this);
                            MergeDirector.addMergeObject(child, (String)( (MergeObjectBase)child).getProperty(TypeMergeProperty.XMIID) );
                        }
                    }
                }
            }
        }
        else if (dependency == TypeDependency.STRUCTUAL_CHILD_GM)
        {
            if (project != null)
            {
                // Diagram children are built on their own dependency, separate from the subject
                // areas and business entities.
                List list = project.getChildren();
                for(Object o : list)
                {
                    if (! (o instanceof IElement))
                    {
                        continue;
                    }
                    IElement e = (IElement)o;
                    String elType = e.getElementType();
                    // Diagrams appear as child elements of type "DiagramElement" and are resolved
                    // to proxy diagrams through their XMIID.
                    if (elType.equals("DiagramElement"))
                    {
                        String xmiID = e.getXMIID();
                        // When no proxy diagram exists for the XMIID, the element is skipped and
                        // no merge object is created.
                        IProxyDiagram proxyD = ProxyDiagramManager.getDiagramByXMIID(xmiID);
                        if (proxyD != null)
                        {
                            child = new MergeDiagramGM(proxyD);
                            this.addDependency(TypeDependency.STRUCTUAL_CHILD, child);
                            // Each diagram is added to both the general structural-child
                            // dependency and the diagram-only one. The general list is the one
                            // matchChild searches, so diagrams can be paired by the diagram
                            // criteria there.
                            this.addDependency(TypeDependency.STRUCTUAL_CHILD_GM, child);
                            child.addDependency(TypeDependency.STRUCTUAL_PARENT, this);
                            MergeDirector.addMergeObject(child, (String)( (MergeObjectBase)child).getProperty(TypeMergeProperty.XMIID) );
                        }
                    }
                }
            }
        }
    }

    /**
     * Given another MergeObject, perform the 'add' operation to make a copy of that MergeObject
     * to be a child of yours.
     * @param otherChild The MergeObject that you will make a copy of
     * @return The newly created IMergeObject
     */
    public IMergeObject mergeAddChild(IMergeObject otherChild)
    {
        IMergeObject thisNewChild = null;

        // Only subject areas, business entities and diagrams are handled; any other type leaves
        // the result null.
        if (otherChild.getType().getName().equals(TypeMergeObject.CM_SUBJECT_AREA.getName()))
        {
            String newName = (String)otherChild.getProperty(TypeMergeProperty.NAME);
            // The element is created under this project with an empty name; the real name is set
            // only after it has been made unique.
            IElement newChildElement = createElement(project, "CMSubjectArea", "");
            
            // keep the name unique
            newName = getUniqueElementName(newName, newChildElement);
                   
            newChildElement.setAttribute("name", newName);
            // The adjusted name is written back to the other side's object as well, so both sides
            // carry the same name after the add.
            otherChild.setProperty(TypeMergeProperty.NAME, newName); // update other copy
            
            thisNewChild = new MergeCMSubjectArea(newChildElement);
        }
        else if (otherChild.getType().getName().equals(TypeMergeObject.CM_BUSINESS_ENTITY.getName()))
        {
            String newName = (String)otherChild.getProperty(TypeMergeProperty.NAME);
            IElement newChildElement = createElement(project, "CMBusinessEntity", "");
            
            // keep the name unique
            newName = getUniqueElementName(newName, newChildElement);
 
            newChildElement.setAttribute("name", newName);
            otherChild.setProperty(TypeMergeProperty.NAME, newName); // update other copy
            
            thisNewChild = new MergeCMBusinessEntity(newChildElement);
        }
        else if (otherChild.getType().getName().equals(TypeMergeObject.DIAGRAM_GM.getName()))
        {
            // The other side's underlying object is cast to a proxy diagram, so a DIAGRAM_GM merge
            // object must wrap an IProxyDiagram.
            IProxyDiagram otherDiagram = (IProxyDiagram)otherChild.getObject();
            BasicDiagramInfo basicInfo = new BasicDiagramInfo();
            basicInfo.setName(otherDiagram.getName());
            basicInfo.setNamespace((IProject)this.getObject());
            basicInfo.setNamespaceType("Project");
            // The new diagram always gets the CDM diagram kind and file extension, whatever kind
            // the source diagram had; only its name and documentation are copied.
            basicInfo.setKind(DiagramKind.CDM_DIAGRAM);
            basicInfo.setDescription(otherDiagram.getDocumentation());
            // The diagram is created by running a command through the command manager rather than
            // directly.
            CreateDiagramCommand createCommand = new CreateDiagramCommand(basicInfo, DiagramKind.CDM_DIAGRAM.getExtension());
            
            // Execute the create command
            ETCommandManager.getInstance().execute(createCommand);
            // The created diagram is read from the command after it has executed, which is when
            // the command yields the new diagram.
            thisNewChild = new MergeDiagramGM( createCommand.getDiagram() );
        }
        
        return thisNewChild;
    }

    /**
     * Given another MergeObject, perform the 'delete' operation to remove your copy of that
     * MergeObject
     * @param thisChild The MergeObject that you will remove from your list
     */
     public void mergeDeleteChild(IMergeObject thisChild)
     {
         if (thisChild.getType().getName().equals(TypeMergeObject.CM_BUSINESS_ENTITY.getName()) ||
        		 thisChild.getType().getName().equals(TypeMergeObject.CM_SUBJECT_AREA.getName()))
         {
             Object thisChildObj = thisChild.getObject();
             // Deletion happens only when the child wraps an IVersionableElement; any other
             // underlying object is left as it is.
             if (thisChildObj instanceof IVersionableElement)
             {
                 IVersionableElement e = (IVersionableElement)thisChildObj;
                 e.delete();
             }
         }
         else if (thisChild.getType().getName().equals(TypeMergeObject.DIAGRAM_GM.getName()))
         {
         }
     }

    /**
     * Get the underlying object
     */
    @Override
    public Object getObject()
    {
        // Returns the wrapped project, which may be null; mergeAddChild casts this result to
        // IProject to use as the new diagram's namespace.
        return project;
    }

    /**
     * Get a string describing the operation that we are getting ready to do
     */
    public String getPreUpdateProgressMonitorMsg()
    {
        return "Updating Conceptual MetaData Objects";    
    }
    
    /**
     * Get a string describing the operation that we just completed
     */
    public String getPostUpdateProgressMonitorMsg()
    {
        return "Done Updating Conceptual MetaData Objects";    
    }
    
    /**
     * Get a string describing the operation that we are getting ready to do
     */
    public String getPreAddChildProgressMonitorMsg(IMergeObject child)
    {
        // Only diagram children produce a message; every other child gets an empty string.
        if (child instanceof MergeDiagramGM)
        {
            Object prop = child.getProperty(TypeMergeProperty.NAME);
            String name = "";
            // A NAME property that is missing or not a String is treated as an empty name, which
            // selects the generic message without a quoted name.
            if ( prop instanceof String)
            {
                name = (String)prop;
            }
            // Example: a diagram named "Orders" yields Creating diagram "Orders", and an unnamed
            // diagram yields just "Creating diagram".
            if (StringUtilities.isNullOrEmpty(name))
            {
                return "Creating diagram";
            }
            else
            {
                return "Creating diagram \"" + name + "\"";
            }
        }
        
        return "";    
    }
    
    /**
     * Get a string describing the operation that we just completed
     */
    public String getPostAddChildProgressMonitorMsg(IMergeObject child)
    {
        if (child instanceof MergeDiagramGM)
        {
            Object prop = child.getProperty(TypeMergeProperty.NAME);
            String name = "";
            if ( prop instanceof String)
            {
                name = (String)prop;
            }
            if (StringUtilities.isNullOrEmpty(name))
            {
                return "Done creating diagram";
            }
            else
            {
                return "Done creating diagram \"" + name + "\"";
            }
        }
        
        return "";    
    }
    
    /**
     * Get a string describing the operation that we are getting ready to do
     */
    public String getPreDelChildProgressMonitorMsg(IMergeObject child)
    {
        if (child instanceof MergeDiagramGM)
        {
            Object prop = child.getProperty(TypeMergeProperty.NAME);
            String name = "";
            if ( prop instanceof String)
            {
                name = (String)prop;
            }
            if (StringUtilities.isNullOrEmpty(name))
            {
                return "Deleting diagram";
            }
            else
            {
                return "Deleting diagram \"" + name + "\"";
            }
        }
        
        return "";    
    }
    
    /**
     * Get a string describing the operation that we just completed
     */
    public String getPostDelChildProgressMonitorMsg(IObjectType objType)
    {
        // Receives only the object type, not the deleted child, so this message cannot include a
        // name; non-diagram types get an empty string.
        if (objType.getName().equals(TypeMergeObject.DIAGRAM_GM.getName()))
        {
            return "Done deleting diagram";
        }
        
        return "";    
    }
}
