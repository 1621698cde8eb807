package com.lanronia.importexportmapping.metamodel;

import java.util.Arrays;
import java.util.List;

/**
 * One property (column) of a metamodel object type: its name, value type, the name it is stored
 * under on the imported object and the functions (such as "Identifier") that process it.
 */
public class Property
{
	private ModelObject mOwner;
	private String mName;
	private String mType;
	private String mNewName;
	private List<String> mFunctions;

	/**
	 * @param functions the function names, separated by ';'
	 */
	public Property(ModelObject owner, String name, String type, String newName, String functions)
	{
		mOwner = owner;
		mName = name;
		mType = type;
		mNewName = newName;
		mFunctions = Arrays.asList(functions.split(";"));
	}

	public ModelObject getOwner()
	{
		return mOwner;
	}

	public String getName()
	{
		return mName;
	}

	public String getType()
	{
		return mType;
	}

	public String getNewName()
	{
		return mNewName;
	}

	public boolean containsFunction(String function)
	{
		return mFunctions.contains(function);
	}
}
