/*
 * Checked exception that carries only a message string.
 */
package com.evlazo.thestreamapp.plist;

public class PropertyListFormatException extends Exception
{
    public PropertyListFormatException(String mes)
    {
        super(mes);
    }
}
