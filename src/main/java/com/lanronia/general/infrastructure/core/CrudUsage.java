/*
 * Holds four flags for create, read, update and delete. The flags are parsed from, or rendered to,
 * short letter strings such as CR.
 */
package com.lanronia.general.infrastructure.core;

import com.lanronia.commons.text.StringUtilities;

import java.util.ArrayList;
import java.util.List;

public class CrudUsage {
	private boolean create;
	private boolean read;
	private boolean update;
	private boolean delete;
	
	/**
	 * Leaves all four flags false.
	 */
	public CrudUsage()
	{
		
	}
	
	public CrudUsage(boolean create, boolean read, boolean update, boolean delete)
	{
		set(create, read, update, delete);
	}
	
	public CrudUsage(String usage)
	{
		set(usage);
	}
	
	private void set(boolean create, boolean read, boolean update, boolean delete)
	{
		setCreate(create);
		setRead(read);
		setUpdate(update);
		setDelete(delete);
	}
	
	public void set(String usage)
	{
		// Each flag is set when its letter appears anywhere in either case, and other characters
		// are ignored, so "xCd" sets create and delete. A null usage throws NullPointerException.
		create = usage.contains("C") || usage.contains("c");
		read = usage.contains("R") || usage.contains("r");
		update = usage.contains("U") || usage.contains("u");
		delete = usage.contains("D") || usage.contains("d");
	}
	
	public void setCreate(boolean create)
	{
		this.create = create;
	}
	
	public boolean isCreate()
	{
		return create;
	}
	
	public void setRead(boolean read)
	{
		this.read = read;
	}
	
	public boolean isRead()
	{
		return read;
	}
	
	public void setUpdate(boolean update)
	{
		this.update = update;
	}
	
	public boolean isUpdate()
	{
		return update;
	}
	
	public void setDelete(boolean delete)
	{
		this.delete = delete;
	}
	
	public boolean isDelete()
	{
		return delete;
	}
	
	@Override
	public String toString()
	{
		String[] usage = {
			create ? "C" : "",
			read ? "R" : "",
			update ? "U" : "",
			delete ? "D" : ""
		};
		// Only the letters that are set are joined, e.g. "C, R".
		List<String> letters = new ArrayList<String>();
		for (String letter : usage)
			if (letter.length() > 0)
				letters.add(letter);
		return StringUtilities.join(letters, ", ");
	}
	
	/**
	 * Accepts text that is empty after trimming, and any text containing at least one CRUD letter
	 * in either case. Null is rejected, as is text with none of those letters. For example, " x "
	 * fails, "cr" passes and "   " passes.
	 */
	public static boolean isValidCrudString(String value) {
		if (value != null) {
			String s = value.trim();
			if (s.length() == 0) {
				return true;
			}
			if (s.contains("C") || s.contains("c"))
			{
				return true;
			}
			if (s.contains("R") || s.contains("r"))
			{
				return true;
			}
			if (s.contains("U") || s.contains("u"))
			{
				return true;
			}
			if (s.contains("D") || s.contains("d"))
			{
				return true;
			}
		}
		return false;
	}
}
