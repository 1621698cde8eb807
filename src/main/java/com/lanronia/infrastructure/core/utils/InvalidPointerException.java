/*
 * Unchecked exception whose only constructor takes its message from UMLUtilitiesResource under the
 * key E_POINTER.
 */
package com.lanronia.infrastructure.core.utils;

public class InvalidPointerException extends RuntimeException
{  
    private static final long serialVersionUID = -1L;

    public InvalidPointerException() 
    {
        super(UMLUtilitiesResource.getString("E_POINTER"));
    }
    
}
